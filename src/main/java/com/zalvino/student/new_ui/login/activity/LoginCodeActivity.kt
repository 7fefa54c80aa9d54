/*
 * Phone-and-SMS-code sign-in screen: the user enters a number, taps tv_time so the presenter
 * checks it and sends a code, then taps tvLogin to sign in. The presenter answers through
 * smsSuccess or onFail, and the flag from smsSuccess picks login or registerLogin. Text watchers
 * keep the button's look and the clear icon in step, EventBus events can fill the code or close
 * the screen, and storage permission is requested on setup.
 */
package com.zalvino.student.new_ui.login.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zalvino.lib.common.CommonDialog
import com.zalvino.lib.common.ToastUtil
import com.zalvino.student.R
import com.zalvino.student.api.New_APIService
import com.zalvino.student.api.data.EventAction
import com.zalvino.student.app.App
import com.zalvino.student.base.BaseActivity
import com.zalvino.student.main.view.MainActivity
import com.zalvino.student.new_ui.login.impl.LoginImpl
import com.zalvino.student.new_ui.login.presenter.LoginPresenter
import com.zalvino.student.task.view.ShopStudyOrderWebActivity
import com.zalvino.student.utils.EasyEditTextWatcher
import com.zalvino.student.utils.TimeCountUtils
import com.zalvino.student.utils.clickNoRepeat
import kotlinx.android.synthetic.main.activity_new_login.*

class LoginCodeActivity : BaseActivity<LoginImpl.IView, LoginPresenter>(), LoginImpl.IView {
    // Bound to tv_time; started only in smsSuccess and cancelled in onDestroy.
    var mTimeCountUtils: TimeCountUtils? = null
    // Set only by checkState and changes only the button's look; the tvLogin handler validates the
    // fields on its own.
    var isLoginClick = false  //登录按钮是否可以点击
    // Holds the last smsSuccess value: true sends sign-in to login, false, including before any
    // code was sent, to registerLogin.
    var login_state = false

    override fun contentView(): Int {
        return R.layout.activity_new_login
    }

    override fun isTransparent(): Boolean {
        return false
    }

    override fun isApplyEventBus(): Boolean {
        return true
    }

    override fun createPresenter(): LoginPresenter {
        return LoginPresenter(this)
    }

    override fun initTitle() {
        checkPsi()
    }

    override fun initData() {

    }

    override fun initView() {
        mTimeCountUtils = TimeCountUtils(tv_time, 120000, 1000)
        tv_procotol.paint.flags = tv_procotol.paint.flags or Paint.UNDERLINE_TEXT_FLAG

        checkPsi()
    }

    override fun setListener() {
        tv_procotol.clickNoRepeat {
            ShopStudyOrderWebActivity.start(App.getInstance(), New_APIService.protocol.toString())
        }
        tv_psw_login.clickNoRepeat {  //密码登录
            LoginPswActivity.start(this)
        }
        tv_time.clickNoRepeat { //获取验证码
            // Characters up to ' ' are stripped at both ends; empty input or fewer than 11
            // characters is rejected, while longer input still reaches the presenter.
            val s = ed_phone.text.toString().trim { it <= ' ' }
            if (TextUtils.isEmpty(s)) {
                ToastUtil.showToast(this, "请输入手机号码")
                return@clickNoRepeat
            } else if (s.length < 11) {
                ToastUtil.showToast(this, "请输入11位手机号码")
                return@clickNoRepeat
            }

            showProgressDialog("获取验证码...", true)
            // The progress dialog opened above is closed by smsSuccess or onFail.
            mPresenter?.checkPhoneExit(ed_phone.text.toString().trim { it <= ' ' }, "", 0, this)
        }
        ed_phone.addTextChangedListener(object : EasyEditTextWatcher {
            override fun onTextChanged(value: CharSequence?, start: Int, before: Int, count: Int) {
                checkState()
                // Colour follows the raw text, so whitespace-only input counts as filled here,
                // unlike in checkState.
                tv_time.setTextColor(resources.getColor(if (TextUtils.isEmpty(value)) R.color.gray_99 else R.color.about_text))
            }
        })
        iv_clear.clickNoRepeat {
            // Clearing fires the phone watcher, which runs checkState and hides this icon again.
            ed_phone.setText(null)
        }
        ed_code.addTextChangedListener(object : EasyEditTextWatcher {
            override fun onTextChanged(value: CharSequence?, start: Int, before: Int, count: Int) {
                checkState()
            }
        })
        tv_register.clickNoRepeat {  //注册
            RegisterPswActivity.start(this@LoginCodeActivity)
        }
        tvLogin.clickNoRepeat {
            val phone = ed_phone.text.toString().trim { it <= ' ' }
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.showToast(this, "请输入手机号码")
                return@clickNoRepeat
            } else if (phone.length < 11) {
                ToastUtil.showToast(this, "请输入11位手机号码")
                return@clickNoRepeat
            }
            val code = ed_code.text.toString().trim { it <= ' ' }
            // Only a minimum is checked: "12345" passes, "123" is rejected.
            if (code.length < 4) {
                ToastUtil.showToast(this, "请输入4位验证码")
                return@clickNoRepeat
            }

            showProgressDialog("正在登录...")
            if (login_state)
                mPresenter?.login(phone, code)
            else
                mPresenter?.registerLogin(phone, code)
        }
    }

    override fun onEventComing(eventAction: EventAction<*>) {
        when (eventAction.code) {
            // Code 32 closes the dialog and this screen.
            32 -> {
                dismissProgressDialog()
                finish()
            }
            5 -> {
                // Data must be a String for this cast; setting it fires the code watcher and
                // checkState.
                val data = eventAction.data as String
                ed_code.setText(data)
            }
        }
    }

    /**
     * 校验权限
     */
    fun checkPsi() {
        // Emits one Boolean for both permissions together, true only when both are granted.
        val rxPermissions = RxPermissions(this)
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe {
                if (!it) showPsiFailDialog()
            }
    }

    fun showPsiFailDialog() {
        CommonDialog(this).builder()
            .setTitle("温馨提示")
            .setContentMsg("您已经拒绝${resources.getString(R.string.app_name)}授予读写权限，这可能会导致应用异常，请打开设置-> 应用->下滑至权限管理打开")
            .setPositiveBtn("打开") {
                openAppSettingManager()
            }.setNegativeBtn("取消") {}
            .show()
    }

    // Uses trimmed text, so phone "  " with code "1234" leaves the button off.
    fun checkState() {
        val rPhone = ed_phone.text.toString().trim { it <= ' ' }
        val rCode = ed_code.text.toString().trim { it <= ' ' }
        isLoginClick = !TextUtils.isEmpty(rPhone) && !TextUtils.isEmpty(rCode)
        tvLogin.isSelected = isLoginClick
        iv_clear.visibility = if (TextUtils.isEmpty(rPhone)) View.GONE else View.VISIBLE
        tvLogin.setTextColor(resources.getColor(if (isLoginClick) R.color.white else R.color.gray_99))
    }

    // Stored first so the next tvLogin tap picks login or registerLogin from it.
    override fun smsSuccess(state: Boolean) {
        login_state = state
        mTimeCountUtils?.start()
        ToastUtil.showToast(this, "验证码已发送")
        dismissProgressDialog()
    }

    override fun onFail() {
        dismissProgressDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissProgressDialog()
        mTimeCountUtils?.cancel()
    }

    companion object {
        fun start(context: Context) {
            // Set on every launch through this method, before the activity starts.
            MainActivity.isReLoadTheoryActivation = true
            context.startActivity(Intent(context, LoginCodeActivity::class.java))
        }
    }
}
