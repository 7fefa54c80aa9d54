/*
 * Shows the summary after a training round: time spent, topics cleared, and the experience and
 * skip-card rewards taken from intent extras. It also shows answer statistics computed from the
 * answered-topic list, and a list of recommended skills with their progress change. The two lists
 * travel through static fields that intentTo sets, not through the intent. initData, refreshData,
 * the adapter and the review button read them, and onDestroy clears them only when the screen is
 * finishing. onCreate reads the extras, binds the views, then computes the statistics; onResume
 * then redraws the time, the match entry and the skill list.
 */
package com.zalvino.student.training.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.api.data.training.RecommendSkill;
import com.zalvino.student.api.data.training.SubmitTrainRecord;
import com.zalvino.student.app.App;
import com.zalvino.student.common.CustomKVEvent;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.Skill;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.match.view.MatchSinglePrepareNewActivity;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.task.TaskProgressUtils;
import com.zalvino.student.task.entity.TaskType;
import com.zalvino.student.utils.GlideHelper;
import com.zalvino.student.utils.StatusBarUtil;
import com.zalvino.student.utils.TopicsReviewUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TrainingResultActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read by the adapter and by refreshData. refreshData replaces a null value with an empty list
     * before the rows are counted or bound.
     */
    public static List<RecommendSkill> sRecommendSkillList;
    /**
     * Holds every attempt, so a topic answered twice appears twice. initData counts attempts from
     * it and builds a separate distinct list for the topic total.
     */
    public static List<SubmitTrainRecord.TopicInfo> sAnsweredTopicList;

    public static final String INTENT_EXTRA_TOTAL_TIME = "INTENT_EXTRA_TOTAL_TIME";
    public static final String INTENT_EXTRA_ANSWERED_COUNT = "INTENT_EXTRA_ANSWERED_COUNT";
    public static final String INTENT_EXTRA_EXP = "INTENT_EXTRA_EXP";
    public static final String INTENT_EXTRA_CARD_COUNT = "INTENT_EXTRA_CARD_COUNT";

    /**
     * The static fields are assigned before startActivity so they are already in place when
     * onCreate or onNewIntent of the target screen reads them.
     */
    public static void intentTo(Context context, long totalTime, int answeredCount, int exp, int cardCount,
                                List<RecommendSkill> recommendSkillList, List<SubmitTrainRecord.TopicInfo> answeredTopicList) {
        sRecommendSkillList = recommendSkillList;
        sAnsweredTopicList = answeredTopicList;
        Intent intent = new Intent(context, TrainingResultActivity.class);
        intent.putExtra(INTENT_EXTRA_TOTAL_TIME, totalTime);
        intent.putExtra(INTENT_EXTRA_ANSWERED_COUNT, answeredCount);
        intent.putExtra(INTENT_EXTRA_EXP, exp);
        intent.putExtra(INTENT_EXTRA_CARD_COUNT, cardCount);
        context.startActivity(intent);
    }

    /**
     * Elapsed time in milliseconds: refreshData splits it into minutes with 60000 and seconds with
     * 1000.
     */
    private long mTotalTime;
    private int mAnsweredCount;
    private int mGotExp;
    private int mGotCardCount;


    //UI
    private TextView tv_time;
    private TextView tv_answered_count;
    private TextView tv_exp;
    private TextView tv_skip_answer_card_count;
    private View lay_matches;
    private RecyclerView rv_data;
    private TextView tv_topic_sum;
    private TextView tv_answer_num;
    private TextView tv_right_num;
    private TextView tv_error_num;
    private TextView tv_fault_rate;

    //data  当前学科

    private int mSubject = -1;

    /**
     * Created with the activity so initView can attach it to the RecyclerView before any data is
     * shown.
     */
    private DataListAdapter mAdapter = new DataListAdapter();

    /**
     * An existing instance brought back to the front gets the new results here. The extras and
     * subject are read again and the statistics recomputed, and the onResume that follows redraws
     * the time, the match entry and the skill rows.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //每次新的intent进来，读取上次选择的学科
        mSubject = UserInfoPrefs.getInstance().getLastSelectedSubject();
        handleIntent(intent);
        initData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_result);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);

        // Extras are read before initData, which writes the reward values into the views.
        handleIntent(getIntent());

        initView();
        initData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the match entry and the skill rows reflect the
        // static list current at that moment.
        refreshData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing here keeps the lists from outliving the screen. A later launch must go through
        // intentTo again to supply them. They stay while the screen is only recreated, for
        // example on rotation.
        if (isFinishing()) {
            sRecommendSkillList = null;
            sAnsweredTopicList = null;
        }
    }

    /**
     * A missing extra reads as 0, and a null intent leaves the previous values in place.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            mTotalTime = intent.getLongExtra(INTENT_EXTRA_TOTAL_TIME, 0);
            mAnsweredCount = intent.getIntExtra(INTENT_EXTRA_ANSWERED_COUNT, 0);
            mGotExp = intent.getIntExtra(INTENT_EXTRA_EXP, 0);
            mGotCardCount = intent.getIntExtra(INTENT_EXTRA_CARD_COUNT, 0);
        }
    }

    private void initView() {
        findViewById(R.id.tv_left).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        findViewById(R.id.btn_review).setOnClickListener(this);

        findViewById(R.id.btn_match_single_normal).setOnClickListener(this);
        findViewById(R.id.btn_match_single_hard).setOnClickListener(this);
        findViewById(R.id.btn_match_multiple_normal).setOnClickListener(this);
        findViewById(R.id.btn_match_multiple_hard).setOnClickListener(this);

        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_answered_count = (TextView) findViewById(R.id.tv_answered_count);
        tv_exp = (TextView) findViewById(R.id.tv_exp);
        tv_skip_answer_card_count = (TextView) findViewById(R.id.tv_skip_answer_card_count);
        lay_matches = findViewById(R.id.lay_matches);
        rv_data = (RecyclerView) findViewById(R.id.rv_data);
        rv_data.setAdapter(mAdapter);

        tv_topic_sum = (TextView) findViewById(R.id.tv_topic_sum);
        tv_answer_num = (TextView) findViewById(R.id.tv_answer_num);
        tv_right_num = (TextView) findViewById(R.id.tv_right_num);
        tv_error_num = (TextView) findViewById(R.id.tv_error_num);
        tv_fault_rate = (TextView) findViewById(R.id.tv_fault_rate);

        // The subject is read before the task reminder call below, which takes it as an argument,
        // and before any match button can pass it on.
        mSubject = UserInfoPrefs.getInstance().getLastSelectedSubject();

        TaskProgressUtils.getInstance().setTaskRemindUI(this, mSubject);
    }

    /**
     * Must run after initView, because every setText here needs the bound views.
     */
    private void initData() {
        tv_exp.setText("+" + mGotExp);
        tv_skip_answer_card_count.setText("+" + mGotCardCount);

        List<SubmitTrainRecord.TopicInfo> distinctAnsweredTopicList = new ArrayList<>();

        // These two counters cover every attempt, so correctCount + incorrectCount always equals
        // the size of the full list.
        int correctCount = 0;
        int incorrectCount = 0;
        if (sAnsweredTopicList != null) {
            //重复的问题过滤
            for (SubmitTrainRecord.TopicInfo topicInfo : sAnsweredTopicList) {
                if (topicInfo.isRight()) {
                    correctCount += 1;
                } else {
                    incorrectCount += 1;
                }

                boolean isContain = false;
                for (int i = 0; i < distinctAnsweredTopicList.size(); i++) {
                    if (distinctAnsweredTopicList.get(i).topic_id == topicInfo.topic_id) {
                        isContain = true;
                    }
                }
                if (!isContain) { //不相同则添加
                    distinctAnsweredTopicList.add(topicInfo);
                }
            }
        }

        //总计
        if (distinctAnsweredTopicList.size() > 0) {
            // Counts entries of the distinct list, while the attempt counts below use the full
            // list including repeats.
            tv_topic_sum.setText(distinctAnsweredTopicList.size() + "题");
        } else {
            tv_topic_sum.setText("0题");
        }
        // Rates use integer division: 3 wrong out of 8 attempts gives 300 / 8 = 37, shown as 37%.
        // The size check keeps the division away from an empty list.
        if (sAnsweredTopicList != null && sAnsweredTopicList.size() > 0) {
            //做题次数
            tv_answer_num.setText("" + sAnsweredTopicList.size() + "次");
            //答对次数
            tv_right_num.setText("" + correctCount + "次");
            //做错次数
            tv_error_num.setText("" + incorrectCount + "次");
            //错误率
            tv_fault_rate.setText("" + (incorrectCount * 100 / sAnsweredTopicList.size()) + "%");
        } else {
            tv_answer_num.setText("0次");
            tv_right_num.setText("0次");
            tv_error_num.setText("0次");
            tv_fault_rate.setText("0%");
        }

        //检查是否有需要完成的学习任务
        TaskProgressUtils.getInstance().checkTaskUpdateProgress(TaskType.TRAIN_GROUND);

        //缓存做题记录，为复习练习提供数据
        TopicsReviewUtils.saveTrainingTopicReviewData(sAnsweredTopicList);
    }

    private void refreshData() {
        // The replacement list keeps the loop below and the adapter's getItemCount from reading
        // null.
        if (sRecommendSkillList == null) {
            sRecommendSkillList = new ArrayList<>();
        }
        //所有技能进度都达到5000时才显示对战入口
        boolean isAllReached = true;
        // Each skill is judged on progress + progressDelta against 5000. An empty list leaves
        // isAllReached true, so the match buttons are shown.
        for (RecommendSkill skill : sRecommendSkillList) {
            if (skill.progress + skill.progressDelta < 5000) isAllReached = false;
        }
        lay_matches.setVisibility(isAllReached ? View.VISIBLE : View.GONE);

        // The minute part is left out when it is zero: 125000 ms gives 2 minutes and 5 seconds,
        // shown as 2'5", while 45000 ms shows as 45".
        tv_time.setText((mTotalTime / 60000L != 0 ? (mTotalTime / 60000L + "'") : "")
                + (mTotalTime % 60000L / 1000L) + "\"");
        tv_answered_count.setText("消除" + mAnsweredCount + "道题");

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                onBackPressed();
                break;
            case R.id.btn_next:
                nextTraining();
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_END_TRAIN_AGAIN);
                break;
            case R.id.btn_review:
                // Review opens only when there is at least one attempt; otherwise a toast is shown
                // and the screen stays put.
                if (sAnsweredTopicList == null || sAnsweredTopicList.size() < 1) {
                    ToastUtil.showToast(this, "暂无做题记录");
                } else {
                    TrainingReviewActivity.intentTo(this, sAnsweredTopicList);
                    App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_END_TRAIN_REVIEW);
                }
                break;
            case R.id.btn_match_single_normal:
                //单人普通对战
                MatchSinglePrepareNewActivity.intentTo(this, mSubject, 1);
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_END_TRAIN_GOTO_PK);
                break;
            case R.id.btn_match_single_hard:
                //单人挑战对战
                MatchSinglePrepareNewActivity.intentTo(this, mSubject, 2);
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_END_TRAIN_GOTO_PK);
                break;
            case R.id.btn_match_multiple_normal:
                //4人普通对战
                MatchSinglePrepareNewActivity.intentTo(this, mSubject, 1);
                break;
            case R.id.btn_match_multiple_hard:
                //4人挑战对战
                MatchSinglePrepareNewActivity.intentTo(this, mSubject, 2);
                break;
        }
    }

    private void nextTraining() {
        TrainingStartActivity2.intentToByResult(this);
    }

    /**
     * Declared as an inner class so bind can call the activity's getResources for the progress
     * drawables.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public static final int ITEM_RESOURCE = R.layout.list_item_training_result_skill_progress;

        private ImageView iv_skill_icon;
        private TextView tv_name;
        private TextView tv_progress;
        private TextView tv_increase;
        private ProgressBar pb_progress;
        private View lay_increase_left;
        private View lay_increase_right;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_skill_icon = (ImageView) itemView.findViewById(R.id.iv_skill_icon);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_progress = (TextView) itemView.findViewById(R.id.tv_progress);
            tv_increase = (TextView) itemView.findViewById(R.id.tv_increase);
            pb_progress = (ProgressBar) itemView.findViewById(R.id.pb_progress);
            lay_increase_left = itemView.findViewById(R.id.lay_increase_left);
            lay_increase_right = itemView.findViewById(R.id.lay_increase_right);
        }

        /**
         * Progress values are on a 0–10000 scale. Take progress 4200 and delta +300: the primary
         * value is 4500, the secondary 4200, and the label reads 进度45%. The bar receives 45 and
         * 42, and the change label reads +3%.
         */
        public void bind(RecommendSkill skill) {
            final Skill _skill = DaoManager.getInstance().getSkillById(skill.id);
            // A skill missing from the local database leaves this row unbound.
            if (_skill == null) {
                return;
            }

            GlideHelper.loadIntoView(iv_skill_icon.getContext(), _skill.logo, iv_skill_icon,
                    R.drawable.shape_semicircle_rectangle_green);

            TextViewUtils.setTextOrEmpty(tv_name, _skill.name);

            // The % pattern multiplies by 100 and keeps up to two decimals, so 0.395 formats as
            // 39.5%.
            DecimalFormat df = new DecimalFormat("0.##%");

            //skill.progressDelta为正是增加，为负是减少
            int firstProgress;
            int secondProgress;
            // The order flips with the sign. For a gain, the primary value is the new total and
            // the secondary is the old one. For a loss, the primary is the old value and the
            // secondary is the lower new one. Example: 4200 with delta -250 gives 4200 and 3950,
            // shown as 进度39.5% and -2.5%.
            if (skill.progressDelta >= 0) {
                pb_progress.setProgressDrawable(getResources().getDrawable(R.drawable.layer_list_study_progress_scale));
                firstProgress = skill.progress + skill.progressDelta;
                secondProgress = skill.progress;
                tv_progress.setText("进度" + df.format(((float) skill.progress + skill.progressDelta) / 10000));
                tv_increase.setTextColor(Color.parseColor("#f5598e"));
            } else {
                pb_progress.setProgressDrawable(getResources().getDrawable(R.drawable.layer_list_study_progress_scale_green_gray));
                firstProgress = skill.progress;
                secondProgress = skill.progress + skill.progressDelta;
                tv_progress.setText("进度" + df.format(((float) skill.progress + skill.progressDelta) / 10000));
                tv_increase.setTextColor(Color.parseColor("#6a6a6a"));
            }

            // Dividing by 100 maps the 0–10000 scale onto the bar, so 4500 becomes 45.
            pb_progress.setProgress(firstProgress / 100);
            pb_progress.setSecondaryProgress(secondProgress / 100);

            float increase = (float) skill.progressDelta / 10000;
            tv_increase.setText((skill.progressDelta >= 0 ? "+" : "") + df.format(increase));

            // Once the lower value reaches 10000 the right spacer is hidden. Otherwise the two
            // spacers split 10000 at secondProgress, which places the change label along the row
            // in proportion; 4200 gives weights 4200 and 5800.
            if ((secondProgress / 100) >= 100) {
                LinearLayout.LayoutParams leftLayoutParams = (LinearLayout.LayoutParams) lay_increase_left.getLayoutParams();
                leftLayoutParams.weight = secondProgress - tv_increase.getWidth();
                lay_increase_left.setLayoutParams(leftLayoutParams);
                lay_increase_right.setVisibility(View.GONE);
            } else {
                LinearLayout.LayoutParams leftLayoutParams = (LinearLayout.LayoutParams) lay_increase_left.getLayoutParams();
                leftLayoutParams.weight = secondProgress;
                lay_increase_left.setLayoutParams(leftLayoutParams);
                LinearLayout.LayoutParams rightLayoutParams = (LinearLayout.LayoutParams) lay_increase_right.getLayoutParams();
                rightLayoutParams.weight = 10000 - secondProgress;
                lay_increase_right.setLayoutParams(rightLayoutParams);
            }

        }
    }

    /**
     * Reads the static list directly and relies on refreshData having replaced a null list before
     * the rows are laid out.
     */
    public class DataListAdapter extends RecyclerView.Adapter<ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater;
            inflater = LayoutInflater.from(parent.getContext());

            return new ViewHolder(inflater.inflate(ViewHolder.ITEM_RESOURCE, parent, false));
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            holder.bind(sRecommendSkillList.get(position));
        }

        @Override
        public int getItemCount() {
            return sRecommendSkillList.size();
        }
    }
}
