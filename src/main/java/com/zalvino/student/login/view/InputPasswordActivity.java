/*
 * Password screen with two modes, chosen by whether a phone number came in the launching intent.
 * With a number, next logs in with the number and password and, on success, stores the password
 * and opens the main screen, and a forgot-password link switches to the SMS code screen. Without a
 * number, next only stores the entered password locally and closes the screen. In that mode the
 * forgot link is hidden and back does not reopen the phone-number screen. An eye icon toggles
 * whether the password text is shown.
 */
package com.zalvino.student.login.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.utils.StatusBarUtil;

public class InputPasswordActivity extends BaseActivity implements View.OnClickListener {
    public final static String INTENT_PHONE_NUMBER = "INTENT_PHONE_NUMBER";
    private String mPhoneNum;
    private EditText et_password;
    private ImageView iv_psd_state;
    private TextView bt_next;
    /**
     * Starts as hidden; each tap on iv_psd_state flips it, and both the field's transformation and
     * the icon follow the new value.
     */
    private boolean mPasswordVisible = false;

    public static void intentTo(Context context, String phoneNum) {
        Intent intent = new Intent(context, InputPasswordActivity.class);
        intent.putExtra(INTENT_PHONE_NUMBER, phoneNum);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_password);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(android.R.color.white));

        Intent intent = getIntent();
        if (intent != null) {
            mPhoneNum = intent.getStringExtra(INTENT_PHONE_NUMBER);
        }
        initView();
    }

    private void initView() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        bt_next = findViewById(R.id.btn_next);
        bt_next.setOnClickListener(this);
        View bt_forget_password = findViewById(R.id.btn_forget_password);
        bt_forget_password.setOnClickListener(this);
        et_password = findViewById(R.id.et_password);
        iv_psd_state = findViewById(R.id.iv_psd_state);
        iv_psd_state.setOnClickListener(this);
        // An empty or missing number selects the local-only mode, where the code-based reset path
        // is not offered.
        if (TextUtils.isEmpty(mPhoneNum)) {
            bt_forget_password.setVisibility(View.GONE);
        }
        iv_psd_state.setImageResource(mPasswordVisible ? R.drawable.ic_login_show : R.drawable.ic_login_hide);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Only the login mode returns to the phone-number screen; in the local-only mode back just
        // closes this screen.
        if (!TextUtils.isEmpty(mPhoneNum)) {
            InputPhoneNumActivity.intentTo(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;

            case R.id.btn_forget_password:
                // Hands the same number to the code screen and finishes this one, so the code
                // screen's back handling leads to the phone-number screen rather than here.
                InputAuthCodeActivity.intentTo(this, mPhoneNum);
                finish();
                break;

            case R.id.btn_next:
                String password = et_password.getText().toString();
                // An empty password returns before the progress dialog is shown, so the button
                // stays clickable.
                if (TextUtils.isEmpty(password)) {
                    ToastUtil.showToast(this, "请输入密码");
                    return;
                }
                showProgressDialog();
                bt_next.setClickable(false);
                if (TextUtils.isEmpty(mPhoneNum)) {
                    // In the local-only mode the password is saved without any server check, and
                    // the button is restored before closing.
                    UserInfoPrefs.getInstance().savePassword(password);
                    dismissProgressDialogRightOff();
                    bt_next.setClickable(true);
                    finish();
                } else {
                    login(password);
                }
                break;

            case R.id.iv_psd_state:
                mPasswordVisible = !mPasswordVisible;
                if (mPasswordVisible) {
                    // HideReturnsTransformationMethod shows the text in plain form, while
                    // PasswordTransformationMethod masks it.
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                iv_psd_state.setImageResource(mPasswordVisible ? R.drawable.ic_login_show : R.drawable.ic_login_hide);

                if (!TextUtils.isEmpty(et_password.getText().toString())) {
                    //切换后将EditText光标置于末尾
                    CharSequence charSequence = et_password.getText();
                    et_password.setSelection(charSequence.length());
                }
                break;

            default:
                break;
        }
    }

    private void login(final String password) {
        ServerApi.loginByJP3(mPhoneNum, password, new ApiExceptionSubscriber<UserInfo>() {
            @Override
            protected void onError(ApiException e) {
                String msg;
                // Error code 110313 is shown as a wrong password; any other failure gets a generic
                // retry message.
                if (e.code == 110313) {
                    msg = "密码错误";
                } else {
                    msg = "登录失败，请重试";
                }
                ToastUtil.showToast(InputPasswordActivity.this, msg);
                dismissProgressDialogRightOff();
                bt_next.setClickable(true);
            }

            @Override
            public void onNext(UserInfo userInfo) {
                dismissProgressDialogRightOff();
                bt_next.setClickable(true);
                // The password is stored only after the server accepts the login, unlike the
                // local-only path, which stores it unchecked.
                UserInfoPrefs.getInstance().savePassword(password);
                MainActivity.intentTo(InputPasswordActivity.this);
                finish();
            }
        });
    }
}
