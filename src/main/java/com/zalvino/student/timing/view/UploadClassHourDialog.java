/*
 * Modal dialog with upload and cancel buttons. It cannot be closed by touching outside it or
 * pressing back, so these two buttons are the only way to close it. Upload calls the optional OK
 * listener and then dismisses; cancel only dismisses.
 */
package com.zalvino.student.timing.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseDialog;

public class UploadClassHourDialog extends BaseDialog implements View.OnClickListener{

    private int mSubject;
    private DialogInterface.OnClickListener mOnClickOKListener;

    public UploadClassHourDialog(@NonNull Context context, int subject) {
        super(context);
        mSubject = subject;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_upload_class_hour);
        setCanceledOnTouchOutside(false);
        // Together with the line above, this blocks both outside touches and the back key.
        setCancelable(false);
        initView();
    }

    private void initView() {
        findViewById(R.id.btn_upload).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_upload:
                if (mOnClickOKListener != null) {
                    // The listener gets this dialog and a which value of 0. It runs before
                    // dismiss(), so the dialog is still showing while it runs.
                    mOnClickOKListener.onClick(this, 0);
                }
                dismiss();
                break;

            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }

    /**
     * Can be set at any time before the button is pressed. With null, upload simply dismisses.
     */
    public void setOnClickOKListener(DialogInterface.OnClickListener onClickOKListener) {
        mOnClickOKListener = onClickOKListener;
    }
}
