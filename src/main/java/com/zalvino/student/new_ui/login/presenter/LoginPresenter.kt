/*
 * Drives the login screen's network flows: checking whether a phone is registered, sending SMS
 * codes, logging in or registering with a code, and logging in with a password. Each step issues a
 * request through New_ServerApi.execute and continues inside its OnResult callbacks, so the flows
 * chain asynchronously instead of returning values. Password login first fetches a key and secret,
 * then sends the key together with an AES-encoded "key@password" string. Every successful login or
 * registration stores the token and phone number in UserInfoPrefs and calls loadUserInfo, which
 * finishes the login. Most failures call iView?.onFail and show a toast.
 */
package com.zalvino.student.new_ui.login.presenter

import android.app.Activity
import android.content.Context

import com.xw.ext.http.retrofit.api.data.ResponseEmptyValue
import com.xw.ext.http.retrofit.api.error.ApiException
import com.zalvino.lib.common.ToastUtil
import com.zalvino.lib.common.view.CommonXSJDialog
import com.zalvino.student.api.New_JP5APi
import com.zalvino.student.api.New_ServerApi
import com.zalvino.student.api.data.EventAction
import com.zalvino.student.api.data.UserInfo
import com.zalvino.student.api.impl.OnResult
import com.zalvino.student.app.App
import com.zalvino.student.base.BasePresenter
import com.zalvino.student.login.utils.LoginHelper
import com.zalvino.student.main.view.MainActivity
import com.zalvino.student.new_ui.bean.CheckedJPStudent
import com.zalvino.student.new_ui.bean.PhoneExists
import com.zalvino.student.new_ui.bean.RegisterLoginResult
import com.zalvino.student.new_ui.bean.SecretResult
import com.zalvino.student.new_ui.login.impl.LoginImpl
import com.zalvino.student.new_ui.util.AESUtils
import com.zalvino.student.prefs.UserInfoPrefs

import java.util.HashMap

import org.greenrobot.eventbus.EventBus

