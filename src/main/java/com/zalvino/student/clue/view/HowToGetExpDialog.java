/*
 * Shows a fixed explanation of how experience points are earned and what they buy. onCreate
 * inflates the layout, sizes the window, fills the title and body text in code, and makes the
 * dialog the listener of its OK button. onClick closes the dialog only for that button's id.
 */
package com.zalvino.student.clue.view;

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
 * Explains how experience points (经验值), which buy clue access, are earned. Opened from the
 * buy-clue dialogs; only its OK button closes it.
 */
public class HowToGetExpDialog extends BaseDialog implements View.OnClickListener {

    public HowToGetExpDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_how_to_get_exp);

        // 90% of the screen width, centred.
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // The width is computed in pixels from the display metrics, so a screen 1080 px wide gives
        // a dialog 972 px wide.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) (dm.widthPixels * 0.9);
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
        // Touches outside the dialog do not close it; the back key is not blocked here.
        setCanceledOnTouchOutside(false);

        TextView tevTitle = findViewById(R.id.tev_how_to_get_exp_title);
        TextView tevContent = findViewById(R.id.tev_how_to_get_exp);
        tevTitle.setText("如何获得经验值");
        tevContent.setText("1. 训练场：连续答对一定题数可获得经验值。\n" +
                "2. 赛区PK：连续答对一定题数可获得经验值。\n" +
                "经验值可用于购买线索的查看权限。");
        // The dialog is the listener of this one view only, so onClick sees only btn_ok clicks.
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            dismiss();
        }
    }
}
