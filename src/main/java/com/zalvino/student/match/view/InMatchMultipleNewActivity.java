/*
 * Runs a timed multiple-choice quiz against at least three opponents in turn. Each opponent sets a
 * target number of correct answers (topic_correct) and a time limit (train_time).
 * loadCurrentMatchData advances opponentPosition, loads topics from the database on a worker
 * thread and starts a CountDownTimer. Each answer then flows through onOptionClick,
 * showRightAnswer, nextTopic and loadNextTopic until the timer fires. The timer's onFinish records
 * a MultipleMatchResultEntity and either moves to the next opponent or calls matchEnd, which
 * submits to the server on a normal end and then opens the result screen. Counters for answers,
 * experience and answer-reminder cards span the whole match, except mCorrectCount, which is reset
 * for each opponent.
 */
package com.zalvino.student.match.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easefun.polyvsdk.video.PolyvVideoView;
import com.xw.ext.http.retrofit.api.data.ResponseEmptyValue;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.listener.SimpleAnimationListener;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.lib.common.view.WarnDialog;
import com.zalvino.student.DoneTopicRecordReq;
import com.zalvino.student.R;
import com.zalvino.student.api.New_ServerApi;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.SimpleErrorSubscriber;
import com.zalvino.student.api.data.IntValueWrapper;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.api.data.match.MatchOpponent;
import com.zalvino.student.api.data.match.OpponentModel4Log;
import com.zalvino.student.api.data.training.RecommendSkill;
import com.zalvino.student.api.data.training.SubmitTrainRecord;
import com.zalvino.student.api.data.training.TrainingSetting;
import com.zalvino.student.api.impl.OnResult;
import com.zalvino.student.app.App;
import com.zalvino.student.common.CustomKVEvent;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.ExamModule;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.errortopic.entity.ErrorTopic;
import com.zalvino.student.exam.entity.AnswerRecord;
import com.zalvino.student.match.MultipleMatchResultEntity;
import com.zalvino.student.prefs.AppPrefs;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.summary.DoTopicsTimeUtils;
import com.zalvino.student.topic.entity.Option;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicAnswerItem;
import com.zalvino.student.topic.entity.TopicLevel;
import com.zalvino.student.topic.utils.TopicUtil;
import com.zalvino.student.topic.view.PhotoViewPopupWindow;
import com.zalvino.student.utils.DataSyncUtil;
import com.zalvino.student.utils.GlideHelper;
import com.zalvino.student.utils.StatusBarUtil;
import com.zalvino.student.utils.ThreadManager;
import com.zalvino.student.utils.TrainingHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;

import org.jetbrains.annotations.NotNull;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 多人PK做题页面
 */
