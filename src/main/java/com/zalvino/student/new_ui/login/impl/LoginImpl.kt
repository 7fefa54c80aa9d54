/*
 * Groups the login contracts: IPresenter declares phone checks, SMS sending and two login calls,
 * while IView receives failure and SMS-result callbacks.
 */
package com.zalvino.student.new_ui.login.impl

import android.app.Activity

class LoginImpl {

    interface IPresenter {
        fun checkPhoneExit(phone: String, psw: String, type: Int, activity: Activity)
        fun sendSMS(phone: String, state: Boolean = false)
        fun login(phone: String, code: String)
        fun registerLogin(phone: String, code: String)
    }

    interface IView {
        fun onFail()
        fun smsSuccess(state: Boolean)
    }
}
