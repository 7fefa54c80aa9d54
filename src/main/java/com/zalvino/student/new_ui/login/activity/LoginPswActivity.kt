/*
 * Shows a username-and-password login screen and passes a validated pair to LoginPresenter. Text
 * watchers on both fields call checkState, which switches the login button's selected state and
 * text colour. The login click checks the input again, shows a progress dialog and calls
 * checkPhoneExit. The dialog is dismissed by smsSuccess, by onFail, by an event bus event with
 * code 32 (which also finishes the screen) or in onDestroy. Back presses are intercepted for a
 * double-press exit that depends on ispermitfinish.
 */
package com.zalvino.student.new_ui.login.activity

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.zalvino.lib.common.ToastUtil
import com.zalvino.student.R
import com.zalvino.student.api.New_APIService
import com.zalvino.student.api.data.EventAction
import com.zalvino.student.app.App
import com.zalvino.student.base.BaseActivity
import com.zalvino.student.new_ui.login.impl.LoginImpl
import com.zalvino.student.new_ui.login.presenter.LoginPresenter
import com.zalvino.student.task.view.ShopStudyOrderWebActivity
import com.zalvino.student.utils.ActivityUtil
import com.zalvino.student.utils.EasyEditTextWatcher
import com.zalvino.student.utils.clickNoRepeat

class LoginPswActivity : BaseActivity<LoginImpl.IView, LoginPresenter>(), LoginImpl.IView {
    /**
     * Set only by checkState, to true when both trimmed fields are non-empty. The login click
     * handler does not read it and runs its own checks.
     */
    var isLoginClick = false


    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, LoginPswActivity::class.java))
        }
    }

    override fun initView() {
        var tvProctocol = findViewById<TextView>(R.id.tv_procotol)
        val paint = tvProctocol.paint
        // OR-ing keeps the existing paint flags and adds underline to them.
        paint.flags = paint.flags or Paint.UNDERLINE_TEXT_FLAG

    }

    override fun contentView(): Int {
        return R.layout.activity_new_login_psw
    }

    override fun createPresenter(): LoginPresenter {
        return LoginPresenter(this)
    }

    override fun initData() {
    }

    override fun setListener() {

        // Opens the protocol page in a web activity, started with the application instance from
        // App.getInstance() rather than this activity.
        findViewById<TextView>(R.id.tv_procotol).clickNoRepeat { v ->
            ShopStudyOrderWebActivity.start(App.getInstance(), New_APIService.protocol.toString())
        }
        findViewById<TextView>(R.id.tv_register).clickNoRepeat { v ->
        }
        val edPhone = findViewById<EditText>(R.id.ed_phone)
        edPhone.addTextChangedListener(object : EasyEditTextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkState()
            }
        })
        findViewById<EditText>(R.id.ed_code).addTextChangedListener(object : EasyEditTextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkState()
            }
        })
        // Checks run in order: empty username, username under 6 characters, empty password,
        // password under 6 characters, and only the first failure shows a toast. For example,
        // username "abc" stops at the second check, so the password is never read.
        findViewById<TextView>(R.id.tvLogin).clickNoRepeat { v ->
            val phone = findViewById<EditText>(R.id.ed_phone).text.toString().trim()
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.showToast(this, "请输入用户名")
            } else if (phone.length < 6) {
                ToastUtil.showToast(this, "请输入6位及以上用户名")
            } else {
                val code = findViewById<EditText>(R.id.ed_code).text.toString().trim()

                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showToast(this, "请输入密码")
                } else {
                    if (code.length < 6) {
                        ToastUtil.showToast(this, "请输入6位数或以上密码")
                    } else {
                        showProgressDialog("正在登录...", true)
                        // The progress dialog shown above stays up until smsSuccess, onFail, a
                        // code-32 event or onDestroy dismisses it.
                        mPresenter?.checkPhoneExit(phone, code, 1, this)

                    }
                }
            }
        }
        // The forget-password link is hidden here, so the click listener below can only fire if
        // the view is made visible again.
        findViewById<TextView>(R.id.tv_forget_psw).visibility = View.GONE
        findViewById<TextView>(R.id.tv_forget_psw).clickNoRepeat {
            ReSetPswCodeActivity.start(this)
        }
        findViewById<TextView>(R.id.tv_psw_login).clickNoRepeat {
            LoginCodeActivity.start(this)
        }


    }

    override fun initTitle() {

    }

    /**
     * Returning true lets this screen receive events in onEventComing.
     */
    override fun isApplyEventBus(): Boolean {
        return true
    }

    override fun isTransparent(): Boolean {
        return false
    }

    /**
     * Both values are trimmed, so a field holding only spaces counts as empty. For example, phone
     * "123" with code "  " gives isLoginClick false and the gray_99 colour.
     */
    fun checkState() {
        val phone = findViewById<EditText>(R.id.ed_phone).text.toString().trim()
        var code = findViewById<EditText>(R.id.ed_code).text.toString().trim()

        isLoginClick = !(TextUtils.isEmpty(phone) || TextUtils.isEmpty(code))
        findViewById<TextView>(R.id.tvLogin).isSelected = isLoginClick
        findViewById<TextView>(R.id.tvLogin).setTextColor(
            resources.getColor(
                if (isLoginClick) {
                    R.color.white
                } else {
                    R.color.gray_99
                }
            )
        )
    }

    override fun onEventComing(eventAction: EventAction<*>) {
        // Any event code other than 32 is ignored.
        if (32 == eventAction.code) {
            dismissProgressDialog()
            finish()
        }
    }

    override fun smsSuccess(state: Boolean) {
        dismissProgressDialog()
    }

    override fun onFail() {
        dismissProgressDialog()

    }

    override fun onDestroy() {
        super.onDestroy()
        dismissProgressDialog()


    }

    /**
     * Starts at 0, so the first back press always takes the toast branch: the current time minus 0
     * is far above 2000 ms.
     */
    var lastTime: Long = 0

    // Pressing back twice within two seconds closes the whole app
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.d("onKeyDown", "" + ispermitfinish.toString())
            // While ispermitfinish is false, the back press is consumed and does nothing.
            if (!ispermitfinish) {
                return true
            }
            // A second press within 2000 ms of the stored time closes every activity tracked by
            // ActivityUtil. Otherwise the time is stored and a hint toast is shown.
            if (System.currentTimeMillis() - lastTime < 2000) {
                ActivityUtil.getInstance().finishAllActivity()
            } else {
                lastTime = System.currentTimeMillis()
                ToastUtil.showToast(this, "再按一次退出应用")
            }

            return true
        }


        return super.onKeyDown(keyCode, event)
    }

    /**
     * Defaults to true, so the double-press exit is active unless this flag is cleared.
     */
    var ispermitfinish = true


}
