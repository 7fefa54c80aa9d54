/*
 * Shows a fixed help text in a centred dialog that is 90% of the screen width wide. onCreate sets
 * the layout, resizes and places the window, then calls initView, which fills the title and body
 * text views and makes the dialog itself the click listener of the cancel button.
 */
package com.zalvino.student.game.view;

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
 * Explains how the answering game is played: the training ground, the PK zone, the ability
 * assessment and the rewards. Only the cancel button closes it.
 */
public class HowToPlayDialog extends BaseDialog implements View.OnClickListener {

    public HowToPlayDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before initView, whose findViewById calls look up views in this layout
        // and would find none without it.
        setContentView(R.layout.dialog_how_to_play);

        // 90% of the screen width, centred.
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // A screen 1080 pixels wide gives 972; the cast drops any fraction.
        lp.width = (int) (dm.widthPixels * 0.9);
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
        // Touches outside the window do not dismiss the dialog.
        setCanceledOnTouchOutside(false);

        initView();
    }

    private void initView() {
        TextView tevTitle = findViewById(R.id.tev_how_to_play_title);
        TextView tevContent = findViewById(R.id.tev_how_to_play);
        tevTitle.setText("怎么玩");
        tevContent.setText("1. 训练场：系统按你的弱项技能推荐题目，每局10题，答对消题、答错加题，最多加5题，适合学习新考点。\n" +
                "2. 赛区PK：随机挑战1位或3位玩家的答题记录，在对方的答题时间内答对的题数不少于对方即可胜出。\n" +
                "3. 能力评估：根据学习活跃度和技能进度评估你的考试能力，完成当前任务即可升级。\n" +
                "4. 奖励：训练和PK中连续答对一定题数可获得经验值和免答卡，PK中可用免答卡跳过一道题。");

        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The id check means a click from any other view this listener is set on does nothing.
        if (v.getId() == R.id.btn_cancel) {
            dismiss();
        }
    }
}
