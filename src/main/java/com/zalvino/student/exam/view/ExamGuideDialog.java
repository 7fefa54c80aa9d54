/*
 * Shows the exam rules layout as a centered dialog sized to 85% of the screen width. It cannot be
 * dismissed by touching outside, only by its OK button.
 */
package com.zalvino.student.exam.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseDialog;

/**
 * 考试规则说明
 */

public class ExamGuideDialog extends BaseDialog {
    private Context mContext;

    public ExamGuideDialog(@NonNull Context context) {
        super(context);
        // Kept because onCreate casts it to an Activity to read the display size, so the dialog
        // must be built with an Activity context.
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exam_guide);
        setCanceledOnTouchOutside(false);
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Width comes from the display's pixel width: on a 1080-pixel-wide screen the dialog is
        // 918 pixels wide.
        params.width = (int) (dm.widthPixels * 0.85);
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);

        findViewById(R.id.btn_ok).setOnClickListener(v -> {
            dismiss();
        });
    }

}