public class InMatchMultipleNewActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = InMatchMultipleNewActivity.class.getSimpleName();

    /**
     * Extra keys that intentTo writes and onCreate reads back.
     */
    public static final String INTENT_EXTRA_SUBJECT = "INTENT_EXTRA_SUBJECT";
    public static final String INTENT_EXTRA_OPPONENT_LIST = "INTENT_EXTRA_OPPONENT_LIST";
    public static final String INTENT_EXTRA_KEY_TOPIC = "INTENT_EXTRA_KEY_TOPIC";

    /**
     * Delay in ms between loading the first opponent's topics and showing the 3-2-1 get-ready
     * countdown.
     */
    private final int WAIT_FOR_UI_READY_TIME = 300;
    private final int ANIMATION_DURATION_MS_SHOW_GET_READY_NUMBER_2 = 1000;
    private final int ANIMATION_DURATION_MS_SHOW_GET_READY_NUMBER = 200;
    private final int ANIMATION_DURATION_MS_TOPIC_FADE_IN = 150;
    private final int ANIMATION_DURATION_MS_TOPIC_FADE_OUT = 150;
    private final int ANIMATION_DURATION_MS_OPTION_SHOW_RIGHT_ANSWER = 200;
    private final int ANIMATION_DURATION_MS_OPTION_SELECED = 0;
    private final int ANIMATION_DURATION_MS_OPTION_SHOW_ERROR_ANSWER = 200;
    private final int ANIMATION_DURATION_MS_PROGRESS_CHANGE = 500;
    private final int ANIMATION_DURATION_MS_HIGHTLIGHT_CORRECT_ANSWER = 1000;
    private final int ANIMATION_DURATION_MS_SHOW_CORRECT_INDICATOR = 1000;
    private final int ANIMATION_DURATION_MS_SHOW_TIP = 2000;

    /**
     * Number of beaten opponents that ends the match early, checked in the timer's onFinish; with
     * three opponents, beating the first two skips the third.
     */
    private final int MAX_WIN_NUM_PEOPLE = 2;

    /**
     * Opponents in play order; onCreate requires at least three, because changeOpponentNum reads
     * indices 0 to 2 without a size check.
     */
    private ArrayList<MatchOpponent> matchOpponentList;
    private int mSubject = -1;
    private Random mRandom = new Random();
    /**
     * Topics loaded per exam module for the current opponent; each loadCurrentMatchData clears and
     * rebuilds it, and random repeat topics are drawn from it.
     */
    private ArrayMap<ExamModule, List<Topic>> mTopicPool = new ArrayMap<>();
    /**
     * Topics planned for the current opponent; loadNextTopic polls the head and appends the shown
     * topic back at the tail, so the queue cycles at a fixed size.
     */
    private Queue<Topic> mTopicQueue = new LinkedBlockingQueue<>();
    /**
     * 1-based option positions picked for the current topic, in click order.
     */
    private List<Integer> mCurrentSelectedOptions = new ArrayList<>();
    private int mCorrectCount = 0;      // 当前对手正确答题数
    /**
     * Correct answers over the whole match, across all opponents; feeds the skill progress delta
     * in getSkillList4Submit.
     */
    private int mAllCorrectCount = 0;
    /**
     * One entry per answered topic over the whole match, in answer order; it is not cleared
     * between opponents.
     */
    private List<SubmitTrainRecord.TopicInfo> mAnsweredTopicList = new ArrayList<>();
    /**
     * Keyed by the 0-based index of the matching entry in mAnsweredTopicList.
     */
    private Map<Integer, AnswerRecord> mAnswerRecordMap = new HashMap<>();
    /**
     * Streak of consecutive correct answers toward the next experience award; a wrong answer or a
     * granted award resets it to 0.
     */
    private int mContinuousCorrectCount4Exp = 0;
    /**
     * Experience granted during this match, sent with the result and passed to the result screen.
     */
    private int mGotExp = 0;
    private int mContinuousCorrectCount4SkipAnswerCard = 0;
    private int mGotSkipAnswerCardCount = 0;        // 累计获得的询问答案个数
    /**
     * -1 means the count has not been fetched yet; the card button fetches it before any card can
     * be used.
     */
    private int mSkipAnswerCardCount = -1;          // 当前拥有的询问答案个数
    private int mUsedSkipAnswerCardCount = 0;       // 累计使用的询问答案个数
    /**
     * Running fade of the correct/wrong label, kept so the next answer can cancel it before
     * reusing the label.
     */
    private ValueAnimator mCorrectIndicatorAnimation = null;

    private View lay_video;
    private PolyvVideoView pvv_video;
    private ImageView iv_mask;
    private TextView tv_showing_answer;
    private ImageView iv_question_image;

    private TextView tv_use_card;
    private ImageView iv_use_card;
    private FrameLayout btn_use_card;
    private TextView tv_timing;
    /**
     * Elapsed-realtime when the first get-ready countdown finished; it stays 0 if the countdown
     * never finished, which gives a reported duration of 0.
     */
    private long mStartTime;
    private View lay_get_ready;
    private ImageView iv_get_ready;
    private TextView tv_correct_indicator;
    private View view_progress_left_weight;
    private View view_progress_right_weight;
    private ProgressBar pb_progress;
    private TextView tv_current_progress;
    private TextView tv_question_count;
    private TextView tv_opponent;
    private ImageView iv_my_avatar;
    private ImageView iv_opponent_avatar_1;
    private ImageView iv_opponent_avatar_2;
    private ImageView iv_opponent_avatar_3;
    private TextView tv_question_content;
    private ViewGroup lay_question;
    private ViewGroup lay_options;
    private FrameLayout lay_option_1;
    private FrameLayout lay_option_2;
    private FrameLayout lay_option_3;
    private FrameLayout lay_option_4;
    private View lay_option_selected_bg_1;
    private View lay_option_selected_bg_2;
    private View lay_option_selected_bg_3;
    private View lay_option_selected_bg_4;
    private TextView tv_option_1;
    private TextView tv_option_2;
    private TextView tv_option_3;
    private TextView tv_option_4;
    private ImageView iv_option_1;
    private ImageView iv_option_2;
    private ImageView iv_option_3;
    private ImageView iv_option_4;
    private ImageView iv_right_br_option_1;
    private ImageView iv_right_br_option_2;
    private ImageView iv_right_br_option_3;
    private ImageView iv_right_br_option_4;
    private TextView tv_skip_answer_card_count;
    private Topic mCurrentTopic;
    private PhotoViewPopupWindow mPhotoViewPopupWindow;
    private CountDownTimer countDownTimer;
    /**
     * Time limit of the current opponent in ms, derived from train_time in seconds.
     */
    private long mTimeLimitMs;

    private long mTimeLeftMs;
    /**
     * Guards matchEnd so the end sequence runs once, even if the timer and the back dialog both
     * trigger it.
     */
    private boolean mExamEnd = false;
    private String mVideoUrl;
    /**
     * False until the video path is set on the view; playMp4 then switches from setting the path
     * to rewinding and restarting.
     */
    private boolean mHasSetVideoUrlIntoVideoView = false;
    private boolean openKeyTopics;
    /**
     * Index of the opponent being played; it starts at -1 so the first loadCurrentMatchData moves
     * it to 0.
     */
    private int opponentPosition = -1;
    /**
     * Opponents beaten so far; an opponent counts as beaten the moment mCorrectCount reaches its
     * topic_correct.
     */
    private int winNum = 0;
    private MatchOpponent currentOpponent;
    private View lay_tip;
    private ImageView iv_tip_icon;
    private TextView tv_tip_text;

    /**
     * Difficulty sent with the result: 3 when the current opponent's difficult is 1, otherwise 4.
     * It is set for each opponent, so the last opponent loaded decides the value.
     */
    private int matchDifficulty = 3;

    /**
     * Ids of beaten opponents; they decide matchState 1 and the successful flag sent to the
     * server.
     */
    private List<Long> winOpponentIdList = new ArrayList<>();
    /**
     * Ids of opponents not yet faced. The first load fills it with every opponent and each turn
     * removes its own, so ids still here get matchState 3.
     */
    private List<Long> noMatchOpponentIdList = new ArrayList<>();

    /**
     * One result entry per opponent, added by saveMatchData and handed to the result screen.
     */
    private ArrayList<MultipleMatchResultEntity> matchResultEntityArrayList = new ArrayList<>();
    /**
     * Main-thread handler for delayed steps such as get-ready digits, answer reveals and tip
     * fades; onDestroy drops its pending callbacks.
     */
    private Handler handler = new Handler();
    private DoTopicsTimeUtils doTopicsTimeUtils = new DoTopicsTimeUtils();


    /**
     * Set by intentTo before the activity starts and read by topic loading, skill submission and
     * the result screen. It is static, so it outlives the Intent and is shared by every instance.
     */
    public static List<RecommendSkill> sRecommendSkillList;

    /**
     * Passes the skill list through the static field and the rest as extras; openKeyTopics selects
     * key-topic loading in the database query.
     */
    public static void intentTo(Context context, int subject, ArrayList<MatchOpponent> data, List<RecommendSkill> recommendSkillList, boolean openKeyTopics) {
        sRecommendSkillList = recommendSkillList;
        Intent intent = new Intent(context, InMatchMultipleNewActivity.class);
        intent.putExtra(INTENT_EXTRA_SUBJECT, subject);
        intent.putExtra(INTENT_EXTRA_OPPONENT_LIST, data);
        intent.putExtra(INTENT_EXTRA_KEY_TOPIC, openKeyTopics);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_match_multiple_new);
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#2C2738"));

        Intent intent = getIntent();
        if (intent != null) {
            mSubject = intent.getIntExtra(INTENT_EXTRA_SUBJECT, -1);
            // getSerializableExtra returns null when the extra is absent, and the size check below
            // catches that.
            matchOpponentList = (ArrayList<MatchOpponent>) intent.getSerializableExtra(INTENT_EXTRA_OPPONENT_LIST);
            // Defaults to true when the extra is absent.
            openKeyTopics = intent.getBooleanExtra(INTENT_EXTRA_KEY_TOPIC, true);
        }

        // Fewer than three opponents would break the fixed avatar indices in changeOpponentNum.
        if (matchOpponentList == null || matchOpponentList.size() < 3) {
            ToastUtil.showToast(this, "对手数据异常，请重新加载");
            finish();
            return;
        }

        initView();
        loadCurrentMatchData();
    }

    /**
     * Milliseconds left on the running timer, refreshed on each tick. onResume restarts the timer
     * from this value, and onFinish sets it to 0 so a finished timer is not restarted.
     */
    private long surplusTime = 0;

    @Override
    protected void onResume() {
        super.onResume();


        // This is 0 on the first resume, so startMatch starts the initial timer instead.
        if (surplusTime > 0) {
            startCountDownTimer(surplusTime);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();

        // The timer is cancelled, not paused; surplusTime keeps the remaining time for onResume.
        stopCountDownTimer();
    }

    @Override
    protected void onDestroy() {
        // Removing the handler callbacks below stops queued get-ready steps, reveals and tip fades
        // from touching views after destroy.
        ServerApi.reSetSubmitRecordAndLogState();
        dismissProgressDialogRightOff();
        stopCountDownTimer();
        handler.removeCallbacksAndMessages(null);
        winNum = 0;
        winOpponentIdList.clear();
        noMatchOpponentIdList.clear();
        matchResultEntityArrayList.clear();
        if (matchOpponentList != null) {
            matchOpponentList.clear();
        }

        //做题时长
        if (doTopicsTimeUtils!=null){
            // isNormalEnd is true only when matchEnd ran past its early returns with a normal end;
            // otherwise it stays false.
            doTopicsTimeUtils.destroy(isNormalEnd,mSubject);
        }
        super.onDestroy();
    }

    /**
     * Binds each view once. Option layouts, the close icon, the get-ready overlay and the card
     * button route through onClick, and the question image opens a zoom popup.
     */
    private void initView() {
        findViewById(R.id.iv_close).setOnClickListener(this);
        tv_correct_indicator = (TextView) findViewById(R.id.tv_correct_indicator);

        lay_get_ready = findViewById(R.id.lay_get_ready);
        lay_get_ready.setOnClickListener(this);
        iv_get_ready = (ImageView) findViewById(R.id.iv_get_ready);
        tv_timing = (TextView) findViewById(R.id.tv_timing);
        iv_my_avatar = (ImageView) findViewById(R.id.iv_my_avatar);
        pb_progress = (ProgressBar) findViewById(R.id.pb_progress);
        tv_question_count = (TextView) findViewById(R.id.tv_question_count);
        tv_current_progress = (TextView) findViewById(R.id.tv_current_progress);
        view_progress_left_weight = findViewById(R.id.view_progress_left_weight);
        view_progress_right_weight = findViewById(R.id.view_progress_right_weight);
        tv_opponent = (TextView) findViewById(R.id.tv_opponent);
        iv_opponent_avatar_1 = (ImageView) findViewById(R.id.iv_opponent_avatar_1);
        iv_opponent_avatar_2 = (ImageView) findViewById(R.id.iv_opponent_avatar_2);
        iv_opponent_avatar_3 = (ImageView) findViewById(R.id.iv_opponent_avatar_3);

        lay_question = (ViewGroup) findViewById(R.id.lay_question);
        tv_question_content = (TextView) findViewById(R.id.tv_question_content);
        lay_video = findViewById(R.id.lay_video);
        pvv_video = (PolyvVideoView) findViewById(R.id.pvv_video);

        iv_mask = (ImageView) findViewById(R.id.iv_mask);
        tv_showing_answer = (TextView) findViewById(R.id.tv_showing_answer);
        lay_tip = findViewById(R.id.lay_tip);
        iv_tip_icon = (ImageView) findViewById(R.id.iv_tip_icon);
        tv_tip_text = (TextView) findViewById(R.id.tv_tip_text);

        lay_options = (ViewGroup) findViewById(R.id.lay_options);

        lay_option_1 = (FrameLayout) findViewById(R.id.lay_option_1);
        lay_option_2 = (FrameLayout) findViewById(R.id.lay_option_2);
        lay_option_3 = (FrameLayout) findViewById(R.id.lay_option_3);
        lay_option_4 = (FrameLayout) findViewById(R.id.lay_option_4);
        lay_option_selected_bg_1 = findViewById(R.id.lay_option_selected_bg_1);
        lay_option_selected_bg_2 = findViewById(R.id.lay_option_selected_bg_2);
        lay_option_selected_bg_3 = findViewById(R.id.lay_option_selected_bg_3);
        lay_option_selected_bg_4 = findViewById(R.id.lay_option_selected_bg_4);

        lay_option_1.setOnClickListener(this);
        lay_option_2.setOnClickListener(this);
        lay_option_3.setOnClickListener(this);
        lay_option_4.setOnClickListener(this);


        tv_option_1 = (TextView) findViewById(R.id.tv_option_1);
        tv_option_2 = (TextView) findViewById(R.id.tv_option_2);
        tv_option_3 = (TextView) findViewById(R.id.tv_option_3);
        tv_option_4 = (TextView) findViewById(R.id.tv_option_4);
        iv_option_1 = (ImageView) findViewById(R.id.iv_option_1);
        iv_option_2 = (ImageView) findViewById(R.id.iv_option_2);
        iv_option_3 = (ImageView) findViewById(R.id.iv_option_3);
        iv_option_4 = (ImageView) findViewById(R.id.iv_option_4);
        iv_question_image = (ImageView) findViewById(R.id.iv_question_image);
        iv_question_image.setOnClickListener(view -> {
            showImageDetail();
        });
        iv_right_br_option_1 = (ImageView) findViewById(R.id.iv_right_br_option_1);
        iv_right_br_option_2 = (ImageView) findViewById(R.id.iv_right_br_option_2);
        iv_right_br_option_3 = (ImageView) findViewById(R.id.iv_right_br_option_3);
        iv_right_br_option_4 = (ImageView) findViewById(R.id.iv_right_br_option_4);
        tv_skip_answer_card_count = (TextView) findViewById(R.id.tv_skip_answer_card_count);
        tv_use_card = (TextView) findViewById(R.id.tv_use_card);
        iv_use_card = (ImageView) findViewById(R.id.iv_use_card);
        btn_use_card = (FrameLayout) findViewById(R.id.btn_use_card);
        btn_use_card.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly. Only confirming the dialog ends the match, and
        // it does so as an abnormal end that skips submitting.
        WarnDialog.showSimpleMessage(this, "确定退出Pk做题？", (dialog, which) -> matchEnd(false));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                onBackPressed();
                break;
            case R.id.lay_option_1:
                onOptionClick(v);
                break;
            case R.id.lay_option_2:
                onOptionClick(v);
                break;
            case R.id.lay_option_3:
                onOptionClick(v);
                break;
            case R.id.lay_option_4:
                onOptionClick(v);
                break;
            case R.id.btn_use_card:
                // Card use needs the training setting for the per-match use limit; without the
                // setting no card is used.
                TrainingSetting setting = AppPrefs.getInstance().getTrainingSetting();
                if (setting == null) {
                    ToastUtil.showToast(this, "获取配置信息失败，请确保网络通畅并重启APP");
                    return;
                }
                if (mUsedSkipAnswerCardCount >= setting.fa_use_limit) { // 一场对战使用个数不能超过设置上限
                    ToastUtil.showToast(this, "本局不能再使用答案提醒了");
                    return;
                }
                // A count of -1 was never fetched, so it is fetched now and the callback clicks
                // this button again if cards are available. A count of 0 does nothing.
                if (mSkipAnswerCardCount < 0) {
                    getSkipAnswerCardCount(true, v);
                } else if (mSkipAnswerCardCount != 0) {
                    useSkipAnswerCard();
                }
                // Tracked whenever the checks above pass, whether or not a card ends up being
                // used.
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_PK_ANSWER_REMIND);
                break;
        }
    }

    /**
     * Formats milliseconds as zero-padded mm:ss and drops partial seconds. For example, 90500
     * gives min 1 and sec (90500 - 60000) / 1000 = 30, shown as 01:30. Minutes of 100 or more
     * print all their digits.
     */
    private void setChronometerText(long timeMs) {
        int min = (int) timeMs / (1000 * 60);
        int sec = (int) (timeMs - min * (1000 * 60)) / 1000;
        String minStr;
        if (min < 10) {
            minStr = "0" + min;
        } else {
            minStr = min + "";
        }
        String secStr;
        if (sec < 10) {
            secStr = "0" + sec;
        } else {
            secStr = sec + "";
        }
        tv_timing.setText(minStr + ":" + secStr);
    }


    /**
     * Starts the next opponent. It advances opponentPosition and rebuilds the topic pool and queue
     * off the main thread. Then, on the UI thread, it sets the progress bar and starts either the
     * get-ready countdown (first opponent) or the timer directly. Past the last opponent it
     * returns at once.
     */
    private void loadCurrentMatchData() {
        // Resets only per-opponent state; match-wide counters are left untouched.
        mCorrectCount = 0;
        mCurrentSelectedOptions.clear();
        opponentPosition = opponentPosition + 1;
        if (opponentPosition >= matchOpponentList.size()) {
            return;
        }
        // Every opponent starts as not faced, and each is removed when its turn begins.
        if (opponentPosition == 0) {
            for (MatchOpponent matchOpponent : matchOpponentList) {
                noMatchOpponentIdList.add(matchOpponent.user_id);
            }
        }

        if (matchOpponentList == null) {
            ToastUtil.showToast(this, "数据处理异常：对手信息错误");
            finish();
            return;
        }

        mTopicPool.clear();
        mTopicQueue.clear();
        currentOpponent = matchOpponentList.get(opponentPosition);

        if (currentOpponent.difficult == 1) {
            matchDifficulty = 3;
        } else {
            matchDifficulty = 4;
        }
        Log.e(TAG, "当前选手：" + currentOpponent.toString());


        // Refreshes the card count shown on the button for each opponent; false means no card is
        // used after the fetch.
        getSkipAnswerCardCount(false, null);


        // The current opponent is now faced, so saveMatchData will not mark it as state 3.
        noMatchOpponentIdList.remove(currentOpponent.user_id);
        //显示头像进度
        changeOpponentNum(opponentPosition, matchOpponentList);


        if (sRecommendSkillList == null) {
            ToastUtil.showToast(this, "数据处理异常：没有针对技能项，请退出重进");
            finish();
            return;
        }


        // The dialog stays up until the worker posts back; when no topics are found it is
        // dismissed just before finish.
        showProgressDialog("数据加载中，请稍候...");
        ThreadManager.getInstance().execute(() -> {

            // For each exam module of every recommended skill, collects the topics found in the
            // local database; modules that yield no topics are left out of the pool.
            for (RecommendSkill recommendSkill : sRecommendSkillList) {
                if (recommendSkill.modules == null || recommendSkill.modules.isEmpty()) {
                    continue;
                }
                for (RecommendSkill.ExamModule examModule : recommendSkill.modules) {
                    ExamModule module = DaoManager.getInstance().getExamModuleById(examModule.id);
                    if (module == null || module.topic_ids == null || module.topic_ids.isEmpty()) {
                        continue;
                    }
                    List<Topic> topics = new ArrayList<>();
                    for (Long topicId : module.topic_ids) {
                        // Stops the worker if the screen was closed mid-load, so no UI work is
                        // posted afterwards.
                        if (isDestroyed()) {
                            return;
                        }
                        Topic topic = DaoManager.getInstance().getCurrTrainTypeTopicById(topicId, openKeyTopics);

                        if (topic != null) {
                            topics.add(topic);
                        }
                    }
                    if (!topics.isEmpty()) {
                        mTopicPool.put(module, topics);
                    }
                }
            }

            if (mTopicPool.isEmpty()) {
                // After a 500 ms delay on the main looper, the dialog is dismissed, a toast
                // explains the empty pool and the screen closes.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    dismissProgressDialogRightOff();
                    if (openKeyTopics) {
                        ToastUtil.showToast(this, "没有找到合适的重点题目");
                    } else {
                        ToastUtil.showToast(this, "没有找到合适的题目");
                    }
                    finish();
                }, 500);
                return;
            }
            // Working copies, so drawing without repeats can remove topics while mTopicPool keeps
            // the full lists for later random picks.
            List<List<Topic>> tempTopicListPool = new ArrayList<>();
            for (List<Topic> list : mTopicPool.values()) {
                List<Topic> subList = new ArrayList<>(list);
                tempTopicListPool.add(subList);
            }

            int listPoolIndex;
            int topicIndex;
            Topic topic;

            // Draws topic_correct topics without repeats: it takes a random module list, then
            // removes a random topic from it. Empty lists are dropped, and the draw stops early
            // once every list is used. For example, lists of 2 and 1 topics with topic_correct 5
            // yield 3 unique topics here and 2 random ones below.
            for (int i = 0; i < currentOpponent.topic_correct; i++) {//答对的题数
                listPoolIndex = mRandom.nextInt(tempTopicListPool.size());
                List<Topic> topicList = tempTopicListPool.get(listPoolIndex);

                topicIndex = mRandom.nextInt(topicList.size());
                topic = topicList.get(topicIndex);

                if (TrainingHelper.isCanUpset(topic) && topic.answerOptions != null) {
                    List<TopicAnswerItem> answerOptionList = new ArrayList<>();

                    for (int j = 0; j < topic.answerOptions.size(); j++) {
                        String answer = topic.answerOptions.get(j);
                        boolean option = false;
                        for (String str : topic.answerResults) {
                            if (str.equals(answer)) {
                                option = true;
                            } else {
                                option = false;
                            }
                        }

                        Option option1 = Option.valueOf(j + 1);
                        TopicAnswerItem answerItem = new TopicAnswerItem(option1, answer, option);
                        answerOptionList.add(answerItem);
                    }
                    TopicAnswerItem.shuffleOptions(answerOptionList);
                }
                mTopicQueue.add(topic);
                topicList.remove(topicIndex);
                if (topicList.isEmpty()) {
                    tempTopicListPool.remove(listPoolIndex);
                }
                if (tempTopicListPool.isEmpty()) {
                    break;
                }
            }
            // 不重复的题目不够时，从题库随机补足
            while (mTopicQueue.size() < currentOpponent.topic_correct) {
                // getRandomTopicFromPool may return a topic already in the queue.
                mTopicQueue.add(getRandomTopicFromPool());
            }

            // The remaining work touches views, so it runs on the main thread after the worker has
            // finished building the queue.
            runOnUiThread(() -> {
                // A target of 0 sets max 1 instead of 0; setCurrentProgress then fills the bar,
                // because max is below 100.
                if (currentOpponent.topic_correct == 0) {
                    pb_progress.setMax(1);
                } else {
                    // Each topic counts as 100 progress units, so the bar can animate smoothly
                    // between whole topics.
                    pb_progress.setMax(currentOpponent.topic_correct * 100);
                }
                tv_question_count.setText(currentOpponent.topic_correct + "");
                if (mTopicPool.size() > 0) {
                    loadNextTopic();
                }
                // train_time is in seconds; for example, 120 gives 120000 ms.
                mTimeLimitMs = currentOpponent.train_time * 1000L;

                // Only the first opponent gets the 3-2-1 countdown. Later opponents start at once,
                // with the progress reset from the previous opponent's bar.
                if (opponentPosition == 0) {
                    setChronometerText(mTimeLimitMs);
                    handler.postDelayed(() -> showGetReadyNumber(3), WAIT_FOR_UI_READY_TIME);
                } else {
                    setCurrentProgress(0);
                    setChronometerText(mTimeLimitMs);
                    startMatch();
                }
                dismissProgressDialog();
                lay_question.setVisibility(View.VISIBLE);
            });
        });
    }

    /**
     * Shows the current opponent's name ("对手" when empty) and steps the avatar row. At 0 it loads
     * your avatar and all three opponents'. At 1 it hides the first opponent and shifts the others
     * left. At 2 it hides the second. Margins are in pixels.
     */
    private void changeOpponentNum(int position, ArrayList<MatchOpponent> data) {
        if (position < 0) {
            return;
        }
        MatchOpponent opponent = data.get(position);
        String user_name = opponent.user_name;
        tv_opponent.setText(TextUtils.isEmpty(user_name) ? "对手" : user_name);

        switch (position) {
            case 0:
                UserInfo myUserInfo = UserInfoPrefs.getInstance().getUserInfo();
                if (myUserInfo != null) {
                    GlideHelper.loadCircleImage(this, myUserInfo.icon, iv_my_avatar, R.drawable.ic_default_user_avatar);
                }

                GlideHelper.loadCircleImage(this, data.get(0).user_head, iv_opponent_avatar_1, R.drawable.ic_default_user_avatar);
                GlideHelper.loadCircleImage(this, data.get(1).user_head, iv_opponent_avatar_2, R.drawable.ic_default_user_avatar);
                GlideHelper.loadCircleImage(this, data.get(2).user_head, iv_opponent_avatar_3, R.drawable.ic_default_user_avatar);

                break;
            case 1:

                iv_opponent_avatar_1.setVisibility(View.GONE);

                FrameLayout.LayoutParams iv_opponent_avatar_2_l_params = (FrameLayout.LayoutParams) iv_opponent_avatar_2.getLayoutParams();
                iv_opponent_avatar_2_l_params.leftMargin = 0;
                iv_opponent_avatar_2.setLayoutParams(iv_opponent_avatar_2_l_params);

                FrameLayout.LayoutParams iv_opponent_avatar_3_l_params = (FrameLayout.LayoutParams) iv_opponent_avatar_3.getLayoutParams();
                iv_opponent_avatar_3_l_params.leftMargin = 18;
                iv_opponent_avatar_3.setLayoutParams(iv_opponent_avatar_3_l_params);

                break;

            case 2:
                iv_opponent_avatar_2.setVisibility(View.GONE);

                FrameLayout.LayoutParams iv_opponent_avatar_3_l_params2 = (FrameLayout.LayoutParams) iv_opponent_avatar_3.getLayoutParams();
                iv_opponent_avatar_3_l_params2.leftMargin = 0;
                iv_opponent_avatar_3.setLayoutParams(iv_opponent_avatar_3_l_params2);

                break;
        }
    }

    /**
     * Picks a random module list, then a random topic in it, from the full pool, so repeats are
     * possible. mTopicPool must not be empty, because Random.nextInt throws
     * IllegalArgumentException for a bound of 0.
     */
    private Topic getRandomTopicFromPool() {
        int listPoolIndex;
        int topicIndex;
        Topic topic;

        listPoolIndex = mRandom.nextInt(mTopicPool.size());
        List<Topic> topicList = mTopicPool.valueAt(listPoolIndex);

        topicIndex = mRandom.nextInt(topicList.size());
        topic = topicList.get(topicIndex);
        if (TrainingHelper.isCanUpset(topic) && topic.answerOptions != null) {
            List<TopicAnswerItem> answerOptionList = new ArrayList<>();

            for (int j = 0; j < topic.answerOptions.size(); j++) {
                String answer = topic.answerOptions.get(j);
                boolean option = false;
                for (String str : topic.answerResults) {
                    if (str.equals(answer)) {
                        option = true;
                    } else {
                        option = false;
                    }
                }

                Option option1 = Option.valueOf(j + 1);
                TopicAnswerItem answerItem = new TopicAnswerItem(option1, answer, option);
                answerOptionList.add(answerItem);
            }

            TopicAnswerItem.shuffleOptions(answerOptionList);
        }
        return topic;
    }

    /**
     * Fetches the card count from the server and treats a null result as 0. With useCard set and a
     * positive count, it clicks MyView again. That re-enters onClick's card branch, which now uses
     * a card because the count is known.
     */
    private void getSkipAnswerCardCount(boolean useCard, View MyView) {
        ServerApi.requestSkipAnswerCardCount(new SimpleErrorSubscriber<IntValueWrapper>(this) {
            @Override
            public void onNext(IntValueWrapper valueEntity) {
                if (valueEntity == null) {
                    mSkipAnswerCardCount = 0;
                } else {
                    mSkipAnswerCardCount = valueEntity.value;
                }
                updateSkipAnswerCardUI();
                if (mSkipAnswerCardCount > 0 && useCard && MyView != null) {
                    MyView.performClick();
                }
            }
        });
    }

    /**
     * Asks the server to consume one card; local counts change only after success, so a failed
     * request leaves them as they were.
     */
    private void useSkipAnswerCard() {
        ServerApi.requestUseSkipAnswerCard(1, new SimpleErrorSubscriber<ResponseEmptyValue>(this) {
            @Override
            public void onNext(ResponseEmptyValue responseEmptyValue) {
                onSkipAnswerCardUsed();
            }
        });
    }

    /**
     * Runs once the server has confirmed the use: it keeps the local counters in step and reveals
     * the correct options.
     */
    private void onSkipAnswerCardUsed() {
        mSkipAnswerCardCount--;
        mUsedSkipAnswerCardCount++;
        updateSkipAnswerCardUI();
        hightLightCorrectAnswer();
    }

    /**
     * Counts above 99 show as 99+; the badge and bell switch to the active style only when at
     * least one card is available.
     */
    private void updateSkipAnswerCardUI() {
        if (mSkipAnswerCardCount > 99) {
            tv_skip_answer_card_count.setText("99+");
        } else {
            tv_skip_answer_card_count.setText(mSkipAnswerCardCount + "");
        }
        if (mSkipAnswerCardCount > 0) {
            tv_skip_answer_card_count.setBackgroundResource(R.drawable.shape_semicircle_rectangle_fb4640);
            tv_skip_answer_card_count.setTextColor(getResources().getColor(R.color.white));
            iv_use_card.setImageResource(R.drawable.ic_bell_purple_transparent);
        } else {
            tv_skip_answer_card_count.setBackgroundResource(R.drawable.shape_semicircle_rectangle_cfced1);
            tv_skip_answer_card_count.setTextColor(Color.parseColor("#2C2738"));
            iv_use_card.setImageResource(R.drawable.ic_bell_white);
        }
    }

    /**
     * Flashes the correct options' selected backgrounds four times over 1000 ms, while the
     * showing-answer label fades out in its last quarter. Each pulse lasts 250 ms: 125 ms fading
     * in, then 125 ms fading out. Time is measured in wall-clock ms from the first update, not
     * from start().
     */
    private void hightLightCorrectAnswer() {
        final List<Integer> rightOptionIndexList = new ArrayList<>();
        for (TopicAnswerItem option : mCurrentTopic.getCorrectOption()) {
            rightOptionIndexList.add(option.answer_index);
        }

        tv_showing_answer.setVisibility(View.VISIBLE);
        tv_showing_answer.setAlpha(1f);

        final long[] startTime = {-1};
        ValueAnimator animator = ValueAnimator.ofInt(0, ANIMATION_DURATION_MS_HIGHTLIGHT_CORRECT_ANSWER);
        animator.setDuration(ANIMATION_DURATION_MS_HIGHTLIGHT_CORRECT_ANSWER);
        animator.addUpdateListener((animation) -> {
            if (startTime[0] <= 0) {
                startTime[0] = System.currentTimeMillis();
            }
            long currTime = System.currentTimeMillis();
            long durationTime = currTime - startTime[0];
            // Each frame checks all four pulses, and the last pulse that has begun sets the final
            // alpha. At 300 ms, pulse 0 gives (250 - 300) / 125 = -0.4, then pulse 1 gives (300 -
            // 250) / 125 = 0.4, which wins.
            for (int i = 0; i < 4; ++i) {

                // Label alpha is (1000 - t) / 250, which stays above 1 until 750 ms and then falls
                // to 0; for example, 875 ms gives 0.5.
                if (durationTime > (ANIMATION_DURATION_MS_HIGHTLIGHT_CORRECT_ANSWER / 4)) {
                    tv_showing_answer.setAlpha((ANIMATION_DURATION_MS_HIGHTLIGHT_CORRECT_ANSWER - durationTime) / (ANIMATION_DURATION_MS_HIGHTLIGHT_CORRECT_ANSWER / 4f));
                }
                if (durationTime > ((2 * i + 1) * ANIMATION_DURATION_MS_HIGHTLIGHT_CORRECT_ANSWER) / (8)) {
                    changeOptionLayoutViewAlphaByIndexList(rightOptionIndexList, ((2 * i + 2) * ANIMATION_DURATION_MS_HIGHTLIGHT_CORRECT_ANSWER / 8 - durationTime) / (ANIMATION_DURATION_MS_HIGHTLIGHT_CORRECT_ANSWER / 8f));
                } else if (durationTime > (2 * i * ANIMATION_DURATION_MS_HIGHTLIGHT_CORRECT_ANSWER) / 8) {
                    changeOptionLayoutViewAlphaByIndexList(rightOptionIndexList, (durationTime - (2 * i) * ANIMATION_DURATION_MS_HIGHTLIGHT_CORRECT_ANSWER / 8) / (ANIMATION_DURATION_MS_HIGHTLIGHT_CORRECT_ANSWER / 8f));
                }
            }

        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                tv_showing_answer.setVisibility(View.INVISIBLE);
                // Leaves the highlight backgrounds fully transparent, since interpolating 0 gives
                // 0.
                changeOptionLayoutViewAlphaByIndexList(rightOptionIndexList, 0.0f);

            }
        });
        animator.start();
    }

    /**
     * Eases the linear 0-1 value with AccelerateDecelerateInterpolator and applies it as alpha to
     * the selected-background view of each given position; positions outside 1-4 are skipped.
     */
    private void changeOptionLayoutViewAlphaByIndexList(List<Integer> indexList, float interpolationValue) {
        View optionlayoutView;
        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        interpolationValue = interpolator.getInterpolation(interpolationValue);
        for (Integer index : indexList) {
            optionlayoutView = getOptionSelectedBgView(index);
            if (optionlayoutView != null) {
                optionlayoutView.setAlpha(interpolationValue);
            }
        }
    }

    /**
     * Pops up digit 3, 2 or 1 with a 200 ms scale from the centre, waits 1000 ms, then shows the
     * next digit. After 1 it records mStartTime and starts the timer. A full countdown takes about
     * 3 × 1200 = 3600 ms. Other numbers do nothing.
     */
    private void showGetReadyNumber(int number) {
        switch (number) {
            case 3:
                iv_get_ready.setImageResource(R.drawable.ic_countdown_num_yellow_3);
                break;
            case 2:
                iv_get_ready.setImageResource(R.drawable.ic_countdown_num_yellow_2);
                break;
            case 1:
                iv_get_ready.setImageResource(R.drawable.ic_countdown_num_yellow_1);
                break;
            default:
                return;
        }
        ScaleAnimation animation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(ANIMATION_DURATION_MS_SHOW_GET_READY_NUMBER);
        animation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                handler.postDelayed(() -> {
                    if (number <= 1) {
                        mStartTime = SystemClock.elapsedRealtime();
                        startMatch();
                    } else {
                        showGetReadyNumber(number - 1);
                    }
                }, 1000);
            }
        });
        iv_get_ready.startAnimation(animation);
    }

    /**
     * Hides the get-ready overlay and starts the current opponent's full time limit.
     */
    private void startMatch() {
        lay_get_ready.setVisibility(View.GONE);
        startCountDownTimer(mTimeLimitMs);
    }

    /**
     * Fades out the question for 150 ms, then loads the next topic and fades it in; an empty pool
     * ends the match as a normal end.
     */
    private void nextTopic() {
        AlphaAnimation fadeOutAnimation = new AlphaAnimation(1, 0);
        fadeOutAnimation.setDuration(ANIMATION_DURATION_MS_TOPIC_FADE_OUT);
        fadeOutAnimation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                lay_question.setVisibility(View.GONE);
                if (mTopicPool.size() == 0) {
                    matchEnd(true);
                } else {
                    if (loadNextTopic()) {
                        fadeInTopicLayout();
                    } else {
                        matchEnd(true);
                    }
                }
            }
        });
        lay_question.startAnimation(fadeOutAnimation);
    }


    /**
     * Shows the next topic. It polls the queue head, or, once the answered count reaches the queue
     * size, draws a pool topic not yet in the queue. It puts the topic back at the tail, sets up
     * its image or video, builds the question text with an answer-count hint and fills up to four
     * options. Its only return gives true.
     */
    private boolean loadNextTopic() {
        resetOptions();
        mCurrentTopic = mTopicQueue.poll();
        // 题目不够，拿出来重复用
        if (mAnsweredTopicList.size() >= mTopicQueue.size()) {
            for (int i = 0; i < 100; i++) {
                mCurrentTopic = getRandomTopicFromPool();
                boolean exist = false;
                for (Topic topic : mTopicQueue) {
                    if (topic.id == mCurrentTopic.id) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    break;
                }
            }
        }

        //问题题目随机打乱
        if (TrainingHelper.isCanUpset(mCurrentTopic) && mCurrentTopic != null && mCurrentTopic.answerOptions != null) {
            List<TopicAnswerItem> answerOptionList = new ArrayList<>();

            for (int j = 0; j < mCurrentTopic.answerOptions.size(); j++) {
                String answer = mCurrentTopic.answerOptions.get(j);
                boolean option = false;
                if (mCurrentTopic.answerResults.size() > 0) {
                    option = mCurrentTopic.answerResults.contains(answer);
                }
                Option option1 = Option.valueOf(j + 1);
                TopicAnswerItem answerItem = new TopicAnswerItem(option1, answer, option);
                answerOptionList.add(answerItem);
            }
            TopicAnswerItem.shuffleOptions(answerOptionList);
        }

        // Appending the shown topic to the tail keeps the queue cycling at a constant size.
        mTopicQueue.add(mCurrentTopic);
        if (mCurrentTopic.sourceType == 1 && !TextUtils.isEmpty(mCurrentTopic.sourceAddress)) {
            iv_question_image.setVisibility(View.VISIBLE);
            String imgUrl = mCurrentTopic.sourceAddress;
            if (TopicUtil.isGif(imgUrl)) {
                GlideHelper.loadGifIntoView(this, imgUrl, iv_question_image, R.drawable.img_default_image);
            } else {
                GlideHelper.loadIntoView(this, imgUrl, iv_question_image, R.drawable.img_default_image);
            }
        } else {
            iv_question_image.setVisibility(View.GONE);
        }
        // Releases any video from the previous topic before the new one is set up.
        pvv_video.release();
        if (mCurrentTopic.sourceType == 2 && !TextUtils.isEmpty(mCurrentTopic.sourceAddress)) {
            String videoUrl = mCurrentTopic.sourceAddress;
            lay_video.setVisibility(View.VISIBLE);
            loadVideo(videoUrl);
        } else {
            lay_video.setVisibility(View.GONE);
        }

        // Marks an option as right when its text appears in answerResults; option j becomes
        // position j + 1.
        List<TopicAnswerItem> optionItemList = new ArrayList<>();
        for (int j = 0; j < mCurrentTopic.answerOptions.size(); j++) {
            String answer = mCurrentTopic.answerOptions.get(j);
            boolean option = false;
            for (String str : mCurrentTopic.answerResults) {
                if (str.equals(answer)) {
                    option = true;
                    break;
                } else {
                    option = false;
                }
            }
            Option option1 = Option.valueOf(j + 1);
            TopicAnswerItem answerItem = new TopicAnswerItem(option1, answer, option);
            optionItemList.add(answerItem);
        }

        int rightCount = 0;
        for (TopicAnswerItem answerItem : optionItemList) {
            if (answerItem.isRight()) {
                rightCount = rightCount + 1;
            }
        }

        // The hint states the number of right answers; for example, 2 gives "（提示：2个答案）". Any copy
        // already in the content is stripped first, so it is not shown twice.
        String tipText = "（提示：" + rightCount + "个答案）";
        String tempStr = mCurrentTopic.content;
        if (mCurrentTopic.content.contains(tipText)) {
            tempStr = mCurrentTopic.content.replace(tipText, "");
        }
        // Keywords are highlighted as HTML before the hint is appended, and the whole string is
        // parsed with Html.fromHtml.
        String questionContent = TopicUtil.highLightKeywordAsHtml(tempStr, mCurrentTopic.key);
        String html = questionContent + tipText;
        if (html.length() > questionContent.length() + tipText.length()) {
            html = html.substring(0, questionContent.length() + tipText.length());
        }

        TextViewUtils.setTextOrEmpty(tv_question_content, Html.fromHtml(html));
        Log.e("题目end", html + "");
        //做题开始
        if (doTopicsTimeUtils!=null){
            doTopicsTimeUtils.startTimer();
        }

        try {
            // Positions beyond the topic's options are made invisible, so a two-option topic shows
            // only the first two slots.
            for (int i = 0; i < 4; ++i) {
                if (i < optionItemList.size()) {
                    TopicAnswerItem answerItem = optionItemList.get(i);
                    setOptionLayout(i + 1, true, false);
                    setOptionText(i + 1, answerItem.answer_summary);
                    setOptionIcon(i + 1, UN_ANSWER);
                } else {
                    setOptionLayout(i + 1, false, false);
                }
            }
        } catch (Exception e) {
            ToastUtil.showToast(this, "题目数据错误");
        }

        return true;
    }


    /**
     * Animates the bar over 500 ms to currentTopicIndex * 100, then updates the count label and
     * the weights of the two spacer views. Correct answers beyond the target are clamped to it and
     * shown as a purple +n. For example, a target of 5 with 7 correct shows 5+2 with weights 5 and
     * 0. A target of 0 (max 1) fills the bar at once.
     */
    private void setCurrentProgress(int currentTopicIndex) {
        final int totalTopicCount = pb_progress.getMax() / 100;
        int overflow = 0;
        if (currentTopicIndex > totalTopicCount) {
            overflow = currentTopicIndex - totalTopicCount;
            currentTopicIndex = totalTopicCount;
        }
        final int finalCurrentTopicIndex = currentTopicIndex;
        final int finalOverflow = overflow;
        ValueAnimator animator = ValueAnimator.ofInt(pb_progress.getProgress(), currentTopicIndex * 100);
        animator.setDuration(ANIMATION_DURATION_MS_PROGRESS_CHANGE);
        animator.addUpdateListener((animation) -> {
            if (pb_progress.getMax() < 100) {
                pb_progress.setProgress(pb_progress.getMax());
            } else {
                int progress = (int) animation.getAnimatedValue();
                pb_progress.setProgress(progress);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                tv_current_progress.setText(Html.fromHtml(finalCurrentTopicIndex + (finalOverflow > 0 ? ("<font color='#6156F4'>+" + finalOverflow + "</font>") : "")));
                LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) view_progress_left_weight.getLayoutParams();
                // With no target, the right weight is 0 and the left spacer takes the whole width.
                if (totalTopicCount == 0) {
                    lp1.weight = 999;
                } else {
                    lp1.weight = finalCurrentTopicIndex;
                }
                view_progress_left_weight.setLayoutParams(lp1);
                LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) view_progress_right_weight.getLayoutParams();
                lp2.weight = totalTopicCount - finalCurrentTopicIndex;
                view_progress_right_weight.setLayoutParams(lp2);
            }
        });
        animator.start();
    }

    /**
     * Selection is cleared only when the fade-in ends. Until then it still holds a full answer, so
     * onOptionClick ignores taps on the incoming topic.
     */
    private void fadeInTopicLayout() {
        AlphaAnimation fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation.setDuration(ANIMATION_DURATION_MS_TOPIC_FADE_IN);
        fadeInAnimation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                mCurrentSelectedOptions.clear();
                lay_question.setVisibility(View.VISIBLE);
            }
        });
        lay_question.startAnimation(fadeInAnimation);
    }

    /**
     * Shows all four slots empty with their letter icons, ready for loadNextTopic to fill or hide
     * them.
     */
    private void resetOptions() {
        for (int i = 0; i < 4; ++i) {
            setOptionLayout(i + 1, true, false);
            setOptionText(i + 1, "");
            setOptionIcon(i + 1, UN_ANSWER);
        }
    }

    //用户点击选项
    private void onOptionClick(View option) {
        // The user must pick as many options as the topic has correct answers. Reaching that count
        // submits at once, and further clicks are ignored until fadeInTopicLayout or
        // loadCurrentMatchData clears the selection.
        if (mCurrentTopic == null || mCurrentSelectedOptions.size() >= mCurrentTopic.getCorrectOption().size()) {
            return;
        }

        // The tag gives the 1-based option position, the same numbering that setOptionIcon and
        // showRightAnswer's position loop use.
        int index = Integer.parseInt((String) option.getTag());
        if (mCurrentSelectedOptions.contains(index)) {
            // Cast to Integer so List.remove(Object) removes the value rather than the element at
            // that index.
            mCurrentSelectedOptions.remove((Integer) index);
            option.setBackgroundColor(Color.parseColor("#2C2738"));
            setOptionIcon(index, UN_ANSWER);
        } else {
            mCurrentSelectedOptions.add(index);
            option.setBackgroundColor(Color.parseColor("#3A3446"));
            setOptionIcon(index, CHOOSE);

            if (mCurrentSelectedOptions.size() == mCurrentTopic.getCorrectOption().size()) {
                onOptionSelected();
            }
        }
    }

    //用户做题结束
    private void onOptionSelected() {
        // Even at 0 ms, the reveal runs on a later pass of the message loop, after this click
        // handler returns.
        handler.postDelayed(() -> showRightAnswer(), ANIMATION_DURATION_MS_OPTION_SELECED);
    }

    /**
     * Result codes for setOptionIcon: positive values pick a status icon, and UN_ANSWER picks the
     * letter icon.
     */
    private int RIGHT = 1;
    private int ERROR = 2;
    private int CHOOSE = 3;
    private int UN_ANSWER = -1;
    /**
     * Copied from matchEnd and passed to doTopicsTimeUtils.destroy in onDestroy.
     */
    private boolean isNormalEnd = false;   //设置答题是否正常完成    正常完成true  异常false

    /**
     * Scores the current topic and records it, then updates progress and streak rewards. It plays
     * a 200 ms pause before nextTopic and a 1000 ms correct/wrong label, and wrong answers also go
     * to the error record.
     */
    private void showRightAnswer() {
        if (mCurrentTopic == null) {
            return;
        }
        List<Integer> correctIndexList = new ArrayList<>();
        List<Integer> wrongOptions = new ArrayList<>();
        for (TopicAnswerItem item : mCurrentTopic.getCorrectOption()) {
            correctIndexList.add(item.getOptionIndex());
        }

        // Right means every correct position was chosen and no other. Selection stops at the
        // correct count, so this is an exact match. For example, with correct {1,3} and chosen
        // {1,2}, position 3 sets false and position 2 is marked as an error.
        boolean allRight = true;
        try {
            for (int i = 1; i <= mCurrentTopic.answerOptions.size(); ++i) {
                if (correctIndexList.contains(i)) {
                    setOptionIcon(i, RIGHT);
                    if (!mCurrentSelectedOptions.contains(i)) {
                        allRight = false;
                    }
                } else if (mCurrentSelectedOptions.contains(i)) {
                    wrongOptions.add(i);
                    setOptionIcon(i, ERROR);
                    allRight = false;
                }
            }
        } catch (Exception e) {
            ToastUtil.showToast(this, "题目数据错误：正确选项错误");
        }

        //用户作答缓存
        StringBuilder sb = new StringBuilder();
        // Positions 1-4 map to letters A-D in click order; for example, picking 3 then 1 gives
        // "CA".
        for (int i = 0; i < mCurrentSelectedOptions.size(); i++) {
            if (mCurrentSelectedOptions.get(i) == 1) {
                sb.append("A");
            } else if (mCurrentSelectedOptions.get(i) == 2) {
                sb.append("B");
            } else if (mCurrentSelectedOptions.get(i) == 3) {
                sb.append("C");
            } else if (mCurrentSelectedOptions.get(i) == 4) {
                sb.append("D");
            }
        }

        if (doTopicsTimeUtils!=null){
            doTopicsTimeUtils.stopTimer(mCurrentTopic.id, sb.toString(),allRight);
        }

        SubmitTrainRecord.TopicInfo topicInfo = new SubmitTrainRecord.TopicInfo();
        topicInfo.topic_id = mCurrentTopic.id;
        topicInfo.setIsRight(allRight);
        mAnsweredTopicList.add(topicInfo);
        // The selection list is copied because mCurrentSelectedOptions is cleared and reused for
        // the next topic.
        mAnswerRecordMap.put(mAnsweredTopicList.size() - 1, new AnswerRecord(topicInfo.topic_id, new ArrayList<>(mCurrentSelectedOptions), allRight));

        if (allRight) {
            mAllCorrectCount = mAllCorrectCount + 1;
            mCorrectCount++;
            setCurrentProgress(mCorrectCount);
            // Equality counts the win once per opponent, even as correct answers keep coming after
            // the target.
            if (currentOpponent != null && mCorrectCount == currentOpponent.topic_correct) {
                ToastUtil.showToast(this, "你已经赢了 " + currentOpponent.user_name);
                winNum++;
                winOpponentIdList.add(currentOpponent.user_id);
            }
            TrainingSetting setting = AppPrefs.getInstance().getTrainingSetting();
            if (setting != null) {
                ++mContinuousCorrectCount4Exp;
                // Every pk_true_count consecutive correct answers grant pk_exp_inc; with a count
                // of 3, the 3rd and 6th answers in a streak each grant it.
                if (mContinuousCorrectCount4Exp >= setting.pk_true_count) {
                    mContinuousCorrectCount4Exp = 0;
                    DataSyncUtil.increaseExp(this, mSubject, setting.pk_exp_inc);
                    mGotExp += setting.pk_exp_inc;
                }

                ++mContinuousCorrectCount4SkipAnswerCard;
                // Every fa_true_count consecutive correct answers grant one card, at most
                // fa_add_limit cards per match.
                if (mContinuousCorrectCount4SkipAnswerCard >= setting.fa_true_count) {
                    mContinuousCorrectCount4SkipAnswerCard = 0;
                    if (mGotSkipAnswerCardCount < setting.fa_add_limit) { // 一场考试获得数量不能超过设置上限
                        mGotSkipAnswerCardCount++;
                        DataSyncUtil.increaseSkipAnswerCardCount(this);
                        showTip(R.drawable.ic_bell_purple, "获得1个闯关答案提醒");
                        // An unknown count (-1) is fetched instead of raised.
                        if (mSkipAnswerCardCount < 0) {
                            getSkipAnswerCardCount(false, null);
                        } else {
                            mSkipAnswerCardCount++;
                            updateSkipAnswerCardUI();
                        }
                    }
                }
            }
        } else {
            mContinuousCorrectCount4Exp = 0;
            mContinuousCorrectCount4SkipAnswerCard = 0;
        }

        ValueAnimator showRightAnswerAnim = ValueAnimator.ofInt(0, ANIMATION_DURATION_MS_OPTION_SHOW_RIGHT_ANSWER);
        showRightAnswerAnim.setDuration(ANIMATION_DURATION_MS_OPTION_SHOW_RIGHT_ANSWER);

        showRightAnswerAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // After a timeout, the timer has already moved on to the next opponent or ended
                // the match, so the old topic must not advance.
                if (!isTimeout) {
                    nextTopic();
                }

            }
        });
        showRightAnswerAnim.start();

        // Cancelling runs the old animation's end listener, which hides the label; that has to
        // happen before the label is shown again below.
        if (mCorrectIndicatorAnimation != null) {
            mCorrectIndicatorAnimation.cancel();
        }

        tv_correct_indicator.setVisibility(View.VISIBLE);
        if (allRight) {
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
        mCorrectIndicatorAnimation.addUpdateListener((animation) -> {
            int duration = (int) animation.getAnimatedValue();
            // The label stays opaque for the first 500 ms, then fades linearly; for example, 750
            // gives 0.5.
            if (duration > ANIMATION_DURATION_MS_SHOW_CORRECT_INDICATOR / 2) {
                tv_correct_indicator.setAlpha((ANIMATION_DURATION_MS_SHOW_CORRECT_INDICATOR - duration) / (ANIMATION_DURATION_MS_SHOW_CORRECT_INDICATOR / 2f));
            }
        });
        mCorrectIndicatorAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                tv_correct_indicator.setVisibility(View.GONE);
                tv_correct_indicator.setAlpha(1);
                mCorrectIndicatorAnimation = null;
            }
        });
        mCorrectIndicatorAnimation.start();

        if (!allRight) {//答错选题进入错题库
            saveErrorTopic();
        }
    }

    /**
     * Saves the missed topic to the server's error record and, on success, stores a copy as an
     * ErrorTopic in the local database; errors are ignored.
     */
    public void saveErrorTopic() {
        // Captured so the callback uses this topic even if mCurrentTopic has moved on by the time
        // the response arrives.
        final Topic mCurrentTopic = this.mCurrentTopic;
        String trainTypeText = UserInfoPrefs.getInstance().getCurrUserTrainTypeText();
        List<String> ids = new ArrayList<>();
        ids.add(mCurrentTopic.id + "");

        New_ServerApi.saveErrorTopicRecord(new DoneTopicRecordReq(trainTypeText, ids, null, UserInfoPrefs.getInstance().getLastSelectedSubject()), new OnResult<String>() {
            @Override
            public void onSuccess(String entity) {
                ErrorTopic errorTopic = new ErrorTopic();
                errorTopic.create_time = mCurrentTopic.create_time;
                errorTopic.update_time = mCurrentTopic.update_time;
                errorTopic._id = mCurrentTopic._id;
                errorTopic.id = mCurrentTopic.id;
                errorTopic.userid = UserInfoPrefs.getInstance().getUserInfo().user_id;
                errorTopic.name = mCurrentTopic.name;
                errorTopic.type = mCurrentTopic.type;
                errorTopic.subject = mCurrentTopic.subject;
                errorTopic.topic_type = mCurrentTopic.topic_type;
                errorTopic.category = mCurrentTopic.category;
                errorTopic.pointType = mCurrentTopic.pointType;
                errorTopic.specialType = mCurrentTopic.specialType;
                errorTopic.vehicle_type = mCurrentTopic.vehicle_type;
                errorTopic.content = mCurrentTopic.content;
                errorTopic.summary = mCurrentTopic.summary;
                errorTopic.index_ = mCurrentTopic.index_;
                errorTopic.answerOptions = mCurrentTopic.answerOptions;
                errorTopic.answerResults = mCurrentTopic.answerResults;
                errorTopic.sourceType = mCurrentTopic.sourceType;
                errorTopic.sourceAddress = mCurrentTopic.sourceAddress;
                // level goes through getLevel, so any value outside 1-5 is stored as LEVEL_5.
                errorTopic.level = getLevel((int) mCurrentTopic.level);
                errorTopic.difficulty = mCurrentTopic.difficulty;
                errorTopic.key = mCurrentTopic.key;
                errorTopic.point = mCurrentTopic.point;
                errorTopic.status = mCurrentTopic.status;
                errorTopic.remark = mCurrentTopic.remark;

                DaoManager.getInstance().updateErrorTopic(errorTopic);
            }

            @Override
            public void onError(@NotNull ApiException e) {
            }
        });
    }


    /**
     * 获取题目分类难度
     */
    private TopicLevel getLevel(int levelValue) {
        TopicLevel level;
        switch (levelValue) {
            case 5:
                level = TopicLevel.LEVEL_5;
                break;
            case 4:
                level = TopicLevel.LEVEL_4;
                break;
            case 3:
                level = TopicLevel.LEVEL_3;
                break;
            case 2:
                level = TopicLevel.LEVEL_2;
                break;
            case 1:
                level = TopicLevel.LEVEL_1;
                break;
            default:
                level = TopicLevel.LEVEL_5;
                break;
        }
        return level;
    }

    /**
     * Positions outside 1-4 are ignored. INVISIBLE rather than GONE keeps the hidden slot's space
     * in the layout.
     */
    private void setOptionLayout(int userAnswer, boolean visible, boolean selected) {
        FrameLayout optionLayoutView = getOptionLayoutView(userAnswer);
        if (optionLayoutView != null) {
            optionLayoutView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            optionLayoutView.setBackgroundColor(Color.parseColor(selected ? "#3A3446" : "#00000000"));
        }
    }

    /**
     * Maps a 1-based position to its layout and returns null for any other value; the other
     * getters below use the same numbering.
     */
    private FrameLayout getOptionLayoutView(int userAnswer) {
        switch (userAnswer) {
            case 1:
                return lay_option_1;
            case 2:
                return lay_option_2;
            case 3:
                return lay_option_3;
            case 4:
                return lay_option_4;
        }
        return null;
    }

    private View getOptionSelectedBgView(int userAnswer) {
        switch (userAnswer) {
            case 1:
                return lay_option_selected_bg_1;
            case 2:
                return lay_option_selected_bg_2;
            case 3:
                return lay_option_selected_bg_3;
            case 4:
                return lay_option_selected_bg_4;
        }
        return null;
    }

    private void setOptionText(int userAnswer, String optionText) {
        TextView optionView = getOptionTextView(userAnswer);
        if (optionView != null) {
            TextViewUtils.setTextOrEmpty(optionView, optionText);
        }
    }

    private TextView getOptionTextView(int userAnswer) {
        switch (userAnswer) {
            case 1:
                return tv_option_1;
            case 2:
                return tv_option_2;
            case 3:
                return tv_option_3;
            case 4:
                return tv_option_4;
        }
        return null;

    }

    /**
     * result is one of RIGHT, ERROR, CHOOSE or UN_ANSWER; the position is passed on as a digit
     * string.
     */
    private void setOptionIcon(int userAnswer, int result) {
        ImageView imageView = getOptionRightImageView(userAnswer);
        if (imageView != null) {
            imageView.setImageResource(getOptionIcon(String.valueOf(userAnswer), result));
        }
    }


    private ImageView getOptionRightImageView(int userAnswer) {
        switch (userAnswer) {
            case 1:
                return iv_option_1;
            case 2:
                return iv_option_2;
            case 3:
                return iv_option_3;
            case 4:
                return iv_option_4;
        }
        return null;

    }

    /**
     * Codes 1-3 return a status icon. Anything else falls through to the letter icon for the
     * position, which accepts letters or digits and defaults to A.
     */
    private int getOptionIcon(String userAnswer, int result) {
        int icon;
        if (result > 0) {
            switch (result) {
                case 1:
                    return R.drawable.ic_answer_right;

                case 2:
                    return R.drawable.ic_answer_error;

                case 3:
                    return R.drawable.ic_answer_choose;
            }
        }
        // 未作答或结果未知时按选项显示字母图标
        icon = R.drawable.ic_answer_a;
        switch (userAnswer) {
            case "A":
            case "a":
            case "1":
                icon = R.drawable.ic_answer_a;
                break;

            case "B":
            case "b":
            case "2":
                icon = R.drawable.ic_answer_b;
                break;

            case "C":
            case "c":
            case "3":
                icon = R.drawable.ic_answer_c;
                break;

            case "D":
            case "d":
            case "4":
                icon = R.drawable.ic_answer_d;
                break;
        }
        return icon;
    }

    /**
     * Paints a slot as correct with a green check icon and green text; the next three methods do
     * the same for wrong, selected and unselected.
     */
    private void showOptionCorrect(int userAnswer) {
        ImageView imageView = getOptionRightImageView(userAnswer);
        if (imageView != null) {
            imageView.setImageResource(R.drawable.ic_correct_green);
            imageView.setVisibility(View.VISIBLE);
        }
        TextView textView = getOptionTextView(userAnswer);
        if (textView != null) {
            textView.setTextColor(Color.parseColor("#1CB57E"));
        }
    }

    /**
     * Red cross icon and red text.
     */
    private void showOptionIncorrect(int userAnswer) {
        ImageView imageView = getOptionRightImageView(userAnswer);
        if (imageView != null) {
            imageView.setImageResource(R.drawable.ic_error_red);
            imageView.setVisibility(View.VISIBLE);
        }
        TextView textView = getOptionTextView(userAnswer);
        if (textView != null) {
            textView.setTextColor(Color.parseColor("#FB4640"));
        }
    }

    /**
     * Gray selected icon and white text.
     */
    private void showOptionSelected(int userAnswer) {
        ImageView imageView = getOptionRightImageView(userAnswer);
        if (imageView != null) {
            imageView.setImageResource(R.drawable.ic_selected_gray);
            imageView.setVisibility(View.VISIBLE);
        }
        TextView textView = getOptionTextView(userAnswer);
        if (textView != null) {
            textView.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Hides the icon and sets the text back to gray.
     */
    private void showOptionUnselected(int userAnswer) {
        ImageView imageView = getOptionRightImageView(userAnswer);
        if (imageView != null) {
            imageView.setVisibility(View.INVISIBLE);
        }
        TextView textView = getOptionTextView(userAnswer);
        if (textView != null) {
            textView.setTextColor(getResources().getColor(R.color.gray_33));
        }
    }

    /**
     * Shows the tip, holds it for 1000 ms, fades it out over 1000 ms and then hides it.
     */
    private void showTip(int iconResId, String text) {
        lay_tip.setVisibility(View.VISIBLE);
        iv_tip_icon.setImageResource(iconResId);
        tv_tip_text.setText(text);
        handler.postDelayed(() -> {
            AlphaAnimation animation = new AlphaAnimation(1, 0);
            animation.setDuration(ANIMATION_DURATION_MS_SHOW_TIP / 2);
            animation.setAnimationListener(new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    lay_tip.setVisibility(View.GONE);
                }
            });
            lay_tip.startAnimation(animation);
        }, ANIMATION_DURATION_MS_SHOW_TIP / 2);
    }

    /**
     * Only image topics open the popup. A popup that is already showing is left alone, and one
     * popup instance is reused with the new URL.
     */
    private void showImageDetail() {
        if (mCurrentTopic == null || mCurrentTopic.sourceType != 1 || TextUtils.isEmpty(mCurrentTopic.sourceAddress)) {
            return;
        }
        String imgUrl = mCurrentTopic.sourceAddress;
        if (mPhotoViewPopupWindow != null && mPhotoViewPopupWindow.isShowing()) {
            return;
        }
        if (mPhotoViewPopupWindow == null) {
            mPhotoViewPopupWindow = new PhotoViewPopupWindow(this, imgUrl);
        }
        mPhotoViewPopupWindow.setImageUrl(imgUrl);
        mPhotoViewPopupWindow.showAtLocation(iv_question_image);
    }

    /**
     * Completion replays the video from the start, so it loops. The error listener returns true,
     * marking errors as handled. The first rendered video frame hides the mask.
     */
    private void loadVideo(String videoUrl) {
        // Resetting the flag makes the first playMp4 for this topic set the new path instead of
        // rewinding the old one.
        mVideoUrl = videoUrl;
        mHasSetVideoUrlIntoVideoView = false;
        pvv_video.setOnCompletionListener((IMediaPlayer.OnCompletionListener) iMediaPlayer -> playMp4());
        pvv_video.setOnErrorListener((IMediaPlayer.OnErrorListener) (iMediaPlayer, i, i1) -> true);
        pvv_video.setOnInfoListener((type, progress) -> {
            if (type == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                iv_mask.setVisibility(View.GONE);
            }
            return true;
        });
        playMp4();
    }

    /**
     * Does nothing unless the video view is visible and a URL is set. The first call sets the
     * path; later calls, from the completion listener, rewind and restart. Playback exceptions are
     * swallowed.
     */
    private void playMp4() {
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


    /**
     * @param isNormalEnd 是否正常结束 false为不正常结束
     */
    private void matchEnd(boolean isNormalEnd) {
        if (mExamEnd) {
            return;
        }
        mExamEnd = true;
        showProgressDialog("比赛结束，正在处理数据，请稍等...");
        // Measured from the end of the get-ready countdown, so it spans all opponents; it is 0 if
        // the countdown never finished.
        long timeDuration = mStartTime > 0L ? SystemClock.elapsedRealtime() - mStartTime : 0L;
        // Without skills or answered topics there is nothing to submit, so the result screen opens
        // at once.
        if (sRecommendSkillList == null) {
            toResultActivity(timeDuration, isNormalEnd);
            return;
        }
        if (mAnsweredTopicList.isEmpty()) {
            toResultActivity(timeDuration, isNormalEnd);
            return;
        }

        // Stored only past the early returns, so onDestroy reports false when nothing was
        // answered.
        this.isNormalEnd = isNormalEnd;

        // Only a normal end submits; an exit through the back dialog opens the result screen
        // without submitting.
        if (isNormalEnd) {
            submitTrainRecord(timeDuration, getSkillList4Submit(), true);
        } else {
            toResultActivity(timeDuration, false);
        }
    }

    /**
     * Turns the match totals into a progress delta from TrainingHelper and applies it to every
     * module of every recommended skill. Each delta is clamped so module progress stays between 0
     * and its ratio. Each skill's summed delta is also written into the shared RecommendSkill
     * objects.
     */
    private List<SubmitTrainRecord.Skill> getSkillList4Submit() {

        Log.e(TAG, "mAllCorrectCount：" + mAllCorrectCount + " mAnsweredTopicList.size() : " + mAnsweredTopicList.size());
        int matchSkillProgressDeltaFromResult = TrainingHelper.getMatchSkillProgressDeltaFromResult(mAnsweredTopicList.size(), mAllCorrectCount);
        Log.e(TAG, "progressDelta：" + matchSkillProgressDeltaFromResult);

        List<SubmitTrainRecord.Skill> skillList4Submit = new ArrayList<>();
        for (RecommendSkill skillItem : sRecommendSkillList) {
            int totalProgressDelta = 0;
            skillItem.progressDelta = 0;
            SubmitTrainRecord.Skill skill = new SubmitTrainRecord.Skill();
            skill.id = skillItem.id;
            skill.modules = new ArrayList<>();
            skill.progress = 0;
            if (skillItem.modules != null) {
                for (RecommendSkill.ExamModule moduleItem : skillItem.modules) {
                    SubmitTrainRecord.ExamModule module = new SubmitTrainRecord.ExamModule();
                    module.id = moduleItem.id;
                    int progressDelta;
                    // For example, progress 90, ratio 100 and delta 20 give 10, while progress 5
                    // and delta -10 give -5; otherwise the delta is used as is.
                    if (moduleItem.progress + matchSkillProgressDeltaFromResult > moduleItem.ratio) {
                        progressDelta = moduleItem.ratio - moduleItem.progress;
                    } else if (moduleItem.progress + matchSkillProgressDeltaFromResult < 0) {
                        progressDelta = - moduleItem.progress;
                    } else {
                        progressDelta = matchSkillProgressDeltaFromResult;
                    }
                    module.progress = progressDelta;
                    skill.modules.add(module);

                    totalProgressDelta = totalProgressDelta + progressDelta;
                }
                Log.e(TAG, "totalProgressDelta：" + totalProgressDelta);
                skillItem.progressDelta = totalProgressDelta;
                skill.progress = totalProgressDelta;
            }
            skillList4Submit.add(skill);
        }
        return skillList4Submit;
    }

    /**
     * Sends the whole match: every opponent with a won flag, the answered topics, the rewards and
     * the skill deltas. On success it resets the submit state, adds the skill deltas locally and
     * opens the results. On failure a dialog offers a retry with the same data, or gives up and
     * opens the results without adding the deltas.
     */
    private void submitTrainRecord(long timeDuration, List<SubmitTrainRecord.Skill> skillList4Submit, boolean isNormalEnd) {
        List<OpponentModel4Log> opponentList = new ArrayList<>();
        for (MatchOpponent mMatchOpponent : matchOpponentList) {
            OpponentModel4Log opponent = new OpponentModel4Log();
            opponent.id = mMatchOpponent.user_id;
            opponent.name = mMatchOpponent.user_name;
            opponent.image = mMatchOpponent.user_head;
            opponent.successful = winOpponentIdList.contains(mMatchOpponent.user_id);
            opponentList.add(opponent);
        }
        Log.e(TAG, "增加的经验值：" + mGotExp);
        ServerApi.submitMatchResult(mSubject, timeDuration, matchDifficulty, mGotExp, mGotSkipAnswerCardCount,
                mUsedSkipAnswerCardCount, opponentList, mAnsweredTopicList, skillList4Submit, new ApiExceptionSubscriber<Boolean>() {
                    @Override
                    protected void onError(ApiException apiException) {
                        ToastUtil.showToast(InMatchMultipleNewActivity.this, apiException.message_);
                        WarnDialog.normal(InMatchMultipleNewActivity.this, "", "上传PK结果失败，是否尝试重新上传？", "重试", "取消",
                                (dialog, which) -> submitTrainRecord(timeDuration, skillList4Submit, isNormalEnd),
                                (dialog, which) -> {
                                    toResultActivity(timeDuration, isNormalEnd);
                                    ServerApi.reSetSubmitRecordAndLogState();
                                }).show();
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        ServerApi.reSetSubmitRecordAndLogState();
                        UserInfoPrefs.getInstance().addSkillProgressDelta(mSubject, skillList4Submit);
                        toResultActivity(timeDuration, isNormalEnd);
                    }
                });
    }

    /**
     * Adds result entries for the current opponent and every later one before leaving; later ones
     * are still in noMatchOpponentIdList and get matchState 3. When the timer ended the match,
     * opponentPosition was already advanced past the saved opponent, so that opponent is not added
     * twice.
     */
    private void toResultActivity(long timeDuration, boolean isNormalEnd) {
        for (int i = opponentPosition; i < matchOpponentList.size(); i++) {
            saveMatchData(i);
        }
        dismissProgressDialogRightOff();
        MatchSingleResultActivity.intentToWithMultiple(this, mSubject, timeDuration, mGotExp,
                mGotSkipAnswerCardCount, matchResultEntityArrayList, sRecommendSkillList, mAnsweredTopicList,
                mAnswerRecordMap, matchDifficulty, isNormalEnd);
        stopCountDownTimer();
        finish();
    }

    /**
     * Replaces any running timer with one that ticks every second. On finish it hides the
     * question, marks the timeout and saves this opponent's result, then ends the match or loads
     * the next opponent.
     */
    private void startCountDownTimer(long countdownDuration) {
        stopCountDownTimer();
        countDownTimer = new CountDownTimer(countdownDuration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                surplusTime = millisUntilFinished;
                setChronometerText(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                lay_question.setVisibility(View.GONE);
                surplusTime = 0;

                isTimeout = true;

                stopCountDownTimer();
                saveMatchData(opponentPosition);
                // 已胜两人或已是最后一个对手时结束比赛，否则进入下一个对手
                if (winNum >= MAX_WIN_NUM_PEOPLE || opponentPosition == matchOpponentList.size() - 1) {
                    tv_timing.setVisibility(View.GONE);
                    btn_use_card.setVisibility(View.GONE);
                    // Advanced past the opponent just saved, so toResultActivity does not save it
                    // again.
                    opponentPosition = opponentPosition + 1;
                    matchEnd(true);
                } else {
                    loadCurrentMatchData();
                }

            }
        }.start();
        // Cleared only once a new timer runs. Between opponents it stays true, so a reveal still
        // in progress does not call nextTopic.
        isTimeout = false;
    }

    /**
     * True from a timer's finish until the next timer starts.
     */
    private boolean isTimeout;

    /**
     * Does nothing when no timer exists, so it can run before every start and on pause or destroy.
     */
    private void stopCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Builds one result entry for the given opponent: matchState 3 if never faced, 1 if beaten, 2
     * if faced but not beaten. It records mCorrectCount as your right answers and the opponent's
     * own train_time as the time used.
     */
    private void saveMatchData(int opponentPosition) {
        Log.e(TAG, "noMatchOpponentIdList ：" + noMatchOpponentIdList.size());
        // Indices past the end add nothing.
        if (opponentPosition < matchOpponentList.size()) {
            MatchOpponent opponent = matchOpponentList.get(opponentPosition);
            if (opponent != null) {
                MultipleMatchResultEntity multipleMatchResultEntity = new MultipleMatchResultEntity();
                multipleMatchResultEntity.matchOpponent = opponent;
                UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
                if (userInfo != null) {
                    multipleMatchResultEntity.myAvatarUrl = userInfo.icon;
                    multipleMatchResultEntity.myName = userInfo.name;
                }
                if (noMatchOpponentIdList.contains(opponent.user_id)) {
                    multipleMatchResultEntity.matchState = 3;
                } else {
                    multipleMatchResultEntity.matchState = winOpponentIdList.contains(opponent.user_id) ? 1 : 2;
                }
                multipleMatchResultEntity.myRightTopic = mCorrectCount;
                multipleMatchResultEntity.myUseTime = opponent.train_time;
                matchResultEntityArrayList.add(multipleMatchResultEntity);
            }
        }
    }

}
