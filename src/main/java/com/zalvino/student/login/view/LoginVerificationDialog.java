/*
 * A modal dialog that asks the current user to enter their password again. It shows the mobile
 * number of the saved user, and on verify passes the trimmed, non-empty password to the listener
 * given at construction, then dismisses itself. show() does nothing when the context is an
 * Activity that is finishing or destroyed, and it clears the password field each time the dialog
 * appears.
 */
package com.zalvino.student.login.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvino.lib.common.ToastUtil;
import com.zalvino.student.R;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.common.base.view.BaseDialog;
import com.zalvino.student.prefs.UserInfoPrefs;

public class LoginVerificationDialog extends BaseDialog implements View.OnClickListener {

    /**
     * 当前用户账号
     */
    private TextView tevPhone;
    /**
     * 密码输入框
     */
    private EditText edtPassword;

    /**
     * Kept to check the Activity state in show() and as the context for toasts.
     */
    private Context mContext;

    /**
     * May be null; onClick checks it before calling.
     */
    private OnClickVerifyListener mOnClickVerifyListener;

    public interface OnClickVerifyListener{
        void onVerify(String password);
    }

    public LoginVerificationDialog(@NonNull Context context, OnClickVerifyListener onClickVerifyListener) {
        super(context);
        mContext = context;
        // Goes through the setter, so a later setOnClickOKListener call replaces this listener.
        setOnClickOKListener(onClickVerifyListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_verification_login);
        setCanceledOnTouchOutside(false);//点击窗口外部不关闭弹窗

        initView();
    }

    private void initView() {
        tevPhone = (TextView) findViewById(R.id.tev_phone);
        edtPassword = (EditText) findViewById(R.id.tev_password);
        findViewById(R.id.btn_verify).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        // With no saved user, the phone view keeps whatever text the layout gives it.
        UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
        if (userInfo != null) {
            tevPhone.setText(userInfo.mobile);
        }
    }

    @Override
    public void show() {
        if(mContext instanceof Activity){
            // check activity
            if ( ((Activity)mContext).isDestroyed()
                    || ((Activity)mContext).isFinishing()){
                return;

            }
            super.show();
            // Cleared after super.show() because the first show runs onCreate, which assigns
            // edtPassword. Clearing removes a password typed during an earlier showing.
            try{
                if(edtPassword != null){
                    edtPassword.getText().clear();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        } else{
            super.show();
            try{
                if(edtPassword != null){
                    edtPassword.getText().clear();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_verify:
                // Trimmed, so a password of only spaces counts as empty and the dialog stays open.
                String strPassword = edtPassword.getText().toString().trim();
                if (TextUtils.isEmpty(strPassword)) {
                    ToastUtil.showToast(mContext, "密码不能为空");
                    return;
                } else {
                    if (mOnClickVerifyListener != null) {
                        mOnClickVerifyListener.onVerify(strPassword);
                    }
                    // Dismissed after the listener runs, whether or not a listener is set.
                    dismiss();
                }

                break;
            default:
                break;
        }
    }

    public void setOnClickOKListener(OnClickVerifyListener listener) {
        this.mOnClickVerifyListener = listener;
    }
}
