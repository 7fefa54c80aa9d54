/*
 * This is the phone-number login entry screen. It takes an 11-digit mobile number and asks the
 * server whether the number exists and is linked to WeChat. Based on the replies, it sends the
 * user to WeChat authorization, a password screen or an auth-code screen. The WeChat button starts
 * OAuth directly, and the result comes back later as a WXLoginEvent on the event bus, which
 * wxDirectLogin turns into a logged-in user and MainActivity. The next button stays disabled while
 * a server check runs, and every reply path of that check enables it again.
 */
package com.zalvino.student.login.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.AppUtil;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.SimpleErrorSubscriber;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.api.data.login.IsJP3Student;
import com.zalvino.student.api.data.login.IsMobileExist;
import com.zalvino.student.app.Constants;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.WXLoginEvent;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.misc.view.CountryCodeActivity;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.utils.StatusBarUtil;
import com.zalvino.student.wxapi.WXUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 已废弃
 */
@Deprecated
public class InputPhoneNumActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code passed to CountryCodeActivity and matched in onActivityResult to pick up the
     * chosen country code.
     */
    public static final int REQUEST_CODE_SELECT_COUNTRY_CODE = 4097;

    private TextView tv_country_code;
    private EditText et_phone_num;
    private LinearLayout ll_wechat;
    private TextView btn_next;
    private LinearLayout ll_next;

    /**
     * Set once in initView from a check on the WeChat package name.
     */
    private boolean haveWeChat = false;
    /**
     * Set to true just before WechatAuthActivity is opened, so that the next onPause unregisters
     * from the event bus and clears the flag; otherwise the activity stays registered while
     * paused.
     */
    private boolean isGotoWeChat = false;



    /**
     * Sets the static reload flag on MainActivity before this screen is launched.
     */
    public static void intentTo(Context context) {
        MainActivity.isReLoadTheoryActivation = true;
        context.startActivity(new Intent(context, InputPhoneNumActivity.class));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_phone_num);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes any progress dialog left showing by the WeChat OAuth request or a server check
        // when the user comes back to this screen.
        dismissProgressDialogRightOff();
        // Registration is undone in onDestroy, or in onPause when leaving for WeChat
        // authorization.
        EventManager.register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the WeChat-auth path unregisters on pause; other pauses keep receiving
        // WXLoginEvent.
        if (isGotoWeChat){
            EventManager.unregister(this);
            isGotoWeChat = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregister(this);
    }

    private void initView() {
        tv_country_code = (TextView) findViewById(R.id.tv_country_code);
        et_phone_num = (EditText) findViewById(R.id.et_phone_num);
        findViewById(R.id.btn_country_code).setOnClickListener(this);
        findViewById(R.id.tv_user_customer_layout).setOnClickListener(this);

        ll_next = (LinearLayout) findViewById(R.id.ll_next);
        btn_next = (TextView) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);

        ll_wechat = (LinearLayout) findViewById(R.id.ll_wechat);
        ll_wechat.setOnClickListener(this);

        // Looks up the WeChat app by its package name.
        haveWeChat = AppUtil.isAvailable(this, "com.tencent.mm");

        // Pre-fills the number saved from an earlier login, if any.
        String userPhoneNum = UserInfoPrefs.getInstance().getUserPhoneNum();
        if (!TextUtils.isEmpty(userPhoneNum)) {
            et_phone_num.setText(userPhoneNum);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_country_code:
                CountryCodeActivity.intentToForResult(this, REQUEST_CODE_SELECT_COUNTRY_CODE);
                break;
            case R.id.btn_next:
                // The number must be exactly 11 ASCII digits: "13800000000" passes, while
                // "+8613800000000" or a 10-digit value gets the format toast.
                String phoneNum = et_phone_num.getText().toString();
                if (TextUtils.isEmpty(phoneNum)) {
                    ToastUtil.showToast(this, "请填写手机号码");
                    return;
                } else if(!phoneNum.matches("\\d{11}")) {
                    ToastUtil.showToast(this, "输入的手机号格式不正确");
                    return;
                }
                showProgressDialog("正在验证...");
                checkMobileExist(phoneNum);
                // Disabled so a second tap cannot start a duplicate check; every callback chain of
                // checkMobileExist enables it again.
                btn_next.setClickable(false);

                break;
            case R.id.ll_wechat:

                // send oauth request
                showProgressDialog();
                // Builds the WeChat OAuth request; the reply arrives asynchronously as a
                // WXLoginEvent handled in onWXLoginEvent.
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "yixueche_Android_app_login";
                if (Constants.sWxApi == null) return;
                Constants.sWxApi.sendReq(req);

                break;
            case R.id.tv_user_customer_layout:
                // ACTION_DIAL only opens the dialer with the number filled in; it does not place
                // the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:4000123456");
                intent.setData(data);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results, or results without data, are ignored.
        if (data != null && resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT_COUNTRY_CODE:
                    String countryCodeNum = data.getStringExtra("intent_extra_country_code");
                    // Shows the returned code, with "86" as the default given to TextViewUtils.
                    TextViewUtils.setTextOrDefault(tv_country_code, countryCodeNum, "86");
                    break;
            }
        }
    }


    /**
     * A null reply re-enables the button and shows a toast. An existing number, with WeChat
     * installed and linked on the server, goes through a JP3 check to WechatAuthActivity. Every
     * other case, including a request error after the base error handling, falls back to
     * checkIsJP3Student.
     */
    private void checkMobileExist(final String mobile) {
        ServerApi.checkMobileExist(mobile, new SimpleErrorSubscriber<IsMobileExist>(this) {

            @Override
            public void onNext(final IsMobileExist isMobileExist) {
                if (isMobileExist == null) {
                    btn_next.setClickable(true);
                    dismissProgressDialogRightOff();
                    ToastUtil.showToast(InputPhoneNumActivity.this, "获取到数据异常");
                    return;
                } else if (isMobileExist.mobile_exist) {
                    if (WXUtil.isWeChatAppInstalled(InputPhoneNumActivity.this) && isMobileExist.wechat_exist) {
                        // Even when this JP3 check fails, the user still goes to WeChat
                        // authorization, with the JP3 flag set to false.
                        ServerApi.checkIsJP3Student(mobile, new ApiExceptionSubscriber<IsJP3Student>() {

                            @Override
                            protected void onError(ApiException e) {
                                btn_next.setClickable(true);
                                dismissProgressDialogRightOff();
                                isGotoWeChat = true;
                                WechatAuthActivity.intentTo(InputPhoneNumActivity.this, mobile, false);
                            }

                            @Override
                            public void onNext(IsJP3Student isJP3Student) {
                                btn_next.setClickable(true);
                                dismissProgressDialogRightOff();
                                isGotoWeChat = true;
                                // Only is_jp3_student == 1 counts as a JP3 student; a null reply
                                // is treated as false.
                                WechatAuthActivity.intentTo(InputPhoneNumActivity.this, mobile, isJP3Student != null && isJP3Student.is_jp3_student == 1);
                            }
                        });
                    } else {
                        checkIsJP3Student(mobile);
                    }
                } else {
                    checkIsJP3Student(mobile);
                }
            }

            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                checkIsJP3Student(mobile);
            }
        });
    }

    /**
     * 判断用户是否是JP3学员
     */
    private void checkIsJP3Student(final String mobile) {
        // Each callback first enables the button and closes the progress dialog. An error leads to
        // the auth-code screen, a value of 1 to the password screen, any other value to the
        // auth-code screen, and a null reply only shows a toast.
        ServerApi.checkIsJP3Student(mobile, new ApiExceptionSubscriber<IsJP3Student>() {

            @Override
            protected void onError(ApiException e) {
                btn_next.setClickable(true);
                dismissProgressDialogRightOff();
                InputAuthCodeActivity.intentTo(InputPhoneNumActivity.this, mobile);
            }

            @Override
            public void onNext(final IsJP3Student isJP3Student) {
                btn_next.setClickable(true);
                dismissProgressDialogRightOff();

                if (isJP3Student == null) {
                    ToastUtil.showToast(InputPhoneNumActivity.this, "获取到数据异常。");
                    return;
                }

                if (isJP3Student.is_jp3_student == 1) {
                    InputPasswordActivity.intentTo(InputPhoneNumActivity.this, mobile);
                } else {
                    InputAuthCodeActivity.intentTo(InputPhoneNumActivity.this, mobile);
                }
            }
        });
    }

    /**
     * Runs on the main thread because it updates toasts and dialogs; event types other than the
     * three listed do nothing here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXLoginEvent(WXLoginEvent event) {
        switch (event.eventType) {
            case OK:
                // The auth code is saved before the login request is sent.
                UserInfoPrefs.getInstance().saveWXAuthCode(event.code);
                wxDirectLogin(event.code);
                break;
            case USER_CANCEL:
                ToastUtil.showToast(this, "微信授权已取消");
                dismissProgressDialogRightOff();
                break;
            case AUTH_DENIED:
                ToastUtil.showToast(this, "微信授权失败：拒绝授权");
                dismissProgressDialogRightOff();
                break;
        }
    }


    /**
     * Exchanges the WeChat auth code for a user. An error whose message contains the server's
     * "does not exist" text asks the user to log in by phone; any other error shows the server
     * message.
     */
    private void wxDirectLogin(String wxAuthCode) {
        ServerApi.wxDirectLoginV2(wxAuthCode, new SimpleErrorSubscriber<UserInfo>() {

            @Override
            protected void onError(ApiException e) {
                if (e.message_.contains("不存在")) {
                    ToastUtil.showToast(InputPhoneNumActivity.this, "请用手机号登录");
                } else {
                    ToastUtil.showToast(InputPhoneNumActivity.this, e.message_);
                }
                dismissProgressDialogRightOff();
            }

            @Override
            public void onNext(UserInfo userInfo) {
                dismissProgressDialogRightOff();
                MainActivity.intentTo(InputPhoneNumActivity.this);
                // The auto WeChat login flag is set only after a successful login; finish removes
                // this screen from the back stack.
                UserInfoPrefs.getInstance().saveAutoWXLogin(true);
                finish();
            }
        });
    }

    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show the toast.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: a press at t=10000 ms shows the toast and stores 10000. A press at 11500
            // (1500 ≤ 2000) finishes and ends the process. A press at 12500 instead (2500 > 2000)
            // shows the toast again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtil.showToast(getApplicationContext(), "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            // Returning true consumes the back key so the default back handling does not also run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
