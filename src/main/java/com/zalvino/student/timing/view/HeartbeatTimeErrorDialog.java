package com.zalvino.student.timing.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseDialog;

/**
 * Tells the user that the running study's time went wrong and no heartbeat was kept, so the
 * record cannot be counted. Only its OK button closes it.
 */
public class HeartbeatTimeErrorDialog extends BaseDialog implements View.OnClickListener {

    public HeartbeatTimeErrorDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_heartbeat_time_error);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        TextView textTips = findViewById(R.id.text_tips);
        textTips.setText("计时时间异常，且长时间未检测到学习操作，本次学时无法统计，请重新开始计时。");
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            dismiss();
        }
    }
}
