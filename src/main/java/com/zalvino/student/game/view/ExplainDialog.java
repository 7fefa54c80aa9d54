/*
 * Shows a fixed explanation of skills and learning activity in a centred dialog 90% of the screen
 * wide. Touching outside does not close it; the cancel button dismisses it.
 */
package com.zalvino.student.game.view;

import android.app.Activity;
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

public class ExplainDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Kept because onCreate casts it to an Activity to read the screen size.
     */
    private Context mContext;

    public ExplainDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_explain);

        // 设置弹窗在屏幕中的位置
        DisplayMetrics dm = new DisplayMetrics();
        // The dialog must be built with an Activity context, or this cast throws a
        // ClassCastException.
        Activity activity = (Activity) mContext;
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // For example, a 1080-pixel-wide screen gives a 972-pixel-wide dialog.
        lp.width = (int) (dm.widthPixels * 0.9);
        lp.gravity = Gravity.CENTER;
        this.getWindow().setAttributes(lp);

        // 设置点击弹窗外围时弹窗不关闭
        this.setCanceledOnTouchOutside(false);

        initView();
    }

    private void initView() {
        TextView tevSkillExplain = findViewById(R.id.tev_skill_explain);
        TextView tevActivityExplain = findViewById(R.id.tev_activity_explain);
        // Both explanation texts are set here in code rather than in the layout.
        tevSkillExplain.setText("根据国家考试大纲简化成多个技能，根据系统的智能算法为你每次训练推荐弱项技能补齐短板，同时每个技能又与国家考试大纲关联起来，学习起来条理清晰，不易生乱。\n" +
                "每个技能的进度实时指明你的学习状态，更主动掌握自己的学习。");
        tevActivityExplain.setText("学习活跃度是针对你在7天内使用APP来学习科目一和科目四的频率，系统根据算法计算你每个科目在每个学习模块的使用情况是否活跃，让你更有动力学习。");

        this.findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button is registered with this listener.
        switch (v.getId()) {
            case R.id.btn_cancel:
                this.dismiss();
                break;
        }
    }
}
