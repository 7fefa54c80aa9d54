package com.zalvino.student.summary.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseDialog;

/**
 * Tip shown when the learning summary opens: what the pages hold and that swiping left past the
 * last page closes the summary. The confirm button closes it.
 */
public class LearningSummaryTipDialog extends BaseDialog implements View.OnClickListener {

    public LearningSummaryTipDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_learning_summary_tip);

        // 85% of the screen width, centred.
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) (dm.widthPixels * 0.85);
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(false);

        initView();
    }

    private void initView() {
        TextView tevTip = findViewById(R.id.tev_summary_tip);
        tevTip.setText("这里是你上次做题的学习总结，包括难点题和易错题，每页一题并附答案解析。\n" +
                "向左滑动查看下一题，滑过最后一题即完成本次总结。");
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            dismiss();
        }
    }
}
