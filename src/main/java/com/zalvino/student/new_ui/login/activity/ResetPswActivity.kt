/*
 * Lets the user type a new password twice, checks the entries locally, then shows a saving dialog
 * for two seconds, posts EventBus event code 32 and closes. Every edit in either field reruns
 * checkState, which sets isLoginClick and the button's selected look; clicks are ignored while it
 * is false. No presenter call is made on save, and an incoming event 32 also closes this screen.
 */
package com.zalvino.student.new_ui.login.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.zalvino.lib.common.ToastUtil
import com.zalvino.student.R
import com.zalvino.student.api.data.EventAction
import com.zalvino.student.base.BaseActivity
import com.zalvino.student.mine.widget.EaseTitleBar
import com.zalvino.student.new_ui.login.impl.LoginImpl
import com.zalvino.student.new_ui.login.presenter.LoginPresenter
import com.zalvino.student.utils.EasyEditTextWatcher
import com.zalvino.student.utils.clickNoRepeat
import org.greenrobot.eventbus.EventBus

class ResetPswActivity : BaseActivity<LoginImpl.IView, LoginPresenter>() {
    override fun contentView(): Int {
        return R.layout.activity_reset_psw_login
    }

    override fun isTransparent(): Boolean {
        return false
    }

    override fun createPresenter(): LoginPresenter {
        return LoginPresenter(this)
    }


    override fun initTitle() {
    }

    override fun initData() {
    }

    override fun initView() {
    }

    /**
     * Wires the title bar's back button to finish and makes both password fields rerun checkState
     * on each text change.
     */
    override fun setListener() {
        findViewById<EaseTitleBar>(R.id.titlebar).setLeftImageResource(R.drawable.ic_back_gray_33)
        findViewById<EaseTitleBar>(R.id.titlebar).setLeftLayoutClickListener(View.OnClickListener { finish() })
        findViewById<EditText>(R.id.ed_psw).addTextChangedListener(object : EasyEditTextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkState()
            }
        })
        findViewById<EditText>(R.id.ed_psw_two).addTextChangedListener(object : EasyEditTextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkState()
            }
        })

        findViewById<TextView>(R.id.tvLogin).clickNoRepeat {
            if (!isLoginClick)
                return@clickNoRepeat
            // Both values are trimmed, so surrounding spaces neither count toward the
            // six-character minimum nor break the equality check.
            val psw = findViewById<EditText>(R.id.ed_psw_two).text.toString().trim()
            val ckPsw = findViewById<EditText>(R.id.ed_psw).text.toString().trim()
            // The ed_psw entry is checked first, then ed_psw_two, then equality; only lengths
            // below six are rejected, so "1234567" in both passes while "12345" stops here.
            if (ckPsw.length < 6) {
                ToastUtil.showToast(this@ResetPswActivity, "请输入6位数新密码")
                return@clickNoRepeat
            }
            if (psw.length < 6) {
                ToastUtil.showToast(this@ResetPswActivity, "请输入6位数确认密码")
                return@clickNoRepeat
            }
            if (psw != ckPsw) {
                ToastUtil.showToast(this@ResetPswActivity, "两次密码不一致～")
                return@clickNoRepeat
            }
            showProgressDialog("正在保存")
            // Event 32 tells other open login screens to close as well
            handler.postDelayed({
                EventBus.getDefault().post(EventAction<Any>(32))
                dismissProgressDialog()
                finish()
            }, 2000)
        }
        checkState()
    }

    var isLoginClick = false
    fun checkState() {
        val psw = findViewById<EditText>(R.id.ed_psw_two).text.toString().trim()
        val ckPsw = findViewById<EditText>(R.id.ed_psw).text.toString().trim()
        // True only when both trimmed fields are non-empty, so "123" and "" give false; the length
        // rules wait for the click.
        isLoginClick = !TextUtils.isEmpty(psw) && !TextUtils.isEmpty(ckPsw)
        findViewById<TextView>(R.id.tvLogin).isSelected = isLoginClick
    }


    override fun isApplyEventBus(): Boolean {
        return true
    }

    override fun onEventComing(eventAction: EventAction<*>) {
        if (eventAction.code == 32)
            finish()
    }

    companion object {
        fun start(context: Context): Unit {
            context.startActivity(Intent(context, ResetPswActivity::class.java))
        }
    }
}
