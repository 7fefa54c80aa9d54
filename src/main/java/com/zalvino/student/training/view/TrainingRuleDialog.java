/*
 * Shows a centred, non-cancel-on-outside-touch dialog that explains the rules, recommended use and
 * reward for either the training ground or the competition zone. The constructor chosen fixes the
 * mode; the two-argument form also records the difficulty used in the competition wording. When
 * created, the dialog sizes its window from the screen width and then fills its text views in
 * initView from fixed strings and from the training setting kept in AppPrefs.
 */
package com.zalvino.student.training.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.api.data.training.TrainingSetting;
import com.zalvino.student.common.base.view.BaseDialog;
import com.zalvino.student.prefs.AppPrefs;

/**
 * The context must be an Activity, because onCreate casts it to reach the window manager.
 */
public class TrainingRuleDialog extends BaseDialog implements View.OnClickListener {
    private Context mContext;
    private int mType;//1-训练场，2-赛区
    /**
     * Only read in competition mode; any value other than 1, including the default -1, produces
     * the advanced-player wording.
     */
    public int mCurrentDifficult = -1;//1普通，其他为高级

    /**
     * Training-ground mode; the difficulty stays -1 and is not used.
     */
    public TrainingRuleDialog(Context context) {
        super(context);
        mContext = context;
        mType = 1;
    }

    /**
     * Competition-zone mode with the player difficulty shown in the rule text.
     */
    public TrainingRuleDialog(Context context, int difficult) {
        super(context);
        mContext = context;
        mCurrentDifficult = difficult;
        mType = 2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_training_rule);

        //获取屏幕宽度
        WindowManager wm = ((Activity) mContext).getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        //设置宽度和居中
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Window width is 90% of the screen width, truncated, e.g. 1080 px gives 972 px.
        params.width = (int) (dm.widthPixels * 0.9);
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);

        // Outside taps are ignored, so the cancel button is the way to close the dialog.
        setCanceledOnTouchOutside(false);

        initView();
    }

    private void initView() {
        TextView tevRuleTitle = (TextView) findViewById(R.id.tev_rule_title);
        TextView tevRule = (TextView) findViewById(R.id.tev_rule);
        TextView tevObjectiveTitle = (TextView) findViewById(R.id.tev_objective_title);
        TextView tevObjective = (TextView) findViewById(R.id.tev_objective);
        TextView tevReward = (TextView) findViewById(R.id.tev_reward);
        LinearLayout llAward = (LinearLayout) findViewById(R.id.ll_award);

        TrainingSetting setting = AppPrefs.getInstance().getTrainingSetting();
        // Stays empty when no setting is stored, so the reward line is blank rather than failing.
        String rewardText = "";
        if (setting != null) {
            int fa = setting.fa_true_count;
            // The mode picks the training or PK counts; the fa count is shared by both modes.
            int right = mType == 1 ? setting.train_true_count : setting.pk_true_count;
            int money = mType == 1 ? setting.train_exp_inc : setting.pk_exp_inc;

            rewardText = mContext.getString(R.string.reward_text, String.valueOf(fa), String.valueOf(right), String.valueOf(money));
        }

        if (mType == 1) {
            tevRuleTitle.setText("训练场规则");
            tevRule.setText("采用答案提醒与双重巩固的强化记忆方式，学习新考点知识。\n分组题目训练，每局10题，答对消题、答错加题，最多加5题。");

            tevObjectiveTitle.setText("推荐场景");
            tevObjective.setText("新知识入门\n学习时间充足，希望扎实学好每个考点基础知识！");
            tevReward.setText(rewardText);
        } else {
            tevRuleTitle.setText("赛区规则");
            tevRule.setText("随机选择1位或3位" + (mCurrentDifficult == 1 ? "普通" : "高级") + "玩家进行PK，逐一挑战相应玩家的答题挑战记录。即在每位玩家相应的挑战答题时间内，完成其挑战答题数量或超过其答题数量即可胜出。\n有3位玩家的情况下，要胜出2位才算闯关成功，闯关结果根据自己最高的挑战记录实时更新自己历史的挑战记录。");


            tevObjectiveTitle.setText("推荐场景");
            tevObjective.setText("随机挑战巩固考点\n基础知识已经掌握，希望挑战其他学员的最快答题记录！");
            tevReward.setText(rewardText);
        }

        //取消
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancel) {
            dismiss();
        }
    }

}
