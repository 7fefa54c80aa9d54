/*
 * A host activity whose only job is to show ValidatePhoneNumDialog. It makes itself the dialog's
 * owner, forwards activity results to it, and finishes when the dialog is dismissed. Its login
 * hook always returns false, so the dialog carries out its own validation and login.
 */
package com.zalvino.student.login.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseActivity;

/**
 * 已废弃
 */
@Deprecated
public class ValidatePhoneNumActivity extends BaseActivity {

    /**
     * Created in onCreate; onActivityResult relies on it being set by then.
     */
    private ValidatePhoneNumDialog mValidatePhoneNumDialog = null;

    public static void intentTo(Context context) {
        context.startActivity(new Intent(context, ValidatePhoneNumActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validate_phone_num);

        mValidatePhoneNumDialog = new ValidatePhoneNumDialog(this);
        mValidatePhoneNumDialog.setOnClickLoginListener(new ValidatePhoneNumDialog.OnClickLoginListener() {

            @Override
            public boolean onClickLogin(String phoneNum, String authCode) {
                return ValidatePhoneNumActivity.this.onClickLogin (phoneNum, authCode);
            }
        });
        mValidatePhoneNumDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                ValidatePhoneNumActivity.this.finish();
            }
        });
        // The dialog uses its owner activity to open the country picker and to log in; without an
        // owner, both clicks return early.
        mValidatePhoneNumDialog.setOwnerActivity(this);
        mValidatePhoneNumDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult (requestCode, resultCode, data);
        // The country picker is started from this activity, so its result lands here and must be
        // passed on for the dialog to show the chosen code.
        mValidatePhoneNumDialog.onActivityResult (requestCode, resultCode, data);
    }

    /**
     * Returning false tells the dialog the click was not intercepted, so it runs its own login.
     */
    private boolean onClickLogin(String phoneNum, String authCode) {
        return false;
    }
}
