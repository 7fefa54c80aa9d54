/*
 * Runs the reset-password screen, where the user enters a phone number and a verification code.
 * Each edit to either field reruns checkState, which keeps isLoginClick, the confirm button's
 * selected state and the clear icon in step with the input. The confirm tap checks the code and
 * opens ResetPswActivity. An event with code 5 fills in the code, and code 32 closes the screen.
 */
package com.zalvino.student.new_ui.login.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.zalvino.lib.common.ToastUtil
import com.zalvino.student.R
import com.zalvino.student.api.data.EventAction
import com.zalvino.student.base.BaseActivity
import com.zalvino.student.new_ui.login.impl.LoginImpl
import com.zalvino.student.new_ui.login.presenter.LoginPresenter
import com.zalvino.student.utils.EasyEditTextWatcher
import com.zalvino.student.utils.clickNoRepeat
import com.zalvino.student.utils.TimeCountUtils
import kotlinx.android.synthetic.main.activity_reset_code.*

/**
 * 重置密码：输入手机号与验证码
 */
class ReSetPswCodeActivity : BaseActivity<LoginImpl.IView, LoginPresenter>() {
    // Only checkState writes this. It is true when both trimmed fields are non-empty, and while it
    // is false the confirm tap does nothing.
    var isLoginClick = false
    var mTimeCountUtils: TimeCountUtils? = null
    override fun initTitle() {}
    override fun contentView() = R.layout.activity_reset_code
    override fun createPresenter() = LoginPresenter(this)
    override fun initView() {
        // Built on tv_time with a total of 120 * 1000 = 120 000 ms and a step of 1000 ms.
        mTimeCountUtils = TimeCountUtils(tv_time, 120 * 1000L, 1000L)
    }

    override fun setListener() {
        iv_back.clickNoRepeat {
            finish()
        }

        tv_time.clickNoRepeat {
            val phone = ed_phone.text.toString().trim()
            // Only the length is checked. "138" (3 chars) is rejected, while any 11 or more
            // trimmed characters pass.
            if (phone.length < 11) {
                ToastUtil.showToast(this@ReSetPswCodeActivity,"请输入11位手机号码")
                return@clickNoRepeat
            }
            showProgressDialog("获取验证码...")
        }
        ed_phone.addTextChangedListener(object : EasyEditTextWatcher{
            override fun onTextChanged(value: CharSequence?, start: Int, before: Int, count: Int) =
                    checkState()
        })

        iv_clear.clickNoRepeat {
            // Clearing the text fires the phone watcher, so checkState runs and hides this icon
            // again.
            ed_phone.setText(null)
        }
        ed_code.addTextChangedListener(object : EasyEditTextWatcher{
            override fun onTextChanged(value: CharSequence?, start: Int, before: Int, count: Int) =
                    checkState()
        })


        tvLogin.clickNoRepeat {
            if(!isLoginClick) return@clickNoRepeat
            val code = ed_code.text.toString().trim()
            val phone = ed_phone.text.toString().trim()
            // Only the code length is checked at this step. "123" stops with a toast, and "1234"
            // goes on.
            if (code.length < 4) {
                ToastUtil.showToast(this@ReSetPswCodeActivity,"请输入4位验证码")
                return@clickNoRepeat
            }
            showProgressDialog("正在登录...")
            ResetPswActivity.start(this)
            dismissProgressDialog()
        }
    }
    fun checkState(){
        val phone = ed_phone.text.toString().trim()
        val code = ed_code.text.toString().trim()
        // Trimming first means a field holding only spaces counts as empty.
        isLoginClick = !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code)
        tvLogin.isSelected = isLoginClick
        iv_clear.visibility = if (TextUtils.isEmpty(phone)) View.GONE else View.VISIBLE
    }

    override fun initData() {}

    override fun isApplyEventBus(): Boolean {
        return true
    }
    override fun onEventComing(eventAction: EventAction<*>) {
        when(eventAction.code){
            5 -> {
                // The payload is cast to String, so any other type throws. Setting the text also
                // runs checkState through the code watcher.
                ed_code.setText(eventAction.data as String)
            }
            32 -> {
                finish()
            }
        }
    }
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ReSetPswCodeActivity::class.java))
        }
    }

    override fun isTransparent() = false
}
