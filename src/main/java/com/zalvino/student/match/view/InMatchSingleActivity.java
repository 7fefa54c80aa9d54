/*
 * Runs a timed single-player quiz match against one recorded opponent: the opponent's
 * topic_correct sets how many topics are queued and the target to beat, and its train_time sets
 * the countdown. Topics are read on a worker thread from the local database modules of the skill
 * list passed at launch, then shown one at a time. Each answer is graded, recorded for the result
 * screen, and may earn experience or answer-reminder cards, which the player can spend to flash
 * the correct options. Control runs onCreate → initView → loadData → a 3-2-1 countdown →
 * startMatch; each completed selection then goes through showRightAnswer → nextTopic →
 * loadNextTopic until the timer or the back dialog calls matchEnd. matchEnd acts once, uploads the
 * record on a normal end that has answers, and opens the result screen; the static skill list is
 * shared by launch, match and result and is cleared in onDestroy.
 */
package com.zalvino.student.match.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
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
import android.widget.Chronometer;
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
import com.zalvino.lib.common.utils.Utils;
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
import com.zalvino.student.utils.TrainingHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class InMatchSingleActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Durations in milliseconds for the match's animations and delays. The highlight duration also
     * sets the flash timing: one-eighth of it, 125 ms, is each fade-in or fade-out step of the
     * four flashes.
     */
    private static final int ANIMATION_DURATION_MS_HIGHTLIGHT_CORRECT_ANSWER = 1000;
    /**
     * Zero still makes onOptionSelected post grading through a Handler, so showRightAnswer runs on
     * a later pass of the main loop rather than inside the click callback.
     */
    private static final int ANIMATION_DURATION_MS_OPTION_SELECED = 0;
    private static final int ANIMATION_DURATION_MS_OPTION_SHOW_ERROR_ANSWER = 200;
    private static final int ANIMATION_DURATION_MS_OPTION_SHOW_RIGHT_ANSWER = 200;
    private static final int ANIMATION_DURATION_MS_PROGRESS_CHANGE = 500;
    private static final int ANIMATION_DURATION_MS_SHOW_CORRECT_INDICATOR = 1000;
    private static final int ANIMATION_DURATION_MS_SHOW_GET_READY_NUMBER = 200;
    private static final int ANIMATION_DURATION_MS_SHOW_GET_READY_NUMBER_2 = 1000;
    private static final int ANIMATION_DURATION_MS_SHOW_TIP = 2000;
    private static final int ANIMATION_DURATION_MS_TOPIC_FADE_IN = 150;
    private static final int ANIMATION_DURATION_MS_TOPIC_FADE_OUT = 150;
    /**
     * Intent extra keys. intentTo and onCreate use the same strings as literals, so a change here
     * has to be made in those places too.
     */
    public static final String INTENT_EXTRA_KEY_TOPIC = "INTENT_EXTRA_KEY_TOPIC";
    public static final String INTENT_EXTRA_OPPONENT = "INTENT_EXTRA_OPPONENT";
    public static final String INTENT_EXTRA_OPPONENT_LIST = "INTENT_EXTRA_OPPONENT_LIST";
    public static final String INTENT_EXTRA_SUBJECT = "INTENT_EXTRA_SUBJECT";
    private static final int WAIT_FOR_UI_READY_TIME = 300;
    /**
     * Skill list for the current match. intentTo sets it statically instead of putting it in the
     * Intent; loadData finishes the screen when it is null, matchEnd skips the upload when it is
     * null, getSkillList4Submit writes progressDelta into its items, and onDestroy clears it.
     */
    public static List<RecommendSkill> sRecommendSkillList;
    private FrameLayout btn_use_card;
    private ImageView iv_get_ready;
    private ImageView iv_mask;
    private ImageView iv_my_avatar;
    private ImageView iv_opponent_avatar;
    private ImageView iv_option_1;
    private ImageView iv_option_2;
    private ImageView iv_option_3;
    private ImageView iv_option_4;
    private ImageView iv_question_image;
    private ImageView iv_right_br_option_1;
    private ImageView iv_right_br_option_2;
    private ImageView iv_right_br_option_3;
    private ImageView iv_right_br_option_4;
    private ImageView iv_tip_icon;
    private ImageView iv_use_card;
    private View lay_get_ready;
    private FrameLayout lay_option_1;
    private FrameLayout lay_option_2;
    private FrameLayout lay_option_3;
    private FrameLayout lay_option_4;
    private View lay_option_selected_bg_1;
    private View lay_option_selected_bg_2;
    private View lay_option_selected_bg_3;
    private View lay_option_selected_bg_4;
    private ViewGroup lay_options;
    private ViewGroup lay_question;
    View lay_tip;
    private View lay_video;
    /**
     * Topic on screen. loadNextTopic replaces it, and grading, the card highlight and the image
     * popup all read it.
     */
    private Topic mCurrentTopic;
    /**
     * 1-based option slots the player has picked for the current topic, in tap order. Grading
     * starts when its size reaches the topic's correct-option count, and it is cleared only at the
     * end of the next topic's fade-in, so taps in between are ignored.
     */
    private List<Integer> mCurrentSelectedOptions = new ArrayList<>();
    /**
     * Number of topics answered fully right this match. It drives the progress bar, the win check
     * against topic_correct and the upload.
     */
    private int mCorrectCount = 0;
    private int mSubject = -1;
    /**
     * After loading it holds exactly topic_correct topics. loadNextTopic polls the head and
     * appends the shown topic, so a non-empty queue keeps its length and works as a rotation.
     */
    private Queue<Topic> mTopicQueue = new LinkedBlockingQueue<>();

    /**
     * elapsedRealtime when the countdown finished. It stays 0 until startMatch runs, and matchEnd
     * then reports zero time spent.
     */
    private long mStartTime;
    /**
     * Match length taken from the opponent's train_time in seconds, converted to milliseconds.
     */
    private long mTimeLimitMs;
    /**
     * Remaining time. It starts 2000 ms above the limit and loses 1000 ms on every chronometer
     * tick.
     */
    private long mTimeLeftMs;
    /**
     * Number of answer-reminder cards the server reports. -1 means that reply has not arrived yet,
     * and onClick then fetches the count before it spends a card.
     */
    private int mSkipAnswerCardCount = -1;
    /**
     * Cards spent this match, compared against the setting fa_use_limit and sent with the upload.
     */
    private int mUsedSkipAnswerCardCount = 0;
    /**
     * Cards earned this match through answer streaks, capped by the setting fa_add_limit.
     */
    private int mGotSkipAnswerCardCount = 0;
    /**
     * Experience granted this match. It is the sum of pk_exp_inc over every completed streak.
     */
    private int mGotExp = 0;
    /**
     * Kept so that a new answer can cancel the fade of the previous right/wrong badge; its end
     * listener sets it back to null.
     */
    private android.animation.ValueAnimator mCorrectIndicatorAnimation = null;
    /**
     * 1 when the opponent is missing or its difficult field is 1, otherwise 2. It is sent with the
     * upload and passed to the result screen.
     */
    private int matchDifficulty = 1;
    /**
     * One entry per graded topic in answer order, repeats included. Its size is the answered count
     * used by loadNextTopic, matchEnd and getSkillList4Submit.
     */
    private List<SubmitTrainRecord.TopicInfo> mAnsweredTopicList = new ArrayList<>();
    /**
     * Set by the first matchEnd call, so later calls from the timer, the back dialog or nextTopic
     * do nothing.
     */
    private boolean mExamEnd = false;
    private boolean mHasSetVideoUrlIntoVideoView = false; //是否已经把视频url放进去了
    private String mVideoUrl;
    private DoTopicsTimeUtils doTopicsTimeUtils = new DoTopicsTimeUtils(); //进行刷题计时
    /**
     * Consecutive right answers counted toward the next earned card. A wrong answer resets it to
     * 0.
     */
    private int mContinuousCorrectCount4SkipAnswerCard = 0;
    /**
     * Consecutive right answers counted toward the next experience grant. A wrong answer resets it
     * to 0.
     */
    private int mContinuousCorrectCount4Exp = 0;
    private PhotoViewPopupWindow mPhotoViewPopupWindow;
    private  boolean openKeyTopics;
    /**
     * Answer records keyed by their 0-based position in mAnsweredTopicList. A topic answered twice
     * gets two keys.
     */
    private Map<Integer, AnswerRecord> mAnswerRecordMap = new HashMap<>();

    /**
     * Starts a match against a single opponent. The skill list is stored in the static field
     * before startActivity, so it is in place when the new screen's onCreate and loadData run.
     */
    public static void intentTo(Context context, int subject, MatchOpponent opponent, List<RecommendSkill> opponentSkillList, boolean openKeyTopics) {
        sRecommendSkillList = opponentSkillList;
        Intent intent = new Intent(context, InMatchSingleActivity.class);
        intent.putExtra("INTENT_EXTRA_SUBJECT", subject);
        intent.putExtra("INTENT_EXTRA_OPPONENT", opponent);
        intent.putExtra("INTENT_EXTRA_KEY_TOPIC", openKeyTopics);
        context.startActivity(intent);
    }

    //传入对手列表
    public static void intentTo(Context context, int subject, List<MatchOpponent> opponents, List<RecommendSkill> opponentSkillList, boolean openKeyTopics) {
        // Same launch, but the opponents are put under INTENT_EXTRA_OPPONENT_LIST. The cast throws
        // ClassCastException when the List implementation passed in is not Serializable.
        sRecommendSkillList = opponentSkillList;
        Intent intent = new Intent(context, InMatchSingleActivity.class);
        intent.putExtra("INTENT_EXTRA_SUBJECT", subject);
        intent.putExtra("INTENT_EXTRA_OPPONENT_LIST", (Serializable) opponents);
        intent.putExtra("INTENT_EXTRA_KEY_TOPIC", openKeyTopics);
        context.startActivity(intent);
    }

    /**
     * Reads the launch extras and then starts loading. A missing subject stays -1, and the
     * key-topics flag defaults to true.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_in_match_single);
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#2C2738"));
        Intent intent = this.getIntent();
        if (intent != null) {
            this.mSubject = intent.getIntExtra("INTENT_EXTRA_SUBJECT", -1);
            this.worstOpponent = (MatchOpponent) intent.getSerializableExtra("INTENT_EXTRA_OPPONENT");
            this.openKeyTopics = intent.getBooleanExtra("INTENT_EXTRA_KEY_TOPIC", true);
            // Example: an opponent with difficult 3 gives matchDifficulty 2, and no opponent gives
            // 1.
            if (worstOpponent == null || worstOpponent.difficult == 1) {
                this.matchDifficulty = 1;
            } else {
                this.matchDifficulty = 2;
            }
        }
        // initView must run first because loadData writes names, avatars and progress into the
        // views it binds.
        this.initView();
        this.loadData();
    }

    protected void onDestroy() {
        // Tears down in order: resets the server submit state, closes any progress dialog, stops
        // the video, and lets the timing helper finish with isNormalEnd. isNormalEnd stays false
        // unless matchEnd reached the branch where answers exist.
        ServerApi.reSetSubmitRecordAndLogState();
        this.dismissProgressDialogRightOff();
        if (this.pvv_video != null) {
            this.pvv_video.release();
            this.pvv_video.destroy();
        }

        if (this.doTopicsTimeUtils != null) {
            this.doTopicsTimeUtils.destroy(this.isNormalEnd, this.mSubject);
        }

        // Cleared so that the next launch has to supply its own list through intentTo.
        sRecommendSkillList = null;
        super.onDestroy();
    }

    /**
     * Binds every view used by the match and wires the clicks. All options, the back arrow, the
     * get-ready overlay and the card button go through onClick.
     */
    private final void initView() {
        this.findViewById(R.id.top_back).setOnClickListener(this);
        this.tv_correct_indicator = (TextView) this.findViewById(R.id.tv_correct_indicator);
        this.lay_get_ready = this.findViewById(R.id.lay_get_ready);
        this.lay_get_ready.setOnClickListener(this);
        this.iv_get_ready = (ImageView) this.findViewById(R.id.iv_get_ready);
        this.tv_timing = (Chronometer) this.findViewById(R.id.tv_timing);
        this.iv_my_avatar = (ImageView) this.findViewById(R.id.iv_my_avatar);
        this.pb_progress = (ProgressBar) this.findViewById(R.id.pb_progress);
        this.tv_question_count = (TextView) this.findViewById(R.id.tv_question_count);
        this.tv_current_progress = (TextView) this.findViewById(R.id.tv_current_progress);
        this.view_progress_left_weight = this.findViewById(R.id.view_progress_left_weight);
        this.view_progress_right_weight = this.findViewById(R.id.view_progress_right_weight);
        this.tv_opponent = (TextView) this.findViewById(R.id.tv_opponent);
        this.iv_opponent_avatar = (ImageView) this.findViewById(R.id.iv_opponent_avatar);
        this.lay_question = (ViewGroup) this.findViewById(R.id.lay_question);
        this.tv_question_content = (TextView) this.findViewById(R.id.tv_question_content);
        this.lay_video = this.findViewById(R.id.lay_video);
        this.pvv_video = (PolyvVideoView) this.findViewById(R.id.pvv_video);
        this.iv_mask = (ImageView) this.findViewById(R.id.iv_mask);
        this.tv_showing_answer = (TextView) this.findViewById(R.id.tv_showing_answer);
        this.lay_tip = this.findViewById(R.id.lay_tip);
        this.iv_tip_icon = (ImageView) this.findViewById(R.id.iv_tip_icon);
        this.tv_tip_text = (TextView) this.findViewById(R.id.tv_tip_text);
        this.lay_options = (ViewGroup) this.findViewById(R.id.lay_options);
        this.lay_option_1 = (FrameLayout) this.findViewById(R.id.lay_option_1);
        this.lay_option_2 = (FrameLayout) this.findViewById(R.id.lay_option_2);
        this.lay_option_3 = (FrameLayout) this.findViewById(R.id.lay_option_3);
        this.lay_option_4 = (FrameLayout) this.findViewById(R.id.lay_option_4);
        this.lay_option_selected_bg_1 = this.findViewById(R.id.lay_option_selected_bg_1);
        this.lay_option_selected_bg_2 = this.findViewById(R.id.lay_option_selected_bg_2);
        this.lay_option_selected_bg_3 = this.findViewById(R.id.lay_option_selected_bg_3);
        this.lay_option_selected_bg_4 = this.findViewById(R.id.lay_option_selected_bg_4);
        this.lay_option_1.setOnClickListener(this);
        this.lay_option_2.setOnClickListener(this);
        this.lay_option_3.setOnClickListener(this);
        this.lay_option_4.setOnClickListener(this);
        this.tv_option_1 = (TextView) this.findViewById(R.id.tv_option_1);
        this.tv_option_2 = (TextView) this.findViewById(R.id.tv_option_2);
        this.tv_option_3 = (TextView) this.findViewById(R.id.tv_option_3);
        this.tv_option_4 = (TextView) this.findViewById(R.id.tv_option_4);
        this.iv_option_1 = (ImageView) this.findViewById(R.id.iv_option_1);
        this.iv_option_2 = (ImageView) this.findViewById(R.id.iv_option_2);
        this.iv_option_3 = (ImageView) this.findViewById(R.id.iv_option_3);
        this.iv_option_4 = (ImageView) this.findViewById(R.id.iv_option_4);
        this.iv_question_image = (ImageView) this.findViewById(R.id.iv_question_image);
        // Tapping the question image opens it enlarged; showImageDetail ignores taps on topics
        // that have no image.
        this.iv_question_image.setOnClickListener(view -> showImageDetail());
        this.iv_right_br_option_1 = (ImageView) this.findViewById(R.id.iv_right_br_option_1);
        this.iv_right_br_option_2 = (ImageView) this.findViewById(R.id.iv_right_br_option_2);
        this.iv_right_br_option_3 = (ImageView) this.findViewById(R.id.iv_right_br_option_3);
        this.iv_right_br_option_4 = (ImageView) this.findViewById(R.id.iv_right_br_option_4);
        this.tv_skip_answer_card_count = (TextView) this.findViewById(R.id.tv_skip_answer_card_count);
        this.tv_use_card = (TextView) this.findViewById(R.id.tv_use_card);
        this.iv_use_card = (ImageView) this.findViewById(R.id.iv_use_card);
        this.btn_use_card = (FrameLayout) this.findViewById(R.id.btn_use_card);
        this.btn_use_card.setOnClickListener(this);
        // Each chronometer tick spends one second of the match clock. Ticks begin only after
        // startMatch starts the chronometer.
        this.tv_timing.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            public final void onChronometerTick(@NotNull Chronometer chronometer) {
                updateChronometerText();
            }
        });
    }

    public void onBackPressed() {
        // Asks for confirmation; confirming ends the match as not normal, which skips the upload
        // in matchEnd.
        WarnDialog.showSimpleMessage(this, "确定退出Pk做题？", new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialogInterface, int which) {
                matchEnd(false);
            }
        });
    }

    /**
     * Handles four kinds of click: the back arrow, the answer-reminder card, the four option
     * slots, and anything else, which is ignored (this includes the get-ready overlay, so taps on
     * it do nothing).
     */
    public void onClick(@Nullable View v) {
        if (v == null) {
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.top_back) {
            this.onBackPressed();
            return;
        }

        if (viewId == R.id.btn_use_card) {
            // Spending a card needs the cached training settings. Without them nothing is spent
            // and a toast asks the user to restart.
            TrainingSetting trainSetting = AppPrefs.getInstance().getTrainingSetting();
            if (trainSetting == null) {
                ToastUtil.showToast(this, "获取配置信息失败，请确保网络通畅并重启APP");
                return;
            }
            if (this.mUsedSkipAnswerCardCount >= trainSetting.fa_use_limit) {
                ToastUtil.showToast(this, "本局不能再使用答案提醒了");
                return;
            }

            // When the count is unknown, the server is asked first and the click is replayed only
            // if cards exist. When the count is 0, nothing is spent but the tracking event is
            // still recorded.
            if (this.mSkipAnswerCardCount < 0) {
                this.getSkipAnswerCardCount(true, v);
            } else if (this.mSkipAnswerCardCount != 0) {
                this.useSkipAnswerCard();
            }

            App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_PK_ANSWER_REMIND);
            return;
        }

        // Anything past this point is an option tap.
        if (viewId != R.id.lay_option_1 && viewId != R.id.lay_option_2
                && viewId != R.id.lay_option_3 && viewId != R.id.lay_option_4) {
            return;
        }

        // Ignores taps before a topic exists and after the selection is complete. This includes
        // the window between grading and the next topic's fade-in, while the old selection is
        // still full.
        if (this.mCurrentTopic == null || this.mCurrentSelectedOptions.size() >= this.mCurrentTopic.getCorrectOption().size()) {
            return;
        }

        // Each option slot's layout tag holds its 1-based index as text; a non-numeric tag throws
        // NumberFormatException.
        int optionIndex = Integer.parseInt((String) v.getTag());
        // A second tap on a picked option unpicks it and restores the dark background and the
        // letter icon.
        if (this.mCurrentSelectedOptions.contains(optionIndex)) {
            this.mCurrentSelectedOptions.remove(Integer.valueOf(optionIndex));
            v.setBackgroundColor(Color.parseColor("#2C2738"));
            this.setOptionIcon(optionIndex, UN_ANSWER);
        } else {
            this.mCurrentSelectedOptions.add(optionIndex);
            v.setBackgroundColor(Color.parseColor("#3A3446"));
            this.setOptionIcon(optionIndex, CHOOSE);
            // Example: for a topic with two correct options, the first pick only marks it and the
            // second pick starts grading; unpicking before the second tap is still possible.
            if (this.mCurrentSelectedOptions.size() == this.mCurrentTopic.getCorrectOption().size()) {
                this.onOptionSelected();
            }
        }
    }

    /**
     * Spends one second per tick. On reaching zero it stops and hides the clock and the card
     * button and ends the match normally. Example: a 60 s limit starts at 62000 ms and shows 01:01
     * after the first tick.
     */
    private final void updateChronometerText() {
        if (this.tv_timing != null) {
            this.mTimeLeftMs -= 1000L;
            if (this.mTimeLeftMs <= 0L) {
                this.tv_timing.stop();
                this.tv_timing.setVisibility(View.GONE);
                this.btn_use_card.setVisibility(View.GONE);
                this.matchEnd(true);
            } else {
                this.setChronometerText(this.mTimeLeftMs);
            }
        }

    }

    /**
     * Formats milliseconds as zero-padded mm:ss with minutes uncapped. Example: 125000 gives
     * minutes 125000/60000 = 2 and seconds (125000 − 120000)/1000 = 5, shown as 02:05.
     */
    private final void setChronometerText(long time) {
        String mStr;
        String sStr;
        int minutes = (int) time / 60000;
        int seconds = (int) (time - (long) (minutes * 60000)) / 1000;
        if (minutes < 10) {
            mStr = "0" + minutes;
        } else {
            mStr = minutes + "";
        }

        if (seconds < 10) {
            sStr = "0" + seconds;
        } else {
            sStr = seconds + "";
        }

        this.tv_timing.setText(mStr + ":" + sStr);
    }

    /**
     * 加载对手信息和题目数据
     */
    private final void loadData() {
        //加载跳过做题的卡
        this.getSkipAnswerCardCount(false, null);
        // Both containers are emptied because the worker thread below refills them from scratch.
        this.mTopicPool.clear();
        this.mTopicQueue.clear();
        UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
        if (userInfo != null) {
            int placeholderId = R.drawable.ic_default_user_avatar;
            GlideHelper.loadCircleImage(this, userInfo.icon, this.iv_my_avatar, placeholderId);
        }

        //对手对象拿到以后显示对手的名字和头像
        if (this.worstOpponent == null) {
            ToastUtil.showToast(this, "数据处理异常：对手信息错误");
            this.finish();
        } else {
            //如果对手对象存在的话获取对手的名字
            if (!TextUtils.isEmpty(this.worstOpponent.user_name)) {
                //显示对手的姓名
                this.tv_opponent.setText(this.worstOpponent.user_name);
            } else {
                //如果对手名字空的话就显示对手
                this.tv_opponent.setText("对手");
            }

            //获取对手的头像
            int placeholderId = R.drawable.ic_default_user_avatar;
            GlideHelper.loadCircleImage(this, this.worstOpponent.user_head, this.iv_opponent_avatar, placeholderId);
            // Without a skill list there are no modules to draw topics from, so the screen closes.
            if (sRecommendSkillList == null) {
                ToastUtil.showToast(this, "数据处理异常：没有针对技能项，请退出重进");
                this.finish();
                return;
            }

            // The dialog stays up until the worker posts its result back to the main thread.
            this.showProgressDialog("数据加载中，请稍候...");
            //开启一个子线程，这里将题目进行随机数分配，保证题目随机出现。
            (new Thread(new Runnable() {
                // Builds mTopicPool from the database: one entry per exam module of every skill,
                // holding the module's topics that the current train type (and the key-topics
                // flag) returns. Modules with no matching topics are left out.
                public final void run() {
                    for (RecommendSkill recommendSkill : InMatchSingleActivity.sRecommendSkillList) {
                        if (recommendSkill.modules == null || recommendSkill.modules.isEmpty()) {
                            continue;
                        }

                        for (RecommendSkill.ExamModule module : recommendSkill.modules) {
                            ExamModule examModule = DaoManager.getInstance().getExamModuleById(module.id);
                            if (examModule != null && examModule.topic_ids != null && !examModule.topic_ids.isEmpty()) {
                                List<Topic> subList = new ArrayList<>();
                                for (Long topicId : examModule.topic_ids) {
                                    // Stops reading topics once the screen is gone, so a slow load
                                    // does not continue for a closed match.
                                    if (InMatchSingleActivity.this.isDestroyed()) {
                                        return;
                                    }

                                    Topic topic = DaoManager.getInstance().getCurrTrainTypeTopicById(topicId, InMatchSingleActivity.this.openKeyTopics);
                                    if (topic != null) {
                                        subList.add(topic);
                                    }
                                }

                                if (!subList.isEmpty()) {
                                    mTopicPool.put(examModule, subList);
                                }
                            }
                        }
                    }

                    // With no usable topics the screen closes after half a second, on the main
                    // thread because it touches the dialog and toasts.
                    if (mTopicPool.isEmpty()) {
                        (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
                            public final void run() {
                                dismissProgressDialogRightOff();
                                if (openKeyTopics) {
                                    ToastUtil.showToast(InMatchSingleActivity.this, "没有找到合适的重点题目");
                                } else {
                                    ToastUtil.showToast(InMatchSingleActivity.this, "没有找到合适的题目");
                                }

                                finish();
                            }
                        }, 500L);
                        return;
                    }

                    // Works on copies so that drawn topics can be removed without emptying
                    // mTopicPool, which later random picks still need.
                    List<List<Topic>> pools = new ArrayList<>();
                    for (List<Topic> poolTopics : mTopicPool.values()) {
                        pools.add(new ArrayList<>(poolTopics));
                    }

                    // Draws up to topic_correct topics without repeats: it picks a random module,
                    // then a random topic in it, and drops modules that run empty. Example: pools
                    // of 2 and 3 topics with topic_correct 8 yield 5 distinct topics before the
                    // loop stops.
                    for (int i = 0; i < worstOpponent.topic_correct; i++) {
                        int poolIndex = mRandom.nextInt(pools.size());
                        List<Topic> poolTopics = pools.get(poolIndex);
                        int topicIndex = mRandom.nextInt(poolTopics.size());
                        Topic topic = poolTopics.get(topicIndex);
                        // When TrainingHelper.isCanUpset accepts the topic, it pairs each option
                        // text with a 1-based Option and marks it right if any answer result
                        // equals it, then hands the list to TopicAnswerItem.shuffleOptions.
                        if (TrainingHelper.isCanUpset(topic) && topic.answerOptions != null) {
                            List<TopicAnswerItem> itemList = new ArrayList<>();
                            for (int optionIndex = 0; optionIndex < topic.answerOptions.size(); optionIndex++) {
                                String option = topic.answerOptions.get(optionIndex);
                                boolean isRight = false;
                                for (String resultItem : topic.answerResults) {
                                    isRight = isRight || resultItem.equals(option);
                                }

                                itemList.add(new TopicAnswerItem(Option.valueOf(optionIndex + 1), option, isRight));
                            }

                            TopicAnswerItem.shuffleOptions(itemList);
                        }

                        // The topic is removed from the copy so that this loop cannot pick it
                        // again.
                        mTopicQueue.add(topic);
                        poolTopics.remove(topicIndex);
                        if (poolTopics.isEmpty()) {
                            pools.remove(poolIndex);
                        }

                        if (pools.isEmpty()) {
                            break;
                        }
                    }

                    // Tops the queue up to topic_correct with picks from the full pool, which may
                    // repeat topics. In the example above, 3 more picks follow the 5 distinct
                    // ones.
                    while (mTopicQueue.size() < worstOpponent.topic_correct) {
                        mTopicQueue.add(getRandomTopicFromPool());
                    }

                    // Everything after the worker touches views, so it runs on the main thread.
                    runOnUiThread(new Runnable() {
                        public final void run() {
                            // The bar uses 100 units per topic so that setCurrentProgress can
                            // animate smoothly; a max of 1 for a zero target lets
                            // setCurrentProgress detect that case as a max below 100.
                            if (worstOpponent.topic_correct == 0) {
                                pb_progress.setMax(1);
                            } else {
                                pb_progress.setMax(worstOpponent.topic_correct * 100);
                            }

                            tv_question_count.setText(worstOpponent.topic_correct + "");
                            loadNextTopic();
                            // train_time is in seconds. The extra 2000 ms on the remaining time
                            // gives two ticks of slack before the clock counts below the limit
                            // shown by setChronometerText.
                            mTimeLimitMs = worstOpponent.train_time * 1000L;

                            mTimeLeftMs = mTimeLimitMs + 2000L;
                            setChronometerText(mTimeLimitMs);
                            (new Handler()).postDelayed(new Runnable() {
                                public final void run() {
                                    showGetReadyNumber(3);
                                }
                            }, WAIT_FOR_UI_READY_TIME);
                            dismissProgressDialog();
                            lay_question.setVisibility(View.VISIBLE);
                        }
                    });
                }
            })).start();
        }

    }

    //从题库中随机获取一道题
    private final Topic getRandomTopicFromPool() {
        // Picks a module uniformly, then a topic uniformly within it, so topics in small modules
        // come up more often: with modules of 2 and 10 topics, each of the 2 has chance 1/4 and
        // each of the 10 has chance 1/20. Random.nextInt throws on a bound of 0, so the pool must
        // not be empty.
        int poolIndex = this.mRandom.nextInt(this.mTopicPool.size());
        List<Topic> topics = this.mTopicPool.valueAt(poolIndex);
        int topicIndex = this.mRandom.nextInt(topics.size());
        Topic topic = topics.get(topicIndex);
        if (TrainingHelper.isCanUpset(topic) && topic.answerOptions != null) {
            List<TopicAnswerItem> itemList = new ArrayList<>();
            for (int optionIndex = 0; optionIndex < topic.answerOptions.size(); optionIndex++) {
                String option = topic.answerOptions.get(optionIndex);
                boolean isRight = false;
                for (String resultItem : topic.answerResults) {
                    isRight = isRight || resultItem.equals(option);
                }

                itemList.add(new TopicAnswerItem(Option.valueOf(optionIndex + 1), option, isRight));
            }

            TopicAnswerItem.shuffleOptions(itemList);
        }

        return topic;
    }

    /**
     * Fetches the card count from the server. A null reply counts as 0. With autoClicked, a
     * positive count replays the click on the card button, and onClick then takes the spend path
     * because the count is known.
     */
    private final void getSkipAnswerCardCount(final boolean autoClicked, final View autoClickedView) {
        ServerApi.requestSkipAnswerCardCount(new SimpleErrorSubscriber<IntValueWrapper>(InMatchSingleActivity.this) {
            public void onNext(IntValueWrapper wrapper) {
                if (wrapper == null) {
                    InMatchSingleActivity.this.mSkipAnswerCardCount = 0;
                } else {
                    InMatchSingleActivity.this.mSkipAnswerCardCount = wrapper.value;
                }

                InMatchSingleActivity.this.updateSkipAnswerCardUI();
                // The replayed click re-checks the settings and the use limit, and it records the
                // tracking event a second time.
                if (InMatchSingleActivity.this.mSkipAnswerCardCount > 0 && autoClicked) {
                    autoClickedView.performClick();
                }

            }
        });
    }

    /**
     * Asks the server to spend one card. The local count, the badge and the highlight change only
     * after the server accepts.
     */
    private final void useSkipAnswerCard() {
        ServerApi.requestUseSkipAnswerCard(1, new SimpleErrorSubscriber<ResponseEmptyValue>(InMatchSingleActivity.this) {
            public void onNext(ResponseEmptyValue t) {
                InMatchSingleActivity.this.onSkipAnswerCardUsed();
            }
        });
    }

    /**
     * Keeps the local count in step with the server without another fetch, then flashes the
     * current topic's correct options.
     */
    private final void onSkipAnswerCardUsed() {
        --this.mSkipAnswerCardCount;
        ++this.mUsedSkipAnswerCardCount;
        this.updateSkipAnswerCardUI();
        this.hightLightCorrectAnswer();
    }

    private final void updateSkipAnswerCardUI() {
        // Counts above 99 are shown as 99+. A positive count gets the red badge and purple bell;
        // zero or an unknown −1 gets the grey badge and white bell.
        if (this.mSkipAnswerCardCount > 99) {
            this.tv_skip_answer_card_count.setText("99+");
        } else {
            this.tv_skip_answer_card_count.setText("" + this.mSkipAnswerCardCount);
        }

        if (this.mSkipAnswerCardCount > 0) {
            this.tv_skip_answer_card_count.setBackgroundResource(R.drawable.shape_semicircle_rectangle_fb4640);
            this.tv_skip_answer_card_count.setTextColor(this.getResources().getColor(R.color.white));
            this.iv_use_card.setImageResource(R.drawable.ic_bell_purple_transparent);
        } else {
            this.tv_skip_answer_card_count.setBackgroundResource(R.drawable.shape_semicircle_rectangle_cfced1);
            this.tv_skip_answer_card_count.setTextColor(Color.parseColor("#2C2738"));
            this.iv_use_card.setImageResource(R.drawable.ic_bell_white);
        }

    }

    /**
     * Flashes the selected-background views of the correct options four times over 1000 ms while
     * the caption fades out. The timing comes from wall-clock time since the first animation
     * frame, not from the animated value. mCurrentTopic must be set.
     */
    private final void hightLightCorrectAnswer() {
        final List<Integer> rightOptionIndexList = new ArrayList<>();
        for (TopicAnswerItem item : this.mCurrentTopic.getCorrectOption()) {
            rightOptionIndexList.add(item.answer_index);
        }

        this.tv_showing_answer.setVisibility(View.VISIBLE);
        this.tv_showing_answer.setAlpha(1.0F);

        // Single-element array so that the lambda can record the first frame's time.
        final long[] startTime = new long[]{-1L};
        ValueAnimator animation = ValueAnimator.ofInt(0, ANIMATION_DURATION_MS_HIGHTLIGHT_CORRECT_ANSWER);
        animation.setDuration(ANIMATION_DURATION_MS_HIGHTLIGHT_CORRECT_ANSWER);
        animation.addUpdateListener((animator) -> {
            if (startTime[0] <= 0L) {
                startTime[0] = System.currentTimeMillis();
            }

            long spentTime = System.currentTimeMillis() - startTime[0];

            // 正确选项的背景闪烁4次，提示文字逐渐消失
            for (int index = 0; index < 4; ++index) {
                // After 250 ms the caption alpha is (1000 − spent)/250. Example: at 875 ms it is
                // 0.5, and it reaches 0 at the end.
                if (spentTime > ANIMATION_DURATION_MS_HIGHTLIGHT_CORRECT_ANSWER / 4) {
                    this.tv_showing_answer.setAlpha((1000L - spentTime) / 250.0F);
                }

                // Each flash spans 250 ms: it fades in over the first 125 ms and out over the next
                // 125 ms. Later indices overwrite earlier ones. Example: at 300 ms, index 0 writes
                // (250−300)/125 = −0.4, then index 1 writes (300−250)/125 = 0.4, which is the
                // value kept.
                if (spentTime > (index * 2 + 1) * ANIMATION_DURATION_MS_HIGHTLIGHT_CORRECT_ANSWER / 8) {
                    int fadeOutEnd = (index * 2 + 2) * ANIMATION_DURATION_MS_HIGHTLIGHT_CORRECT_ANSWER / 8;
                    this.changeOptionLayoutViewAlphaByIndexList(rightOptionIndexList, (float) (fadeOutEnd - spentTime) / 125);
                } else if (spentTime > index * 2 * ANIMATION_DURATION_MS_HIGHTLIGHT_CORRECT_ANSWER / 8) {
                    this.changeOptionLayoutViewAlphaByIndexList(rightOptionIndexList, (float) (spentTime - index * 2 * ANIMATION_DURATION_MS_HIGHTLIGHT_CORRECT_ANSWER / 8) / 125);
                }
            }

        });
        // Hides the caption and sets the backgrounds to eased alpha 0 once the flashes are over.
        animation.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(@Nullable Animator animation) {
                InMatchSingleActivity.this.tv_showing_answer.setVisibility(View.INVISIBLE);
                InMatchSingleActivity.this.changeOptionLayoutViewAlphaByIndexList(rightOptionIndexList, 0.0F);
            }
        });
        animation.start();
    }

    /**
     * Eases the raw value with AccelerateDecelerateInterpolator before applying it, so the flashes
     * start and stop softly (0.5 stays 0.5). Indices outside 1–4 have no view and are skipped.
     */
    private final void changeOptionLayoutViewAlphaByIndexList(List<Integer> indexList, float rollingValue) {
        float alpha = (new AccelerateDecelerateInterpolator()).getInterpolation(rollingValue);
        for (Integer index : indexList) {
            View selectedBgView = this.getOptionSelectedBgView(index);
            if (selectedBgView != null) {
                selectedBgView.setAlpha(alpha);
            }
        }

    }

    /**
     * Shows 3, 2, 1 in turn. Each number scales in over 200 ms and stays 1000 ms before the next
     * one, so the countdown takes about 3.6 s before startMatch. Any other number does nothing.
     */
    private final void showGetReadyNumber(final int number) {
        switch (number) {
            case 1:
                this.iv_get_ready.setImageResource(R.drawable.ic_countdown_num_yellow_1);
                break;
            case 2:
                this.iv_get_ready.setImageResource(R.drawable.ic_countdown_num_yellow_2);
                break;
            case 3:
                this.iv_get_ready.setImageResource(R.drawable.ic_countdown_num_yellow_3);
                break;
            default:
                return;
        }

        // Pivots at 0.5 and 0.5 of its own size scale the number from its own centre.
        ScaleAnimation animation = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        animation.setDuration(ANIMATION_DURATION_MS_SHOW_GET_READY_NUMBER);
        animation.setAnimationListener(new SimpleAnimationListener() {
            public void onAnimationEnd(@Nullable Animation animation) {
                (new Handler()).postDelayed(new Runnable() {
                    public final void run() {
                        // After the number 1, the match clock starts; otherwise the method calls
                        // itself with the next lower number.
                        if (number <= 1) {
                            InMatchSingleActivity.this.startMatch();
                        } else {
                            InMatchSingleActivity.this.showGetReadyNumber(number - 1);
                        }

                    }
                }, ANIMATION_DURATION_MS_SHOW_GET_READY_NUMBER_2);
            }
        });
        this.iv_get_ready.startAnimation(animation);
    }

    /**
     * Removes the get-ready overlay and starts the chronometer. The base only drives its tick
     * schedule, because the shown text comes from mTimeLeftMs.
     */
    private final void startMatch() {
        this.mStartTime = SystemClock.elapsedRealtime();
        this.lay_get_ready.setVisibility(View.GONE);
        this.tv_timing.setBase(this.mStartTime);
        this.tv_timing.start();
    }

    /**
     * Fades the question out over 150 ms, loads the next topic while it is hidden, then fades the
     * new one in.
     */
    private final void nextTopic() {
        AlphaAnimation animation = new AlphaAnimation(1.0F, 0.0F);
        animation.setDuration(ANIMATION_DURATION_MS_TOPIC_FADE_OUT);
        animation.setAnimationListener(new SimpleAnimationListener() {
            public void onAnimationEnd(@Nullable Animation animation) {
                InMatchSingleActivity.this.lay_question.setVisibility(View.GONE);
                // loadNextTopic returns true whenever it returns, so the match keeps cycling
                // topics until the timer or the back dialog ends it.
                if (InMatchSingleActivity.this.loadNextTopic()) {
                    InMatchSingleActivity.this.fadeInTopicLayout();
                } else {
                    InMatchSingleActivity.this.matchEnd(true);
                }

            }
        });
        this.lay_question.startAnimation(animation);
    }

    /**
     * Clears the option slots, takes the next topic, appends it back to the queue, then fills the
     * media, the question text with its answer-count hint, and up to four options. It also starts
     * per-topic timing, and returns true.
     */
    private final boolean loadNextTopic() {
        resetOptions();
        this.mCurrentTopic = this.mTopicQueue.poll();
        // Once the answered count reaches the queue length, queue order is abandoned for random
        // picks. Up to 100 tries look for a topic whose id is not already queued, and the last try
        // is kept either way. Example: with 5 queued topics, the 5th load has answered 4 ≥ 4 left
        // after the poll, so it picks randomly.
        if (this.mAnsweredTopicList.size() >= this.mTopicQueue.size()) {
            for (int i = 0; i < 100; i++) {
                //为了防止一样的题目出现多次
                this.mCurrentTopic = this.getRandomTopicFromPool();
                Iterator<Topic> iterator = this.mTopicQueue.iterator();
                boolean inQueue = false;
                while (iterator.hasNext()) {
                    Topic topic = iterator.next();
                    if (topic.id == this.mCurrentTopic.id) {
                        inQueue = true;
                        break;
                    }
                }

                if (!inQueue) {
                    break;
                }
            }
        }

        List<TopicAnswerItem> itemList;
        if (TrainingHelper.isCanUpset(this.mCurrentTopic) && this.mCurrentTopic != null && this.mCurrentTopic.answerOptions != null) {
            itemList = new ArrayList<>();
            for (int optionIndex = 0; optionIndex < this.mCurrentTopic.answerOptions.size(); optionIndex++) {
                String option = this.mCurrentTopic.answerOptions.get(optionIndex);
                boolean isRight = false;
                if (this.mCurrentTopic.answerResults.size() > 0) {
                    isRight = this.mCurrentTopic.answerResults.contains(option);
                }

                itemList.add(new TopicAnswerItem(Option.valueOf(optionIndex + 1), option, isRight));
            }

            //打乱答案选项的顺序
            TopicAnswerItem.shuffleOptions(itemList);
        }

        mTopicQueue.add(this.mCurrentTopic);
        // sourceType 1 with an address shows an image; GIF addresses are loaded through the GIF
        // path of GlideHelper.
        if (this.mCurrentTopic.sourceType == 1 && !TextUtils.isEmpty(this.mCurrentTopic.sourceAddress)) {
            this.iv_question_image.setVisibility(View.VISIBLE);
            String url = this.mCurrentTopic.sourceAddress;
            if (TopicUtil.isGif(url)) {
                GlideHelper.loadGifIntoView(this, url, this.iv_question_image, R.drawable.img_default_image);
            } else {
                GlideHelper.loadIntoView(this, url, this.iv_question_image, R.drawable.img_default_image);
            }
        } else {
            this.iv_question_image.setVisibility(View.GONE);
        }

        // Any previous video is released on every topic change, and sourceType 2 with an address
        // starts a new one.
        this.pvv_video.release();
        if (this.mCurrentTopic.sourceType == 2 && !TextUtils.isEmpty(this.mCurrentTopic.sourceAddress)) {
            String url = this.mCurrentTopic.sourceAddress;
            this.lay_video.setVisibility(View.VISIBLE);
            this.loadVideo(url);
        } else {
            this.lay_video.setVisibility(View.GONE);
        }

        // Option items in their stored order. An option is right when its text appears among the
        // answer results, and an empty results list leaves all options wrong.
        itemList = new ArrayList<>();
        for (int optionIndex = 0; optionIndex < this.mCurrentTopic.answerOptions.size(); optionIndex++) {
            String option = this.mCurrentTopic.answerOptions.get(optionIndex);
            boolean isRight = false;
            if (this.mCurrentTopic.answerResults.size() > 0) {
                isRight = this.mCurrentTopic.answerResults.contains(option);
            }

            itemList.add(new TopicAnswerItem(Option.valueOf(optionIndex + 1), option, isRight));
        }

        // Counts the right options for the hint; for most topics this equals the number of picks
        // onClick waits for.
        int rightAnswerCount = 0;
        for (TopicAnswerItem item : itemList) {
            if (item.isRight()) {
                ++rightAnswerCount;
            }
        }

        // Any copy of the hint already in the content is removed, and the hint is appended after
        // keyword highlighting, so it appears once at the end. Example: two right answers give the
        // suffix with the number 2.
        String rightAnswerCountHint = "（提示：" + rightAnswerCount + "个答案）";
        String content = this.mCurrentTopic.content;
        if (this.mCurrentTopic.content.contains(rightAnswerCountHint)) {
            content = this.mCurrentTopic.content.replace(rightAnswerCountHint, "");
        }

        String highlightedContent = TopicUtil.highLightKeywordAsHtml(content, this.mCurrentTopic.key);
        String hintContent = highlightedContent + rightAnswerCountHint;
        // Caps the HTML string at highlighted content length plus hint length. For example, 20 + 10
        // characters allows at most 30.
        if (hintContent.length() > highlightedContent.length() + rightAnswerCountHint.length()) {
            hintContent = hintContent.substring(0, highlightedContent.length() + rightAnswerCountHint.length());
        }

        TextViewUtils.setTextOrEmpty(this.tv_question_content, Html.fromHtml(hintContent));
        Log.e("题目end", hintContent + "");
        // Per-topic timing starts here and is stopped in showRightAnswer with the chosen letters.
        if (this.doTopicsTimeUtils != null) {
            this.doTopicsTimeUtils.startTimer();
        }

        // Fills slots 1–4 from the items. Slots beyond the item count stay invisible, and an
        // exception shows a data-error toast and leaves the remaining slots as they are.
        for (int index = 0; index < 4; ++index) {
            try {
                if (index < itemList.size()) {
                    TopicAnswerItem optionItem = itemList.get(index);
                    int optionIndex = index + 1;
                    this.setOptionLayout(optionIndex, true, false);
                    this.setOptionText(optionIndex, optionItem.answer_summary);
                    this.setOptionIcon(optionIndex, UN_ANSWER);
                } else {
                    this.setOptionLayout(index + 1, false, false);
                }
            } catch (Exception e) {
                ToastUtil.showToast(this, "题目数据错误");
                break;
            }
        }

        return true;
    }

    //设置当前进度条的进度
    private void setCurrentProgress(int progress) {
        // Moves the progress bar to the correct count and shows any excess beyond the opponent's
        // target as a coloured +n. Example: target 5 (max 500) with 7 correct animates to 500 and
        // shows 5+2.
        final int topicCountTotal = this.pb_progress.getMax() / 100;
        int highLightProgress = 0;
        int currentTopicIndex = progress;
        if (progress > topicCountTotal) {
            highLightProgress = progress - topicCountTotal;
            currentTopicIndex = topicCountTotal;
        }
        final int finalCurrentTopicIndex = currentTopicIndex;
        final int finalHighLightProgress = highLightProgress;
        // Animates from the bar's current value to 100 units per topic over 500 ms.
        ValueAnimator animation = ValueAnimator.ofInt(this.pb_progress.getProgress(), finalCurrentTopicIndex * 100);
        animation.setDuration(ANIMATION_DURATION_MS_PROGRESS_CHANGE);
        animation.addUpdateListener((animator) -> {
            // A max below 100 only happens for a zero target (max 1), and the bar is then shown
            // full.
            if (this.pb_progress.getMax() < 100) {
                this.pb_progress.setProgress(this.pb_progress.getMax());
            } else {
                if (animator != null) {
                    int value = (Integer) animator.getAnimatedValue();
                    this.pb_progress.setProgress(value);
                }

            }

        });
        animation.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(@Nullable Animator animation) {
                // The text and the two weighted spacers are updated only when the animation ends,
                // so they follow the final value.
                tv_current_progress.setText(Html.fromHtml(finalCurrentTopicIndex + (finalHighLightProgress > 0 ? "<font color='#6156F4'>+" + finalHighLightProgress + "</font>" : "")));
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view_progress_left_weight.getLayoutParams();
                // With a zero target, the left spacer gets weight 999 and the right spacer gets 0
                // − 0 = 0, so the left side fills the row.
                if (topicCountTotal == 0) {
                    lp.weight = 999;
                } else {
                    lp.weight = finalCurrentTopicIndex;
                }
                view_progress_left_weight.setLayoutParams(lp);
                LinearLayout.LayoutParams rightLp = (LinearLayout.LayoutParams) view_progress_right_weight.getLayoutParams();
                rightLp.weight = topicCountTotal - finalCurrentTopicIndex;
                view_progress_right_weight.setLayoutParams(rightLp);
            }
        });
        animation.start();
    }

    //题目出现的动画
    private final void fadeInTopicLayout() {
        AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
        animation.setDuration(ANIMATION_DURATION_MS_TOPIC_FADE_IN);
        animation.setAnimationListener(new SimpleAnimationListener() {
            public void onAnimationEnd(@Nullable Animation animation) {
                // The old selection is cleared only after the new topic is fully visible, which
                // keeps the guard in onClick blocking taps during the whole transition.
                InMatchSingleActivity.this.mCurrentSelectedOptions.clear();
                InMatchSingleActivity.this.lay_question.setVisibility(View.VISIBLE);
            }
        });
        this.lay_question.startAnimation(animation);
    }

    //重置所有选项
    private final void resetOptions() {
        // Makes all four slots visible with transparent backgrounds, empty text and letter icons,
        // undoing the picked-state backgrounds that onClick set.
        for (int index = 0; index < 4; ++index) {
            int tempIndex = index + 1;
            this.setOptionLayout(tempIndex, true, false);
            this.setOptionText(tempIndex, "");
            this.setOptionIcon(tempIndex, UN_ANSWER);
        }

    }

    /**
     * Grades through a posted Runnable instead of calling showRightAnswer directly, so the click
     * handler finishes first.
     */
    private final void onOptionSelected() {
        Handler handler = new Handler();
        Runnable showAnswer = new Runnable() {
            public final void run() {
                InMatchSingleActivity.this.showRightAnswer();
            }
        };
        handler.postDelayed(showAnswer, ANIMATION_DURATION_MS_OPTION_SELECED);
    }

    //显示正确的答案和错误的答案
    //检查答案是否正确
    private final void showRightAnswer() {
        // Grades the selection: a topic counts as right only if every correct option is picked and
        // no wrong one is. It then records the answer, updates the score and streak rewards, shows
        // a right/wrong badge, queues the next topic after 200 ms, and reports wrong topics to the
        // error book.
        if (this.mCurrentTopic != null) {
            //判断对错的状态
            List<Integer> rightOptionIndexList = new ArrayList<>();
            List<Integer> errorList = new ArrayList<>();

            //1，添加正确的选项
            for (TopicAnswerItem item : this.mCurrentTopic.getCorrectOption()) {
                rightOptionIndexList.add(item.getOptionIndex());
            }

            //正确选项都要选中且不能选错，才算答对
            boolean isCurrectAnswer = true;
            // Walks slots 1 up to the option count. Correct slots get the right icon; missed
            // correct slots and picked wrong slots, which also get the error icon, make the answer
            // wrong.
            int i = 1;

            while (true) {
                try {
                    if (i > this.mCurrentTopic.answerOptions.size()) {
                        break;
                    }

                    //将正确答案的那个选项显示出来
                    if (rightOptionIndexList.contains(i)) {
                        this.setOptionIcon(i, RIGHT);
                        //漏选了正确答案
                        if (!this.mCurrentSelectedOptions.contains(i)) {
                            isCurrectAnswer = false;
                        }
                    } else if (this.mCurrentSelectedOptions.contains(i)) {
                        //将错误的选项都设置进去
                        errorList.add(i);
                        this.setOptionIcon(i, ERROR);
                        isCurrectAnswer = false;
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(this, "题目数据错误：正确选项错误");
                    break;
                }

                ++i;
            }

            // Turns picked slots into letters in tap order for the timing record. Example: picking
            // slot 3 then slot 1 gives CA.
            StringBuilder selectedAnswer = new StringBuilder();
            //根据自己选择的结果拼出答案字母
            for (int tempIndex = 0; tempIndex < this.mCurrentSelectedOptions.size(); ++tempIndex) {
                if (this.mCurrentSelectedOptions.get(tempIndex).intValue() == 1) {
                    selectedAnswer.append("A");
                } else if (this.mCurrentSelectedOptions.get(tempIndex).intValue() == 2) {
                    selectedAnswer.append("B");
                } else if (this.mCurrentSelectedOptions.get(tempIndex).intValue() == 3) {
                    selectedAnswer.append("C");
                } else if (this.mCurrentSelectedOptions.get(tempIndex).intValue() == 4) {
                    selectedAnswer.append("D");
                }
            }
            //完成一道题，停止计时
            if (this.doTopicsTimeUtils != null) {
                this.doTopicsTimeUtils.stopTimer(this.mCurrentTopic.id, selectedAnswer.toString(), isCurrectAnswer);
            }

            // Each graded topic is appended even when the topic repeats, and the answer record is
            // stored under this entry's 0-based position.
            SubmitTrainRecord.TopicInfo tempTopic = new SubmitTrainRecord.TopicInfo();
            tempTopic.topic_id = this.mCurrentTopic.id;
            tempTopic.setIsRight(isCurrectAnswer);
            this.mAnsweredTopicList.add(tempTopic);
            AnswerRecord tempAnser = new AnswerRecord(tempTopic.topic_id, new ArrayList<>(mCurrentSelectedOptions), isCurrectAnswer);
            this.mAnswerRecordMap.put(this.mAnsweredTopicList.size() - 1, tempAnser);
            // A right answer raises the score and the progress bar. The win toast appears only
            // when the score equals the target exactly, so it is shown once.
            if (isCurrectAnswer) {
                ++this.mCorrectCount;
                this.setCurrentProgress(this.mCorrectCount);
                //答对的题数达到对手的答对题数
                if (this.worstOpponent != null && this.mCorrectCount == this.worstOpponent.topic_correct) {
                    ToastUtil.showToast(this, "你已经赢了" + this.worstOpponent.user_name);
                }
                //连续答对奖励经验值和答案提醒卡
                TrainingSetting trainingSetting = AppPrefs.getInstance().getTrainingSetting();
                if (trainingSetting != null) {
                    ++this.mContinuousCorrectCount4Exp;
                    // Every pk_true_count consecutive right answers grant pk_exp_inc experience
                    // and restart the count. Example: with pk_true_count 3, the 3rd and 6th right
                    // answers in a row each grant it.
                    if (this.mContinuousCorrectCount4Exp >= trainingSetting.pk_true_count) {
                        this.mContinuousCorrectCount4Exp = 0;
                        //增加经验值
                        DataSyncUtil.increaseExp(this, this.mSubject, trainingSetting.pk_exp_inc);
                        this.mGotExp += trainingSetting.pk_exp_inc;
                    }

                    ++this.mContinuousCorrectCount4SkipAnswerCard;
                    // Every fa_true_count consecutive right answers earn a card, but at most
                    // fa_add_limit per match. The streak restarts even when the cap blocks the
                    // card.
                    if (this.mContinuousCorrectCount4SkipAnswerCard >= trainingSetting.fa_true_count) {
                        this.mContinuousCorrectCount4SkipAnswerCard = 0;
                        if (this.mGotSkipAnswerCardCount < trainingSetting.fa_add_limit) {
                            ++this.mGotSkipAnswerCardCount;
                            DataSyncUtil.increaseSkipAnswerCardCount(this);
                            this.showTip(R.drawable.ic_bell_purple, "获得1个闯关答案提醒");
                            // Raises the local count as well as syncing, so the badge updates
                            // without a server round trip; an unknown count is fetched instead.
                            if (this.mSkipAnswerCardCount < 0) {
                                this.getSkipAnswerCardCount(false, null);
                            } else {
                                ++this.mSkipAnswerCardCount;
                                this.updateSkipAnswerCardUI();
                            }
                        }
                    }
                }
            } else {
                // A wrong answer breaks both streaks.
                this.mContinuousCorrectCount4Exp = 0;
                this.mContinuousCorrectCount4SkipAnswerCard = 0;
            }

            // The animator serves only as a 200 ms timer whose end moves on to the next topic,
            // giving the right/wrong icons time to be seen.
            ValueAnimator nextTopicDelay = ValueAnimator.ofInt(0, ANIMATION_DURATION_MS_OPTION_SHOW_RIGHT_ANSWER);
            nextTopicDelay.setDuration(ANIMATION_DURATION_MS_OPTION_SHOW_RIGHT_ANSWER);
            nextTopicDelay.addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(@Nullable Animator animation) {
                    InMatchSingleActivity.this.nextTopic();
                }
            });
            nextTopicDelay.start();
            // Cancelling makes the previous badge animation run its end listener, which resets the
            // badge before it is shown again.
            if (this.mCorrectIndicatorAnimation != null) {
                this.mCorrectIndicatorAnimation.cancel();
            }

            this.tv_correct_indicator.setVisibility(View.VISIBLE);
            Drawable drawable;
            if (isCurrectAnswer) {
                this.tv_correct_indicator.setText("正确");
                this.tv_correct_indicator.setTextColor(Color.parseColor("#1CB57E"));
                drawable = this.getResources().getDrawable(R.drawable.shape_semicircle_rectangle_1cb57e);
                this.tv_correct_indicator.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            } else {
                this.tv_correct_indicator.setText("错误");
                this.tv_correct_indicator.setTextColor(Color.parseColor("#FB4640"));
                drawable = this.getResources().getDrawable(R.drawable.shape_semicircle_rectangle_fb4640);
                this.tv_correct_indicator.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            }

            // The badge stays fully visible for 500 ms, then fades linearly. Example: an animated
            // value of 750 gives alpha (1000 − 750)/500 = 0.5.
            this.mCorrectIndicatorAnimation = ValueAnimator.ofInt(0, ANIMATION_DURATION_MS_SHOW_CORRECT_INDICATOR);
            this.mCorrectIndicatorAnimation.setDuration(ANIMATION_DURATION_MS_SHOW_CORRECT_INDICATOR);
            this.mCorrectIndicatorAnimation.addUpdateListener((animator) -> {
                if (animator != null) {
                    int value = (Integer) animator.getAnimatedValue();
                    if (value > 500) {
                        tv_correct_indicator.setAlpha((float) (1000 - value) / 500);
                    }

                }
            });
            this.mCorrectIndicatorAnimation.addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(@Nullable Animator animation) {
                    tv_correct_indicator.setVisibility(View.GONE);
                    tv_correct_indicator.setAlpha(1.0F);
                    mCorrectIndicatorAnimation = null;
                }
            });
            this.mCorrectIndicatorAnimation.start();
            // Only wrong answers are sent to the error book.
            if (!isCurrectAnswer) {
                this.saveErrorTopic();
            }

        }
    }

    /**
     * Reports the current topic as wrong to the server for the current train type and last
     * selected subject. On success it copies the topic's fields into a local ErrorTopic for the
     * logged-in user; on failure nothing is stored locally.
     */
    public void saveErrorTopic() {
        // Held in a final local because nextTopic replaces mCurrentTopic 200 ms after grading,
        // usually before the server replies.
        final Topic wrongTopic = mCurrentTopic;
        String trainType = UserInfoPrefs.getInstance().getCurrUserTrainTypeText();
        ArrayList topicIds = new ArrayList();
        topicIds.add(wrongTopic.id + "");
        DoneTopicRecordReq req = new DoneTopicRecordReq(trainType, topicIds, null, UserInfoPrefs.getInstance().getLastSelectedSubject());
        New_ServerApi.saveErrorTopicRecord(req, new OnResult<String>() {
            @Override
            public void onSuccess(String o) {
                // The copy runs only after the server accepts the record, so the local error book
                // follows what was saved remotely.
                ErrorTopic errorTopic = new ErrorTopic();
                errorTopic.create_time = wrongTopic.create_time;
                errorTopic.update_time = wrongTopic.update_time;
                errorTopic._id = wrongTopic._id;
                errorTopic.id = wrongTopic.id;
                errorTopic.userid = UserInfoPrefs.getInstance().getUserInfo().user_id;

                errorTopic.name = wrongTopic.name;
                errorTopic.type = wrongTopic.type;
                errorTopic.subject = wrongTopic.subject;
                errorTopic.topic_type = wrongTopic.topic_type;
                errorTopic.category = wrongTopic.category;
                errorTopic.pointType = wrongTopic.pointType;
                errorTopic.specialType = wrongTopic.specialType;
                errorTopic.vehicle_type = wrongTopic.vehicle_type;
                errorTopic.content = wrongTopic.content;
                errorTopic.summary = wrongTopic.summary;
                errorTopic.index_ = wrongTopic.index_;
                errorTopic.answerOptions = wrongTopic.answerOptions;
                errorTopic.answerResults = wrongTopic.answerResults;
                errorTopic.sourceType = wrongTopic.sourceType;
                errorTopic.sourceAddress = wrongTopic.sourceAddress;
                errorTopic.level = wrongTopic.getLevel_((int) wrongTopic.level);

                errorTopic.difficulty = wrongTopic.difficulty;
                errorTopic.key = wrongTopic.key;
                errorTopic.point = wrongTopic.point;
                errorTopic.status = wrongTopic.status;
                errorTopic.remark = wrongTopic.remark;
                DaoManager.getInstance().updateErrorTopic(errorTopic);
            }

            @Override
            public void onError(@NotNull ApiException e) {

            }
        });
    }

    /**
     * Hidden slots use INVISIBLE, not GONE, so the option grid keeps its shape. A highlighted slot
     * gets the same dark colour that onClick uses for a picked option.
     */
    private final void setOptionLayout(int optionIndex, boolean isVisible, boolean hightLight) {
        FrameLayout optionLayoutView = this.getOptionLayoutView(optionIndex);
        if (optionLayoutView != null) {
            // INVISIBLE rather than GONE keeps the slot's space.
            optionLayoutView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
            optionLayoutView.setBackgroundColor(Color.parseColor(hightLight ? "#3A3446" : "#00000000"));
        }
    }

    /**
     * Maps slot 1–4 to its layout and anything else to null; callers skip null.
     */
    private final FrameLayout getOptionLayoutView(int optionIndex) {
        FrameLayout optionLayoutView;
        switch (optionIndex) {
            case 1:
                optionLayoutView = this.lay_option_1;
                break;
            case 2:
                optionLayoutView = this.lay_option_2;
                break;
            case 3:
                optionLayoutView = this.lay_option_3;
                break;
            case 4:
                optionLayoutView = this.lay_option_4;
                break;
            default:
                optionLayoutView = null;
        }

        return optionLayoutView;
    }

    /**
     * 获取选项的选中背景
     * @param optionIndex
     * @return
     */
    private final View getOptionSelectedBgView(int optionIndex) {
        // Maps slot 1–4 to the background view that the card highlight fades, and anything else to
        // null.
        View selectedBgView;
        switch (optionIndex) {
            case 1:
                selectedBgView = this.lay_option_selected_bg_1;
                break;
            case 2:
                selectedBgView = this.lay_option_selected_bg_2;
                break;
            case 3:
                selectedBgView = this.lay_option_selected_bg_3;
                break;
            case 4:
                selectedBgView = this.lay_option_selected_bg_4;
                break;
            default:
                selectedBgView = null;
        }

        return selectedBgView;
    }

    private final void setOptionText(int optionIndex, String content) {
        TextView optionTextView = this.getOptionTextView(optionIndex);
        if (optionTextView != null) {
            TextViewUtils.setTextOrEmpty(optionTextView, content);
        }

    }

    /**
     * Maps slot 1–4 to its option text view, and anything else to null.
     */
    private final TextView getOptionTextView(int optionIndex) {
        TextView optionTextView;
        switch (optionIndex) {
            case 1:
                optionTextView = this.tv_option_1;
                break;
            case 2:
                optionTextView = this.tv_option_2;
                break;
            case 3:
                optionTextView = this.tv_option_3;
                break;
            case 4:
                optionTextView = this.tv_option_4;
                break;
            default:
                optionTextView = null;
        }

        return optionTextView;
    }

    /**
     * The slot number is passed as text to getOptionIcon, which accepts digits as well as letters.
     */
    private final void setOptionIcon(int optionIndex, int iconState) {
        ImageView optionIconView = this.getOptionRightImageView(optionIndex);
        if (optionIconView != null) {
            optionIconView.setImageResource(this.getOptionIcon(String.valueOf(optionIndex), iconState));
        }

    }

    /**
     * Maps slot 1–4 to its icon view, and anything else to null.
     */
    private final ImageView getOptionRightImageView(int optionIndex) {
        ImageView optionIconView;
        switch (optionIndex) {
            case 1:
                optionIconView = this.iv_option_1;
                break;
            case 2:
                optionIconView = this.iv_option_2;
                break;
            case 3:
                optionIconView = this.iv_option_3;
                break;
            case 4:
                optionIconView = this.iv_option_4;
                break;
            default:
                optionIconView = null;
        }

        return optionIconView;
    }

    /**
     * A positive state picks the right, error or picked icon. Otherwise, including UN_ANSWER and
     * unmatched positive values, the option's digit or letter picks the A–D icon. Example: option
     * 3 in state UN_ANSWER maps to type 8 and the C icon. Unrecognised text falls back to the A
     * icon.
     */
    private final int getOptionIcon(String option, int iconState) {
        if (iconState > 0) {
            if (iconState == RIGHT) {
                return R.drawable.ic_answer_right;
            } else if (iconState == ERROR) {
                return R.drawable.ic_answer_error;
            } else if (iconState == CHOOSE) {
                return R.drawable.ic_answer_choose;
            }
        }

        int optionType;
        switch(option.hashCode()) {
            case 49:
                if (option.equals("1")) {
                    optionType = 2;
                } else {
                    optionType = -1;
                }
                break;
            case 50:
                if (option.equals("2")) {
                    optionType = 5;
                } else {
                    optionType = -1;
                }
                break;
            case 51:
                if (option.equals("3")) {
                    optionType = 8;
                } else {
                    optionType = -1;
                }
                break;
            case 52:
                if (option.equals("4")) {
                    optionType = 11;
                } else {
                    optionType = -1;
                }
                break;
            case 65:
                if (option.equals("A")) {
                    optionType = 0;
                } else {
                    optionType = -1;
                }
                break;
            case 66:
                if (option.equals("B")) {
                    optionType = 3;
                } else {
                    optionType = -1;
                }
                break;
            case 67:
                if (option.equals("C")) {
                    optionType = 6;
                } else {
                    optionType = -1;
                }
                break;
            case 68:
                if (option.equals("D")) {
                    optionType = 9;
                } else {
                    optionType = -1;
                }
                break;
            case 97:
                if (option.equals("a")) {
                    optionType = 1;
                } else {
                    optionType = -1;
                }
                break;
            case 98:
                if (option.equals("b")) {
                    optionType = 4;
                } else {
                    optionType = -1;
                }
                break;
            case 99:
                if (option.equals("c")) {
                    optionType = 7;
                } else {
                    optionType = -1;
                }
                break;
            case 100:
                if (option.equals("d")) {
                    optionType = 10;
                } else {
                    optionType = -1;
                }
                break;
            default:
                optionType = -1;
        }

        int result;
        switch (optionType){
            case 0:
            case 1:
            case 2:
                result = R.drawable.ic_answer_a;
                break;
            case 3:
            case 4:
            case 5:
                result = R.drawable.ic_answer_b;
                break;
            case 6:
            case 7:
            case 8:
                result = R.drawable.ic_answer_c;
                break;
            case 9:
            case 10:
            case 11:
                result = R.drawable.ic_answer_d;
                break;
            default:
                result = R.drawable.ic_answer_a;
        }
        return result;
    }

    /**
     * Marks a slot as right with a green tick and green text; the three helpers below use the same
     * lookups for the wrong, picked and unpicked styles.
     */
    private final void showOptionCorrect(int optionIndex) {
        ImageView optionIconView = this.getOptionRightImageView(optionIndex);
        if (optionIconView != null) {
            optionIconView.setImageResource(R.drawable.ic_correct_green);
            optionIconView.setVisibility(View.VISIBLE);
        }

        TextView optionTextView = this.getOptionTextView(optionIndex);
        if (optionTextView != null) {
            optionTextView.setTextColor(Color.parseColor("#1CB57E"));
        }

    }

    private final void showOptionIncorrect(int optionIndex) {
        ImageView optionIconView = this.getOptionRightImageView(optionIndex);
        if (optionIconView != null) {
            optionIconView.setImageResource(R.drawable.ic_error_red);
            optionIconView.setVisibility(View.VISIBLE);
        }

        TextView optionTextView = this.getOptionTextView(optionIndex);
        if (optionTextView != null) {
            optionTextView.setTextColor(Color.parseColor("#FB4640"));
        }

    }

    private final void showOptionSelected(int optionIndex) {
        ImageView optionIconView = this.getOptionRightImageView(optionIndex);
        if (optionIconView != null) {
            optionIconView.setImageResource(R.drawable.ic_selected_gray);
            optionIconView.setVisibility(View.VISIBLE);
        }

        TextView optionTextView = this.getOptionTextView(optionIndex);
        if (optionTextView != null) {
            optionTextView.setTextColor(this.getResources().getColor(R.color.white));
        }

    }

    private final void showOptionUnselected(int optionIndex) {
        ImageView optionIconView = this.getOptionRightImageView(optionIndex);
        if (optionIconView != null) {
            optionIconView.setVisibility(View.INVISIBLE);
        }

        TextView optionTextView = this.getOptionTextView(optionIndex);
        if (optionTextView != null) {
            optionTextView.setTextColor(this.getResources().getColor(R.color.gray_33));
        }

    }

    /**
     * Shows the tip at full opacity for 1000 ms, fades it out over the next 1000 ms, then hides
     * it.
     */
    private final void showTip(int icon, String text) {
        this.lay_tip.setVisibility(View.VISIBLE);
        this.iv_tip_icon.setImageResource(icon);
        this.tv_tip_text.setText(text);
        (new Handler()).postDelayed(new Runnable() {
            public final void run() {
                AlphaAnimation animation = new AlphaAnimation(1.0F, 0.0F);
                animation.setDuration(ANIMATION_DURATION_MS_SHOW_TIP / 2);
                animation.setAnimationListener(new SimpleAnimationListener() {
                    public void onAnimationEnd(@Nullable Animation animation) {
                        lay_tip.setVisibility(View.GONE);
                    }
                });
                lay_tip.startAnimation(animation);
            }
        }, ANIMATION_DURATION_MS_SHOW_TIP / 2);
    }

    /**
     * Opens the current image topic's picture in a reused popup. A tap while the popup is already
     * showing does nothing, and the popup's image URL is refreshed on each open.
     */
    private final void showImageDetail() {
        if (this.mCurrentTopic != null && mCurrentTopic.sourceType == 1 && !TextUtils.isEmpty(this.mCurrentTopic.sourceAddress)) {
            String url = this.mCurrentTopic.sourceAddress;
            if (this.mPhotoViewPopupWindow != null && this.mPhotoViewPopupWindow.isShowing()) {
                return;
            }

            if (this.mPhotoViewPopupWindow == null) {
                this.mPhotoViewPopupWindow = new PhotoViewPopupWindow(this, url);
            }

            this.mPhotoViewPopupWindow.setImageUrl(url);
            this.mPhotoViewPopupWindow.showAtLocation(this.iv_question_image);
        }

    }

    /**
     * Playback loops because completion calls playMp4 again. Errors are reported as handled, and
     * the first rendered video frame hides the mask.
     */
    private final void loadVideo(String url) {
        // Clearing the flag makes the next playMp4 call load this new address instead of
        // restarting the previous one.
        this.mVideoUrl = url;
        this.mHasSetVideoUrlIntoVideoView = false;
        this.pvv_video.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            public void onCompletion(@Nullable IMediaPlayer iMediaPlayer) {
                InMatchSingleActivity.this.playMp4();
            }
        });
        this.pvv_video.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            public boolean onError(@Nullable IMediaPlayer iMediaPlayer, int what, int extra) {
                return true;
            }
        });
        this.pvv_video.setOnInfoListener((what, extra) -> {
            if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                iv_mask.setVisibility(View.GONE);
            }

            return true;
        });
        this.playMp4();
    }

    /**
     * Plays only while the video view is visible and an address is set. The first call after
     * loadVideo sets the path; later calls, such as the completion loop, resume, seek to the start
     * and play again. Exceptions are caught here and not rethrown.
     */
    private final void playMp4() {
        if (this.pvv_video != null && this.pvv_video.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(this.mVideoUrl)) {
            try {
                if (this.mHasSetVideoUrlIntoVideoView) {
                    this.pvv_video.resume();
                    this.pvv_video.seekTo(0);
                    this.pvv_video.start();
                } else {
                    this.pvv_video.setVideoPath(this.mVideoUrl);
                    this.mHasSetVideoUrlIntoVideoView = true;
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Whether matchEnd was reached by a normal end with answers recorded; onDestroy hands it to
     * the timing helper.
     */
    private boolean isNormalEnd = false;
    /**
     * Ends the match once and computes the time spent. It goes straight to the result screen when
     * there is no skill list, no answered topic, or the end is not normal; otherwise it uploads
     * first and goes on to the result screen after that.
     */
    private final void matchEnd(boolean isNormalEnd) {
        if (this.mExamEnd) {
            return;
        }

        this.mExamEnd = true;
        this.showProgressDialog("正在处理数据，请稍等...");
        long spentMsTotal = this.mStartTime > 0L ? SystemClock.elapsedRealtime() - this.mStartTime : 0L;
        if (sRecommendSkillList == null) {
            this.toResultActivity(spentMsTotal, isNormalEnd);
        } else if (this.mAnsweredTopicList.isEmpty()) {
            this.toResultActivity(spentMsTotal, isNormalEnd);
        } else {
            this.isNormalEnd = isNormalEnd;
            if (isNormalEnd) {
                this.submitTrainRecord(spentMsTotal, this.getSkillList4Submit(), true);
            } else {
                this.toResultActivity(spentMsTotal, false);
            }

        }
    }

    /**
     * Converts the answered and correct counts into one progress change, via TrainingHelper, and
     * applies it to every module of every skill. The result is each skill's summed module change,
     * and each skill item keeps its sum in progressDelta for the result screen.
     */
    private final List<SubmitTrainRecord.Skill> getSkillList4Submit() {
        int progressDelta = TrainingHelper.getMatchSkillProgressDeltaFromResult(this.mAnsweredTopicList.size(), this.mCorrectCount);
        List<SubmitTrainRecord.Skill> skillList = new ArrayList<>();

        for (RecommendSkill recommendSkill : sRecommendSkillList) {
            int skillDelta = 0;
            recommendSkill.progressDelta = 0;
            //提交做题信息的格式，详细参考SubmitTrainRecord定义
            SubmitTrainRecord.Skill skill = new SubmitTrainRecord.Skill();
            skill.id = recommendSkill.id;
            skill.modules = new ArrayList<>();
            skill.progress = 0;
            if (recommendSkill.modules != null) {
                for (RecommendSkill.ExamModule origModule : recommendSkill.modules) {
                    SubmitTrainRecord.ExamModule module = new SubmitTrainRecord.ExamModule();
                    module.id = origModule.id;
                    // Clamps each module so that progress plus change stays within 0..ratio.
                    // Example: progress 80, ratio 100, change +30 gives 20; progress 10, change
                    // −30 gives −10.
                    if (origModule.progress + progressDelta > origModule.ratio) {
                        module.progress = origModule.ratio - origModule.progress;
                    } else if (origModule.progress + progressDelta < 0) {
                        module.progress = -origModule.progress;
                    } else {
                        module.progress = progressDelta;
                    }

                    int deltaTemp = module.progress;
                    skill.modules.add(module);
                    skillDelta += deltaTemp;
                }

                // Skills with no modules keep progress 0 and an empty module list.
                recommendSkill.progressDelta = skillDelta;
                skill.progress = skillDelta;
            }

            skillList.add(skill);
        }

        return skillList;
    }

    private final void submitTrainRecord(final long totalTime, final List<SubmitTrainRecord.Skill> skillList4Submit, final boolean isNormalEnd) {
        OpponentModel4Log opponent = new OpponentModel4Log();
        //记录对手的信息
        opponent.id = this.worstOpponent.user_id;
        opponent.name = this.worstOpponent.user_name;
        opponent.image = this.worstOpponent.user_head;
        //是否战胜了对手
        opponent.successful = this.mCorrectCount >= this.worstOpponent.topic_correct;
        // Uploads the whole match: subject, time, difficulty, rewards, cards used, the opponent
        // summary and the per-topic and per-skill results. The opponent counts as beaten when the
        // score is at least its topic_correct.
        ServerApi.submitMatchResult(this.mSubject, totalTime, this.matchDifficulty, this.mGotExp, this.mGotSkipAnswerCardCount, this.mUsedSkipAnswerCardCount, Utils.wrapObjectIntoList(opponent), this.mAnsweredTopicList, skillList4Submit, new ApiExceptionSubscriber<Boolean>(){
            // On failure the user can retry with the same arguments or cancel. Cancelling still
            // opens the result screen and resets the submit state, but it does not add the skill
            // progress locally.
            protected void onError(@Nullable ApiException e) {
                ToastUtil.showToast(InMatchSingleActivity.this, e.message_);
                WarnDialog.normal(InMatchSingleActivity.this, "", "上传PK结果失败，是否尝试重新上传？", "重试", "取消", new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialogInterface, int which) {
                        InMatchSingleActivity.this.submitTrainRecord(totalTime, skillList4Submit, isNormalEnd);
                    }
                },
                        new DialogInterface.OnClickListener() {
                            public final void onClick(DialogInterface dialogInterface, int which) {
                                toResultActivity(totalTime, isNormalEnd);
                                ServerApi.reSetSubmitRecordAndLogState();
                            }
                        }).show();
            }

            // On success the skill changes are added to the stored progress before leaving, so
            // other screens see them without a new fetch.
            public void onNext(Boolean result) {
                ServerApi.reSetSubmitRecordAndLogState();
                UserInfoPrefs.getInstance().addSkillProgressDelta(InMatchSingleActivity.this.mSubject, skillList4Submit);
                InMatchSingleActivity.this.toResultActivity(totalTime, isNormalEnd);
            }
        });
    }

    /**
     * Closes the progress dialog, opens the result screen with everything gathered in this match,
     * then finishes this screen, which triggers onDestroy.
     */
    private final void toResultActivity(long spentMs, boolean isNormalEnd) {
        this.dismissProgressDialogRightOff();
        MatchSingleResultActivity.intentTo(this, this.mSubject, spentMs, this.mGotExp, this.mGotSkipAnswerCardCount, this.worstOpponent, sRecommendSkillList, this.mAnsweredTopicList, this.mAnswerRecordMap, this.matchDifficulty, isNormalEnd);
        this.finish();
    }

    /**
     * Opponent read from the launch Intent. Its user name, avatar, topic_correct, train_time and
     * difficulty shape the whole match.
     */
    private MatchOpponent worstOpponent;
    private TextView tv_correct_indicator;
    private Chronometer tv_timing;
    private ProgressBar pb_progress;
    private TextView tv_question_count;
    private TextView tv_current_progress;
    private View view_progress_left_weight;
    private View view_progress_right_weight;
    private TextView tv_opponent;
    private TextView tv_question_content;
    private PolyvVideoView pvv_video;
    private TextView tv_showing_answer;
    private TextView tv_tip_text;
    private TextView tv_option_1;
    private TextView tv_option_2;
    private TextView tv_option_3;
    private TextView tv_option_4;
    private TextView tv_skip_answer_card_count;
    private TextView tv_use_card;

    /**
     * Shared by the worker thread's initial draw and the later random picks on the main thread.
     */
    private Random mRandom = new Random();

    /**
     * Topics per exam module, filled on the worker thread in loadData and read afterwards by
     * getRandomTopicFromPool. Modules without usable topics are never added.
     */
    private ArrayMap<ExamModule, List<Topic>> mTopicPool = new ArrayMap<>();

    /**
     * Icon states for setOptionIcon. Only positive values select a state icon, so UN_ANSWER shows
     * the option's letter icon.
     */
    private final int RIGHT = 1;
    private final int ERROR = 2;
    private final int CHOOSE = 3;
    private final int UN_ANSWER = -1;
}
