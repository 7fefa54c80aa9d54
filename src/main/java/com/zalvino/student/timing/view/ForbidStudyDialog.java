/*
 * Shows a dialog with a tip and a single OK button that cannot be dismissed by the back key or by
 * touching outside. Pressing OK notifies the optional listener and then dismisses. newInstance
 * presets both texts, while the plain constructor leaves them null so the texts from the layout
 * remain.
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

public class ForbidStudyDialog extends BaseDialog implements View.OnClickListener {

    /**
     * A null value means the layout's own text is kept.
     */
    private String btnText = null;
    private String tipText = null;
    private DialogInterface.OnClickListener mOnClickOKListener;

    public  ForbidStudyDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * The texts must be set before the dialog is shown, because initView reads them only once,
     * inside onCreate.
     */
    public static ForbidStudyDialog newInstance(@NonNull Context context) {
        ForbidStudyDialog dialog = new ForbidStudyDialog(context);
        dialog.tipText = "远程培训超过每日上限，结束培训！";
        dialog.btnText = "拍照结束计时";
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_forbid_study);
        setCanceledOnTouchOutside(false);
        // Together with the line above, this leaves the OK button as the only way to close the
        // dialog.
        setCancelable(false);
        initView();
    }
    private void initView() {
        TextView textTitle = findViewById(R.id.text_tips);
        if (tipText != null){
            textTitle.setText(tipText);
        }
        TextView btnOk = findViewById(R.id.btn_ok);
        if (btnText != null){
            btnOk.setText(btnText);
        }
        btnOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // There is only one case, so the missing break has no effect.
        switch (v.getId()) {
            case R.id.btn_ok:
                if (mOnClickOKListener != null) {
                    mOnClickOKListener.onClick(this, 0);
                }
                dismiss();
        }
    }

    public void setOnClickOKListener(DialogInterface.OnClickListener listener) {
        mOnClickOKListener = listener;
    }
}
