/*
 * Lets a logged-in user change the password in two network steps. Tapping OK checks the three
 * inputs in order and stops at the first problem, then requires a stored phone number before a
 * progress dialog is shown. loadSecret fetches a key and secret, and changePassword encodes both
 * passwords with them and sends the change. On success the user is logged out, cached data is
 * cleared and the login screen is opened. The progress dialog shown before the first request is
 * dismissed on every error and on the final success.
 */
package com.zalvino.student.mine.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.xw.ext.http.retrofit.api.error.ApiException;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.AppMaintenance;
import com.zalvino.student.R;
import com.zalvino.student.api.New_ServerApi;
import com.zalvino.student.api.data.EventAction;
import com.zalvino.student.api.impl.OnResult;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.login.utils.LoginHelper;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.new_ui.bean.ChangePassword;
import com.zalvino.student.new_ui.bean.SecretResult;
import com.zalvino.student.new_ui.login.activity.LoginPswActivity;
import com.zalvino.student.new_ui.util.AESUtils;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_old_password;
    private EditText et_new_password_1;
    private EditText et_new_password_2;

    /**
     * Opens this screen from the given context without extras.
     */
    public static void intentTo(Context context) {
        Intent intent = new Intent(context, ChangePasswordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_password);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        initView();
    }

    private void initView() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);

        et_old_password = (EditText) findViewById(R.id.et_old_password);
        et_new_password_1 = (EditText) findViewById(R.id.et_new_password_1);
        et_new_password_2 = (EditText) findViewById(R.id.et_new_password_2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_ok:
                //旧密码
                String old_password = et_old_password.getText().toString();
                // Each check shows a toast, moves focus to the failing field and returns, so only
                // the first problem is reported per tap.
                if (TextUtils.isEmpty(old_password)) {
                    ToastUtil.showToast(this, "请输入旧密码");
                    et_old_password.requestFocus();
                    return;
                }
                //新密码1
                final String new_password_1 = et_new_password_1.getText().toString();
                if (TextUtils.isEmpty(new_password_1)) {
                    ToastUtil.showToast(this, "请输入新密码");
                    et_new_password_1.requestFocus();
                    return;
                }
                //新密码2
                String new_password_2 = et_new_password_2.getText().toString();
                if (TextUtils.isEmpty(new_password_2)) {
                    ToastUtil.showToast(this, "请再次输入新密码");
                    et_new_password_2.requestFocus();
                    return;
                }
                //两次输入新密码不一致
                if (!new_password_1.equals(new_password_2)) {
                    ToastUtil.showToast(this, "两次输入新密码不一致，请重新输入");
                    et_new_password_2.setText("");
                    et_new_password_2.requestFocus();
                    return;
                }
                //获取电话号码
                String userPhoneNum = UserInfoPrefs.getInstance().getUserPhoneNum();
                // Without a stored phone number, nothing is sent and no progress dialog is shown.
                if (TextUtils.isEmpty(userPhoneNum)) {
                    ToastUtil.showToast(this, "获取账户信息失败，请尝试重新登录");
                } else {
                    showProgressDialog("修改密码中");
                    loadSecret(userPhoneNum, old_password, new_password_1);
                }
                break;
            default:
                break;
        }
    }

    public void loadSecret(final String phoneNum, final String oldPassowrd, final String newPassword) {
        //组织参数
        HashMap<String, String> param = new HashMap<>();
        param.put("client", "20");
        //发送请求
        New_ServerApi.execute(New_ServerApi.apiService().getSecret(param), new OnResult<SecretResult>() {
            @Override
            public void onError(@NotNull ApiException apiException) {
                dismissProgressDialog();
                ToastUtil.showToast(ChangePasswordActivity.this, "修改密码失败:" + apiException.message_);
            }

            @Override
            public void onSuccess(SecretResult secretResult) {
                // The second request starts only after the secret arrives, and the progress dialog
                // stays open across both requests.
                changePassword(secretResult, phoneNum, oldPassowrd, newPassword);
            }
        });
    }

    private void changePassword(SecretResult secretResult, final String phoneNum, final String oldPassowrd, final String newPassword) {
        //组织参数
        String newPwd = AESUtils.encode(secretResult.getKey() + "@" + newPassword, secretResult.getSecret());
        String oldPwd = AESUtils.encode(secretResult.getKey() + "@" + oldPassowrd, secretResult.getSecret());
        // The constructor takes its arguments in the order key, new, old.
        ChangePassword changePassword = new ChangePassword(secretResult.getKey(), newPwd, oldPwd);
        // 发送请求
        New_ServerApi.changePassword(changePassword, new OnResult<String>() {
            @Override
            public void onSuccess(String key) {
                dismissProgressDialog();
                // The new password is stored before the logout and cache clearing that follow.
                UserInfoPrefs.getInstance().savePassword(newPassword);
                ToastUtil.showToast(ChangePasswordActivity.this, "修改密码成功,请重新登录");
                LoginHelper.logout();
                // The main screen is finished if it exists, then caches are cleared and the login
                // screen is opened, and this activity finishes last.
                AppMaintenance.finishIfCreated(MainActivity.class.getName());
                UserInfoPrefs.getInstance().clearAllCacheData();
                LoginPswActivity.Companion.start(ChangePasswordActivity.this);
                EventBus.getDefault().post(new EventAction<>(42));
                finish();
            }

            @Override
            public void onError(@NotNull ApiException apiException) {
                // Closing the progress dialog here lets the user correct the input and tap OK
                // again after reading the server message.
                dismissProgressDialog();
                ToastUtil.showToast(ChangePasswordActivity.this, "修改密码失败:" + apiException.message_);
            }
        });
    }
}
