/*
 * Runs a skill-initialization quiz for the last selected subject and uploads the result. The topic
 * ids the server returns for each skill and module are looked up in the local database, and
 * sortTopic rebuilds mTopicList into groups of two: one topic whose first answer option is among
 * its answer results and one whose first option is not. Each round shows the current group in four
 * option views. A tap records the chosen topic and advances mAnsweredCount, then chained fade and
 * progress animations bring in the next group while mIsAnimationRuning blocks clicks. After the
 * last group the answered records and per-skill progress sums are submitted, and a finish dialog
 * is shown.
 */
package com.zalvino.student.init.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.listener.SimpleAnimationListener;
import com.zalvino.lib.common.view.WarnDialog;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.SimpleErrorSubscriber;
import com.zalvino.student.api.data.ResponseInitTopic;
import com.zalvino.student.api.data.training.SubmitTrainRecord;
import com.zalvino.student.app.App;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.Subject;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.QuestionLoadFinishEvent;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 训练模式 课程初始化
 */
public class TrainingInitializeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 动画执行时间 （选择选项完成过渡动画执行后执行下一题）
     */
    private static final long SELECTED_FINISH_ANIMATION_DURATION = 500;
    /**
     * 动画执行时间 （选择选项完成进度增加动画执行后执行选项出现动画）
     */
    private static final long SHOW_PROGRESS_INCREASE_DURATION = 1000;
    /**
     * 动画执行时间 （选择选项完成后执行选项出现动画）
     */
    private static final long SHOW_OPTIONS_ANIMATION_DURATION = 500;
    /**
     * 动画执行时间 （选择选项完成后执行进度重设动画）
     */
    private static final long SHOW_RESET_HIGHLIGHT_DURATION = 300;

    /**
     * 每组中正确题目的个数
     */
    private static final int CORRECT_COUNT_IN_A_GROUP = 1;
    /**
     * 每组题目的个数
     */
    private static final int TOPIC_COUNT_IN_A_GROUP = 2;

    /**
     * The progress bars' max is the number of loaded topics times this value, so each step is
     * finer than one unit per topic; for example, 25 loaded topics give a max of 2500.
     */
    private static final int PROGRESS_MULTIPLIER = 100;

    /**
     * 题组个数 （全部模块总计题目数量应大于题组总个数 * 题组内题目个数）
     */
    private int mTotalTopicGroupCount = 10;

    /**
     * 每题选项需选择的个数
     */
    private int mTotalAnswerNumber = 1;
    /**
     * 当前选择选项的个数
     */
    private int mCurrentSelectedAnswerNumber = 0;
    /**
     * 已完成训练练习个数
     */
    private int mAnsweredCount = 0;

    /**
     * Set from SystemClock.elapsedRealtime() once the first group is shown; onFinished subtracts
     * it to get the milliseconds spent, which are then submitted.
     */
    private long mStartTime;

    /**
     * After requestData this holds the topics found locally. After sortTopic it holds the groups
     * back to back, with group i at indices 2i and 2i + 1.
     */
    private List<Topic> mTopicList = new ArrayList<Topic>();

    /**
     * Gets one record per answered group from onTopicSelected. It is uploaded as-is and is also
     * read by getSkillList4Submit to credit module progress.
     */
    private List<SubmitTrainRecord.TopicInfo> mAnsweredTopicList = new ArrayList<>();

    /**
     * Kept so that getSkillList4Submit can map answered topic ids back to their skills, modules
     * and per-module progress weights.
     */
    private ResponseInitTopic mInitTopicData;

    private TextView tv_title;

    /**
     * Both bars share the same max and progress. The highlight bar is only visible while a
     * progress increase runs, fading in with it and out in resetHighlightAnimation.
     */
    private ProgressBar pb_progress;
    private ProgressBar pb_progress_highlight;
    private TextView tv_progress;
    /**
     * Its alpha and visibility are driven together with pb_progress_highlight.
     */
    private View iv_progress_high_ligint;

    /**
     * Holds the four options; it is hidden when no topics remain after loading or once the last
     * group has been answered.
     */
    private View lay_options;
    private View lay_option_1;
    private View lay_option_2;
    private View lay_option_3;
    private View lay_option_4;
    private TextView tv_option_1;
    private TextView tv_option_2;
    private TextView tv_option_3;
    private TextView tv_option_4;

    /**
     * 过渡动画，是否正在执行
     */
    private boolean mIsAnimationRuning = false;

    /**
     * Starts this screen with no extras; the subject comes from UserInfoPrefs, not from the
     * intent.
     */
    public static void intentTo(Context context) {
        context.startActivity(new Intent(context, TrainingInitializeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_initialize);
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#34313c"));

        initView();

        // Registered before the readiness check, so a QuestionLoadFinishEvent posted later still
        // reaches onUpdateAppEvent and triggers requestData.
        EventManager.register(this);

        showProgressDialog("正在加载数据...");

        // If the question update is not finished yet, the loading dialog stays up until the event
        // arrives and requestData runs.
        if (App.isUpdateQuestionFinish) {
            requestData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The same submit-record and log state reset also runs after a successful upload and when
        // a retry is declined.
        ServerApi.reSetSubmitRecordAndLogState();
        EventManager.unregister(this);
    }

    /**
     * Binds every view once. Taps on the four option layouts and on the back and skip controls all
     * go to onClick. The title text is built from the last selected subject.
     */
    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        pb_progress = (ProgressBar) findViewById(R.id.pb_progress);
        pb_progress_highlight = (ProgressBar) findViewById(R.id.pb_progress_highlight);
        tv_progress = (TextView) findViewById(R.id.tv_progress);
        iv_progress_high_ligint = findViewById(R.id.iv_progress_high_ligint);
        lay_options = findViewById(R.id.lay_options);
        lay_option_1 = findViewById(R.id.lay_option_1);
        lay_option_2 = findViewById(R.id.lay_option_2);
        lay_option_3 = findViewById(R.id.lay_option_3);
        lay_option_4 = findViewById(R.id.lay_option_4);
        lay_option_1.setOnClickListener(this);
        lay_option_2.setOnClickListener(this);
        lay_option_3.setOnClickListener(this);
        lay_option_4.setOnClickListener(this);

        tv_option_1 = (TextView) findViewById(R.id.tv_option_1);
        tv_option_2 = (TextView) findViewById(R.id.tv_option_2);
        tv_option_3 = (TextView) findViewById(R.id.tv_option_3);
        tv_option_4 = (TextView) findViewById(R.id.tv_option_4);

        findViewById(R.id.lay_back).setOnClickListener(this);
        findViewById(R.id.btn_skip).setOnClickListener(this);

        tv_title.setText("正在初始化" + Subject.getSubjectText(UserInfoPrefs.getInstance().getLastSelectedSubject()) + "技能进度");
    }

    private void requestData() {
        // Cleared first so that a second call, for example from onUpdateAppEvent after onCreate
        // already requested, does not append the same topics again.
        mTopicList.clear();

        ServerApi.getInitTopic(UserInfoPrefs.getInstance().getLastSelectedSubject(), new SimpleErrorSubscriber<ResponseInitTopic>(this) {

            @Override
            public void onAllHandlingFinished() {
                super.onAllHandlingFinished();
                // Dismisses the loading dialog at the end of handling, in addition to the
                // dismissals inside onNext.
                TrainingInitializeActivity.this.dismissProgressDialog();
            }

            @Override
            public void onNext(ResponseInitTopic responseInitTopic) {
                // Stored even when null; getSkillList4Submit checks it for null before use.
                mInitTopicData = responseInitTopic;
                // An empty skills list shows the toast but carries on: the loops add nothing, so
                // the options are hidden. A null response or null skills shows the toast and
                // returns before the progress bars are touched.
                if (responseInitTopic == null || responseInitTopic.skills == null || responseInitTopic.skills.isEmpty()) {
                    ToastUtil.showToast(TrainingInitializeActivity.this, "获取数据出错");
                    if (responseInitTopic == null || responseInitTopic.skills == null) {
                        TrainingInitializeActivity.this.dismissProgressDialog();
                        return;
                    }
                }
                for (ResponseInitTopic.Skill skill : responseInitTopic.skills) {
                    if (skill == null || skill.modules == null || skill.modules.isEmpty()) {
                        continue;
                    }
                    for (ResponseInitTopic.Module module : skill.modules) {
                        if (module == null || module.topic_ids == null || module.topic_ids.isEmpty()) {
                            continue;
                        }
                        for (String topicId : module.topic_ids) {
                            // Ids with no local topic are skipped, so the list can be shorter than
                            // the id count. An id listed in several modules is added once per
                            // listing.
                            Topic topic = DaoManager.getInstance().getTopicById(topicId);
                            if (topic != null) {
                                mTopicList.add(topic);
                            }
                        }
                    }
                }
                // The max comes from the loaded count before sortTopic reshapes the list, so the
                // bar scale does not depend on the final group count.
                pb_progress.setMax(mTopicList.size() * PROGRESS_MULTIPLIER);
                pb_progress_highlight.setMax(mTopicList.size() * PROGRESS_MULTIPLIER);
                sortTopic();
                // When nothing was loaded, sortTopic returns early and the options stay hidden;
                // loadNextTopic then shows its error toast.
                lay_options.setVisibility(mTopicList.isEmpty() ? View.GONE : View.VISIBLE);
                // mAnsweredCount is still 0 here, so this shows group 0.
                loadNextTopic();

                mStartTime = SystemClock.elapsedRealtime();

                TrainingInitializeActivity.this.dismissProgressDialog();
            }
        });
    }

    /**
     * 初始化题目列表，保证每组题目有 CORRECT_COUNT_IN_A_GROUP 个正确数量
     */
    private void sortTopic() {
        if (mTopicList == null || mTopicList.isEmpty()) {
            return;
        }
        Random random = new Random();
        // 先填充题目数量，不够的添加重复的
        List<Topic> repeatTopicList = new ArrayList<>(mTopicList);

        // Pads the pool to group count times group size (10 × 2 = 20) with random repeats of
        // loaded topics. For example, 7 loaded topics get 13 random duplicates, while a pool of 20
        // or more is kept whole.
        while (repeatTopicList.size() < mTotalTopicGroupCount * TOPIC_COUNT_IN_A_GROUP) {
            repeatTopicList.add(mTopicList.get(random.nextInt(mTopicList.size())));
        }

        // 打乱初顺序
        Collections.shuffle(repeatTopicList);
        // 找出题目中正确答案，填充进去正确列表
        List<Topic> correctAnswerList = new ArrayList<>();
        List<Topic> wrongAnwserList = new ArrayList<>();

        for (Topic topic : repeatTopicList) {
            // Topics without answer options go into neither list, so they never appear in any
            // group.
            if (topic.answerOptions == null || topic.answerOptions.isEmpty()) {
                continue;
            }
            // A topic counts as correct when its first answer option appears among its
            // answerResults; onTopicSelected applies the same test.
            boolean isAnwserRight = false;
            for (String correctAnwserText : topic.answerResults) {
                if (topic.answerOptions.get(0).equals(correctAnwserText)) {
                    isAnwserRight = true;
                }
            }
            if (isAnwserRight) {
                correctAnswerList.add(topic);
            } else {
                wrongAnwserList.add(topic);
            }
            // Stops scanning once each list holds at least one topic per group. Without an early
            // stop, every topic in the shuffled pool is classified.
            if (correctAnswerList.size() >= mTotalTopicGroupCount * CORRECT_COUNT_IN_A_GROUP
                    && wrongAnwserList.size() >= mTotalTopicGroupCount * CORRECT_COUNT_IN_A_GROUP) {
                break;
            }
        }

        // 题组总个数修改
        if (correctAnswerList.size() < mTotalTopicGroupCount * CORRECT_COUNT_IN_A_GROUP) {
            // Shrinks the group count to whichever list is shorter. For example, a 20-topic pool
            // with 6 correct and 14 wrong topics gives 6 groups, or 12 topics. The field keeps the
            // reduced value for later calls.
            mTotalTopicGroupCount = correctAnswerList.size() / CORRECT_COUNT_IN_A_GROUP;
        }
        if (wrongAnwserList.size() < mTotalTopicGroupCount * CORRECT_COUNT_IN_A_GROUP) {
            mTotalTopicGroupCount = wrongAnwserList.size() / CORRECT_COUNT_IN_A_GROUP;
        }

        Collections.shuffle(correctAnswerList);
        Collections.shuffle(wrongAnwserList);

        mTopicList.clear();
        // Group i takes correct[i] and wrong[i]. Each pair is shuffled, so the correct topic is
        // not always first in its group.
        for (int i = 0; i < mTotalTopicGroupCount; i++) {
            List<Topic> topics = new ArrayList<>();
            for (int j = 0; j < CORRECT_COUNT_IN_A_GROUP; j++) {
                topics.add(correctAnswerList.get(i * CORRECT_COUNT_IN_A_GROUP + j));
            }
            for (int j = 0; j < CORRECT_COUNT_IN_A_GROUP; j++) {
                topics.add(wrongAnwserList.get(i * CORRECT_COUNT_IN_A_GROUP + j));
            }

            Collections.shuffle(topics);
            mTopicList.addAll(topics);
        }
    }

    private void loadNextTopic() {
        // After sortTopic the list holds exactly group count × 2 topics. An empty load keeps the
        // count at 10, so 0 < 20 shows the toast and no texts are set.
        if (mTopicList == null || mTopicList.size() < mTotalTopicGroupCount * TOPIC_COUNT_IN_A_GROUP) {
            ToastUtil.showToast(this, "题目数据出错，请尝试清除APP数据");
            return;
        }

        Topic option_1_topic;
        Topic option_2_topic;
        Topic option_3_topic;
        Topic option_4_topic;
        try {
            // A group's first topic sits at mAnsweredCount * TOPIC_COUNT_IN_A_GROUP, and the
            // options cycle through the group's topics starting there.
            option_1_topic = mTopicList.get(mAnsweredCount * TOPIC_COUNT_IN_A_GROUP);
            tv_option_1.setText(option_1_topic.content);
            option_2_topic = mTopicList.get(mAnsweredCount * TOPIC_COUNT_IN_A_GROUP + 1);
            tv_option_2.setText(option_2_topic.content);
            // Option 3 goes back to the group's first topic and option 4 to its second, which
            // matches the belongIndex % 2 mapping in handleSelectedOptions.
            option_3_topic = mTopicList.get(mAnsweredCount * TOPIC_COUNT_IN_A_GROUP);
            tv_option_3.setText(option_3_topic.content);
            option_4_topic = mTopicList.get(mAnsweredCount * TOPIC_COUNT_IN_A_GROUP + 1);
            tv_option_4.setText(option_4_topic.content);
        } catch (Exception e) {
        }
    }

    /**
     * 处理选择选项
     */
    private void handleSelectedOptions() {
        // Runs before mAnsweredCount is incremented, so the index points into the group that was
        // on screen. If several options are selected, the highest-numbered one wins. Option 1
        // needs no flag because belongIndex defaults to 0.
        tv_option_1.isSelected();
        boolean isOption_2_Selected = tv_option_2.isSelected();
        boolean isOption_3_Selected = tv_option_3.isSelected();
        boolean isOption_4_Selected = tv_option_4.isSelected();

        // 后面选中的选项优先
        int belongIndex = 0;
        if (isOption_2_Selected) {
            belongIndex = 1;
        }
        if (isOption_3_Selected) {
            belongIndex = 2;
        }
        if (isOption_4_Selected) {
            belongIndex = 3;
        }

        // 至此已拿到所选择的选项属于哪一组的信息，作为运算之后的数据结果

        belongIndex = belongIndex % 2;

        Topic selectedTopic = mTopicList.get(mAnsweredCount * TOPIC_COUNT_IN_A_GROUP + belongIndex);

        onTopicSelected(selectedTopic);
    }

    /**
     * 题目选择完成
     */
    private void onTopicSelected(Topic selectedTopic) {
        // 保存已答题
        if (selectedTopic.answerOptions == null || selectedTopic.answerOptions.isEmpty()) {
            // Topics kept by sortTopic always have answer options, so this return only affects
            // topics that bypassed it.
            return;
        }
        SubmitTrainRecord.TopicInfo submitTopic = new SubmitTrainRecord.TopicInfo();
        submitTopic.topic_id = selectedTopic.id;

        boolean isRight = false;
        for (String correctAnwserText : selectedTopic.answerResults) {
            if (selectedTopic.answerOptions.get(0).equals(correctAnwserText)) {
                isRight = true;
            }
        }
        submitTopic.setIsRight(isRight);
        // Appended in answer order. A topic duplicated by the padding in sortTopic can be recorded
        // more than once.
        mAnsweredTopicList.add(submitTopic);
    }

    @Override
    public void onBackPressed() {
        // Only the confirm button calls super, which closes the screen; cancelling keeps the
        // current progress. The lay_back control routes here as well.
        WarnDialog.showSimpleMessage(this, "返回后会清空现在的答题进度", "确定", "取消", (dialog, which) -> {
            super.onBackPressed();
        });
    }

    @Override
    public void onClick(View v) {
        // While mIsAnimationRuning is true, every click is ignored, including back and skip. It is
        // set in onSelecedOption and cleared SHOW_PROGRESS_INCREASE_DURATION later.
        if (mIsAnimationRuning) {
            return;
        }
        switch (v.getId()) {
            case R.id.lay_back:
                onBackPressed();

                break;
            case R.id.lay_option_1:
                // Each tap toggles the selected state of both the layout and its text view,
                // because handleSelectedOptions reads the text views.
                if (lay_option_1.isSelected()) {
                    lay_option_1.setSelected(false);
                    tv_option_1.setSelected(false);
                    onUnselecedOption();
                } else {
                    lay_option_1.setSelected(true);
                    tv_option_1.setSelected(true);
                    onSelecedOption();
                }

                break;
            case R.id.lay_option_2:
                if (lay_option_2.isSelected()) {
                    lay_option_2.setSelected(false);
                    tv_option_2.setSelected(false);
                    onUnselecedOption();
                } else {
                    lay_option_2.setSelected(true);
                    tv_option_2.setSelected(true);
                    onSelecedOption();
                }

                break;
            case R.id.lay_option_3:
                if (lay_option_3.isSelected()) {
                    lay_option_3.setSelected(false);
                    tv_option_3.setSelected(false);
                    onUnselecedOption();
                } else {
                    lay_option_3.setSelected(true);
                    tv_option_3.setSelected(true);
                    onSelecedOption();
                }

                break;
            case R.id.lay_option_4:
                if (lay_option_4.isSelected()) {
                    lay_option_4.setSelected(false);
                    tv_option_4.setSelected(false);
                    onUnselecedOption();
                } else {
                    lay_option_4.setSelected(true);
                    tv_option_4.setSelected(true);
                    onSelecedOption();
                }

                break;
            case R.id.btn_skip:
                // Confirming opens EnterHomeActivity and finishes without submitting anything; the
                // dialog's other button keeps the quiz running.
                WarnDialog.showSimpleMessage(this, Subject.getSubjectText(UserInfoPrefs.getInstance().getLastSelectedSubject()) + "技能尚未初始化成功，现在放弃将会以默认技能状态进入学习。", "仍要放弃", "继续初始化", (dialog, which) -> {
                    EnterHomeActivity.intentTo(this);
                    finish();
                });

                break;
        }
    }

    /**
     * Clamped so that unselecting can never drive the count below zero.
     */
    private void onUnselecedOption() {
        mCurrentSelectedAnswerNumber--;
        if (mCurrentSelectedAnswerNumber < 0) {
            mCurrentSelectedAnswerNumber = 0;
        }
    }

    /**
     * Clears both the layouts and the text views so the next group starts with nothing selected;
     * it runs before loadNextTopic fills in the new texts.
     */
    private void resetOptions() {
        lay_option_1.setSelected(false);
        lay_option_2.setSelected(false);
        lay_option_3.setSelected(false);
        lay_option_4.setSelected(false);
        tv_option_1.setSelected(false);
        tv_option_2.setSelected(false);
        tv_option_3.setSelected(false);
        tv_option_4.setSelected(false);
    }

    /**
     * With mTotalAnswerNumber at 1, the first selection completes a round. The timeline is: at 0
     * ms the options fade out; at 500 ms the next group loads and fades in; at 1000 ms the
     * progress bar animates for 1000 ms and clicks are accepted again.
     */
    private void onSelecedOption() {
        mCurrentSelectedAnswerNumber++;

        if (mCurrentSelectedAnswerNumber >= mTotalAnswerNumber) {
            handleSelectedOptions();

            // Incremented after handleSelectedOptions has read the current group. Both delayed
            // tasks see the new value.
            mAnsweredCount++;

            mCurrentSelectedAnswerNumber = 0;

            // 至此一次选择结束
            mIsAnimationRuning = true;
            // 每次都执行全动画
            runSelectedFinishAnimation();

            // The no-argument Handler binds to the calling thread's looper, which is the main
            // thread for a click, so the posted code may touch views.
            new Handler().postDelayed(() -> {
                runProgressIncreaseAnimation();
                onAllAnimationsEnd();
            }, SHOW_PROGRESS_INCREASE_DURATION);
        }
    }

    /**
     * 选择选项完成后执行过渡动画
     */
    private void runSelectedFinishAnimation() {
        // View animations do not keep their end state by default, so the options become opaque
        // again at 500 ms. At that moment the delayed task below swaps in the next group or hides
        // the container.
        runSelectedFinishAnimation(lay_option_1);
        runSelectedFinishAnimation(lay_option_2);
        runSelectedFinishAnimation(lay_option_3);
        runSelectedFinishAnimation(lay_option_4);

        new Handler().postDelayed(() -> {
            // Checked after the increment. With 10 groups, the tenth answer makes the count 10, so
            // the container is hidden instead of refilled.
            if (mAnsweredCount < mTotalTopicGroupCount) {
                lay_options.setVisibility(View.VISIBLE);
                resetOptions();
                loadNextTopic();
                runShowOptionsAnimation();
            } else {
                lay_options.setVisibility(View.GONE);
            }
        }, SELECTED_FINISH_ANIMATION_DURATION);
    }

    private void runSelectedFinishAnimation(View view) {
        Animation animation = new AlphaAnimation(1, 0);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(SELECTED_FINISH_ANIMATION_DURATION);
        animation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        view.startAnimation(animation);

    }

    /**
     * Fades the whole options container in from fully transparent over
     * SHOW_OPTIONS_ANIMATION_DURATION.
     */
    private void runShowOptionsAnimation() {
        Animation animation = new AlphaAnimation(0, 1);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(SHOW_OPTIONS_ANIMATION_DURATION);
        animation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        lay_options.startAnimation(animation);

    }

    /**
     * 所有动画职行完
     */
    private void onAllAnimationsEnd() {
        // Only releases the click lock; it runs right after the progress animation starts, not
        // when it ends.
        mIsAnimationRuning = false;
    }

    /**
     * 选择选项完成后，在加载下一题前执行进度增加动画
     */
    private void runProgressIncreaseAnimation() {
        // Captured so that the highlight's fade-in is measured from where this step began.
        int oldProgress = pb_progress.getProgress();
        // The multiplication happens before the division to keep integer precision. For example,
        // max 2500 with 3 of 10 groups answered gives 750.
        final int newProgress = pb_progress.getMax() * mAnsweredCount / mTotalTopicGroupCount;

        ValueAnimator animator = ValueAnimator.ofInt(pb_progress.getProgress(), newProgress);
        // Decided before the animation starts, so onFinished runs at the end of the step that
        // answered the last group.
        boolean isFinished = mAnsweredCount >= mTotalTopicGroupCount;
        animator.setDuration(SHOW_PROGRESS_INCREASE_DURATION);
        animator.addUpdateListener((valueAnimator) -> {
            int animatedValue = (int) valueAnimator.getAnimatedValue();

            pb_progress.setProgress(animatedValue);
            pb_progress_highlight.setProgress(pb_progress.getProgress());
            // The alpha climbs linearly over the first 20 units moved and then keeps its last
            // value. With steps of 250 units (2500 / 10), the highlight is near full alpha for
            // most of each step.
            int progress = (animatedValue - oldProgress) * 100 / 100;
            if (progress < 20) {
                pb_progress_highlight.setAlpha((float) progress / 20);
                iv_progress_high_ligint.setAlpha((float) progress / 20);
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                pb_progress.setProgress(newProgress);
                // The label is computed from the final progress. For example, 750 × 100 / 2500
                // gives "30%".
                int newProgressPercent = pb_progress.getProgress() * 100 / pb_progress.getMax();
                tv_progress.setText(newProgressPercent + "%");

                // 高光动画重设
                resetHighlightAnimation();
                if (isFinished) {
                    onFinished();
                }
            }
        });
        animator.start();

        // Shown once the animation has started. resetHighlightAnimation fades them out and sets
        // them to GONE after each step.
        iv_progress_high_ligint.setVisibility(View.VISIBLE);
        pb_progress_highlight.setVisibility(View.VISIBLE);
    }

    private void resetHighlightAnimation() {
        // Fades the highlight bar and image from opaque to transparent over
        // SHOW_RESET_HIGHLIGHT_DURATION, then removes them from layout.
        ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
        animator.setDuration(SHOW_RESET_HIGHLIGHT_DURATION);
        animator.addUpdateListener((valueAnimator) -> {
            float percent = (float) valueAnimator.getAnimatedValue();

            pb_progress_highlight.setAlpha(percent);
            iv_progress_high_ligint.setAlpha(percent);
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                pb_progress_highlight.setVisibility(View.GONE);
                iv_progress_high_ligint.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    private void onFinished() {
        // The elapsed milliseconds since the first group was shown. With nothing answered, the
        // upload is skipped and the result dialog opens directly.
        long usedTime = SystemClock.elapsedRealtime() - mStartTime;
        if (mAnsweredTopicList.isEmpty()) {
            showTrainingInitializeResultDialog();
            return;
        }
        showProgressDialog("上传数据中，请稍候...");
        submitTrainRecord(usedTime, getSkillList4Submit());
    }

    /**
     * Each module's progress is its server-given progress times the number of right records whose
     * topic id is in that module. For example, a weight of 5 with one topic answered right twice
     * gives 10. A skill's progress is the sum of its modules. Skills or modules with null lists
     * are left out.
     */
    private List<SubmitTrainRecord.Skill> getSkillList4Submit() {
        List<SubmitTrainRecord.Skill> skillList = new ArrayList<>();
        if (mInitTopicData != null && mInitTopicData.skills != null) {
            for (ResponseInitTopic.Skill skill : mInitTopicData.skills) {
                if (skill.modules == null) {
                    continue;
                }
                SubmitTrainRecord.Skill newSkill = new SubmitTrainRecord.Skill();
                newSkill.id = skill.id;
                newSkill.modules = new ArrayList<>();
                newSkill.progress = 0;
                for (ResponseInitTopic.Module module : skill.modules) {
                    if (module.topic_ids == null) {
                        continue;
                    }
                    SubmitTrainRecord.ExamModule newModule = new SubmitTrainRecord.ExamModule();
                    newModule.id = module.id;
                    newModule.progress = 0;
                    // 验证已解题目
                    for (String topicId : module.topic_ids) {
                        for (SubmitTrainRecord.TopicInfo answeredTopic : mAnsweredTopicList) {
                            if (answeredTopic.isRight() && answeredTopic.topic_id.equals(topicId)) {
                                newModule.progress += module.progress;
                            }
                        }
                    }

                    newSkill.modules.add(newModule);
                    newSkill.progress += newModule.progress;
                }

                skillList.add(newSkill);
            }
        }
        return skillList;
    }

    private void submitTrainRecord(long usedTime, List<SubmitTrainRecord.Skill> skillList) {
        // On success, and when a retry is declined, the submit state is reset and the result
        // dialog is shown. Choosing retry calls this method again with the same time and skill
        // list.
        ServerApi.submitInitResult(UserInfoPrefs.getInstance().getLastSelectedSubject(), usedTime, mAnsweredTopicList, skillList, new ApiExceptionSubscriber<Boolean>() {


            @Override
            protected void onError(ApiException e) {
                ToastUtil.showToast(TrainingInitializeActivity.this, e.message_);
                WarnDialog.normal(TrainingInitializeActivity.this, "", "上传数据失败，是否尝试重新上传？", "重试", "取消", (dialog, which) -> {
                    submitTrainRecord(usedTime, skillList);
                }, (dialog, which) -> {
                    ServerApi.reSetSubmitRecordAndLogState();
                    showTrainingInitializeResultDialog();
                }).show();
            }

            @Override
            public void onNext(Boolean result) {
                ServerApi.reSetSubmitRecordAndLogState();
                showTrainingInitializeResultDialog();
            }
        });
    }

    /**
     * Dismisses the upload progress dialog opened by onFinished before the finish dialog appears.
     */
    private void showTrainingInitializeResultDialog() {
        dismissProgressDialog();
        InitFinishDialog dialog = new InitFinishDialog(this);
        dialog.show();
    }

    /**
     * 课程题目数据更新完成
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateAppEvent(QuestionLoadFinishEvent event) {
        // Events that are null or not finished are ignored. ThreadMode.MAIN delivers the event on
        // the main thread, so requestData's view updates are allowed.
        if (event == null || !event.isFinish) {
            return;
        }
        requestData();
    }

}
