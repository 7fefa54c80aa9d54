/*
 * Screen where the user enters an SMS verification code for the phone number passed in the
 * launching intent. On creation it registers for events and automatically triggers a code request.
 * A successful request starts a resend countdown and counts toward a daily limit kept in AppPrefs.
 * The code can be typed into the AuthCodeView or filled in by an event with code 5 carrying the
 * digits. Next logs in with the number and code and opens the main screen on success, while back
 * returns to the phone-number screen.
 */
package com.zalvino.student.login.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.data.ResponseEmptyValue;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.LogUtil;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.EventAction;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.widget.AuthCodeView;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.prefs.AppPrefs;
import com.zalvino.student.receiver.SMSBroadcastReceiver;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InputAuthCodeActivity extends BaseActivity implements View.OnClickListener, SMSBroadcastReceiver.OnReceiveSMSListener {

    public final static String INTENT_PHONE_NUMBER = "INTENT_PHONE_NUMBER";

    /**
     * The phone number travels in the intent extra and is read back in onCreate into mPhoneNum,
     * which both the code request and the login call use.
     */
    public static void intentTo(Context context, String phoneNumber) {
        Intent intent = new Intent(context, InputAuthCodeActivity.class);
        intent.putExtra(INTENT_PHONE_NUMBER, phoneNumber);
        context.startActivity(intent);
    }

    TextView btn_request_auth_code;
    TextView tv_tip;
    private TextView btn_next;
    private AuthCodeView acv_auth_code;
    /**
     * Created on the first successful code request and reused afterwards; it is cancelled on back,
     * on destroy and after a successful login.
     */
    private CountDownTimer countDownTimer;
    private String mPhoneNum;
    private SMSBroadcastReceiver smsBroadcastReceiver;
    private IntentFilter intentFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_auth_code);
        // Paired with the unregister in onDestroy; this registration is what lets onEventComing
        // receive the auto-filled code.
        EventManager.register(this);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);

        Intent intent = getIntent();
        if (intent != null) {
            mPhoneNum = intent.getStringExtra(INTENT_PHONE_NUMBER);
        }
        // initView fires the first code request through performClick, so mPhoneNum must already be
        // set at this point.
        initView();
    }

    private void initView() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        btn_request_auth_code = findViewById(R.id.btn_request_auth_code);
        btn_request_auth_code.setOnClickListener(this);
        btn_next = findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        tv_tip = findViewById(R.id.tv_tip);
        acv_auth_code = findViewById(R.id.acv_auth_code);

        //初次进入自动点击获取验证码
        btn_request_auth_code.performClick();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cancelling stops onTick from touching the button after the screen is gone.
        stopCountDownTimer();
        InputPhoneNumActivity.intentTo(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregister(this);
        if (smsBroadcastReceiver != null){
            unregisterReceiver(smsBroadcastReceiver);
        }
        stopCountDownTimer();
    }

    /**
     * Opens this app's page in system settings; on SDK 9 and above it uses the application details
     * action with a package URI, and on older versions it targets the settings app's installed-app
     * activity with the package name as an extra.
     */
    public void openAppSettingManager() {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(localIntent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;

            case R.id.btn_request_auth_code:
                requestSendAuthCode();
                break;

            case R.id.btn_next:
                onLogin(acv_auth_code.getAuthCode());
                break;
        }
    }

    private void requestSendAuthCode() {
        // The daily limit is checked before any server call; once it is reached, no request is
        // sent and the countdown does not start.
        boolean isReachRequestLimit = AppPrefs.getInstance().isReachAuthCodeRequestLimit();
        if (isReachRequestLimit) {
            ToastUtil.showToast(this, "今天您获取验证码次数太多了，请改天再试");
            return;
        }

        ServerApi.requestSendAuthCode(mPhoneNum, new ErrorSubscriber<ResponseEmptyValue>() {
            @Override
            protected void onError(ApiException e) {
                ToastUtil.showToast(InputAuthCodeActivity.this, e.message_);
                // On failure the tip is cleared and no countdown starts, so the button stays
                // enabled for another try.
                tv_tip.setText("");
            }

            @Override
            public void onNext(ResponseEmptyValue responseEmptyValue) {
                tv_tip.setText("我们刚刚向您的手机发送了验证码");
                startCountDownTimer();
                // The daily counter only grows after a successful send, so failed requests do not
                // use up the limit.
                AppPrefs.getInstance().increaseRequestAuthCodeTimesToday();
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    private void startCountDownTimer() {
        if (countDownTimer == null) {
            // A total of 60300 ms with 1000 ms ticks makes the first tick show 60300 / 1000 = 60
            // s, then 59 and so on, until onFinish re-enables the button.
            countDownTimer = new CountDownTimer(60200 + 100, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    LogUtil.i("InputAuthCodeActivity", millisUntilFinished + "ms后可重新获取验证码");
                    // Disabling on every tick keeps a resend from being requested mid-countdown;
                    // only onFinish turns the button back on.
                    btn_request_auth_code.setEnabled(false);
                    String buttonText = "重新发送(" + millisUntilFinished / 1000 + "s)";
                    btn_request_auth_code.setText(buttonText);
                    btn_request_auth_code.setTextColor(Color.parseColor("#898EA5"));
                }

                @Override
                public void onFinish() {
                    btn_request_auth_code.setEnabled(true);
                    btn_request_auth_code.setText("重新发送");
                    btn_request_auth_code.setTextColor(Color.parseColor("#6156F4"));
                }
            };
        }
        // Calling start on the existing timer after a later successful request restarts the
        // countdown from its full length.
        countDownTimer.start();
    }

    private void stopCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void onLogin(String authCode) {
        // The button stays unclickable until the request returns, which stops duplicate login
        // calls; both onError and onNext restore it.
        btn_next.setClickable(false);
        showProgressDialog();
        ServerApi.login(mPhoneNum, authCode, new ErrorSubscriber<UserInfo>() {
            @Override
            protected void onError(ApiException e) {
                btn_next.setClickable(true);
                dismissProgressDialog();
                ToastUtil.showToast(InputAuthCodeActivity.this, e.message_);
            }

            @Override
            public void onNext(UserInfo userInfo) {
                btn_next.setClickable(true);
                dismissProgressDialog();
                // On success the main screen opens, the countdown is cancelled and this screen
                // finishes, so pressing back does not return here.
                MainActivity.intentTo(InputAuthCodeActivity.this);
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                finish();
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventComing(EventAction action) {
        // Only event code 5 is acted on; every other code falls through to the default case and is
        // ignored.
        switch (action.code) {
            // 收到验证码短信
            case 5:
                // The payload must be a non-null String; it is split into single characters, e.g.
                // "4821" becomes ["4", "8", "2", "1"], and that list is handed to the
                // AuthCodeView.
                String authCode = (String) action.data;
                List<String> authCodeList = new ArrayList<>();
                for (int i = 0; i < authCode.length(); i++) {
                    int index = i + 1;
                    authCodeList.add(authCode.substring(i, index));
                }
                acv_auth_code.setCodeData(authCodeList);
                break;

            default:
                break;
        }
    }

    @Override
    public void onReceived(String message) {

    }
}
