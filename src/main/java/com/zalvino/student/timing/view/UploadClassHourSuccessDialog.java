/*
 * Shows a fixed success text whose OK button closes the dialog.
 */
package com.zalvino.student.timing.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseDialog;

/**
 * Says that the finished class hours were uploaded. Its OK button closes it.
 */
public class UploadClassHourSuccessDialog extends BaseDialog implements View.OnClickListener {

    public UploadClassHourSuccessDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_upload_class_hour_success);
        // Only outside touches are blocked; unlike the upload dialogs, setCancelable(false) is not
        // called, so the back key still closes it.
        setCanceledOnTouchOutside(false);
        TextView textTips = findViewById(R.id.text_tips);
        textTips.setText("学时上传成功");
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The button's id is checked, so clicks from any other view with this listener do nothing.
        if (v.getId() == R.id.btn_ok) {
            dismiss();
        }
    }
}
