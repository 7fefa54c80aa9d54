/*
 * Runs the registration and login flows for a student account by chaining server calls and
 * reporting failures to the view through iView.onFail with a toast. The password path goes
 * checkPhoneExit, then loadSecret, then account_registerLogin, then loadUserInfo, with each step
 * started only from the success callback of the one before. The SMS paths (sendSMS, then
 * registerLogin or login) also end in loadUserInfo. Every successful login first stores the token
 * and phone in UserInfoPrefs. loadUserInfo then either finishes the login and opens MainActivity,
 * or clears those stored values again.
 */
package com.zalvino.student.new_ui.login.presenter

import android.app.Activity
import android.content.Context

import com.xw.ext.http.retrofit.api.data.ResponseEmptyValue
import com.xw.ext.http.retrofit.api.error.ApiException
import com.zalvino.lib.common.ToastUtil
import com.zalvino.student.api.New_ServerApi
import com.zalvino.student.api.data.EventAction
import com.zalvino.student.api.data.UserInfo
import com.zalvino.student.api.impl.OnResult
import com.zalvino.student.app.App
import com.zalvino.student.base.BasePresenter
import com.zalvino.student.login.utils.LoginHelper
import com.zalvino.student.main.view.MainActivity
import com.zalvino.student.new_ui.bean.PhoneExists
import com.zalvino.student.new_ui.bean.RegisterLoginResult
import com.zalvino.student.new_ui.bean.SecretResult
import com.zalvino.student.new_ui.login.impl.LoginImpl
import com.zalvino.student.new_ui.util.AESUtils
import com.zalvino.student.prefs.UserInfoPrefs

import org.greenrobot.eventbus.EventBus

class RegisterPresenter(context: Context): BasePresenter<LoginImpl.IView>(context),LoginImpl.IPresenter {

    var context=context

    /**
     * First step of password registration. An existing account stops the chain with onFail and a
     * toast. Otherwise the flow goes on to fetch the encryption secret, with false passed as the
     * state.
     */
    override fun checkPhoneExit(phone: String, psw: String, type: Int, activity: Activity) {
        val params = HashMap<String, String>()
        params["client"] = "20"
        New_ServerApi.execute(New_ServerApi.apiService().checkAccount(phone),object :
            OnResult<PhoneExists> {
          override fun onSuccess(result: PhoneExists) {
              super.onSuccess(result)
              if(result.exists){
                  iView?.onFail()
                  ToastUtil.showToast(activity,"用户名已存在")
              }else{
                  loadSecret(phone, psw, false)
              }
          }

            override fun onError(error: ApiException) {
                super.onError(error)
                iView?.onFail()
                ToastUtil.showToast(App.getInstance(),error.message_)
            }

        })
    }

    /**
     * A successful response hands the whole SecretResult straight to account_registerLogin. Its
     * key and secret are needed there to encrypt the password.
     */
    fun loadSecret(phone: String, psw: String,state:Boolean){
        val params = HashMap<String, String>()
        params["client"] = "20"
        New_ServerApi.execute(New_ServerApi.apiService().getSecret(params),object :
            OnResult<SecretResult> {
            override fun onSuccess(secret: SecretResult) {
                super.onSuccess(secret)
                account_registerLogin(phone,psw,secret)
            }

            override fun onError(error: ApiException) {
                super.onError(error)
                iView?.onFail()
                ToastUtil.showToast(App.getInstance(),error.message_)
            }

        })
    }

    /**
     * On success, the state argument is passed back unchanged to smsSuccess. This lets the view
     * tell apart the calls that asked for a code.
     */
    override fun sendSMS(phone: String,state:Boolean) {
        val params = HashMap<String, String>()
        params["Client"] = "20"
        params["Mobile"] = phone
        New_ServerApi.execute(New_ServerApi.apiService().getSmsCode(params),object :
            OnResult<ResponseEmptyValue?> {
           override fun onSuccess(code: ResponseEmptyValue?) {
               super.onSuccess(code)
               iView?.smsSuccess(state)
           }

            override fun onError(error: ApiException) {
                super.onError(error)
                iView?.onFail()
                ToastUtil.showToast(App.getInstance(),"验证码发送失败"+error.message_)
            }

        })
    }