class LoginPresenter(context: Context) : BasePresenter<LoginImpl.IView>(context),
    LoginImpl.IPresenter {
    /**
     * Set from the constructor argument in init. loadUserInfo uses it to open MainActivity.
     */
    var context: Context

    /**
     * 校验手机号是否注册过
     */
    override fun checkPhoneExit(phone: String, psw: String, type: Int, activity: Activity) {
        val requestMap = HashMap<String, String>()
        requestMap["client"] = "20"
         New_ServerApi.execute(New_ServerApi.apiService().checkAccount( phone), object : OnResult<PhoneExists> {
                override fun onSuccess(result: PhoneExists) {
                    super.onSuccess(result)
                    // For a registered phone, type picks the next step. 0 sends an SMS code and
                    // passes true through to smsSuccess. 1 goes to password login through the
                    // secret fetch. Any other value ends the flow without calling the view.
                    if (result.exists) {
                        when (type) {
                            0 -> sendSMS(phone, true)
                            1 -> checkPhoneExitV2(phone, psw)
                        }
                    } else {
                        // An unregistered phone gets the same wrong-account-or-password message
                        // that other failures show, and the view is told the attempt failed.
                        iView?.onFail()
                        ToastUtil.showToast(App.getInstance(), "账号或密码错误")

                    }

                }

                override fun onError(error: ApiException) {
                    super.onError(error)
                    iView?.onFail()
                    ToastUtil.showToast(App.getInstance(), error.message_)

                }
            })
    }

    /**
     * Nothing in this class calls this. On success it shows a CommonXSJDialog built on the given
     * activity and still calls onFail, so the view treats the login as stopped either way. On
     * error it shows the generic credentials toast.
     */
    fun checkedJP3(phone: String, psw: String, type: Int, activity: Activity) {
        New_JP5APi.execute(New_JP5APi.apiService().checkJPSAndJP5tudent(
            CheckedJPStudent(
                phone
            )
        ), object : OnResult<ResponseEmptyValue?> {
            override fun onSuccess(result: ResponseEmptyValue?) {
                super.onSuccess(result)
                CommonXSJDialog(activity).builder()
                    .show()
                iView?.onFail()
            }

            override fun onError(error: ApiException) {
                super.onError(error)
                iView?.onFail()
                ToastUtil.showToast(App.getInstance(), "账号或密码错误")

            }
        })
    }

    /**
     * Passes state true, so loadSecret always continues to loginPsw from this path.
     */
    fun checkPhoneExitV2(phone: String, psw: String) {
        loadSecret(phone, psw, true)
    }

    fun loadSecret(phone: String, psw: String, state: Boolean) {
        val requestMap = HashMap<String, String>()
        requestMap["client"] = "20"
        // The key and secret returned here feed the password encoding in loginPsw and
        // account_registerLogin.
        New_ServerApi.execute(New_ServerApi.apiService().getSecret(requestMap), object : OnResult<SecretResult> {
            override fun onSuccess(secret: SecretResult) {
                super.onSuccess(secret)
                // With state false, the fetched secret is discarded and only a toast is shown.
                // iView?.onFail is not called on this branch.
                if (!state) {
                    ToastUtil.showToast(App.getInstance(), "账号或密码错误")
                } else {
                    loginPsw(phone, psw, secret)
                }
            }

            override fun onError(error: ApiException) {
                super.onError(error)
                iView?.onFail()
                ToastUtil.showToast(App.getInstance(), error.message_)
            }
        })
    }

    override fun sendSMS(phone: String, state: Boolean) {
        val requestMap = HashMap<String, String>()
        requestMap["Client"] = "20"
        requestMap["Mobile"] = phone
        New_ServerApi.execute(New_ServerApi.apiService().getSmsCode(requestMap), object : OnResult<ResponseEmptyValue?> {
            override fun onSuccess(code: ResponseEmptyValue?) {
                super.onSuccess(code)
                // The state flag is passed back to the view unchanged. checkPhoneExit always
                // passes true.
                iView?.smsSuccess(state)
            }

            override fun onError(error: ApiException) {
                super.onError(error)
                iView?.onFail()
                ToastUtil.showToast(App.getInstance(), "验证码发送失败" + error.message_)
            }
        })
    }

    /**
     * 注册
     */
    override fun registerLogin(phone: String, code: String) {
        val requestMap = HashMap<String, String>()
        requestMap["Client"] = "20"
        requestMap["Mobile"] = phone
        requestMap["VerifyCode"] = code
        New_ServerApi.execute(New_ServerApi.apiService().registerAndLogin(requestMap), object : OnResult<RegisterLoginResult> {
            override fun onSuccess(result: RegisterLoginResult) {
                super.onSuccess(result)
                // The token is saved before the profile request starts. loadUserInfo clears it
                // again if that request fails.
                UserInfoPrefs.getInstance().token = result.token
                UserInfoPrefs.getInstance().saveUserPhoneNum(phone)
                loadUserInfo()
            }

            override fun onError(error: ApiException) {
                super.onError(error)
                iView?.onFail()
                ToastUtil.showToast(App.getInstance(), "登录失败" + error.message_)
            }
        })
    }

    /**
     * 注册
     */
    fun account_registerLogin(phone: String, psw: String, result: SecretResult) {
        val requestMap = HashMap<String, String>()
        requestMap["Client"] = "20"
        requestMap["Key"] = result.key
        requestMap["UserName"] = phone
        // The plaintext is the key, "@", and the password, encoded with the secret. For example,
        // key "k1" and password "abc" encode "k1@abc".
        requestMap["Password"] = AESUtils.encode(result.key + "@" + psw, result.secret)
        New_ServerApi.execute(New_ServerApi.apiService().accountRegisterAndLogin(requestMap), object : OnResult<RegisterLoginResult> {
            override fun onSuccess(code: RegisterLoginResult) {
                super.onSuccess(code)
                UserInfoPrefs.getInstance().token = code.token
                UserInfoPrefs.getInstance().saveUserPhoneNum(phone)
                loadUserInfo()
            }

            override fun onError(error: ApiException) {
                super.onError(error)
                iView?.onFail()
                ToastUtil.showToast(App.getInstance(), "登录失败" + error.message_)
            }
        })
    }

    /**
     * 登录
     */
    override fun login(phone: String, code: String) {
        val requestMap = HashMap<String, String>()
        requestMap["Client"] = "20"
        requestMap["Mobile"] = phone
        requestMap["Code"] = code
        New_ServerApi.execute(New_ServerApi.apiService().loginPhoneCode(requestMap), object : OnResult<RegisterLoginResult> {
            override fun onSuccess(result: RegisterLoginResult) {
                super.onSuccess(result)
                UserInfoPrefs.getInstance().token = result.token
                // Unlike the other flows, the phone number is saved after loadUserInfo has already
                // started its requests.
                loadUserInfo()
                UserInfoPrefs.getInstance().saveUserPhoneNum(phone)
            }

            override fun onError(error: ApiException) {
                super.onError(error)
                iView?.onFail()
                ToastUtil.showToast(App.getInstance(), "登录失败" + error.message_)
            }
        })
    }

    //登录
    fun loginPsw(phone: String, psw: String, result: SecretResult) {
        val requestMap = HashMap<String, String>()
        requestMap["Client"] = "20"
        // The phone number goes in the "Flag" field here, where account_registerLogin uses
        // "UserName".
        requestMap["Flag"] = phone
        requestMap["Key"] = result.key
        // Uses the same key@password encoding as account_registerLogin, so both need a
        // SecretResult from loadSecret first.
        requestMap["Password"] = AESUtils.encode(result.key + "@" + psw, result.secret)
        New_ServerApi.execute(New_ServerApi.apiService().userNameLogin(requestMap), object : OnResult<RegisterLoginResult> {
            override fun onSuccess(code: RegisterLoginResult) {
                super.onSuccess(code)
                UserInfoPrefs.getInstance().token = code.token
                UserInfoPrefs.getInstance().saveUserPhoneNum(phone)
                loadUserInfo()
            }

            override fun onError(error: ApiException) {
                super.onError(error)
                iView?.onFail()
                ToastUtil.showToast(App.getInstance(), "登录失败" + error.message_)
            }
        })
    }

    /**
     * 加载用户信息
     */
    fun loadUserInfo() {
        // This call is started separately and is not waited on. Its result plays no part in the
        // callbacks below.
        New_ServerApi.queryStudentInfo()
        New_ServerApi.execute(New_ServerApi.apiService().queryUserInfo(), object : OnResult<UserInfo> {
            override fun onSuccess(data: UserInfo) {
                super.onSuccess(data)
                // After the profile is persisted, LoginHelper.onLogin runs, an EventAction with
                // code 32 is posted on the default EventBus, and MainActivity is opened with the
                // stored context.
                UserInfoPrefs.getInstance().saveUserInfo(data)
                LoginHelper.onLogin()
                EventBus.getDefault().post(EventAction<Any>(32))
                MainActivity.intentTo(context)
            }

            override fun onError(error: ApiException) {
                super.onError(error)
                iView?.onFail()
                // A failed profile fetch clears the token and phone number saved by the login
                // step, so a half-finished login leaves no stored credentials.
                UserInfoPrefs.getInstance().token = ""
                UserInfoPrefs.getInstance().saveUserPhoneNum("")
                ToastUtil.showToast(App.getInstance(), "登录失败" + error.message_)
            }
        })
    }

    init {
        // Required because the field is declared without an initializer.
        this.context = context
    }
}
