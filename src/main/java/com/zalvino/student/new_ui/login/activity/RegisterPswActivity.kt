/*
 * Runs the sign-up screen, which takes a username, a password and a repeated password. Edits to
 * any of the three fields run checkState, which refreshes the button's selected state and text
 * color and shows or hides the hints. The button tap validates the fields in a fixed order, shows
 * a progress dialog and hands the values to the presenter. The presenter callbacks, an event with
 * code 32 or destruction of the screen each dismiss that dialog.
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
import com.zalvino.student.new_ui.login.presenter.RegisterPresenter
import com.zalvino.student.utils.EasyEditTextWatcher
import com.zalvino.student.utils.clickNoRepeat
import kotlinx.android.synthetic.main.activity_new_register.*

/**
 * 注册：用户名与密码
 */
class RegisterPswActivity : BaseActivity<LoginImpl.IView, RegisterPresenter>(),
        LoginImpl.IView {
    // True only when all three trimmed fields are non-empty. checkState is its only writer.
    var isLoginClick = false
    override fun initTitle() {}
    override fun contentView() = R.layout.activity_new_register
    override fun createPresenter() = RegisterPresenter(this)
    override fun initView() {
    }

    override fun setListener() {
        titlebar.setLeftImageResource(R.drawable.ic_back_gray_33)
        titlebar.setLeftLayoutClickListener {
            finish()
        }

        ed_phone.addTextChangedListener(object : EasyEditTextWatcher{
            override fun onTextChanged(value: CharSequence?, start: Int, before: Int, count: Int) =
                    checkState()
        })

        ed_code.addTextChangedListener(object : EasyEditTextWatcher{
            override fun onTextChanged(value: CharSequence?, start: Int, before: Int, count: Int) =
                    checkState()
        })

        ed_confirm_code.addTextChangedListener(object : EasyEditTextWatcher{
            override fun onTextChanged(value: CharSequence?, start: Int, before: Int, count: Int) =
                    checkState()
        })

        tvLogin.clickNoRepeat {
            //注册
            val phoneNum = ed_phone.text.toString().trim()
            // The checks run in order and stop at the first failure, so only one toast shows per
            // tap. The order is: username empty, username under 6, password empty, password under
            // 6, confirmation empty, confirmation under 6, then mismatch.
            if (TextUtils.isEmpty(phoneNum)) {
                ToastUtil.showToast(this,"请输入用户名")
                return@clickNoRepeat
            }
            if (phoneNum.length < 6) {
                ToastUtil.showToast(this,"请输入6位及以上用户名")
                return@clickNoRepeat
            }
            val code = ed_code.text.toString().trim()
            if (TextUtils.isEmpty(code)) {
                ToastUtil.showToast(this,"请输入密码")
                return@clickNoRepeat
            }
            if (code.length < 6) {
                ToastUtil.showToast(this,"请输入6位数或以上密码")
                return@clickNoRepeat
            }
            val confirmCode = ed_confirm_code.text.toString().trim()
            if (TextUtils.isEmpty(confirmCode)) {
                ToastUtil.showToast(this,"请输入确认密码")
                return@clickNoRepeat
            }
            if (confirmCode.length < 6) {
                ToastUtil.showToast(this,"请输入6位数或以上确认密码")
                return@clickNoRepeat
            }
            // This compares the trimmed values, so " abc123" and "abc123" match. "abc123" and
            // "abc124" stop here, before any dialog or request.
            if (code != confirmCode){
                ToastUtil.showToast(this,"两次密码不一致")
                return@clickNoRepeat
            }

            showProgressDialog("正在注册...", true)

            // Passes the username, the password and the fixed value 1, with this activity as the
            // callback target. The dialog stays up until smsSuccess, onFail, an event 32 or
            // onDestroy dismisses it.
            mPresenter?.checkPhoneExit(phoneNum, code, 1, this)
        }
    }

    fun checkState(){
        val phone = ed_phone.text.toString().trim()
        val code = ed_code.text.toString().trim()
        val confirmCode = ed_confirm_code.text.toString().trim()
        isLoginClick = !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code)
                && !TextUtils.isEmpty(confirmCode)
        tvLogin.isSelected = isLoginClick
        // The text turns white when every field has content and gray_99 otherwise.
        tvLogin.setTextColor(resources.getColor(if (isLoginClick) R.color.white else R.color.gray_99))
        // Each hint shows only while its field is empty. The confirmation field has no hint of its
        // own.
        tv_name_number_tips.visibility = if (TextUtils.isEmpty(phone)) View.VISIBLE else View.GONE
        tv_psw_number_tips.visibility = if (TextUtils.isEmpty(code)) View.VISIBLE else View.GONE
    }
    override fun initData() {}

    override fun onEventComing(eventAction: EventAction<*>) {
        when (eventAction.code) {
            32 -> {
                // The dialog is dismissed before finish so it does not stay attached to a closing
                // window.
                dismissProgressDialog()
                finish()
            }
        }
    }

    override fun isApplyEventBus(): Boolean {
        return true
    }
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, RegisterPswActivity::class.java))
        }
    }
    override fun smsSuccess(state: Boolean) {
        // The state argument is ignored, so success and failure both only close the dialog.
        dismissProgressDialog()
    }

    override fun onFail() {
        dismissProgressDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses again in case the screen is destroyed while a request is still pending, so the
        // dialog does not outlive its window.
        dismissProgressDialog()
    }

    override fun isTransparent() = false
}