    /**
     * Registers and logs in with an SMS code, sent under the "VerifyCode" field. The token and
     * phone are saved before loadUserInfo. If loadUserInfo fails, it resets both to empty strings.
     */
    override fun registerLogin(phone: String, code: String) {
        val params = HashMap<String, String>()
        params["Client"] = "20"
        params["Mobile"] = phone
        params["VerifyCode"] = code
        New_ServerApi.execute(New_ServerApi.apiService().registerAndLogin(params),object :
            OnResult<RegisterLoginResult> {
            override fun onSuccess(result: RegisterLoginResult) {
                super.onSuccess(result)
                UserInfoPrefs.getInstance().token = result.token
                UserInfoPrefs.getInstance().saveUserPhoneNum(phone)
                loadUserInfo()
            }

            override fun onError(error: ApiException) {
                super.onError(error)
                iView?.onFail()
                ToastUtil.showToast(App.getInstance(),"登录失败"+error.message_)
            }

        })
    }

    /**
     * Sends the password encrypted, never as plain text. The plaintext is key + "@" + psw,
     * AES-encoded with the secret, and the key is also sent on its own. For example, key "k1" and
     * password "abc" encrypt "k1@abc".
     */
    fun account_registerLogin(phone: String, psw: String,result: SecretResult) {
        val params = HashMap<String, String>()
        params["Client"] = "20"
        params["Key"] = result.key
        params["UserName"] = phone
        params["Password"] = AESUtils.encode(result.key+"@"+psw,result.secret)
        New_ServerApi.execute(New_ServerApi.apiService().accountRegisterAndLogin(params),object :
            OnResult<RegisterLoginResult> {
            override fun onSuccess(code: RegisterLoginResult) {
                super.onSuccess(code)
                UserInfoPrefs.getInstance().token = code.token
                UserInfoPrefs.getInstance().saveUserPhoneNum(phone)
                loadUserInfo()
            }

            override fun onError(error: ApiException) {
                super.onError(error)
                iView?.onFail()
                ToastUtil.showToast(App.getInstance(),"登录失败"+error.message_)
            }

        })
    }

    /**
     * Logs in with an SMS code. Unlike registerLogin, the code goes under "Code", and the phone is
     * saved after loadUserInfo is called rather than before.
     */
    override fun login(phone: String, code: String) {
        val params = HashMap<String, String>()
        params["Client"] = "20"
        params["Mobile"] = phone
        params["Code"] = code
        New_ServerApi.execute(New_ServerApi.apiService().loginPhoneCode(params),object :
            OnResult<RegisterLoginResult> {
            override fun onSuccess(result: RegisterLoginResult) {
                super.onSuccess(result)
                UserInfoPrefs.getInstance().token = result.token
                loadUserInfo()
                UserInfoPrefs.getInstance().saveUserPhoneNum(phone)
            }

            override fun onError(error: ApiException) {
                super.onError(error)
                iView?.onFail()
                ToastUtil.showToast(App.getInstance(),"登录失败"+error.message_)
            }

        })
    }

    /**
     * Shared final step of every login path. It relies on the token and phone already being
     * written to UserInfoPrefs by the caller.
     */
    fun loadUserInfo() {
        New_ServerApi.queryStudentInfo()
        New_ServerApi.execute(New_ServerApi.apiService().queryUserInfo(),object : OnResult<UserInfo> {
            override fun onSuccess(userInfo: UserInfo) {
                super.onSuccess(userInfo)
                UserInfoPrefs.getInstance().saveUserInfo(userInfo)
                // On success, the user info is saved first, then the login hooks run and an
                // EventBus event goes to subscribers. MainActivity opens last, using the
                // presenter's context.
                LoginHelper.onLogin();
                EventBus.getDefault().post(EventAction<Any>(32))
                MainActivity.intentTo(context)
            }

            override fun onError(error: ApiException) {
                super.onError(error)
                iView?.onFail()
                // Undoes the credentials saved by the caller, so a failed profile fetch does not
                // leave a half-logged-in state behind.
                UserInfoPrefs.getInstance().token=""
                UserInfoPrefs.getInstance().saveUserPhoneNum("")
                ToastUtil.showToast(App.getInstance(),"登录失败"+error.message_)
            }

        })
    }

}
