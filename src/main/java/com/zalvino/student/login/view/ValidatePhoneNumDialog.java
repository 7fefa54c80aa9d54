/*
 * A dialog for logging in with a mobile number and an SMS code. A code request checks a daily
 * limit in AppPrefs and validates the number. After a successful send, it bumps the daily counter
 * and locks the request button behind a countdown. The login click is first offered to
 * OnClickLoginListener; only when that returns false, or no listener is set, does the dialog
 * validate the input and call ServerApi.login. The dialog needs an owner activity: the country
 * picker result must be forwarded by that activity through onActivityResult, and login does
 * nothing without one.
 */
package com.zalvino.student.login.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.data.ResponseEmptyValue;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.LogUtil;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.common.base.view.BaseDialog;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.misc.view.CountryCodeActivity;
import com.zalvino.student.prefs.AppPrefs;
import com.zalvino.student.prefs.UserInfoPrefs;

@Deprecated
public class ValidatePhoneNumDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Same value as the host's request code; the host forwards results carrying it to
     * onActivityResult here.
     */
    public static final int REQUEST_CODE_SELECT_COUNTRY_CODE = 4097;


    TextView tv_country_code;
    EditText et_phone_num;
    EditText et_auth_code;
    TextView btn_request_auth_code;

    private OnClickLoginListener mOnClickLoginListener;


    public ValidatePhoneNumDialog(@NonNull Context context) {
        // Uses the DialogNoDim style so the window behind is not dimmed.
        super(context, R.style.DialogNoDim);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_validate_phone_num);

        setCanceledOnTouchOutside(false);
        // Reads the display size into outPoint and writes it into the window's layout attributes
        // as width and height, centred.
        WindowManager windowManager = getWindow().getWindowManager();
        Window window = getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        Display display = windowManager.getDefaultDisplay();
        //获取原始大小the original size
        final WindowManager.LayoutParams attr = window.getAttributes();
        Point outPoint = new Point();
        display.getSize(outPoint);
        attrs.height = outPoint.y;
        attrs.width = outPoint.x;
        attrs.gravity = Gravity.CENTER;



        tv_country_code = (TextView) findViewById(R.id.tv_country_code);
        et_phone_num = (EditText) findViewById(R.id.et_phone_num);
        et_auth_code = (EditText) findViewById(R.id.et_auth_code);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_country_code).setOnClickListener(this);
        btn_request_auth_code = (TextView) findViewById(R.id.btn_request_auth_code);
        btn_request_auth_code.setOnClickListener(this);

        // Pre-fills the saved number when one exists.
        String savedUserPhoneNum = UserInfoPrefs.getInstance().getUserPhoneNum();
        if(!TextUtils.isEmpty(savedUserPhoneNum)) {
            et_phone_num.setText(savedUserPhoneNum);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_country_code:
                // Launched from the owner activity so its result reaches that activity's
                // onActivityResult; with no owner, the click does nothing.
                if (this.getOwnerActivity() != null) {
                    CountryCodeActivity.intentToForResult(this.getOwnerActivity(), REQUEST_CODE_SELECT_COUNTRY_CODE);
                } else {
                    return;
                }
                break;
            case R.id.btn_request_auth_code:
                // The daily limit is checked before the number is validated or any request is
                // sent.
                if(AppPrefs.getInstance().isReachAuthCodeRequestLimit()) {
                    ToastUtil.showToast(this.getContext(), "今天您获取验证码次数太多了，请改天再试");
                    return;
                }

                String phoneNum = et_phone_num.getText().toString();
                if(TextUtils.isEmpty(phoneNum)) {
                    ToastUtil.showToast(this.getContext(), "请填写手机号码");
                    return;
                } else if(!phoneNum.matches("\\d{11}")) {
                    ToastUtil.showToast(this.getContext(), "输入的手机号格式不正确");
                    return;
                }

                // Only a successful send starts the countdown and counts toward the daily limit;
                // errors just show the server message.
                ServerApi.requestSendAuthCode(phoneNum, new ErrorSubscriber<ResponseEmptyValue>() {
                    @Override
                    protected void onError(ApiException e) {
                        ToastUtil.showToast(ValidatePhoneNumDialog.this.getContext(), e.message_);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(ResponseEmptyValue responseEmptyValue) {
                        startCountDownTimer();
                        AppPrefs.getInstance().increaseRequestAuthCodeTimesToday();
                    }
                });

                break;
            case R.id.btn_login:

                String _phoneNum = et_phone_num.getText().toString();
                String authCode = et_auth_code.getText().toString();

                // Stays false when no listener is set, so the dialog logs in itself.
                boolean isIntercepted = false;
                if (mOnClickLoginListener != null) {
                    isIntercepted = mOnClickLoginListener.onClickLogin(_phoneNum, authCode);
                    // isIntercepted = true 就是截获了事件
                }
                if (!isIntercepted) {
                    onClickLogin(_phoneNum, authCode);
                }

                break;

        }
    }


    /**
     * Needs the owner activity for toasts and navigation. On success it opens MainActivity and
     * finishes the owner; on a server error it shows the server's message.
     */
    private void onClickLogin(final String phoneNum, String authCode) {
        final Activity activity = getOwnerActivity();
        if (activity == null) {
            return;
        }

        if(TextUtils.isEmpty(phoneNum)) {
            ToastUtil.showToast(activity, "请填写手机号码");
            return;
        } else if(!phoneNum.matches("\\d{11}")) {
            ToastUtil.showToast(activity, "输入的手机号格式不正确");
            return;
        } else if(TextUtils.isEmpty(authCode)) {
            ToastUtil.showToast(activity, "请填写验证码");
            return;
        }

        ServerApi.login(phoneNum, authCode, new ErrorSubscriber<UserInfo>() {
            @Override
            protected void onError(ApiException e) {
                ToastUtil.showToast(activity, e.message_);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(UserInfo userInfo) {
                MainActivity.intentTo(activity);
                activity.finish();

            }
        });
    }


    private void startCountDownTimer() {
        // Runs 60300 ms with 1000 ms ticks. The first tick comes at about 60300 ms left, and 60300
        // / 1000 = 60 shows "60s"; later ticks count down to about 1300 ms, shown as "1s".
        new CountDownTimer(60300, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                LogUtil.i("ValidatePhoneNumDialog", millisUntilFinished + "ms后可重新获取验证码");
                // Disabled on every tick so the button cannot be tapped mid-countdown.
                btn_request_auth_code.setEnabled(false);
                String countText = "重新获取(" + millisUntilFinished / 1000 + "s)";
                btn_request_auth_code.setText(countText);
            }

            @Override
            public void onFinish() {
                // Re-enabled with its original label when the countdown ends.
                btn_request_auth_code.setEnabled(true);
                btn_request_auth_code.setText("获取验证码");
            }
        }.start();
    }



    /**
     * Called by the host activity; only RESULT_OK with data updates the country code, with "86"
     * passed as the default.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null && resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT_COUNTRY_CODE:
                    String countryCodeNum = data.getStringExtra("intent_extra_country_code");
                    TextViewUtils.setTextOrDefault(tv_country_code, countryCodeNum, "86");
                    break;
            }
        }
    }


    /**
     * Return true to take over the login click; return false to let the dialog log in itself.
     */
    public interface OnClickLoginListener {
        boolean onClickLogin(String phoneNum, String authCode);
    }

    public void setOnClickLoginListener(OnClickLoginListener onClickLoginListener) {
        mOnClickLoginListener = onClickLoginListener;
    }



    /**
     * Time of the last back press that showed the exit toast; 0 means the first press always shows
     * it.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A second back press within 2000 ms dismisses the dialog and ends the whole process;
        // returning true keeps the default back handling from dismissing it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtil.showToast(this.getContext(), "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                dismiss();
                System.exit(0);
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
