/*
 * Dialog that offers a retry after a failed upload. The listener stored by setOnClickOKListener is
 * read only when the retry button is pressed, so it can be set before or after the dialog is
 * shown.
 */
package com.zalvino.student.timing.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseDialog;

/**
 * Says that uploading the class hours failed and offers to try again: the retry button runs the
 * OK listener (which = 0) and closes the dialog, the cancel button only closes it.
 */
public class UploadClassHourFailedDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Null until setOnClickOKListener is called; while null, retry only closes the dialog.
     */
    private DialogInterface.OnClickListener mOnClickOKListener;

    public UploadClassHourFailedDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_upload_class_hour_failed);
        setCanceledOnTouchOutside(false);
        // Together with the line above, this keeps both the back key and outside touches from
        // closing it, so only the two buttons do.
        setCancelable(false);
        TextView textTips = findViewById(R.id.text_tips);
        textTips.setText("学时上传失败，请检查网络后重新上传");
        findViewById(R.id.btn_retry).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_retry:
                if (mOnClickOKListener != null) {
                    // Passes this dialog and 0 as the which argument, and runs before dismiss, so
                    // the listener sees the dialog still showing.
                    mOnClickOKListener.onClick(this, 0);
                }
                // Runs whether or not a listener was set.
                dismiss();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Passing null turns retry back into a plain close.
     */
    public void setOnClickOKListener(DialogInterface.OnClickListener onClickOKListener) {
        mOnClickOKListener = onClickOKListener;
    }
}
