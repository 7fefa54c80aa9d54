/*
 * Training-ground start screen: on creation it reads the last selected subject, builds the views
 * and the key-topic switch from stored preferences, loads an ad, then requests a recommended skill
 * and a batch of opponents' recent training logs from the server. The first recommended skill, or
 * a locally resolved one when the server fails, becomes the single entry of
 * mRecommendSkillListList, which both the start button and the custom-skill screen read. Opponent
 * logs are shown in a loop: each record display starts a 2-second fade, and the end of that fade
 * shows the next record. Custom skill ids chosen on another screen come back through
 * onActivityResult, which requests the recommendation again with those ids.
 */
package com.zalvino.student.training.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.CommonDialog;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.listener.SimpleAnimationListener;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.training.RecommendSkill;
import com.zalvino.student.api.data.training.TrainingLog;
import com.zalvino.student.app.App;
import com.zalvino.student.common.CustomKVEvent;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.Skill;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.game.view.CustomSkillActivity;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.task.TaskProgressUtils;
import com.zalvino.student.task.view.StudyPrivilegeActivity;
import com.zalvino.student.utils.AdvertisementUtils;
import com.zalvino.student.utils.GlideHelper;
import com.zalvino.student.utils.SkillUtils;
import com.zalvino.student.utils.StatusBarUtil;
import com.zalvino.student.utils.TopicsReviewUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TrainingStartActivity2 extends BaseActivity implements View.OnClickListener {
    /**
     * Number of opponent logs requested per load; they are shown one at a time in rotation.
     */
    private static final int DEFAULT_GET_RANDOM_TRAINING_LOG_COUNT = 5;
    /**
     * Boolean extra; when true, requestData skips the training topic review check.
     */
    public static final String INTENT_EXTRA_IS_RESULT = "INTENT_EXTRA_IS_RESULT";

    private TextView tv_title;
    private TextView tv_subject;
    private AdvertisementUtils advertisementUtils;

    //动画效果
    private int animationDrawableDuration = 0;

    private ImageView ivKeySwitch;
    private TextView tvKeyState;

    //挑战对手
    private LinearLayout llTrainRecord;
    private RelativeLayout rlTrainRecord;
    private ImageView ivOpponentAvatar;
    private TextView tvOpponentRecord;

    //技能考点
    private ImageView ivSkillIcon;
    private TextView tvSkillName;
    private TextView tvSkillProgress;
    private ProgressBar pbSkillProgress;
    private LinearLayout llSkillChapter;


    //推荐的技能考点
    private List<RecommendSkill> mRecommendSkillListList = new ArrayList<>();
    //最新对手
    private List<TrainingLog> mLogListList = new ArrayList<>();
    //科目
    private int mSubject = -1;

    /**
     * Request code passed to the custom-skill screen; onActivityResult acts only on results
     * carrying it.
     */
    private final int REQUEST_CODE = 0x65;
    /**
     * Value handed to InTrainingActivity when training starts; initView and the switch click keep
     * it in step with keyOpenState.
     */
    private boolean openKeyTopics = true;
    /**
     * Set in onPause and cleared in onResume; the delayed switch update and the opponent record
     * display both skip their UI work while it is true.
     */
    private boolean isPause = false;
    /**
     * Loaded from preferences in initView; the switch click saves the flipped value at once but
     * flips this field only in its delayed callback.
     */
    private boolean keyOpenState = true;  //默认重点题打开状态
    /**
     * Ids last passed to getRecommendSkills; the error handler builds its local fallback skill
     * from them, and null means the default recommendation was asked for.
     */
    private long[] skillIds;

    /**
     * 直接跳转训练场
     *
     * @param context
     */
    public static void intentTo(Context context) {
        Intent intent = new Intent(context, TrainingStartActivity2.class);
        context.startActivity(intent);
    }

    /**
     * 带结果标记跳转训练场，此时不再检查题目复习
     *
     * @param context
     */
    public static void intentToByResult(Context context) {
        Intent intent = new Intent(context, TrainingStartActivity2.class);
        intent.putExtra(INTENT_EXTRA_IS_RESULT, true);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_start2);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);

        // The subject must be known before initView, which labels it and sets the task reminder
        // for it, and before requestData, which sends it with every request.
        mSubject = UserInfoPrefs.getInstance().getLastSelectedSubject();
        initView();
        requestData();
    }


    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
    }


    @Override
    protected void onDestroy() {
        // Releases the ad helper created in initView.
        if (this.advertisementUtils != null) {
            this.advertisementUtils.onDestroy();
        }
        // Removing the listener before cancelling stops onAnimationEnd from restarting the
        // opponent record loop on a closing screen.
        if (animation != null) {
            animation.setAnimationListener(null);
            animation.cancel();
        }
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        // Same as in onDestroy: detach first so the cancelled fade does not show the next record.
        if (animation != null) {
            animation.setAnimationListener(null);
            animation.cancel();
        }
        super.onBackPressed();
    }


    /**
     * 技能考点的记录
     */
    private ApiExceptionSubscriber<List<RecommendSkill>> apiExceptionSubscriber = new ApiExceptionSubscriber<List<RecommendSkill>>() {
        @Override
        protected void onError(ApiException e) {
            // On failure, falls back to a skill resolved locally from the last requested skillIds
            // and the subject; a null or empty result leaves the skill area unchanged.
            Log.e("TrainingStartActivity2", "获取技能考点信息失败：" + e.message_);
            List<RecommendSkill> list = SkillUtils.getLocalSkill(skillIds, mSubject);
            if (list == null || list.size() == 0) {
                return;
            }
            RecommendSkill localSkill = list.get(0);
            showSkillProgress(localSkill);
        }

        @Override
        public void onNext(List<RecommendSkill> result) {
            // Only the first recommended skill is shown and kept; an empty response keeps whatever
            // is already displayed.
            if (result == null || result.size() == 0) {
                return;
            }
            RecommendSkill recommendSkill = result.get(0);
            showSkillProgress(recommendSkill);
        }
    };


    /**
     * Binds views, labels the subject, sets up the key-topic switch and loads the ad; it must run
     * before requestData because the response handlers write into these views.
     */
    private void initView() {

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("训练场");
        tv_subject = findViewById(R.id.tv_subject);
        findViewById(R.id.btn_back).setOnClickListener(this);   //返回

        //挑战对手
        llTrainRecord = findViewById(R.id.ll_train_record);
        rlTrainRecord = findViewById(R.id.rl_train_record);
        ivOpponentAvatar = findViewById(R.id.iv_opponent_avatar);
        tvOpponentRecord = findViewById(R.id.tv_opponent_record);
        // Stays hidden until getRandomTrainingLog receives at least one log.
        llTrainRecord.setVisibility(View.GONE);

        //技能考点
        ivSkillIcon = findViewById(R.id.iv_skill_icon);
        tvSkillName = findViewById(R.id.tv_skill_name);
        tvSkillProgress = findViewById(R.id.tv_skill_progress);
        pbSkillProgress = findViewById(R.id.pb_skill_progress);
        llSkillChapter = findViewById(R.id.ll_skill_relation_chapter);

        //规则
        findViewById(R.id.tev_more_rule).setOnClickListener(this);
        //开始训练
        findViewById(R.id.btn_start_training).setOnClickListener(this);

        // Only subjects 1 and 4 get a label; any other value leaves the layout's text as it is.
        switch (mSubject) {
            case 1:
                tv_subject.setText("科目一");
                break;
            case 4:
                tv_subject.setText("科目四");
                break;
        }

        //自定义考点
        findViewById(R.id.tv_custom_skill).setOnClickListener(this);

        //重点题开关按钮
        ivKeySwitch = findViewById(R.id.iv_key_switch);
        tvKeyState = findViewById(R.id.tv_key_state);
        RelativeLayout rlKeyTopic = findViewById(R.id.rl_key_topic);
        rlKeyTopic.setOnClickListener(this);

        rlKeyTopic.setVisibility(View.VISIBLE);
        //获取重点题开关状态
        keyOpenState = UserInfoPrefs.getInstance().getKeySwitchState();

        // Without the study privilege the switch is forced off and the off state is saved, so a
        // stored "on" is overwritten; with it, the stored state is shown and written back
        // unchanged, and the task progress reminder is set up.
        if (UserInfoPrefs.getInstance().getStudyPrivilegeState()) {
            //已开通学习特权，按保存的开关状态显示
            if (keyOpenState) {
                openKeyTopics = true;
                tvKeyState.setText("关闭重点题");
                ivKeySwitch.setImageResource(R.drawable.ic_train_key_switch_open3);
                UserInfoPrefs.getInstance().saveKeySwitchState(true);

            } else {
                openKeyTopics = false;
                tvKeyState.setText("打开重点题");
                ivKeySwitch.setImageResource(R.drawable.ic_train_key_switch_close);
                UserInfoPrefs.getInstance().saveKeySwitchState(false);
            }
            //任务进度提醒
            TaskProgressUtils.getInstance().setTaskRemindUI(this, mSubject);
        } else {
            UserInfoPrefs.getInstance().saveKeySwitchState(false);
            openKeyTopics = false;
            tvKeyState.setText("打开重点题");
            ivKeySwitch.setImageResource(R.drawable.ic_train_key_switch_close);
        }

        FrameLayout adContainer = findViewById(R.id.container);
        // The helper is created once per activity and loads its ad into the container; onDestroy
        // releases it.
        if (advertisementUtils == null) {
            advertisementUtils = new AdvertisementUtils(this, adContainer);
        }
        advertisementUtils.loadAd();
    }


    private void requestData() {
        // Both server requests are sent without waiting on each other and answer through their
        // subscribers; a null id array asks for the default recommendation.
        getRecommendSkills(null);

        getRandomTrainingLog();

        // Screens opened through intentToByResult skip the review check.
        if (!getIntent().getBooleanExtra(INTENT_EXTRA_IS_RESULT, false)) {
            TopicsReviewUtils.checkTrainingTopicsReview(this);
        }
    }


    private void getRecommendSkills(long[] skillIds) {
        // The ids are stored first so the error fallback uses the same set; null or empty arrays
        // call the overload without ids.
        this.skillIds = skillIds;
        if (skillIds == null || skillIds.length <= 0) {
            ServerApi.getRecommendSkills(mSubject, apiExceptionSubscriber);
        } else {
            ServerApi.getRecommendSkills(mSubject, skillIds, apiExceptionSubscriber);
        }
    }


    //获取随机训练记录
    private void getRandomTrainingLog() {
        // A failure only shows a toast, so the record area stays hidden.
        ApiExceptionSubscriber apiExceptionSubscriber = new ApiExceptionSubscriber<List<TrainingLog>>() {
            @Override
            protected void onError(ApiException e) {
                ToastUtil.showToast(TrainingStartActivity2.this, e.message_);
            }

            @Override
            public void onNext(List<TrainingLog> result) {
                if (result == null || result.isEmpty()) {
                    llTrainRecord.setVisibility(View.GONE);
                    return;
                }
                // Logs are appended to the list the rotation reads, and the rotation starts from
                // showPosition, which begins at 0.
                mLogListList.addAll(result);
                llTrainRecord.setVisibility(View.VISIBLE);
                showOpponentRecord();
            }
        };
        ServerApi.getRandomTrainingLog(DEFAULT_GET_RANDOM_TRAINING_LOG_COUNT, mSubject, apiExceptionSubscriber);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.rl_key_topic:     //打开关闭重点题开关
                // Without the study privilege the click only offers a dialog leading to the
                // privilege screen, and the switch stays as it is.
                if (!UserInfoPrefs.getInstance().getStudyPrivilegeState()) {
                    new CommonDialog(this).builder()
                            .setTitle("温馨提示")
                            .setContentMsg("请开通学习特权打开高频重点考题训练")
                            .setPositiveBtn("开通", view1 -> {
                                StudyPrivilegeActivity.moveToActivity(this);
                            })
                            .setNegativeBtn("取消", view1 -> {
                            })
                            .show();
                    return;
                }
                // The flipped state is saved at once; keyOpenState, openKeyTopics and the switch
                // image change in the posted callback after animationDrawableDuration
                // milliseconds, and that callback does nothing if the screen is paused by then.
                UserInfoPrefs.getInstance().saveKeySwitchState(!keyOpenState);

                handler.postDelayed(() -> {

                    if (isPause) {
                        return;
                    }

                    keyOpenState = !keyOpenState;
                    if (keyOpenState) {
                        tvKeyState.setText("关闭重点题");
                        openKeyTopics = true;
                    } else {
                        tvKeyState.setText("打开重点题");
                        openKeyTopics = false;
                    }
                    ivKeySwitch.setImageResource(keyOpenState ? R.drawable.ic_train_key_switch_open3 :
                            R.drawable.ic_train_key_switch_close);
                }, animationDrawableDuration);
                break;
            case R.id.btn_start_training:   //开始训练
                //没有打开重点题直接跳转
                if (!UserInfoPrefs.getInstance().getKeySwitchState()) {
                    InTrainingActivity.intentTo(TrainingStartActivity2.this, mRecommendSkillListList, openKeyTopics);
                    finish();
                    App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_START_TRAIN);
                    return;
                }
                //已打开重点题 需告知重点题规则
                CommonDialog dialog = new CommonDialog(this).builder()
                        .setTitle("温馨提示")
                        .setContentMsg("已打开重点题，驾考通将会反复推荐重点题集中训练，若需要训练全量题目可返回并关闭重点题。")
                        .setPositiveBtn("继续", view1 -> {
                            InTrainingActivity.intentTo(TrainingStartActivity2.this, mRecommendSkillListList, openKeyTopics);
                            finish();
                            App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_START_TRAIN);
                        })
                        .setNegativeBtn("返回", view1 -> {

                        });
                dialog.show();
                break;
            case R.id.tv_custom_skill:
                // Custom selection needs the id of the skill shown now, so the click is ignored
                // until a recommended skill has arrived.
                if (mRecommendSkillListList.size() > 0) {
                    CustomSkillActivity.moveToByTraining(TrainingStartActivity2.this, mRecommendSkillListList.get(0).id, mSubject, REQUEST_CODE);
                }
                break;
            case R.id.tev_more_rule:
                showRuleDialog();
                break;
        }
    }

    /**
     * 显示技能考点进度及关联章节
     */
    private void showSkillProgress(RecommendSkill recommendSkill) {
        // Skips responses that arrive while the screen is finishing or before its views are bound.
        if (isFinishing() || ivSkillIcon == null) {
            return;
        }
        // The list holds at most one skill, and the newest replaces the old; it is stored before
        // the database lookup, so a skill missing locally is still passed to training even though
        // nothing is drawn for it.
        if (mRecommendSkillListList.size() > 0) {
            mRecommendSkillListList.clear();
        }
        mRecommendSkillListList.add(recommendSkill);
        Skill skill = DaoManager.getInstance().getSkillById(recommendSkill.id);
        if (skill == null) {
            return;
        }
        GlideHelper.loadIntoView(this, skill.logo, ivSkillIcon, R.drawable.shape_semicircle_rectangle_green);
        TextViewUtils.setTextOrEmpty(tvSkillName, skill.name);
        // Progress is in ten-thousandths: 2550 formats as 25.5% and sets the bar to 25 by integer
        // division by 100.
        DecimalFormat decimalFormat = new DecimalFormat("0.##%");
        //进度按万分比换算
        tvSkillProgress.setText("进度" + decimalFormat.format(recommendSkill.progress / 10000.0f));
        pbSkillProgress.setProgress(recommendSkill.progress / 100);

        //关联章节
        final List<String> chapterList = SkillUtils.getChapterList(skill.name);
        // Any exception while building the chapter text is only printed, and the skill icon, name
        // and progress already set stay on screen.
        try {
            if (chapterList.size() > 0) {
                llSkillChapter.removeAllViews();
                StringBuilder sbChapter = new StringBuilder();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                for (int i = 0; i < chapterList.size(); i++) {
                    if (i == 0) {
                        sbChapter.append("关联章节：" + chapterList.get(i));
                    } else {
                        sbChapter.append("、" + chapterList.get(i));
                    }
                }
                if (sbChapter.length() > 0) {
                    llSkillChapter.setVisibility(View.VISIBLE);
                    TextView tv = new TextView(this);
                    tv.setLayoutParams(params);
                    tv.setTextColor(Color.parseColor("#999999"));
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    tv.setLineSpacing(5f, 1f);
                    tv.setText(sbChapter.toString());
                    llSkillChapter.addView(tv, params);
                }
            } else {
                llSkillChapter.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Index of the next log in the rotation; it wraps back to 0 after the last entry.
     */
    private int showPosition = 0;
    /**
     * Created during activity construction on the main thread, so the posted switch updates run on
     * the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * 显示对手最新的训练记录
     */
    private void showOpponentRecord() {
        // While paused the record is not redrawn, but the index still advances and the next fade
        // is still started, so the loop keeps running.
        if (!isPause && showPosition < mLogListList.size()) {
            try {
                TrainingLog log = mLogListList.get(showPosition);
                if (log != null) {
                    GlideHelper.loadCircleImage(this, log.user_head, ivOpponentAvatar, R.drawable.ic_default_user_avatar);
                    String userName = log.user_name;
                    if (TextUtils.isEmpty(userName)) {
                        userName = "某人";
                    }
                    // Training time in seconds is written as minutes, an apostrophe, seconds and a
                    // double quote: 125 becomes 2'5".
                    String finishTime = log.train_time / 60 + "\'" + (log.train_time % 60) + "\"";
                    String strFormat = userName + "在" + finishTime + "完成了" + log.topic_count + "题";
                    tvOpponentRecord.setText(strFormat);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // With 5 logs the index goes 0, 1, 2, 3, 4 and then back to 0.
        if (showPosition == mLogListList.size() - 1) {
            showPosition = 0;
        } else {
            showPosition++;
        }
        showAnimation();
    }

    /**
     * Latest fade, kept so onDestroy and onBackPressed can detach and cancel it.
     */
    private Animation animation;

    /**
     * Each call builds a new 2-second fade of the record row from full to 0.3 opacity; its end
     * calls showOpponentRecord, which calls back here, so the rotation runs until the listener is
     * removed.
     */
    private void showAnimation() {
        animation = new AlphaAnimation(1, 0.3f);
        animation.setDuration(2000);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                showOpponentRecord();
            }
        });
        rlTrainRecord.startAnimation(animation);
    }


    //训练规则弹窗
    private TrainingRuleDialog trainingRuleDialog;

    /**
     * The dialog is created on first use and then reused; a click while it is already showing does
     * nothing.
     */
    private void showRuleDialog() {
        if (trainingRuleDialog == null) {
            trainingRuleDialog = new TrainingRuleDialog(this);
        }
        if (!trainingRuleDialog.isShowing()) {
            trainingRuleDialog.show();
        }
    }


    //选择技能考点返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for REQUEST_CODE with result code -100 and non-null data reloads the
        // recommendation with the chosen skill ids.
        if (requestCode == REQUEST_CODE && resultCode == -100 && data != null) {
            long[] skillIds = data.getLongArrayExtra("skillIds");
            getRecommendSkills(skillIds);
        }
    }
}
