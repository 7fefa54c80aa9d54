/*
 * Runs one training session of multiple-choice topics with a "remaining" counter, a progress bar
 * and animated right/wrong feedback. intentTo parks the recommended skills in a static field,
 * onCreate reads the key-topic flag and subject, and loadData builds a per-module topic pool from
 * the local database on a worker thread and fills mTopicQueue before showing the first topic on
 * the UI thread. Topics cycle through four stages: stages 0 and 1 show the first two queued topics
 * with the correct answer flashed, and stages 2 and 3 remove those topics from the queue and ask
 * them again. A full selection in onClick leads to showRightAnswer, which marks options, updates
 * streak rewards, requeues wrong topics and schedules nextTopic; nextTopic loads the next topic or
 * calls matchEnd. matchEnd uploads the record only on a normal finish, then opens
 * TrainingResultActivity.
 */
package com.zalvino.student.training.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.easefun.polyvsdk.video.PolyvVideoView;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.listener.SimpleAnimationListener;
import com.zalvino.lib.common.utils.AppUtil;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.lib.common.view.WarnDialog;
import com.zalvino.student.DoneTopicRecordReq;
import com.zalvino.student.R;
import com.zalvino.student.api.New_ServerApi;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.api.data.training.RecommendSkill;
import com.zalvino.student.api.data.training.SubmitTrainRecord;
import com.zalvino.student.api.data.training.TrainingSetting;
import com.zalvino.student.api.impl.OnResult;
import com.zalvino.student.app.Config;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.ExamModule;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.errortopic.entity.ErrorTopic;
import com.zalvino.student.prefs.AppPrefs;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.summary.DoTopicsTimeUtils;
import com.zalvino.student.topic.entity.Option;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicAnswerItem;
import com.zalvino.student.topic.utils.TopicUtil;
import com.zalvino.student.topic.view.PhotoViewPopupWindow;
import com.zalvino.student.utils.DataSyncUtil;
import com.zalvino.student.utils.GlideHelper;
import com.zalvino.student.utils.StatusBarUtil;
import com.zalvino.student.utils.ThreadManager;
import com.zalvino.student.utils.TrainingHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.jetbrains.annotations.NotNull;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class InTrainingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 选择选项动画时长：100ms
     */
    private static final int ANIMATION_DURATION_MS_OPTION_SELECED = 100;
    /**
     * 展示“正确/错误”指示器动画时常：400ms
     */
    private static final int ANIMATION_DURATION_MS_SHOW_CORRECT_INDICATOR = 400;
    /**
     * 正确答案提示延时：300ms
     */
    private static final int HIGHTLIGHT_CORRECT_ANSWER_DELAY = 300;
    /**
     * 高亮显示正确答案选项动画时长：1000ms
     */
    private static final int ANIMATION_DURATION_MS_HIGHTLIGHT_CORRECT_ANSWER = 1000;
    /**
     * 题目淡入动画时长：200ms
     */
    private static final int ANIMATION_DURATION_MS_TOPIC_FADE_IN = 200;
    /**
     * 题目淡出动画时长：200ms
     */
    private static final int ANIMATION_DURATION_MS_TOPIC_FADE_OUT = 200;
    /**
     * 增加答案展示动画时长：400ms
     */
    private static final int ANIMATION_DURATION_MS_OPTION_SHOW_RIGHT_ANSWER = 400;
    /**
     * 扣除答案展示动画时长：400ms
     */
    private static final int ANIMATION_DURATION_MS_OPTION_SHOW_ERROR_ANSWER = 400;
    /**
     * 答对一题进度条缩放动画1时长：400ms
     */
    private static final int ANIMATION_DURATION_MS_SELECTION_CORRECT_1 = 400;
    /**
     * 答对一题进度条条缩放动画2时长：400ms
     */
    private static final int ANIMATION_DURATION_MS_SELECTION_CORRECT_2 = 400;
    /**
     * 答错一题进度条条缩放动画1时长：400ms
     */
    private static final int ANIMATION_DURATION_MS_SELECTION_INCORRECT_1 = 400;
    /**
     * 答错一题进度条条缩放动画2时长：400ms
     */
    private static final int ANIMATION_DURATION_MS_SELECTION_INCORRECT_2 = 400;
    /**
     * 展示提示气泡动画时长：1200ms
     */
    private static final int ANIMATION_DURATION_MS_SHOW_TIP = 1200;

    /** 是否开启重点题目的 intent 参数 */
    public static final String INTENT_EXTRA_KEY_TOPIC = "INTENT_EXTRA_KEY_TOPIC";
    /** 推荐的技能项 */
    public static List<RecommendSkill> sRecommendSkillList;

    private Random mRandom = new Random();

    /** 题库 */
    private ArrayMap<ExamModule, List<Topic>> mTopicPool = new ArrayMap<>();
    /** 排序后的练习答题队列 */
    private List<Topic> mTopicQueue = new LinkedList<>();

    /** 当前题目 */
    private Topic mCurrentTopic;
    /** 当前被选择（高亮显示）的选项 */
    private List<Integer> mCurrentSelectedOptions = new ArrayList<>();

    /** 最大题目个数 */
    private int mMaxTopicCount = Config.TOPIC_COUNT_PER_TRAINING;
    /** 当前剩余题目个数 */
    private int mCurrentTopicCount = Config.TOPIC_COUNT_PER_TRAINING;
    /** 已经回答的题目个数(包括答对的) */
    private int mAnsweredCount = 0;
    /** 答错个数 */
    private int mIncorrectCount = 0;
    /** 进度条view的最大长度 */
    private int mProgressMaxWidth = 0;

    /**
     * Read from UserInfoPrefs in onCreate and passed to the experience sync, the record upload,
     * the stored skill progress and the timer teardown in onDestroy.
     */
    private int mSubject = 1;

    /** 已答过题目列表 */
    private List<SubmitTrainRecord.TopicInfo> mAnsweredTopicList = new ArrayList<>();
    /** 连续答对题目的个数(用于奖励经验值) */
    private int mContinuousCorrectCount4Exp = 0;
    /** 已获得的经验值 */
    private int mGotExp = 0;
    /** 连续答对题目的个数(用于奖励闯关答案提醒) */
    private int mContinuousCorrectCount4SkipAnswerCard = 0;
    /** 已获得的闯关答案提醒个数 */
    private int mGotSkipAnswerCardCount = 0;

    /** 是否开启重点题目 */
    private boolean openKeyTopics;

    /** 开始时间戳 */
    private long mStartTime;

    /** 当前正在显示“正确/错误”提示的动画 */
    private ValueAnimator mCorrectIndicatorAnimation = null;

    /**
     * view_progress is the bar whose width follows the remaining count (see
     * calculateProgressWidth); view_progress_2 is an overlay that the progress animations resize,
     * recolor and fade over it; tv_progress_change shows the short caption beside the "N-1" or
     * "N+1" text in tv_current_progress.
     */
    private View lay_progress;
    private View view_progress;
    private View view_progress_2;
    private TextView tv_progress_change;

    private ViewGroup lay_question;
    private TextView tv_question_content;
    private ImageView iv_question_image;

    private View lay_video;
    private PolyvVideoView pvv_video;
    private ImageView iv_mask;

    /** 展示正确答案的view */
    private TextView tv_showing_answer;

    private ViewGroup lay_options;
    private ImageView iv_avatar;
    private TextView tv_current_progress;
    private TextView tv_correct_indicator;

    private FrameLayout lay_option_1;
    private ImageView iv_option_1;
    private TextView tv_option_1;

    private FrameLayout lay_option_2;
    private ImageView iv_option_2;
    private TextView tv_option_2;

    private FrameLayout lay_option_3;
    private ImageView iv_option_3;
    private TextView tv_option_3;

    private FrameLayout lay_option_4;
    private ImageView iv_option_4;
    private TextView tv_option_4;

    private View lay_option_selected_bg_1;
    private View lay_option_selected_bg_2;
    private View lay_option_selected_bg_3;
    private View lay_option_selected_bg_4;

    private ImageView iv_right_br_option_1;
    private ImageView iv_right_br_option_2;
    private ImageView iv_right_br_option_3;
    private ImageView iv_right_br_option_4;

    /**
     * Created on the first image tap and reused for later topics.
     */
    private PhotoViewPopupWindow mPhotoViewPopupWindow;

    /** 展示 tip 小气泡的 layout */
    View lay_tip;
    private ImageView iv_tip_icon;
    private TextView tv_tip_text;

    /**
     * Tells playMp4 whether mVideoUrl has already been handed to the player; loadVideo resets it
     * for each new video, so the first playMp4 sets the path and later calls restart playback from
     * 0.
     */
    private boolean mHasSetVideoUrlIntoVideoView = false;
    private String mVideoUrl;
    //定时器 判断做当前题目的时间
    private DoTopicsTimeUtils doTopicsTimeUtils = new DoTopicsTimeUtils();

    private int plusTopicNum = 0; // 对错题增加题目的次数。最多五次
    /** 当前题目所处阶段，按 0~3 循环：0、1 先提示正确答案，2、3 从队列取题作答 */
    private int mCrrentTopicStat = -1;
    /**
     * These values serve both as icon states for setOptionIcon and as stage numbers for
     * mCrrentTopicStat: RIGHT (1) is the second preview stage, ERROR (2) and CHOOSE (3) are the
     * answering stages.
     */
    private final int RIGHT = 1, ERROR = 2, CHOOSE = 3, UN_ANSWER = -1;

    //是正常结束
    private boolean isNormalEnd = false;

    /**
     * The skill list travels through the static sRecommendSkillList, not the intent; loadData
     * finishes at once if it is null, and onDestroy clears it. The boolean goes into the intent,
     * is passed to each database lookup in loadData and picks the toast text when no topic is
     * found.
     */
    public static void intentTo(Context context, List<RecommendSkill> recommendSkillList, boolean openKeyTopics) {
        sRecommendSkillList = recommendSkillList;

        Intent intent = new Intent(context, InTrainingActivity.class);
        intent.putExtra(INTENT_EXTRA_KEY_TOPIC, openKeyTopics);

        context.startActivity(intent);
    }

    /**
     * The key-topic flag defaults to true when the intent lacks the extra. initView must run
     * before loadData, because loadData writes to iv_avatar and later to tv_current_progress and
     * lay_question.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_training);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);

        Intent intent = getIntent();
        if (intent != null) {
            openKeyTopics = intent.getBooleanExtra(INTENT_EXTRA_KEY_TOPIC, true);
        }
        mSubject = UserInfoPrefs.getInstance().getLastSelectedSubject();
        initView();
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Teardown resets the server submission state, releases the player and closes the
        // per-topic timer with isNormalEnd, which is true only after matchEnd(true) passed its
        // early exits; the static skill list is dropped last.
        ServerApi.reSetSubmitRecordAndLogState();
        if (pvv_video != null) {
            pvv_video.release();
            pvv_video.destroy();
        }
        if(doTopicsTimeUtils!= null){
            doTopicsTimeUtils.destroy(isNormalEnd,mSubject);
        }
        sRecommendSkillList = null;
        super.onDestroy();
    }

    private void initView() {
        iv_avatar = findViewById(R.id.iv_avatar);

        View iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        tv_correct_indicator = findViewById(R.id.tv_correct_indicator);

        lay_progress = findViewById(R.id.lay_progress);
        view_progress = findViewById(R.id.view_progress);
        view_progress_2 = findViewById(R.id.view_progress_2);
        tv_progress_change = findViewById(R.id.tv_progress_change);
        tv_current_progress = findViewById(R.id.tv_current_progress);

        lay_question = findViewById(R.id.lay_question);
        tv_question_content = findViewById(R.id.tv_question_content);
        iv_question_image = findViewById(R.id.iv_question_image);
        // Tapping the question image opens the enlarged view; showImageDetail ignores taps on
        // topics without an image.
        iv_question_image.setOnClickListener(view -> showImageDetail());

        lay_video = findViewById(R.id.lay_video);
        pvv_video = findViewById(R.id.pvv_video);
        iv_mask = findViewById(R.id.iv_mask);

        tv_showing_answer = findViewById(R.id.tv_showing_answer);

        lay_tip = findViewById(R.id.lay_tip);
        iv_tip_icon = findViewById(R.id.iv_tip_icon);
        tv_tip_text = findViewById(R.id.tv_tip_text);

        lay_options = findViewById(R.id.lay_options);

        lay_option_1 = findViewById(R.id.lay_option_1);
        lay_option_2 = findViewById(R.id.lay_option_2);
        lay_option_3 = findViewById(R.id.lay_option_3);
        lay_option_4 = findViewById(R.id.lay_option_4);

        lay_option_selected_bg_1 = findViewById(R.id.lay_option_selected_bg_1);
        lay_option_selected_bg_2 = findViewById(R.id.lay_option_selected_bg_2);
        lay_option_selected_bg_3 = findViewById(R.id.lay_option_selected_bg_3);
        lay_option_selected_bg_4 = findViewById(R.id.lay_option_selected_bg_4);

        lay_option_1.setOnClickListener(this);
        lay_option_2.setOnClickListener(this);
        lay_option_3.setOnClickListener(this);
        lay_option_4.setOnClickListener(this);

        tv_option_1 = findViewById(R.id.tv_option_1);
        tv_option_2 = findViewById(R.id.tv_option_2);
        tv_option_3 = findViewById(R.id.tv_option_3);
        tv_option_4 = findViewById(R.id.tv_option_4);

        iv_option_1 = findViewById(R.id.iv_option_1);
        iv_option_2 = findViewById(R.id.iv_option_2);
        iv_option_3 = findViewById(R.id.iv_option_3);
        iv_option_4 = findViewById(R.id.iv_option_4);

        iv_right_br_option_1 = findViewById(R.id.iv_right_br_option_1);
        iv_right_br_option_2 = findViewById(R.id.iv_right_br_option_2);
        iv_right_br_option_3 = findViewById(R.id.iv_right_br_option_3);
        iv_right_br_option_4 = findViewById(R.id.iv_right_br_option_4);

        // post runs after the first layout pass, when lay_progress has a measured width; both
        // progress animations measure again if this has not happened yet.
        lay_progress.post(() -> {
            if (mProgressMaxWidth <= 0) {
                mProgressMaxWidth = lay_progress.getMeasuredWidth();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Both the system back key and iv_back come here; confirming ends the session as
        // abandoned, so matchEnd skips the upload.
        WarnDialog.showSimpleMessage(this, "确定退出训练场做题？", (dialog, which) -> matchEnd(false));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.lay_option_1:
            case R.id.lay_option_2:
            case R.id.lay_option_3:
            case R.id.lay_option_4:
                // Taps are ignored before the first topic exists and once as many options are
                // selected as the topic has correct answers. The selection is only emptied after
                // the next topic has faded in, so taps during feedback and the fade do nothing.
                if (mCurrentTopic == null || mCurrentSelectedOptions.size() >= mCurrentTopic.getCorrectOption().size()) {
                    return;
                }

                // Each option layout carries its 1-based number as a String tag. A second tap on a
                // selected option deselects it and restores its letter icon.
                int optionIndex = Integer.parseInt((String) view.getTag());
                if (mCurrentSelectedOptions.contains(optionIndex)) {
                    mCurrentSelectedOptions.remove((Integer) optionIndex);
                    view.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    setOptionIcon(optionIndex, UN_ANSWER);
                } else {
                    mCurrentSelectedOptions.add(optionIndex);
                    view.setBackgroundColor(Color.parseColor("#F9F9FA"));
                    setOptionIcon(optionIndex, CHOOSE);

                    // The selection submits itself as soon as its size equals the number of
                    // correct options, e.g. on the second tap for a two-answer topic; there is no
                    // confirm button.
                    if (mCurrentSelectedOptions.size() == mCurrentTopic.getCorrectOption().size()) {
                        onSelectOptionOK();
                    }
                }
                break;
        }
    }

    private void loadData() {
        UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
        if (userInfo != null) {
            GlideHelper.loadCircleImage(this, userInfo.icon, iv_avatar, R.drawable.ic_default_user_avatar);
        }
        // Both collections start empty so only this session's modules and topics take part.
        mTopicPool.clear();
        mTopicQueue.clear();

        if (sRecommendSkillList == null) {
            ToastUtil.showToast(this, "数据处理异常：没有针对技能项，请退出重进");
            finish();
            return;
        }

        showProgressDialog("数据加载中，请稍候...");
        // The pool is filled off the main thread because every topic is a separate database
        // lookup; the inner loop returns early if the activity has been destroyed meanwhile.
        ThreadManager.getInstance().execute(() -> {
            for (RecommendSkill skill : sRecommendSkillList) {
                if (skill.modules == null || skill.modules.isEmpty()) {
                    continue;
                }

                for (RecommendSkill.ExamModule examModule : skill.modules) {
                    ExamModule module = DaoManager.getInstance().getExamModuleById(examModule.id);
                    // Modules missing locally or without topic ids add nothing, and a module
                    // enters the pool only if at least one of its topics was found.
                    if (module == null || module.topic_ids == null || module.topic_ids.isEmpty()) {
                        continue;
                    }

                    List<Topic> moduleTopicList = new ArrayList<>();
                    for (Long topicId : module.topic_ids) {
                        if (isDestroyed()) {
                            return;
                        }
                        Topic topic = DaoManager.getInstance().getCurrTrainTypeTopicById(topicId, openKeyTopics);
                        if (topic != null) {
                            moduleTopicList.add(topic);
                        }
                    }
                    if (!moduleTopicList.isEmpty()) {
                        mTopicPool.put(module, moduleTopicList);
                    }
                }
            }

            // With an empty pool a toast is shown and finish is posted 500 ms later on the main
            // looper.
            if (mTopicPool.isEmpty()) {
                if (openKeyTopics) {
                    ToastUtil.showToast(this, "没有找到合适的重点题目");
                } else {
                    ToastUtil.showToast(this, "没有找到合适的题目");
                }
                new Handler(Looper.getMainLooper()).postDelayed(this::finish, 500);
                return;
            }

            // Draws work on copies so that removing drawn topics does not shrink the pool lists,
            // which addRandomTopicToQueue later draws from.
            List<List<Topic>> tempTopicList = new ArrayList<>();
            for (List<Topic> value : mTopicPool.values()) {
                tempTopicList.add(new ArrayList<>(value));
            }

            int moduleIndex;
            // Each draw picks a random module first and then a random topic inside it, so every
            // remaining module is equally likely per draw regardless of its size. A module is
            // dropped once emptied, and the loop stops when every copy is used up.
            for (int i = 0; i < Config.TOPIC_COUNT_PER_TRAINING; i++) {
                moduleIndex = mRandom.nextInt(tempTopicList.size());
                List<Topic> moduleTopicList = tempTopicList.get(moduleIndex);
                int topicIndex = mRandom.nextInt(moduleTopicList.size());

                Topic topic = moduleTopicList.get(topicIndex);
                addTopicToEndOfQueue(topic);

                moduleTopicList.remove(topicIndex);
                if (moduleTopicList.isEmpty()) {
                    tempTopicList.remove(moduleIndex);
                }

                if (tempTopicList.isEmpty()) {
                    break;
                }
            }

            // When the pool has fewer distinct topics than a training needs, the queue is padded
            // with random draws from the full pool, which may repeat topics. With a per-training
            // count of 10 and 6 distinct topics, the first loop queues all 6 and this loop adds 4
            // more.
            while (mTopicQueue.size() < Config.TOPIC_COUNT_PER_TRAINING) {
                addRandomTopicToQueue();
            }

            runOnUiThread(() -> {
                tv_current_progress.setText(mCurrentTopicCount + "");
                // The clock for durationMs starts when the first topic is shown, not when loading
                // began.
                mStartTime = SystemClock.elapsedRealtime();
                loadNextTopic();
                dismissProgressDialog();
                lay_question.setVisibility(View.VISIBLE);
            });
        });
    }

    private void addRandomTopicToQueue() {
        // Draws with replacement: a random module, then a random topic in it, so the topic may
        // already be in the queue.
        List<Topic> moduleTopicList = mTopicPool.valueAt(mRandom.nextInt(mTopicPool.size()));
        Topic topic = moduleTopicList.get(mRandom.nextInt(moduleTopicList.size()));
        addTopicToEndOfQueue(topic);
    }

    private void addTopicToEndOfQueue(Topic topic){
        // A null topic is not queued.
        if (topic == null) {
            return;
        }
        // When TrainingHelper.isCanUpset allows it, an answer item list is built, each item right
        // if its text equals any entry of answerResults, and passed to
        // TopicAnswerItem.shuffleOptions before the topic is appended.
        if (TrainingHelper.isCanUpset(topic) && topic.answerOptions != null) {
            List<TopicAnswerItem> answerItems = new ArrayList<>();
            for (int j = 0; j < topic.answerOptions.size(); j++) {
                int answerIndex = j + 1;
                String answer = topic.answerOptions.get(j);
                boolean isRight = false;
                for(String data: topic.answerResults){
                    isRight = isRight || data.equals(answer);
                }
                TopicAnswerItem item = new TopicAnswerItem(Option.valueOf(answerIndex), answer, isRight);
                answerItems.add(item);
            }
            TopicAnswerItem.shuffleOptions(answerItems);
        }
        mTopicQueue.add(topic);
    }

    /**
     * 加载下一题
     *
     * @return 是否还有下一题
     */
    private boolean loadNextTopic() {
        // An empty queue means no topic is left; nextTopic then calls matchEnd.
        if (mTopicQueue.isEmpty()) {
            return false;
        }

        resetOptions();
        // Stages run 0, 1, 2, 3, 0, ... starting from -1, so the first topic is stage 0. With
        // queue [A, B, C], stage 0 shows A and stage 1 shows B, both left in place with the answer
        // flashed; stage 2 removes and asks A, stage 3 removes and asks B, then stage 0 shows C.
        mCrrentTopicStat = (mCrrentTopicStat+1)%4;
        // Stage 1 reads index 1, which does not exist when only one topic is left; jumping to
        // stage 2 asks that topic directly.
        if(mTopicQueue.size() == 1 && mCrrentTopicStat == 1){//队列里只剩一题且该做错题的时候
            mCrrentTopicStat = 2;
        }
        Log.e("messon","mCrrentTopicStat:" + mCrrentTopicStat);
        if(mCrrentTopicStat == 0 || mCrrentTopicStat == RIGHT){
            mCurrentTopic = mTopicQueue.get(mCrrentTopicStat == RIGHT? 1:0);
            // Preview stages flash the correct options 500 ms after the topic is set up.
            new Handler().postDelayed(this::hightLightCorrectAnswer,500);//答案提醒延时
        }else if(mCrrentTopicStat == ERROR || mCrrentTopicStat == CHOOSE){
            // Answering stages take the head of the queue; a wrong answer puts it back at the end
            // in showRightAnswer.
            mCurrentTopic = mTopicQueue.get(0);
            mTopicQueue.remove(0);
            if (TrainingHelper.isCanUpset(mCurrentTopic) && mCurrentTopic.answerOptions != null) {
                List<TopicAnswerItem> answerItems = new ArrayList<>();
                for (int j = 0; j < mCurrentTopic.answerOptions.size(); j++) {
                    int answerIndex = j + 1;
                    String answer = mCurrentTopic.answerOptions.get(j);
                    boolean isRight = mCurrentTopic.answerResults.size()>0?mCurrentTopic.answerResults.contains(answer):false;
                    TopicAnswerItem item = new TopicAnswerItem(Option.valueOf(answerIndex), answer, isRight);
                    answerItems.add(item);
                }
                TopicAnswerItem.shuffleOptions(answerItems);
            }
        }

        // sourceType 1 with an address shows an image (GIFs through the GIF loader), sourceType 2
        // a video; other topics hide both.
        if (mCurrentTopic.sourceType == 1 && !TextUtils.isEmpty(mCurrentTopic.sourceAddress)) {
            iv_question_image.setVisibility(View.VISIBLE);
            String imageUrl = mCurrentTopic.sourceAddress;
            if (TopicUtil.isGif(imageUrl)) {
                GlideHelper.loadGifIntoView(this, imageUrl, iv_question_image, R.drawable.img_default_image);
            } else {
                GlideHelper.loadIntoView(this, imageUrl, iv_question_image, R.drawable.img_default_image);
            }
        } else {
            iv_question_image.setVisibility(View.GONE);
        }

        // Releasing first stops any video left from the previous topic.
        pvv_video.release();
        if (mCurrentTopic.sourceType == 2 && !TextUtils.isEmpty(mCurrentTopic.sourceAddress)) {
            String vid = mCurrentTopic.sourceAddress;
            lay_video.setVisibility(View.VISIBLE);
            loadVideo(vid);
        } else {
            lay_video.setVisibility(View.GONE);
        }

        // An option is right when its text equals any entry of answerResults; the count only feeds
        // the hint below.
        List<TopicAnswerItem> answerItems = new ArrayList<>();
        for (int j = 0; j < mCurrentTopic.answerOptions.size(); j++) {
            int answerIndex = j + 1;
            String answer = mCurrentTopic.answerOptions.get(j);
            boolean isRight = false;
            for(String data: mCurrentTopic.answerResults){
                if (data.equals(answer)) {
                    isRight = true;
                }
            }
            TopicAnswerItem item = new TopicAnswerItem(Option.valueOf(answerIndex), answer, isRight);
            answerItems.add(item);
        }

        int correctCount = 0;
        for (TopicAnswerItem item : answerItems) {
            if (item.isRight()) {
                correctCount++;
            }
        }

        // The hint is appended after the HTML has been parsed as part of the same string, so its
        // plain text is the tail of spanned and the 12 dp size span covers exactly the last
        // tipStr.length() characters. For a topic with 2 correct options the hint names 2.
        String content = TopicUtil.highLightKeywordAsHtml(mCurrentTopic.content, mCurrentTopic.key);
        String tipStr = "（提示：" + correctCount + "个答案）";
        Spanned spanned = Html.fromHtml(content + tipStr);
        Spannable spannable = new SpannableStringBuilder(spanned);
        spannable.setSpan(new AbsoluteSizeSpan(12, true), spanned.length() - tipStr.length(), spanned.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        TextViewUtils.setTextOrEmpty(tv_question_content, spannable);
        //启动定时器
        if (doTopicsTimeUtils!=null){
            // The timer runs until showRightAnswer stops it with this topic's id.
            doTopicsTimeUtils.startTimer();
        }

        // There are always four slots: slots beyond answerOptions become INVISIBLE so the layout
        // keeps its shape, and each shown slot gets its text and letter icon.
        for (int i = 0; i < 4; i++) {
            try {
                if (i < answerItems.size()) {
                    TopicAnswerItem item = answerItems.get(i);
                    setOptionLayout(i + 1, true, false);
                    setOptionText(i + 1, item.answer_summary);
                    setOptionIcon(i + 1, UN_ANSWER);
                } else {
                    setOptionLayout(i + 1, false, false);
                }
            } catch (Exception e) {
                ToastUtil.showToast(this, "题目数据错误");
                break;
            }

        }

        return true;
    }

    private void resetOptions() {
        // Clears the previous topic's texts, icons and selected backgrounds before the new topic
        // fills them.
        for (int i = 0; i < 4; i++) {
            setOptionLayout(i + 1, true, false);
            setOptionText(i + 1, "");
            setOptionIcon(i + 1, UN_ANSWER);
        }
    }

    private void onSelectOptionOK() {
        // The 100 ms delay lets the last tapped option show as selected before the result icons
        // replace it.
        new Handler().postDelayed(this::showRightAnswer, ANIMATION_DURATION_MS_OPTION_SELECED);
    }

    private void  showRightAnswer() {
        if (mCurrentTopic == null) {
            return;
        }

        // Correct option numbers come from getCorrectOption's option indexes and are compared with
        // the 1-based numbers in mCurrentSelectedOptions.
        List<Integer> correctOptionIndexList = new ArrayList<>();
        for (TopicAnswerItem answerItem : mCurrentTopic.getCorrectOption()) {
            correctOptionIndexList.add(answerItem.getOptionIndex());
        }

        // Every correct option gets the right icon and each selected wrong option the error icon.
        // The answer counts as correct only if all correct options were picked and nothing else;
        // since the selection size equals the correct count, one wrong pick also means one correct
        // option is missing.
        boolean isCorrect = true;
        for (int i = 1; i <= mCurrentTopic.answerOptions.size(); ++i) {
            try {
                if (correctOptionIndexList.contains(i)) {
                    setOptionIcon(i, RIGHT);

                    if (!mCurrentSelectedOptions.contains(i) ) {
                        isCorrect = false;
                    }

                } else if (mCurrentSelectedOptions.contains(i)) {
                    setOptionIcon(i, ERROR);
                    isCorrect = false;
                }
            } catch (Exception e) {
                ToastUtil.showToast(this, "题目数据错误：正确选项错误");
                break;
            }
        }
        //获取选择项
        StringBuilder stringBuilder = new StringBuilder();
        // The selection is turned into letters in tap order, e.g. taps on 3 then 1 give "CA".
        for(int i = 0; i < mCurrentSelectedOptions.size(); i++){
            if(mCurrentSelectedOptions.get(i) == 1){
                stringBuilder.append("A");
            }else if(mCurrentSelectedOptions.get(i) == 2){
                stringBuilder.append("B");
            }else if(mCurrentSelectedOptions.get(i) == 3){
                stringBuilder.append("C");
            }else if(mCurrentSelectedOptions.get(i) == 4){
                stringBuilder.append("D");
            }
        }

        // 传入选择项与是否答对，并关闭定时器
        if(doTopicsTimeUtils!=null){
            doTopicsTimeUtils.stopTimer(mCurrentTopic.id,stringBuilder.toString(),isCorrect);
        }

        // In a preview stage a right answer only flashes the indicator and leaves the counter
        // alone. A wrong one plays the counter animation, steps the stage back so the next
        // loadNextTopic returns to the same stage number, and takes the topic out of the queue so
        // it is appended at the end below. With [A, B, C] at stage 0, a wrong A gives [B, C, A]
        // and B is next at stage 0.
        if(mCrrentTopicStat == 0 || mCrrentTopicStat == RIGHT){
            if (isCorrect) {
                showCorrectIndicator(true);
            } else {
                updateCurrentErrorCount(false);
                mCrrentTopicStat -=1;//重新回到当前题目
                mTopicQueue.remove(mCurrentTopic);//当前题目做错 在当前环节去除题目
            }
        }else if(mCrrentTopicStat == ERROR || mCrrentTopicStat == CHOOSE){
            // In an answering stage the counter animation plays for both results: correct removes
            // one from the counter, wrong may add one.
            updateCurrentErrorCount(isCorrect);
        }

        // Streak rewards need a TrainingSetting; without one the streaks do not advance. With
        // train_true_count 3, every third consecutive correct answer adds train_exp_inc to
        // mGotExp, syncs it for mSubject and restarts the streak.
        if (isCorrect) {
            TrainingSetting setting = AppPrefs.getInstance().getTrainingSetting();
            if (setting != null) {
                ++mContinuousCorrectCount4Exp;
                if (mContinuousCorrectCount4Exp >= setting.train_true_count) {
                    mContinuousCorrectCount4Exp = 0;
                    mGotExp += setting.train_exp_inc;
                    DataSyncUtil.increaseExp(this, mSubject, setting.train_exp_inc);
                }

                ++mContinuousCorrectCount4SkipAnswerCard;
                // The card streak restarts even when fa_add_limit has been reached, so no card is
                // carried over; the tip bubble appears only for a card actually granted.
                if (mContinuousCorrectCount4SkipAnswerCard >= setting.fa_true_count) {
                    mContinuousCorrectCount4SkipAnswerCard = 0;
                    //只有在限额之内才弹气泡
                    if (mGotSkipAnswerCardCount < setting.fa_add_limit) {
                        mGotSkipAnswerCardCount++;
                        // 增加 答对N个题目+1答案提醒
                        DataSyncUtil.increaseSkipAnswerCardCount(this);
                        // 展示气泡
                        showTip(R.drawable.ic_bell_purple, "获得1个闯关答案提醒");
                    }
                }
            }
        } else {
            // A wrong topic goes back to the end of the queue and both streaks restart.
            // plusTopicNum is raised later, when the incorrect progress animation's first stage
            // ends, so this check still sees the value before this answer.
            addTopicToEndOfQueue(mCurrentTopic);
            mContinuousCorrectCount4Exp = 0;
            mContinuousCorrectCount4SkipAnswerCard = 0;

            if (mTopicQueue.size() < Config.TOPIC_COUNT_PER_TRAINING && plusTopicNum < 5) {
                // 错误后，添加新题进入队列以保持队列大小
                addRandomTopicToQueue();
            }
            mIncorrectCount++;
        }

        // Every answer is logged, previews included, so a topic answered several times appears
        // several times in the upload.
        SubmitTrainRecord.TopicInfo topicInfo = new SubmitTrainRecord.TopicInfo();
        topicInfo.topic_id = mCurrentTopic.id;
        topicInfo.setIsRight(isCorrect);
        mAnsweredTopicList.add(topicInfo);

        mAnsweredCount++;
        // nextTopic runs 400 ms later; saveErrorTopic is reached only for wrong answers.
        new Handler().postDelayed(this::nextTopic, ANIMATION_DURATION_MS_OPTION_SHOW_RIGHT_ANSWER);
        if(isCorrect)return;
        saveErrorTopic();
    }

    //错题纪录保存
    public void saveErrorTopic() {
        // Sends the wrong topic's id with the training type text and the subject; on success the
        // topic is mirrored into the local error-topic table.
        String currUserTrainTypeText = UserInfoPrefs.getInstance().getCurrUserTrainTypeText();
        List<String> errorTopicIds = new ArrayList<>();
        errorTopicIds.add(mCurrentTopic.id + "");
        New_ServerApi.saveErrorTopicRecord(new DoneTopicRecordReq(currUserTrainTypeText, errorTopicIds,null,
                UserInfoPrefs.getInstance().getLastSelectedSubject()), new OnResult<String>() {
            // Snapshot of the topic at request time, because the activity's mCurrentTopic moves on
            // to the next topic before the response may arrive; every field copied in onSuccess
            // reads this snapshot.
            private final Topic mCurrentTopic = InTrainingActivity.this.mCurrentTopic;
            @Override
            public void onSuccess(String msg) {
                ErrorTopic topic = new ErrorTopic();
                topic.create_time = mCurrentTopic.create_time;
                topic.update_time = mCurrentTopic.update_time;
                topic._id = mCurrentTopic._id;
                topic.id = mCurrentTopic.id;
                topic.userid = UserInfoPrefs.getInstance().getUserInfo().user_id;
                topic.name = mCurrentTopic.name;
                topic.type = mCurrentTopic.type;
                topic.subject = mCurrentTopic.subject;
                topic.topic_type = mCurrentTopic.topic_type;
                topic.category = mCurrentTopic.category;
                topic.pointType = mCurrentTopic.pointType;
                topic.specialType = mCurrentTopic.specialType;
                topic.vehicle_type = mCurrentTopic.vehicle_type;
                topic.content = mCurrentTopic.content;
                topic.summary = mCurrentTopic.summary;
                topic.index_ = mCurrentTopic.index_;
                topic.answerOptions = mCurrentTopic.answerOptions;
                topic.answerResults = mCurrentTopic.answerResults;
                topic.sourceType = mCurrentTopic.sourceType;
                topic.sourceAddress = mCurrentTopic.sourceAddress;
                topic.level = mCurrentTopic.getLevel_((int) mCurrentTopic.level);
                topic.difficulty = mCurrentTopic.difficulty;
                topic.key = mCurrentTopic.key;
                topic.point = mCurrentTopic.point;
                topic.status = mCurrentTopic.status;
                topic.remark = mCurrentTopic.remark;
                DaoManager.getInstance().updateErrorTopic(topic);
            }

            // On failure nothing is written locally.
            @Override
            public void onError(@NotNull ApiException e) {
            }
        });
    }

    private void nextTopic() {
        // Fades the question out over 200 ms, then ends the session when the counter is 0 or the
        // queue is empty, else loads the next topic and fades it in. The counter read here is the
        // one the progress animations change when their first 400 ms stage ends.
        AlphaAnimation fadeOutAni = new AlphaAnimation(1, 0);
        fadeOutAni.setDuration(ANIMATION_DURATION_MS_TOPIC_FADE_OUT);
        fadeOutAni.setInterpolator(new AccelerateDecelerateInterpolator());
        fadeOutAni.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                lay_question.setVisibility(View.GONE);

                if (mCurrentTopicCount <= 0 || !loadNextTopic()) {
                    matchEnd(true);
                } else {
                    fadeInTopicLayout();
                }
            }
        });

        lay_question.startAnimation(fadeOutAni);
    }

    private void fadeInTopicLayout() {
        AlphaAnimation fadeInAni = new AlphaAnimation(0, 1);
        fadeInAni.setDuration(ANIMATION_DURATION_MS_TOPIC_FADE_IN);
        fadeInAni.setInterpolator(new AccelerateDecelerateInterpolator());
        fadeInAni.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the selection only after the fade-in keeps option taps blocked for the
                // whole transition.
                mCurrentSelectedOptions.clear();
                lay_question.setVisibility(View.VISIBLE);
            }
        });

        lay_question.startAnimation(fadeInAni);
    }

    /**
     * 根据答题结果播放进度条动画，更新剩余题目个数。
     */
    private void updateCurrentErrorCount(boolean isCorrect) {
        if(isCorrect){
            playCorrectProgressAnimation();
        }else{
            playIncorrectProgressAnimation();
        }
    }

    private void playCorrectProgressAnimation(){
        // The correct sequence: the overlay copies the bar's width and fades from 0.8 to 0 while
        // the bar shrinks to nothing about its centre over 400 ms. Then the counter text shows
        // "N-1", the counter drops by one (never below 0), the correct indicator appears, and the
        // bar is set to the width for the new count and grows back over 400 ms before the text
        // shows the plain count.
        if (mProgressMaxWidth <= 0) {
            mProgressMaxWidth = lay_progress.getMeasuredWidth();
        }

        view_progress_2.setVisibility(View.VISIBLE);
        view_progress_2.setBackgroundResource(R.drawable.shape_semicircle_gradient_rectangle_purple_2);
        ViewGroup.LayoutParams layoutParams = view_progress_2.getLayoutParams();
        layoutParams.width = view_progress.getMeasuredWidth();
        view_progress_2.setLayoutParams(layoutParams);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.8f, 0f);
        alphaAnimation.setDuration(ANIMATION_DURATION_MS_SELECTION_CORRECT_1);
        alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaAnimation.setAnimationListener(new SimpleAnimationListener(){
            @Override
            public void onAnimationEnd(Animation animation) {
                view_progress_2.setVisibility(View.GONE);
            }
        });
        view_progress_2.startAnimation(alphaAnimation);

        ScaleAnimation scaleAnimation1 = new ScaleAnimation(1f,0f,1f,1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation1.setDuration(ANIMATION_DURATION_MS_SELECTION_CORRECT_1);
        scaleAnimation1.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnimation1.setAnimationListener(new SimpleAnimationListener(){
            @Override
            public void onAnimationEnd(Animation animation) {
                // Caption and "N-1" text appear only while a topic is left to remove; at 0 the
                // counter stays 0.
                if (mCurrentTopicCount > 0) {
                    tv_progress_change.setTextColor(Color.parseColor("#1CB57E"));
                    tv_progress_change.setText("消掉1题");
                    tv_progress_change.setVisibility(View.VISIBLE);
                    int currentCount = mCurrentTopicCount;
                    Spanned spanned = Html.fromHtml("<font color='#717AEF'>"+currentCount+"</font><font color='#1CB57E'>-1</front>");
                    tv_current_progress.setText(spanned);
                }
                if (mCurrentTopicCount > 0) {
                    mCurrentTopicCount--;
                }

                showCorrectIndicator(true);

                ViewGroup.LayoutParams layoutParams = view_progress.getLayoutParams();
                layoutParams.width = calculateProgressWidth();
                view_progress.setLayoutParams(layoutParams);
                ScaleAnimation scaleAnimation2 = new ScaleAnimation(0f,1f,1f,1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation2.setDuration(ANIMATION_DURATION_MS_SELECTION_CORRECT_2);
                scaleAnimation2.setInterpolator(new AccelerateDecelerateInterpolator());
                scaleAnimation2.setAnimationListener(new SimpleAnimationListener(){
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        tv_progress_change.setVisibility(View.INVISIBLE);
                        tv_current_progress.setTextColor(Color.parseColor("#717AEF"));
                        tv_current_progress.setText(mCurrentTopicCount + "");
                    }
                });
                view_progress.startAnimation(scaleAnimation2);
            }
        });
        view_progress.startAnimation(scaleAnimation1);
    }

    private void playIncorrectProgressAnimation(){
        // The incorrect sequence fades the bar itself from 0.8 to 0 while the overlay, set to the
        // bar's width, shrinks to nothing over 400 ms; the overlay then turns red, grows to the
        // new width, and at its end the bar takes that width and the overlay hides.
        if (mProgressMaxWidth <= 0) {
            mProgressMaxWidth = lay_progress.getMeasuredWidth();
        }

        view_progress_2.setVisibility(View.VISIBLE);
        view_progress_2.setBackgroundResource(R.drawable.shape_semicircle_gradient_rectangle_purple_2);
        ViewGroup.LayoutParams layoutParams = view_progress_2.getLayoutParams();
        layoutParams.width = view_progress.getMeasuredWidth();
        view_progress_2.setLayoutParams(layoutParams);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.8f, 0f);
        alphaAnimation.setDuration(ANIMATION_DURATION_MS_SELECTION_INCORRECT_1);
        alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        view_progress.startAnimation(alphaAnimation);

        ScaleAnimation scaleAnimation1 = new ScaleAnimation(1f,0f,1f,1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation1.setDuration(ANIMATION_DURATION_MS_SELECTION_INCORRECT_1);
        scaleAnimation1.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnimation1.setAnimationListener(new SimpleAnimationListener(){
            @Override
            public void onAnimationEnd(Animation animation) {
                // Only the first five wrong answers of the session can add a topic back: each one
                // uses up a turn, even when the counter is already at mMaxTopicCount and cannot
                // grow. With a counter of 7 of 10 the text shows "7+1" and the counter becomes 8.
                if(plusTopicNum < 5){//对错题增加题目的次数。最多五次
                    if(mCurrentTopicCount < Config.TOPIC_COUNT_PER_TRAINING){
                        tv_progress_change.setTextColor(Color.parseColor("#FB4640"));
                        tv_progress_change.setText("增加一题");
                        tv_progress_change.setVisibility(View.VISIBLE);
                        int oldCount = mCurrentTopicCount;
                        Spanned spanned = Html.fromHtml("<font color='#717AEF'>"+oldCount+"</font><font color='#FB4640'>+1</front>");
                        tv_current_progress.setText(spanned);
                    }
                    if(mCurrentTopicCount < mMaxTopicCount){
                        mCurrentTopicCount++;
                    }
                    plusTopicNum++;
                }
                showCorrectIndicator(false);
                // The same width is used for the red overlay now and for the bar when the
                // overlay's growth ends.
                int width = calculateProgressWidth();
                ViewGroup.LayoutParams layoutParams = view_progress_2.getLayoutParams();
                layoutParams.width = width;
                view_progress_2.setLayoutParams(layoutParams);
                view_progress_2.setBackgroundResource(R.drawable.shape_semicircle_rectangle_red_2);
                ScaleAnimation scaleAnimation2 = new ScaleAnimation(0f,1f,1f,1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation2.setDuration(ANIMATION_DURATION_MS_SELECTION_INCORRECT_2);
                scaleAnimation2.setInterpolator(new AccelerateDecelerateInterpolator());

                scaleAnimation2.setAnimationListener(new SimpleAnimationListener(){
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        tv_current_progress.setTextColor(Color.parseColor("#717AEF"));
                        tv_current_progress.setText(mCurrentTopicCount + "");
                        tv_progress_change.setVisibility(View.INVISIBLE);
                        ViewGroup.LayoutParams layoutParams1 = view_progress.getLayoutParams();
                        layoutParams1.width = width;
                        view_progress.setLayoutParams(layoutParams1);
                        view_progress_2.setVisibility(View.GONE);
                    }
                });
                view_progress_2.startAnimation(scaleAnimation2);
            }
        });
        view_progress_2.startAnimation(scaleAnimation1);
    }

    private int calculateProgressWidth() {
        // The bar keeps a 20 dp stub and shares the rest in proportion to the counter; multiplying
        // before dividing keeps integer precision. With mProgressMaxWidth 300 px, 20 dp as 40 px
        // and 5 of 10 topics left: 40 + 260 * 5 / 10 = 170 px; at 0 only the stub is left.
        return AppUtil.dp2px(this, 20) + (mProgressMaxWidth - AppUtil.dp2px(this, 20)) * mCurrentTopicCount / mMaxTopicCount;
    }

    /**
     * 高亮正确答案选项
     */
    private void hightLightCorrectAnswer() {
        // Uses each correct option's answer_index as the 1-based slot of its selected-background
        // view.
        List<Integer> correctOptionIndexList = new ArrayList<>();
        for (TopicAnswerItem correctOption : mCurrentTopic.getCorrectOption()) {
            correctOptionIndexList.add(correctOption.answer_index);
        }
        // Four pulses fit in 1000 ms, so each half pulse lasts 1000 / 8 = 125 ms.
        int halfJumpCount = 4;

        tv_showing_answer.setVisibility(View.VISIBLE);
        tv_showing_answer.setAlpha(1.0f);

        // The ValueAnimator only paces updates; elapsed time is measured from the wall clock at
        // the first update and kept in a one-element array so the lambda can set it.
        long[] startTimeStampMs = new long[1];
        startTimeStampMs[0] = -1;
        ValueAnimator animator = ValueAnimator.ofInt(0, ANIMATION_DURATION_MS_HIGHTLIGHT_CORRECT_ANSWER);
        animator.setDuration(ANIMATION_DURATION_MS_HIGHTLIGHT_CORRECT_ANSWER);
        animator.addUpdateListener(animation -> {
            if (startTimeStampMs[0] <= 0) {
                startTimeStampMs[0] = System.currentTimeMillis();
            }
            long duration = System.currentTimeMillis() - startTimeStampMs[0];

            // Every pulse that has started overwrites the alpha, so the latest one wins: pulse i
            // rises over 125 ms from 2i * 125 ms and falls over the next 125 ms. At 300 ms pulse 0
            // gives (250 - 300) / 125 = -0.4, then pulse 1 overrides it with (300 - 250) / 125 =
            // 0.4.
            for (int i = 0; i < halfJumpCount; ++i) {
                if (duration > ANIMATION_DURATION_MS_HIGHTLIGHT_CORRECT_ANSWER / halfJumpCount) {
                    // After 250 ms the answer label's alpha is (1000 - d) / 250, which reaches 1
                    // at 750 ms, 0.5 at 875 ms and 0 at 1000 ms.
                    tv_showing_answer.setAlpha(((float) (ANIMATION_DURATION_MS_HIGHTLIGHT_CORRECT_ANSWER - duration)) / (ANIMATION_DURATION_MS_HIGHTLIGHT_CORRECT_ANSWER / halfJumpCount));
                }

                int innerIndex = i * 2;
                if (duration > ((innerIndex + 1) * ANIMATION_DURATION_MS_HIGHTLIGHT_CORRECT_ANSWER) / (halfJumpCount * 2)) {
                    changeOptionLayoutViewAlphaByIndexList(correctOptionIndexList,
                            ((float) (((innerIndex + 2) * ANIMATION_DURATION_MS_HIGHTLIGHT_CORRECT_ANSWER) / (halfJumpCount * 2) - duration)) / (ANIMATION_DURATION_MS_HIGHTLIGHT_CORRECT_ANSWER / (halfJumpCount * 2)));
                } else if (duration > (innerIndex * ANIMATION_DURATION_MS_HIGHTLIGHT_CORRECT_ANSWER) / (halfJumpCount * 2)) {
                    changeOptionLayoutViewAlphaByIndexList(correctOptionIndexList,
                            ((float) (duration - ((innerIndex * ANIMATION_DURATION_MS_HIGHTLIGHT_CORRECT_ANSWER) / (halfJumpCount * 2)))) / (ANIMATION_DURATION_MS_HIGHTLIGHT_CORRECT_ANSWER / (halfJumpCount * 2)));
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // At the end the label is hidden and the highlighted backgrounds return to alpha
                // 0.
                tv_showing_answer.setVisibility(View.INVISIBLE);
                changeOptionLayoutViewAlphaByIndexList(correctOptionIndexList, 0.0F);
            }
        });
        animator.start();
    }

    private void changeOptionLayoutViewAlphaByIndexList(List<Integer> optionIndexList, float fraction) {
        // The linear fraction is eased through AccelerateDecelerateInterpolator before use;
        // indices outside 1 to 4 have no view and are skipped.
        fraction = new AccelerateDecelerateInterpolator().getInterpolation(fraction);
        for (Integer optionIndex : optionIndexList) {
            View view = getOptionSelectedBgView(optionIndex);
            if (view != null) {
                view.setAlpha(fraction);
            }
        }
    }

    /**
     * @param isCorrect true 表示正确，false 表示错误
     */
    private void showCorrectIndicator(boolean isCorrect) {
        // Cancelling a running ValueAnimator runs its end listener, which hides the view and
        // clears the field, so the new animator must be set up after this; a quick second call
        // restarts the indicator.
        if (mCorrectIndicatorAnimation != null) {
            mCorrectIndicatorAnimation.cancel();
        }

        tv_correct_indicator.setVisibility(View.VISIBLE);
        if (isCorrect) {
            tv_correct_indicator.setText("正确");
            tv_correct_indicator.setTextColor(Color.parseColor("#1CB57E"));
            Drawable drawable = getResources().getDrawable(R.drawable.shape_semicircle_rectangle_1cb57e);
            tv_correct_indicator.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else {
            tv_correct_indicator.setText("错误");
            tv_correct_indicator.setTextColor(Color.parseColor("#FB4640"));
            Drawable drawable = getResources().getDrawable(R.drawable.shape_semicircle_rectangle_fb4640);
            tv_correct_indicator.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }

        mCorrectIndicatorAnimation = ValueAnimator.ofInt(0, ANIMATION_DURATION_MS_SHOW_CORRECT_INDICATOR);
        mCorrectIndicatorAnimation.setDuration(ANIMATION_DURATION_MS_SHOW_CORRECT_INDICATOR);
        mCorrectIndicatorAnimation.addUpdateListener(animation -> {
            int value = (Integer) animation.getAnimatedValue();

            // The indicator stays fully opaque for the first 200 ms and then fades linearly, e.g.
            // at 300 the alpha is 100 / 200 = 0.5.
            if (value > ANIMATION_DURATION_MS_SHOW_CORRECT_INDICATOR / 2) {
                tv_correct_indicator.setAlpha(((float) (ANIMATION_DURATION_MS_SHOW_CORRECT_INDICATOR - value)) / (ANIMATION_DURATION_MS_SHOW_CORRECT_INDICATOR / 2));
            }
        });
        mCorrectIndicatorAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                tv_correct_indicator.setVisibility(View.GONE);
                // Alpha is reset so the next showing starts opaque.
                tv_correct_indicator.setAlpha(1.0f);
                mCorrectIndicatorAnimation = null;
            }
        });
        mCorrectIndicatorAnimation.start();
    }

    private void showOptionCorrect(int index) {
        ImageView imageView = getOptionRightImageView(index);
        if (imageView != null) {
            imageView.setImageResource(R.drawable.ic_correct_green);
            imageView.setVisibility(View.VISIBLE);
        }

        TextView textView = getOptionTextView(index);
        if (textView != null) {
            textView.setTextColor(Color.parseColor("#1CB57E"));
        }
    }

    private void showOptionIncorrect(int index) {
        ImageView imageView = getOptionRightImageView(index);
        if (imageView != null) {
            imageView.setImageResource(R.drawable.ic_error_red);
            imageView.setVisibility(View.VISIBLE);
        }

        TextView textView = getOptionTextView(index);
        if (textView != null) {
            textView.setTextColor(Color.parseColor("#FB4640"));
        }
    }

    private void showOptionSelected(int index) {
        ImageView imageView = getOptionRightImageView(index);
        if (imageView != null) {
            imageView.setImageResource(R.drawable.ic_selected_gray);
            imageView.setVisibility(View.VISIBLE);
        }

        TextView textView = getOptionTextView(index);
        if (textView != null) {
            textView.setTextColor(getResources().getColor(R.color.gray_33));
        }
    }

    private void showOptionUnselected(int index) {
        ImageView imageView = getOptionRightImageView(index);
        if (imageView != null) {
            imageView.setVisibility(View.INVISIBLE);
        }

        TextView textView = getOptionTextView(index);
        if (textView != null) {
            textView.setTextColor(getResources().getColor(R.color.gray_33));
        }
    }

    private void showTip(int iconResId, String tipStr) {
        // The bubble stays for 600 ms, then fades out over 600 ms and is removed from layout.
        lay_tip.setVisibility(View.VISIBLE);
        iv_tip_icon.setImageResource(iconResId);
        tv_tip_text.setText(tipStr);
        new Handler().postDelayed(() -> {
            AlphaAnimation fadeOutAni = new AlphaAnimation(1, 0);
            fadeOutAni.setDuration(600);
            fadeOutAni.setAnimationListener(new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    lay_tip.setVisibility(View.GONE);
                }
            });

            lay_tip.startAnimation(fadeOutAni);
        }, 600);
    }

    private void showImageDetail() {
        // Only image topics can be enlarged, and a tap while the popup is showing is ignored.
        if (mCurrentTopic == null || mCurrentTopic.sourceType != 1 || TextUtils.isEmpty(mCurrentTopic.sourceAddress)) {
            return;
        }
        String url = mCurrentTopic.sourceAddress;

        if (mPhotoViewPopupWindow != null && mPhotoViewPopupWindow.isShowing()) {
            return;
        }
        if (mPhotoViewPopupWindow == null) {
            mPhotoViewPopupWindow = new PhotoViewPopupWindow(this, url);
        }
        // The popup was built with the first topic's URL, so the current URL is set on every
        // showing.
        mPhotoViewPopupWindow.setImageUrl(url);
        mPhotoViewPopupWindow.showAtLocation(iv_question_image);
    }

    private void loadVideo(String url) {
        mVideoUrl = url;
        mHasSetVideoUrlIntoVideoView = false;

        // Completion calls playMp4 again, which restarts from 0, so a topic's video loops until
        // the next topic releases the player.
        pvv_video.setOnCompletionListener((IMediaPlayer.OnCompletionListener) iMediaPlayer -> { playMp4(); });
        // The error listener reports every player error as handled.
        pvv_video.setOnErrorListener((IMediaPlayer.OnErrorListener) (iMediaPlayer, i, i1) -> true);
        pvv_video.setOnInfoListener((int what, int extra) -> {
                // The mask over the video is hidden once the first video frame renders.
                if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    iv_mask.setVisibility(View.GONE);
                }
                return true;
            });

        playMp4();
    }

    /**
     * 播放mp4视频
     */
    private void playMp4() {
        // Plays only when the video view itself is visible and a URL is set. The first call after
        // loadVideo sets the path; later calls resume, seek to 0 and start.
        if (pvv_video != null && pvv_video.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(mVideoUrl)) {
            try {
                if (mHasSetVideoUrlIntoVideoView) {
                    pvv_video.resume();
                    pvv_video.seekTo(0);
                    pvv_video.start();
                } else {
                    pvv_video.setVideoPath(mVideoUrl);
                    mHasSetVideoUrlIntoVideoView = true;
                }
            } catch (Exception e) {
            }
        }
    }

    private void matchEnd(boolean isNormalEnd) {
        // durationMs counts from the first shown topic, see loadData.
        showProgressDialog("正在处理数据，请稍等...");

        long durationMs = SystemClock.elapsedRealtime() - mStartTime;
        // Without a skill list or with no answer logged there is nothing to upload; the results
        // open directly and isNormalEnd stays false.
        if (sRecommendSkillList == null) {
            toResultActivity(durationMs);
            return;
        }

        if (mAnsweredTopicList.isEmpty()) {
            toResultActivity(durationMs);
            return;
        }

        // Kept for onDestroy, which passes it to the timer teardown.
        this.isNormalEnd = isNormalEnd;
        if (isNormalEnd) {
            List<SubmitTrainRecord.Skill> skills4Submit = getSkillList4Submit();
            submitTrainRecord(durationMs, skills4Submit);
        } else {
            toResultActivity(durationMs);
        }
    }

    private List<SubmitTrainRecord.Skill> getSkillList4Submit() {
        List<SubmitTrainRecord.Skill> skills = new ArrayList<>();

        // One delta, computed by TrainingHelper from the answered and incorrect counts, applies to
        // every module and is clamped so that progress plus delta stays within 0 and ratio. With
        // progress 90, ratio 100 and delta 15, the module gets 10; with progress 5 and delta -8 it
        // gets -5.
        int skillProgressDelta = TrainingHelper.getTrainingSkillProgressDeltaFromResult(
                mAnsweredCount, mIncorrectCount);
        for (RecommendSkill skillItem : sRecommendSkillList) {
            // The per-skill sums are also written back into the shared static list, which
            // toResultActivity passes on. Skills without modules go out with progress 0 and an
            // empty module list.
            skillItem.progressDelta = 0;

            SubmitTrainRecord.Skill skill = new SubmitTrainRecord.Skill();
            skill.id = skillItem.id;
            skill.modules = new ArrayList<>();
            skill.progress = 0;

            if (skillItem.modules != null) {
                int skillItemProgressDelta = 0;

                for (RecommendSkill.ExamModule examModuleItem : skillItem.modules) {
                    SubmitTrainRecord.ExamModule examModule = new SubmitTrainRecord.ExamModule();
                    examModule.id = examModuleItem.id;

                    // 判断本次修改进度是否会溢出，若出现溢出则进度限制在上限 ratio 或 0
                    int progressDelta;
                    if (examModuleItem.progress + skillProgressDelta > examModuleItem.ratio) {
                        progressDelta = examModuleItem.ratio - examModuleItem.progress;
                    } else if (examModuleItem.progress + skillProgressDelta < 0) {
                        progressDelta = -examModuleItem.progress;
                    } else {
                        progressDelta = skillProgressDelta;
                    }
                    examModule.progress = progressDelta;
                    skill.modules.add(examModule);

                    skillItemProgressDelta += progressDelta;
                }

                skillItem.progressDelta = skillItemProgressDelta;

                skill.progress = skillItem.progressDelta;
            }

            skills.add(skill);
        }

        return skills;
    }

    private void submitTrainRecord(final long durationMs, List<SubmitTrainRecord.Skill> skills4Submit) {
        // On failure the user may retry with the same duration and skills, or cancel to open the
        // results and reset the submission state; the dialog is skipped if the activity is already
        // going away. On success the state is reset, the skill deltas are added to the local prefs
        // and the results open.
        ServerApi.submitTrainingResult(mSubject, durationMs, mGotExp, mGotSkipAnswerCardCount, mAnsweredTopicList, skills4Submit,
                new ApiExceptionSubscriber<Boolean>() {
                    @Override
                    protected void onError(ApiException e) {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }

                        ToastUtil.showToast(InTrainingActivity.this, e.message_);
                        WarnDialog.normal(InTrainingActivity.this, "", "上传训练结果失败，是否尝试重新上传？",
                                "重试", "取消", (dialog, which) -> submitTrainRecord(durationMs, skills4Submit), (dialog, which) -> {
                            toResultActivity(durationMs);

                            // 清理掉数据缓存
                            ServerApi.reSetSubmitRecordAndLogState();
                        })
                                .show();
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // 清理掉数据缓存
                        ServerApi.reSetSubmitRecordAndLogState();

                        UserInfoPrefs.getInstance().addSkillProgressDelta(mSubject, skills4Submit);
                        toResultActivity(durationMs);
                    }
                });
    }

    private void toResultActivity(final long durationMs) {
        // Hands over the counts, the static skill list and the answer log, then finishes;
        // onDestroy clears the static list only after this hand-over.
        dismissProgressDialogRightOff();

        TrainingResultActivity.intentTo(this, durationMs, mAnsweredCount, mGotExp, mGotSkipAnswerCardCount,
                sRecommendSkillList, mAnsweredTopicList);
        finish();
    }

    private void setOptionLayout(int optionIndex, boolean isShow, boolean isChoosed) {
        // Indices outside 1 to 4 have no layout and change nothing; isChoosed picks the selected
        // background instead of the plain one.
        FrameLayout layout = getOptionLayoutView(optionIndex);
        if (layout != null) {
            layout.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
            String color = isChoosed ? "#F9F9FA" : "#FFFFFF";
            layout.setBackgroundColor(Color.parseColor(color));
        }
    }

    private FrameLayout getOptionLayoutView(int optionIndex) {
        // Maps option numbers 1 to 4 to their views and anything else to null, which every caller
        // checks.
        switch (optionIndex) {
            case 1:
                return lay_option_1;
            case 2:
                return lay_option_2;
            case 3:
                return lay_option_3;
            case 4:
                return lay_option_4;
            default:
                return null;
        }
    }

    private View getOptionSelectedBgView(int optionIndex) {
        switch (optionIndex) {
            case 1:
                return lay_option_selected_bg_1;
            case 2:
                return lay_option_selected_bg_2;
            case 3:
                return lay_option_selected_bg_3;
            case 4:
                return lay_option_selected_bg_4;
            default:
                return null;
        }
    }

    private void setOptionText(int optionIndex, String text) {
        TextView textView = getOptionTextView(optionIndex);
        if (textView != null) {
            textView.setText(text);
        }
    }

    private TextView getOptionTextView(int optionIndex) {
        switch (optionIndex) {
            case 1:
                return tv_option_1;
            case 2:
                return tv_option_2;
            case 3:
                return tv_option_3;
            case 4:
                return tv_option_4;
            default:
                return null;
        }
    }

    /**
     * @param optionIndex 选项编号[1~4]
     * @param iconStatus  -1 表示普通选项，1 表示正确，2 表示错误，3 表示已选择
     */
    private void setOptionIcon(int optionIndex, int iconStatus) {
        ImageView imageView = getOptionRightImageView(optionIndex);
        if (imageView != null) {
            // The number is passed as text, so getOptionIcon's "1" to "4" cases pick the letter
            // icon.
            imageView.setImageResource(getOptionIcon(String.valueOf(optionIndex), iconStatus));
        }
    }

    private ImageView getOptionRightImageView(int optionIndex) {
        switch (optionIndex) {
            case 1:
                return iv_option_1;
            case 2:
                return iv_option_2;
            case 3:
                return iv_option_3;
            case 4:
                return iv_option_4;
            default:
                return null;
        }
    }

    private int getOptionIcon(String optionStr, int iconStatus) {
        // A positive RIGHT, ERROR or CHOOSE status wins. Anything else, including UN_ANSWER, falls
        // through to the letter icon, chosen by letter in either case or by digit, with the A icon
        // for unknown text.
        if (iconStatus > 0) {
            if (iconStatus == RIGHT) {//正确
                return R.drawable.ic_answer_right;
            } else if (iconStatus == ERROR) {//错误
                return R.drawable.ic_answer_error;
            } else if (iconStatus == CHOOSE){//选择
                return R.drawable.ic_answer_choose;
            }
        }
        switch (optionStr) {
            case "A":
            case "a":
            case "1":
                return R.drawable.ic_answer_a;
            case "B":
            case "b":
            case "2":
                return R.drawable.ic_answer_b;
            case "C":
            case "c":
            case "3":
                return R.drawable.ic_answer_c;
            case "D":
            case "d":
            case "4":
                return R.drawable.ic_answer_d;
            default:
                return R.drawable.ic_answer_a;
        }
    }
}
