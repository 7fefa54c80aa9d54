/*
 * Dialog shown when buying a clue fails, with three exits. The close icon notifies the registered
 * listener, the OK button opens the study privilege page and the help button opens
 * HowToGetExpDialog. Each exit then dismisses the dialog.
 */
package com.zalvino.student.clue.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseDialog;
import com.zalvino.student.task.view.StudyPrivilegeActivity;

/**
 * @类说明:  购买线索失败的dialog
 */
public class BuyClueFailedDialog extends BaseDialog implements View.OnClickListener {
    private OnClickOKListener mOnClickOKListener;


    public BuyClueFailedDialog(@NonNull Context context) {
        super(context);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_buy_clue_failed);
        // Taps outside do not close it, and the listener is reached only through the close icon.
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_how_to_get_exp).setOnClickListener(this);
        findViewById(R.id.iv_cancel).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancel:
                // Despite the listener's name, it fires on the close icon, not on btn_ok; with no
                // listener set the dialog just closes.
                if (mOnClickOKListener != null) {
                    mOnClickOKListener.onClickOK();
                }
                dismiss();
                break;
            case R.id.btn_ok:
                // Uses the dialog's own context to start the activity.
                StudyPrivilegeActivity.moveToActivity(getContext());
                dismiss();
                break;
            case R.id.btn_how_to_get_exp:
                new HowToGetExpDialog(getContext()).show();
                dismiss();
                break;
            default:
                break;
        }
    }


    public interface OnClickOKListener {
        void onClickOK();
    }

    public void setOnClickOKListener(OnClickOKListener listener) {
        this.mOnClickOKListener = listener;
    }

}
