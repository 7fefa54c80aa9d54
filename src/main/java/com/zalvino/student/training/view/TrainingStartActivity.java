package com.zalvino.student.training.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.lib.common.view.MultiStateView;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.training.RecommendSkill;
import com.zalvino.student.api.data.training.TrainingLog;
import com.zalvino.student.app.App;
import com.zalvino.student.common.CustomKVEvent;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.game.view.CustomSkillActivity;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.task.TaskProgressUtils;
import com.zalvino.student.training.adapter.RecommendSkillListAdapter;
import com.zalvino.student.utils.AdvertisementUtils;
import com.zalvino.student.utils.GlideHelper;
import com.zalvino.student.utils.SkillUtils;
import com.zalvino.student.utils.StatusBarUtil;
import com.zalvino.student.utils.TopicsReviewUtils;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class TrainingStartActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Number of training logs requested for the log panel.
     */
    private final static int DEFAULT_GET_RANDOM_TRAINING_LOG_COUNT = 5;
    /**
     * Intent extra flag that onCreate's requestData reads to skip the topics-review check.
     */
    public static final String INTENT_EXTRA_IS_RESULT = "INTENT_EXTRA_IS_RESULT";
    private AdvertisementUtils advertisementUtils;
    /**
     * Starts true to match the switch being checked; forced false when the user lacks the study
     * privilege.
     */
    private boolean openKeyTopics = true;

    public static void intentTo(Context context) {
        context.startActivity(new Intent(context, TrainingStartActivity.class));
    }

    /**
     * 跳转到训练场，并标记是否需要返回结果
     */
    public static void intentToByResult(Context context) {
        Intent intent = new Intent(context, TrainingStartActivity.class);
        intent.putExtra(INTENT_EXTRA_IS_RESULT, true);
        context.startActivity(intent);
    }

    private TextView tv_title;
    private MultiStateView lay_multi_state_view;

    private RecyclerView rv_skills;
    private RecommendSkillListAdapter mRecommendSkillListAdapter;
    private TextView tv_label_time;
    private View lay_logs;
    private RecyclerView rv_logs;

    private LogListAdapter mLogListAdapter = new LogListAdapter();
    private TextView tv_training_rule;
    private TextView tv_training_target;
    private TextView tv_subject;
    private List<RecommendSkill> mRecommendSkillListList = new ArrayList<>();
    private List<TrainingLog> mLogListList = new ArrayList<>();

    private int mSubject = -1;
    private TrainingRuleDialog trainingRuleDialog;
    private TextView tv_custom_skill;
    /**
     * Kept so the error fallback can build local skills for the same ids that were requested.
     */
    private long[] skillIds;//记录用户选择的自定义考点

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_start);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        // Read before initView, which uses it for the subject label and task UI.
        mSubject = UserInfoPrefs.getInstance().getLastSelectedSubject();
        initView();
        requestData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (advertisementUtils != null) {
            advertisementUtils.onDestroy();
        }
    }

    private void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("训练场");
        findViewById(R.id.btn_left).setOnClickListener(this);

        lay_multi_state_view = findViewById(R.id.lay_multi_state_view);

        rv_skills = findViewById(R.id.rv_skills);
        mRecommendSkillListAdapter = new RecommendSkillListAdapter(mRecommendSkillListList);
        rv_skills.setAdapter(mRecommendSkillListAdapter);

        tv_label_time = findViewById(R.id.tv_label_time);
        lay_logs = findViewById(R.id.lay_logs);
        rv_logs = findViewById(R.id.rv_logs);
        rv_logs.setAdapter(mLogListAdapter);

        tv_training_rule = findViewById(R.id.tv_training_rule);
        tv_training_target = findViewById(R.id.tv_training_target);
        findViewById(R.id.tev_more_rule).setOnClickListener(this);
        findViewById(R.id.btn_start_training).setOnClickListener(this);

        tv_subject = findViewById(R.id.tv_subject);

        // Only subjects 1 and 4 get a label; any other value leaves the layout's default text.
        switch (mSubject) {
            case 1:
                tv_subject.setText("科目一");
                break;
            case 4:
                tv_subject.setText("科目四");
                break;
        }

        findViewById(R.id.tv_custom_skill).setOnClickListener(this);

        // With the privilege the key-topic row is shown, checked, and tracked into openKeyTopics;
        // without it key topics stay off.
        if (UserInfoPrefs.getInstance().getStudyPrivilegeState()) {
            findViewById(R.id.rl_key_topic).setVisibility(View.VISIBLE);
            Switch s = findViewById(R.id.switch_key_train);
            s.setChecked(true);
            s.setOnCheckedChangeListener((buttonView, isChecked) -> {
                openKeyTopics = isChecked;
            });

            //加载任务UI
            TaskProgressUtils.getInstance().setTaskRemindUI(this, mSubject);
        } else {
            openKeyTopics = false;
        }

        //广告
        FrameLayout containerView = findViewById(R.id.container);
        // The ad helper is created once and released in onDestroy.
        if (advertisementUtils == null) {
            advertisementUtils = new AdvertisementUtils(this, containerView);
        }
        advertisementUtils.loadAd();
    }

    private void requestData() {
        // Passing null requests the default recommendations for the subject.
        getRecommendSkills(null);
        getRandomTrainingLog();

        // The review check runs only when the screen was not opened through intentToByResult.
        if (!getIntent().getBooleanExtra(INTENT_EXTRA_IS_RESULT, false)) {
            TopicsReviewUtils.checkTrainingTopicsReview(this);
        }
    }


    /**
     * One subscriber shared by both recommendation request forms, so results and the fallback
     * always go to the same adapter.
     */
    private ApiExceptionSubscriber<List<RecommendSkill>> apiExceptionSubscriber = new ApiExceptionSubscriber<List<RecommendSkill>>() {
        @Override
        protected void onError(ApiException e) {
            Log.e("TrainingStartActivity", "获取技能考点信息失败：" + e.message_);

            // On failure, recommendations come from local data for the current subject and any
            // stored custom skill ids; a null result leaves the list empty.
            List<RecommendSkill> list = SkillUtils.getLocalSkill(skillIds, mSubject);
            if (list == null) return;
            mRecommendSkillListAdapter.addAll(list);
        }

        @Override
        public void onNext(List<RecommendSkill> recommendSkills) {
            if (recommendSkills == null) return;
            mRecommendSkillListAdapter.addAll(recommendSkills);
        }
    };


    /**
     * Stores the ids and clears the adapter before requesting, so a reload replaces rather than
     * appends; null or empty ids use the request without skill ids.
     */
    private void getRecommendSkills(long[] skillIds) {
        this.skillIds = skillIds;

        mRecommendSkillListAdapter.clear();
        if (skillIds != null && skillIds.length > 0) {
            ServerApi.getRecommendSkills(mSubject, skillIds, apiExceptionSubscriber);
        } else {
            ServerApi.getRecommendSkills(mSubject, apiExceptionSubscriber);
        }
    }

    private void getRandomTrainingLog() {
        // Clearing first means a failed request leaves no stale entries, and the panel is hidden.
        mLogListAdapter.clear();
        ServerApi.getRandomTrainingLog(DEFAULT_GET_RANDOM_TRAINING_LOG_COUNT, mSubject, new ApiExceptionSubscriber<List<TrainingLog>>() {
            @Override
            protected void onError(ApiException e) {
                ToastUtil.showToast(TrainingStartActivity.this, e.message_);
                lay_logs.setVisibility(View.GONE);
            }

            @Override
            public void onNext(List<TrainingLog> array) {
                // An empty or missing result hides the whole log panel instead of showing an empty
                // list.
                if (array == null || array.isEmpty()) {
                    lay_logs.setVisibility(View.GONE);
                } else {
                    lay_logs.setVisibility(View.VISIBLE);
                    mLogListAdapter.addAll(array);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_custom_skill:
                // Does nothing until at least one recommendation is loaded; only the first skill's
                // id is passed along.
                if (mRecommendSkillListList.size() > 0) {
                    CustomSkillActivity.moveToByTraining(this, mRecommendSkillListList.get(0).id, mSubject, REQUEST_CODE);
                }
                break;
            case R.id.btn_left:
                onBackPressed();
                break;
            case R.id.tev_more_rule:
                showRuleDialog();
                break;
            case R.id.btn_start_training:
                // The current recommendations and key-topic choice are handed to the session, and
                // this screen finishes so back navigation skips it.
                InTrainingActivity.intentTo(this, mRecommendSkillListList, openKeyTopics);
                finish();
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_START_TRAIN);
                break;
            default:
                break;
        }
    }

    private void showRuleDialog() {
        // The dialog is built once in training-ground mode and reused; show is skipped while it is
        // already visible to avoid stacking.
        if (trainingRuleDialog == null) {
            trainingRuleDialog = new TrainingRuleDialog(this);
        }
        if (!trainingRuleDialog.isShowing()) {
            trainingRuleDialog.show();
        }
    }

    private final int REQUEST_CODE = 101;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of -100 with data is treated as a custom-skill selection; its
        // "skillIds" array drives the reload.
        if (requestCode == REQUEST_CODE && resultCode == -100 && data != null) {
            long[] skillIds = data.getLongArrayExtra("skillIds");
            getRecommendSkills(skillIds);
        }
    }

    /**
     * Backed by the activity's mLogListList, so addAll and clear change that field directly and
     * then redraw the whole list.
     */
    public class LogListAdapter extends RecyclerView.Adapter<LogViewHolder> {

        @NonNull
        @Override
        public LogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(LogViewHolder.ITEM_RESOURCE, parent, false);
            return new LogViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull LogViewHolder holder, int position) {
            holder.bind(mLogListList.get(position));
        }

        @Override
        public int getItemCount() {
            return mLogListList.size();
        }

        public void addAll(List<TrainingLog> array) {
            mLogListList.addAll(array);
            notifyDataSetChanged();
        }

        public void clear() {
            mLogListList.clear();
            notifyDataSetChanged();
        }
    }

    public class LogViewHolder extends RecyclerView.ViewHolder {
        public static final int ITEM_RESOURCE = R.layout.list_item_training_record;

        private ImageView iv_avatar;
        private TextView tv_name;
        private TextView tv_time;

        public LogViewHolder(View itemView) {
            super(itemView);

            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_time = itemView.findViewById(R.id.tv_time);
        }

        /**
         * The avatar falls back to the default user image, and the time is shown as minutes and
         * seconds, e.g. train_time 125 gives 2'5" with seconds not zero-padded.
         */
        public void bind(TrainingLog data) {
            GlideHelper.loadCircleImage(iv_avatar.getContext(), data.user_head, iv_avatar, R.drawable.ic_default_user_avatar);
            TextViewUtils.setTextOrEmpty(tv_name, data.user_name);
            TextViewUtils.setTextOrEmpty(tv_time, (data.train_time / 60) + "'" + (data.train_time % 60) + "\"");
        }
    }
}
