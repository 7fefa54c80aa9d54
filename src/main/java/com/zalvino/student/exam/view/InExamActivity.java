/*
 * Runs a timed exam screen. Topics chosen by an ExamSimulationSetting are read from the local
 * database through ThreadManager and shown one at a time, with an optional image or looping video.
 * Each answer is scored as soon as it is committed, and at the end the answers become per-skill
 * progress, which is uploaded before the result screen opens. A question cycles through
 * loadNextTopic, option taps in onClick, onOptionSelected, showRightAnswer and nextTopic, whose
 * fade-out and fade-in animations wrap the next loadNextTopic call. mNextTopicIndex,
 * mCurrentSelectedOptions, mAnswerRecordMap and mAnsweredTopicList are the shared state these
 * methods read and advance, and a Chronometer tick computes the remaining time from mStartTime.
 * Hand-in, timeout, passing the last topic and a confirmed back-press all go into examEnd, which
 * runs at most once and ends in toResultActivity, either directly or after submitExamResult.
 */
package com.zalvino.student.exam.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easefun.polyvsdk.video.PolyvVideoView;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.listener.SimpleAnimationListener;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.lib.common.view.WarnDialog;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.training.ExamSimulationSetting;
import com.zalvino.student.api.data.training.RecommendSkill;
import com.zalvino.student.api.data.training.SubmitTrainRecord;
import com.zalvino.student.app.App;
import com.zalvino.student.app.Config;
import com.zalvino.student.common.CustomKVEvent;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.ExamModule;
import com.zalvino.student.common.entity.Skill;
import com.zalvino.student.common.widget.TextImageSpan;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.exam.entity.AnswerRecord;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.summary.DoTopicsTimeUtils;
import com.zalvino.student.topic.entity.Option;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicAnswerItem;
import com.zalvino.student.topic.entity.TopicType;
import com.zalvino.student.topic.utils.TopicUtil;
import com.zalvino.student.topic.view.PhotoViewPopupWindow;
import com.zalvino.student.utils.GlideHelper;
import com.zalvino.student.utils.StatusBarUtil;
import com.zalvino.student.utils.ThreadManager;
import com.zalvino.student.utils.TrainingHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

@Deprecated
public class InExamActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys written by intentTo and read back in onCreate.
     */
    public static final String INTENT_EXTRA_EXAM_TYPE = "INTENT_EXTRA_EXAM_TYPE";
    public static final String INTENT_EXTRA_SUBJECT = "INTENT_EXTRA_SUBJECT";
    public static final String INTENT_EXTRA_SETTING = "INTENT_EXTRA_SETTING";

    /**
     * Starts this screen with the setting as a Serializable extra; if the setting arrives as null,
     * loadData shows a toast and closes the screen.
     */
    public static void intentTo(Context context, int examType, int subject, ExamSimulationSetting setting) {
        Intent intent = new Intent(context, InExamActivity.class);
        intent.putExtra(INTENT_EXTRA_EXAM_TYPE, examType);
        intent.putExtra(INTENT_EXTRA_SUBJECT, subject);
        intent.putExtra(INTENT_EXTRA_SETTING, setting);
        context.startActivity(intent);
    }

    /**
     * Each question fades out and then fades in over these two durations, so a topic change takes
     * about 300 ms.
     */
    private static final int ANIMATION_DURATION_MS_QUESTION_FADE_OUT = 150;
    private static final int ANIMATION_DURATION_MS_QUESTION_FADE_IN = 150;
    private static final int ANIMATION_DURATION_MS_OPTION_SELECED = 0;   // delay before showing right answer.
    private static final int ANIMATION_DURATION_MS_OPTION_SHOW_RIGHT_ANSWER = 200;
    /**
     * Used in showRightAnswer as the pause between marking the answer icons and moving to the next
     * topic.
     */
    private static final int ANIMATION_DURATION_MS_OPTION_SHOW_ERROR_ANSWER = 200;

    private LinearLayout llBottom;
    private Chronometer tv_timing;
    private View lay_current_progress_on_top;
    private TextView tv_current_progress_on_top;
    private TextView tv_question_count_on_top;

    private TextView tv_current_progress;
    private TextView tv_question_count;
    private ViewGroup lay_question;

    // question: image or video
    private ImageView iv_question_image;
    private View lay_video;
    private PolyvVideoView pvv_video;
    private ImageView iv_mask;

    // question
    private TextView tv_question_content;
    // options
    private ViewGroup lay_options;
    private LinearLayout lay_option_1;
    private LinearLayout lay_option_2;
    private LinearLayout lay_option_3;
    private LinearLayout lay_option_4;
    private TextView tv_option_1;
    private TextView tv_option_2;
    private TextView tv_option_3;
    private TextView tv_option_4;
    private ImageView iv_option_1;
    private ImageView iv_option_2;
    private ImageView iv_option_3;
    private ImageView iv_option_4;
    // right option
    private ImageView iv_right_br_option_1;  // 正确答案的背景
    private ImageView iv_right_br_option_2;
    private ImageView iv_right_br_option_3;
    private ImageView iv_right_br_option_4;
    // button
    private View btn_ok;
    private View btn_next_topic;
    private View btn_show_list;

    /**
     * Both stay -1 when the launching intent lacks the extra. Exam types 11 and 13 turn on free
     * navigation with the next-topic and topic-list buttons.
     */
    private int mExamType = -1;
    private int mSubject = -1;

    /**
     * Filled once by loadData. Its indexes are the 0-based topic indexes used as keys in
     * mAnswerRecordMap and in the topic grid popup.
     */
    private List<Topic> mTopicList = new ArrayList<>();
    /**
     * Index of the topic loadNextTopic will show next. It is advanced as soon as a topic is shown,
     * so the current topic sits at mNextTopicIndex - 1.
     */
    private int mNextTopicIndex = 0;
    /**
     * 1-based option positions picked for the current topic, in tap order; the list is cleared
     * only when the next question has finished fading in.
     */
    private List<Integer> mCurrentSelectedOptions = new ArrayList<>();
    /**
     * One entry per scored topic, in answering order. This list is uploaded, and skill progress is
     * counted from it.
     */
    private List<SubmitTrainRecord.TopicInfo> mAnsweredTopicList = new ArrayList<>();
    /**
     * Keyed by 0-based topic index. A topic found here is shown read-only, with its earlier picks
     * and right/wrong marks.
     */
    private Map<Integer, AnswerRecord> mAnswerRecordMap = new HashMap<>();
    /**
     * False while a topic is read-only or a multiple-choice answer has been confirmed; option taps
     * and the confirm button then do nothing.
     */
    private boolean mCanSelectOption = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_exam);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);

        // The extras must be read before initView, because initView picks the button layout from
        // mExamType.
        Intent intent = getIntent();
        if (intent != null) {
            mExamType = intent.getIntExtra(INTENT_EXTRA_EXAM_TYPE, -1);
            mSubject = intent.getIntExtra(INTENT_EXTRA_SUBJECT, -1);
            mSetting = (ExamSimulationSetting) intent.getSerializableExtra(INTENT_EXTRA_SETTING);
        }

        initView();
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Runs whenever the screen is destroyed, including after toResultActivity finishes it; the
        // video view is released before it is destroyed.
        ServerApi.reSetSubmitRecordAndLogState();
        dismissProgressDialogRightOff();

        if (pvv_video != null) {
            pvv_video.release();
            pvv_video.destroy();
        }

        if (doTopicsTimeUtils != null) {
            // isNormalEnd stays false unless examEnd ran with true, so leaving without handing in
            // is passed on as an abnormal end.
            doTopicsTimeUtils.destroy(isNormalEnd, mSubject);
        }

        super.onDestroy();
    }

    /**
     * mStartTime is the elapsedRealtime value taken when the first topic appears. Both the
     * countdown and the exam duration in examEnd are measured from it.
     */
    private ExamSimulationSetting mSetting;
    private long mStartTime;
    /**
     * Times each topic from the moment it is shown (startTimer in loadNextTopic) until it is
     * scored (stopTimer in showRightAnswer).
     */
    private DoTopicsTimeUtils doTopicsTimeUtils = new DoTopicsTimeUtils();

    private void initView() {
        llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        findViewById(R.id.btn_back).setOnClickListener(this);
        tv_timing = (Chronometer) findViewById(R.id.tv_timing);
        lay_current_progress_on_top = findViewById(R.id.lay_current_progress_on_top);
        tv_current_progress_on_top = (TextView) findViewById(R.id.tv_current_progress_on_top);
        tv_question_count_on_top = (TextView) findViewById(R.id.tv_question_count_on_top);

        tv_current_progress = (TextView) findViewById(R.id.tv_current_progress);
        tv_question_count = (TextView) findViewById(R.id.tv_question_count);
        lay_question = (ViewGroup) findViewById(R.id.lay_question);

        tv_question_content = (TextView) findViewById(R.id.tv_question_content);
        lay_video = findViewById(R.id.lay_video);
        pvv_video = (PolyvVideoView) findViewById(R.id.pvv_video);
        iv_mask = (ImageView) findViewById(R.id.iv_mask);
        lay_options = (ViewGroup) findViewById(R.id.lay_options);
        lay_option_1 = (LinearLayout) findViewById(R.id.lay_option_1);
        lay_option_2 = (LinearLayout) findViewById(R.id.lay_option_2);
        lay_option_3 = (LinearLayout) findViewById(R.id.lay_option_3);
        lay_option_4 = (LinearLayout) findViewById(R.id.lay_option_4);
        // All four option rows use this activity as their listener. onClick turns each row's tag
        // into its 1-based position, so the layout tags must be integer strings.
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
        iv_question_image.setOnClickListener(v -> showImageDetail());

        iv_right_br_option_1 = (ImageView) findViewById(R.id.iv_right_br_option_1);
        iv_right_br_option_2 = (ImageView) findViewById(R.id.iv_right_br_option_2);
        iv_right_br_option_3 = (ImageView) findViewById(R.id.iv_right_br_option_3);
        iv_right_br_option_4 = (ImageView) findViewById(R.id.iv_right_br_option_4);

        btn_ok = findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
        findViewById(R.id.btn_hand_in).setOnClickListener(this);
        btn_next_topic = findViewById(R.id.btn_next_topic);
        btn_show_list = findViewById(R.id.btn_show_list);

        // Exam types 11 and 13 get the next-topic and topic-list buttons and hide the top progress
        // counter. Every other type hides the bottom bar and only moves forward after each answer.
        if (mExamType == 11
                || mExamType == 13
                ) {
            lay_current_progress_on_top.setVisibility(View.GONE);
            btn_next_topic.setVisibility(View.VISIBLE);
            btn_next_topic.setOnClickListener(this);
            btn_show_list.setVisibility(View.VISIBLE);
            btn_show_list.setOnClickListener(this);
        } else {
            llBottom.setVisibility(View.GONE);
            lay_current_progress_on_top.setVisibility(View.VISIBLE);
            btn_next_topic.setVisibility(View.GONE);
            btn_show_list.setVisibility(View.GONE);
        }

        // The Chronometer only supplies the one-second tick; on every tick its own elapsed text is
        // replaced by the countdown from updateChronometerText.
        tv_timing.setOnChronometerTickListener(chronometer -> updateChronometerText());
    }

    private long mTimeLeftMs;
    private long mTimeLimitMs;

    private void updateChronometerText() {
        if (tv_timing == null) {
            return;
        }

        // Time left is the limit plus 2000 ms, minus (whole seconds elapsed + 1) × 1000, so the
        // value only changes in 1000 ms steps. For example, 10.4 s after the start of a 60 s limit
        // it is 60000 + 2000 - 11000 = 51000, shown as 00:51.
        mTimeLeftMs = mTimeLimitMs + 2000 - 1000 * ((SystemClock.elapsedRealtime() - mStartTime) / 1000 + 1);
        // Running out of time is handled as a normal hand-in, so the answers given so far are
        // submitted.
        if (mTimeLeftMs <= 0) {
            tv_timing.stop();
            tv_timing.setVisibility(View.GONE);
            examEnd(true);
        } else {
            setChronometerText(mTimeLeftMs);
        }
    }

    /**
     * Formats milliseconds as zero-padded mm:ss and drops any fraction of a second; 65000 ms gives
     * 1 minute and 5 seconds, shown as 01:05. Minutes are not capped at 99.
     */
    private void setChronometerText(long timeMs) {
        int minutesLeft = (int) timeMs / 60000;
        int secondLeft = (int) (timeMs - minutesLeft * 60000) / 1000;
        String textMinute = minutesLeft < 10 ? "0" + minutesLeft : minutesLeft + "";
        String textSecond = secondLeft < 10 ? "0" + secondLeft : secondLeft + "";
        tv_timing.setText(textMinute + ":" + textSecond);
    }

    @Override
    public void onBackPressed() {
        // Leaves the exam only after confirmation. examEnd(false) skips the upload and opens the
        // result screen with zero skill progress.
        WarnDialog.showSimpleMessage(this, "确定退出考试？", (dialog, which) -> {
            examEnd(false);
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.lay_option_1:
            case R.id.lay_option_2:
            case R.id.lay_option_3:
            case R.id.lay_option_4:
                // Applies to single-choice and multiple-choice rows alike, so a read-only or
                // already-confirmed topic ignores taps.
                if (!mCanSelectOption) {
                    return;
                }
                if (mCurrentTopic == null) {
                    return;
                }

                // Multiple choice toggles the tapped option and waits for the confirm button. Any
                // other type takes only the first tap and scores it at once; later taps are
                // ignored because the list stays non-empty until the next topic has faded in.
                int selectedOption = Integer.parseInt((String) v.getTag());
                if (mCurrentTopic.topic_type == TopicType.MULTI) {
                    if (mCurrentSelectedOptions.contains(selectedOption)) {
                        // already selected, then unselect.
                        mCurrentSelectedOptions.remove(Integer.valueOf(selectedOption));
                        v.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        setOptionIcon(selectedOption, UN_ANSWER);
                    } else {
                        // select new option
                        mCurrentSelectedOptions.add(selectedOption);
                        v.setBackgroundColor(Color.parseColor("#F9F9FA"));
                        setOptionIcon(selectedOption, CHOOSE);
                    }
                } else {
                    if (mCurrentSelectedOptions.isEmpty()) {
                        mCurrentSelectedOptions.add(selectedOption);
                        v.setBackgroundColor(Color.parseColor("#F9F9FA"));
                        setOptionIcon(selectedOption, CHOOSE);
                        onOptionSelected();
                    }
                }

                break;
            // Only multiple-choice topics show this button. It requires at least two picks and
            // locks the options before scoring, so the same answer cannot be confirmed twice.
            case R.id.btn_ok:
                if (!mCanSelectOption) {
                    return;
                }
                if (mCurrentSelectedOptions.isEmpty()) {
                    ToastUtil.showToast(this, "请先选择答案");
                } else if (mCurrentTopic.topic_type == TopicType.MULTI &&
                        mCurrentSelectedOptions.size() < 2) {
                    // 多选题
                    ToastUtil.showToast(this, "请选择多个答案");
                } else {
                    mCanSelectOption = false;
                    onOptionSelected();
                }
                break;
            // Moves forward from the current topic and skips topics already answered.
            case R.id.btn_next_topic:
                nextTopic(true);
                break;
            case R.id.btn_show_list:
                showTopicListPopup();
                break;
            case R.id.btn_hand_in:
                // Asks for confirmation, then ends the exam as a normal hand-in that uploads
                // whatever was answered.
                WarnDialog.showSimpleMessage(this, "确定交卷？", (dialog, which) -> {
                    examEnd(true);
                });
                break;
        }
    }

    /**
     * Load question data from DB.
     */
    private void loadData() {
        mTopicList.clear();

        // Without a setting there is nothing to query, so the screen closes before any loading
        // dialog is shown.
        if (mSetting == null) {
            ToastUtil.showToast(this, "获取配置出错");
            finish();
            return;
        }

        showProgressDialog("数据加载中，请稍候...");

        // The database query runs through ThreadManager, and every view change after it is posted
        // back with runOnUiThread.
        ThreadManager.getInstance().execute(() -> {
            List<Topic> topics;
            try {
                // The second argument tells the query whether the exam type is 13. A failed query
                // and an empty result both close the screen with the same message.
                topics = DaoManager.getInstance().getTopicListBySetting(mSetting, mExamType == 13);
            } catch (Exception e) {
                runOnUiThread(() -> {
                    dismissProgressDialogRightOff();
                    ToastUtil.showToast(this, "加载题目数据出错，请退出重新登录");
                    finish();
                });
                return;
            }

            if (topics.isEmpty()) {
                runOnUiThread(() -> {
                    dismissProgressDialogRightOff();
                    ToastUtil.showToast(this, "加载题目数据出错，请退出重新登录");
                    finish();
                });
                return;
            }

            for (Topic topic : topics){
                if (topic == null) continue;
                if (topic.answerOptions == null) continue;

                if (TrainingHelper.isCanUpset(topic)) {
                    List<TopicAnswerItem> answerItemList = new ArrayList<>();
                    for (int i = 0; i < topic.answerOptions.size(); i++) {
                        String answer = topic.answerOptions.get(i);
                        boolean right = false;
                        for (String rightAnswer : topic.answerResults) {
                            right = rightAnswer.equals(answer);
                        }
                        answerItemList.add(new TopicAnswerItem(Option.valueOf(i + 1), answer, right));
                    }
                    TopicAnswerItem.shuffleOptions(answerItemList);
                }
            }

            mTopicList.addAll(topics);

            runOnUiThread(() -> {
                // The topic grid popup is created before the first loadNextTopic call, so its
                // current-index highlight is set from the very first topic.
                initTopicListPopup();

                // Both total counters read "/N"; setCurrentProgress fills in the number in front
                // of them.
                tv_question_count_on_top.setText("/" + mTopicList.size());
                tv_question_count.setText("/" + mTopicList.size());
                // With false, topic 0 is shown without checking for answers; on a fresh start none
                // exist yet.
                loadNextTopic(false);

                mTimeLimitMs = mSetting.duration * 1000L;
                // The extra 2000 ms is counted down by the tick handler, which takes 1000 ms off
                // for each second elapsed since the start, plus 1000 ms, before each redraw. With
                // a 2700 s limit the label starts at 45:00 and the first
                // tick shows 45:01. The exam ends on the 2702nd tick.
                mTimeLeftMs = mTimeLimitMs + 2000;   // +2s
                // The label starts at the full limit; the extra 2000 ms only affects the values
                // computed on ticks.
                setChronometerText(mTimeLimitMs);

                // Timing starts only after the first topic is on screen, so loading time does not
                // count against the limit.
                mStartTime = SystemClock.elapsedRealtime();
                tv_timing.setBase(mStartTime);
                tv_timing.start();

                dismissProgressDialog();

                // The question area stays hidden until the first topic and the countdown are
                // ready.
                lay_question.setVisibility(View.VISIBLE);
            });
        });
    }

    /**
     * @return true if current topic is not the last topic, and next topic is showing now, otherwise false.
     */
    private boolean loadNextTopic(boolean skipAnswered) {
        // When the index runs past the end, it is pulled back to the last topic, which is shown
        // again with haveMore false; fadeInTopicLayout then ends the exam.
        boolean haveMore;
        if (mNextTopicIndex >= mTopicList.size()) {
            mNextTopicIndex = mTopicList.size() - 1;
            haveMore = false;
        } else if (skipAnswered && mAnswerRecordMap.containsKey(mNextTopicIndex)) {
            mNextTopicIndex += 1;
            return loadNextTopic(true);
        } else {
            haveMore = true;
        }

        // All four option rows are cleared first, so rows left over from a topic with more options
        // do not keep old text or icons.
        resetOptions();
        if (mExamTopicGridPopupWindow != null) {
            mExamTopicGridPopupWindow.setCurrentSelectedIndex(mNextTopicIndex);
        }
        mCurrentTopic = mTopicList.get(mNextTopicIndex);

        // After this increment the index is one past the current topic, so it also serves as the
        // 1-based number shown in the progress counters and before the question text.
        mNextTopicIndex += 1;
        setCurrentProgress(mNextTopicIndex);

        // The next-topic button appears only in the free-navigation exam types, and only when
        // another topic follows the current one.
        if ((mExamType == 11
                || mExamType == 13
                ) && mNextTopicIndex < mTopicList.size()) {
            btn_next_topic.setVisibility(View.VISIBLE);
        } else {
            btn_next_topic.setVisibility(View.GONE);
        }

        // question: sourceType 1 is image, 2 is video
        if (mCurrentTopic.sourceType == 1 &&
                !TextUtils.isEmpty(mCurrentTopic.sourceAddress)) {
            // sourceType 1 with an address shows an image. GIFs and other images load through
            // separate GlideHelper calls that share one placeholder.
            iv_question_image.setVisibility(View.VISIBLE);

            String sourceAddress = mCurrentTopic.sourceAddress;
            if (TopicUtil.isGif(sourceAddress)) {
                GlideHelper.loadGifIntoView(this, sourceAddress,
                        iv_question_image, R.drawable.img_default_image);
            } else {
                GlideHelper.loadIntoView(this, sourceAddress,
                        iv_question_image, R.drawable.img_default_image);
            }
        } else {
            iv_question_image.setVisibility(View.GONE);
        }

        // Any earlier video is released on every topic change, before the code decides whether
        // this topic has one.
        pvv_video.release();
        if (mCurrentTopic.sourceType == 2 &&
                !TextUtils.isEmpty(mCurrentTopic.sourceAddress)) {
            String videoUrl = mCurrentTopic.sourceAddress;
            lay_video.setVisibility(View.VISIBLE);
            loadVideo(videoUrl);
        } else {
            lay_video.setVisibility(View.GONE);
        }

        // The content is highlighted by key as HTML, parsed, and prefixed with the question
        // number; for topic 3 the text starts with "3. ".
        String htmlText = TopicUtil.highLightKeywordAsHtml(mCurrentTopic.content, mCurrentTopic.key);
        CharSequence questionText = Html.fromHtml(((mNextTopicIndex > 0) ? (mNextTopicIndex + ". ") : "") + htmlText);

        SpannableStringBuilder spannableStringBuilder = null;
        // A type label and a space are placed in front. The TextImageSpan covers only the label,
        // so for a two-character label the span runs from 0 to 2 and the space stays plain.
        if (mCurrentTopic.topic_type != null) {
            String typeText = mCurrentTopic.topic_type.text;
            questionText = new SpannableStringBuilder(typeText + " ").append(questionText);
            spannableStringBuilder = new SpannableStringBuilder(questionText);
            spannableStringBuilder.setSpan(new TextImageSpan(this, R.drawable.shape_rounded_rectangle_purple_2_6156f4, Color.WHITE), 0, typeText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            spannableStringBuilder = new SpannableStringBuilder(questionText);
        }

        // When the text ends with the answer-count hint, its last nine characters, from the
        // opening bracket to the closing one, are set to 12 dp. questionText and the builder have
        // the same length, so the offsets line up.
        if (spannableStringBuilder.toString().matches(".*（提示：\\d个答案）$")) {
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(12, true), questionText.length() - 9, questionText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        TextViewUtils.setTextOrEmpty(tv_question_content, spannableStringBuilder);

        // button
        if (mCurrentTopic.topic_type == TopicType.MULTI) {
            // Only multiple-choice topics need the confirm button; other types are scored on the
            // first tap.
            btn_ok.setVisibility(View.VISIBLE);
        } else {
            btn_ok.setVisibility(View.GONE);
        }

        // answer save
        AnswerRecord answerRecord = null;
        // The record key is the 0-based index of the topic now shown.
        if (mAnswerRecordMap.containsKey(mNextTopicIndex - 1)) {
            answerRecord = mAnswerRecordMap.get(mNextTopicIndex - 1);
            mCanSelectOption = false;
        } else {
            mCanSelectOption = true;
        }

        // Starts timing this topic; showRightAnswer stops the timer with the chosen letters and
        // the result.
        if (doTopicsTimeUtils != null) {
            doTopicsTimeUtils.startTimer();
        }
        // option
        try {
            // An option counts as right when its text appears in answerResults, so right answers
            // are matched by text, not by position.
            List<TopicAnswerItem> answerList = new ArrayList<>();
            for (int i = 0; i < mCurrentTopic.answerOptions.size(); i++) {
                String answer = mCurrentTopic.answerOptions.get(i);

                boolean right = false;
                if (mCurrentTopic.answerResults.size() > 0) {
                    if (mCurrentTopic.answerResults.contains(answer)) {
                        right = true;
                    }
                }

                TopicAnswerItem item = new TopicAnswerItem(Option.valueOf(i + 1), answer, right);
                answerList.add(item);
            }

            // There are always four option rows. Options beyond the fourth are not shown, and rows
            // without an option are hidden.
            for (int i = 0; i < 4; i++) {
                if (i < answerList.size()) {
                    TopicAnswerItem item = answerList.get(i);
                    setOptionLayout(i + 1, true, false);
                    setOptionText(i + 1, item.answer_summary);
                    setOptionIcon(i + 1, UN_ANSWER);

                    // When an answered topic is replayed, rows that were picked get the selected
                    // background, every right option gets the right icon, and a picked wrong
                    // option gets the error icon.
                    if (answerRecord != null) {
                        boolean isSelected = false;
                        if (answerRecord.selectedIndex != null && !answerRecord.selectedIndex.isEmpty()) {
                            for (Integer selectedIndex : answerRecord.selectedIndex) {
                                if (selectedIndex == (i + 1)) {
                                    isSelected = true;
                                    break;
                                }
                            }
                        }

                        if (isSelected) {
                            setOptionLayout(i + 1, true, true);
                        }

                        if (item.isRight()) {
                            setOptionIcon(i + 1, RIGHT);
                        } else {
                            if (!isSelected) {
                                // do nothing
                            } else {
                                setOptionIcon(i + 1, ERROR);
                            }
                        }
                    }
                } else {
                    // i >= answerList.size()
                    setOptionLayout(i + 1, false, false);
                }
            }
        } catch (Exception e) {
            // If building the options fails, for example for a topic without option lists, the
            // rows stay as resetOptions left them and a toast is shown.
            ToastUtil.showToast(this, "题目数据错误");
        }

        return haveMore;
    }

    /**
     * Sets all four rows back to visible, unselected and empty, each showing its letter icon.
     */
    private void resetOptions() {
        for (int i = 0; i < 4; i++) {
            setOptionLayout(i + 1, true, false);
            setOptionText(i + 1, "");
            setOptionIcon(i + 1, UN_ANSWER);
        }
    }

    private void onOptionSelected() {
        Handler handler = new Handler();
        // A zero delay still posts to the main looper, so scoring runs after the current click has
        // been handled.
        handler.postDelayed(() -> {
            showRightAnswer();
        }, ANIMATION_DURATION_MS_OPTION_SELECED);
    }

    /**
     * Icon states for setOptionIcon. UN_ANSWER matches none of the state cases, so the row's
     * letter icon is used.
     */
    private final int RIGHT = 1;
    private final int ERROR = 2;
    private final int CHOOSE = 3;
    private final int UN_ANSWER = -1;

    /**
     * Scores the current topic against mCurrentSelectedOptions, records the result in each of the
     * three places that keep answers, and schedules the move to the next topic.
     */
    private void showRightAnswer() {
        if (mCurrentTopic == null) {
            return;
        }

        // The correct positions come from the topic's getCorrectOption, as 1-based option indexes.
        List<Integer> correctOptionIndexes = new ArrayList<>();
        for (TopicAnswerItem rightItem : mCurrentTopic.getCorrectOption()) {
            correctOptionIndexes.add(rightItem.getOptionIndex());
        }

        boolean correct = true;
        try {
            List<TopicAnswerItem> answerList = new ArrayList<>();
            for (int i = 0; i < mCurrentTopic.answerOptions.size(); i++) {
                String answer = mCurrentTopic.answerOptions.get(i);

                boolean right = false;
                for (String rightAnswer : mCurrentTopic.answerResults) {
                    right = rightAnswer.equals(answer);
                }

                TopicAnswerItem item = new TopicAnswerItem(Option.valueOf(i + 1), answer, right);
                answerList.add(item);
            }

            // An answer is correct only if every correct option is picked and no other option is.
            // With correct options 1 and 3 and only option 1 picked, options 1 and 3 get the right
            // icon and the answer counts as wrong.
            for (int i = 0; i < answerList.size(); i++) {
                if (correctOptionIndexes.contains(i + 1)) {
                    setOptionIcon(i + 1, RIGHT);

                    if (!mCurrentSelectedOptions.contains(i + 1)) {
                        // right option not selected.
                        correct = false;
                    }
                } else {
                    if (mCurrentSelectedOptions.contains(i + 1)) {
                        // user select wrong option.
                        setOptionIcon(i + 1, ERROR);
                        correct = false;
                    } else {
                        // do nothing
                    }
                }
            }
        } catch (Exception e) {
            // If this step fails, the answer keeps whatever correct value it had reached, starting
            // from true, and is still recorded below.
            ToastUtil.showToast(this, "题目数据错误：正确选项错误");
        }

        // selected option indexes as letters
        StringBuilder optionBuilder = new StringBuilder();

        // Picks become letters in tap order: picking option 3 and then option 1 gives "CA".
        // Positions outside 1 to 4 add nothing.
        for (int indexOption = 0; indexOption < mCurrentSelectedOptions.size(); indexOption++) {
            if (mCurrentSelectedOptions.get(indexOption) == 1) {
                optionBuilder.append("A");
            } else if (mCurrentSelectedOptions.get(indexOption) == 2) {
                optionBuilder.append("B");
            } else if (mCurrentSelectedOptions.get(indexOption) == 3) {
                optionBuilder.append("C");
            } else if (mCurrentSelectedOptions.get(indexOption) == 4) {
                optionBuilder.append("D");
            }
        }

        if (doTopicsTimeUtils != null) {
            doTopicsTimeUtils.stopTimer(mCurrentTopic.id, optionBuilder.toString(), correct);
        }

        SubmitTrainRecord.TopicInfo topicInfo = new SubmitTrainRecord.TopicInfo();
        topicInfo.topic_id = mCurrentTopic.id;
        topicInfo.setIsRight(correct);

        // The same result goes to three places: the upload list, the index-keyed record used to
        // replay the topic, and the topic grid.
        mAnsweredTopicList.add(topicInfo);
        // The picks are copied because mCurrentSelectedOptions is cleared after the next fade-in.
        mAnswerRecordMap.put(mNextTopicIndex - 1, new AnswerRecord(topicInfo.topic_id, new ArrayList<>(mCurrentSelectedOptions), correct));
        if (mExamTopicGridPopupWindow != null) {
            mExamTopicGridPopupWindow.addAnsweredTopic(topicInfo, mNextTopicIndex - 1);
        }

        Handler handler = new Handler();
        // The answer marks stay on screen for 200 ms before the question fades out.
        handler.postDelayed(() -> {
            nextTopic(true);
        }, ANIMATION_DURATION_MS_OPTION_SHOW_ERROR_ANSWER);
    }

    /**
     * The topic on screen. It is null until the first topic loads, and the option and image
     * handlers return early while it is null.
     */
    private Topic mCurrentTopic;

    /**
     * checkAnswer is passed to loadNextTopic as skipAnswered. The next topic is loaded only after
     * the fade-out ends, so the swap is never visible.
     */
    private void nextTopic(final boolean checkAnswer) {
        AlphaAnimation fadeOutAnim = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnim.setDuration(ANIMATION_DURATION_MS_QUESTION_FADE_OUT);
        fadeOutAnim.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                lay_question.setVisibility(View.INVISIBLE);
                boolean haveMoreTopic = loadNextTopic(checkAnswer);
                fadeInTopicLayout(haveMoreTopic);
            }
        });

        lay_question.startAnimation(fadeOutAnim);
    }

    /**
     * Fades the new topic in. Only then are the previous picks cleared, and if no topic was left,
     * the exam ends as a normal hand-in.
     */
    private void fadeInTopicLayout(final boolean haveMoreTopic) {
        AlphaAnimation fadeInAnim = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnim.setDuration(ANIMATION_DURATION_MS_QUESTION_FADE_IN);
        fadeInAnim.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                mCurrentSelectedOptions.clear();
                lay_question.setVisibility(View.VISIBLE);

                if (!haveMoreTopic) {
                    examEnd(true);
                }
            }
        });

        lay_question.startAnimation(fadeInAnim);
    }

    /**
     * Numbers above the topic count are ignored, so the counter never shows more than the total.
     */
    private void setCurrentProgress(int currentProgress) {
        if (currentProgress > mTopicList.size()) {
            return;
        }

        tv_current_progress_on_top.setText("" + currentProgress);
        tv_current_progress.setText("" + currentProgress);
    }

    /**
     * Positions outside 1 to 4 are ignored. The selected background is the same colour onClick
     * sets when a row is tapped.
     */
    private void setOptionLayout(int position, boolean visible, boolean selected) {
        LinearLayout optionLayout = getOptionLayoutView(position);
        if (optionLayout == null) {
            return;
        }

        optionLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        optionLayout.setBackgroundColor(Color.parseColor(selected ? "#F9F9FA" : "#FFFFFF"));
    }

    private LinearLayout getOptionLayoutView(int position) {
        switch (position) {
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

    private void setOptionText(int position, String optionText) {
        TextView optionTextView = getOptionTextView(position);
        if (optionTextView == null) {
            return;
        }

        optionTextView.setText(optionText);
    }

    /**
     * The icon goes into the row's iv_option_N image; the position is passed as a string for the
     * letter lookup in getOptionIcon.
     */
    private void setOptionIcon(int position, int state) {
        ImageView optionRightImageView = getOptionRightImageView(position);
        if (optionRightImageView == null) {
            return;
        }

        optionRightImageView.setImageResource(getOptionIcon(position + "", state));
    }

    private TextView getOptionTextView(int position) {
        switch (position) {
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

    private ImageView getOptionRightImageView(int position) {
        switch (position) {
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

    /**
     * A RIGHT, ERROR or CHOOSE state takes priority. Any other state picks the letter icon for the
     * position, accepting "1" to "4" or either letter case, with the A icon as fallback.
     */
    private int getOptionIcon(String position, int state) {
        switch (state) {
            case RIGHT:
                return R.drawable.ic_answer_right;
            case ERROR:
                return R.drawable.ic_answer_error;
            case CHOOSE:
                return R.drawable.ic_answer_choose;
        }

        switch (position) {
            case "A":
            case "1":
            case "a":
                return R.drawable.ic_answer_a;
            case "B":
            case "2":
            case "b":
                return R.drawable.ic_answer_b;
            case "C":
            case "3":
            case "c":
                return R.drawable.ic_answer_c;
            case "D":
            case "4":
            case "d":
                return R.drawable.ic_answer_d;
            default:
                return R.drawable.ic_answer_a;
        }
    }

    /**
     * Shows the green check drawable on the row's icon and colours its text green. Unlike
     * setOptionIcon, it also forces the icon visible.
     */
    private void showOptionCorrect(int position) {
        ImageView optionIcon = getOptionRightImageView(position);
        if (optionIcon != null) {
            optionIcon.setImageResource(R.drawable.ic_correct_green);
            optionIcon.setVisibility(View.VISIBLE);
        }

        TextView optionTextView = getOptionTextView(position);
        if (optionTextView != null) {
            optionTextView.setTextColor(Color.parseColor("#1CB57E"));
        }
    }

    /**
     * Red counterpart of showOptionCorrect, using the error drawable and #FB4640 text.
     */
    private void showOptionIncorrect(int position) {
        ImageView optionIcon = getOptionRightImageView(position);
        if (optionIcon != null) {
            optionIcon.setImageResource(R.drawable.ic_error_red);
            optionIcon.setVisibility(View.VISIBLE);
        }

        TextView optionTextView = getOptionTextView(position);
        if (optionTextView != null) {
            optionTextView.setTextColor(Color.parseColor("#FB4640"));
        }
    }

    private PhotoViewPopupWindow mPhotoViewPopupWindow;

    /**
     * Only image topics with an address can be enlarged, and a tap while the popup is showing does
     * nothing.
     */
    private void showImageDetail() {
        if (mCurrentTopic == null) {
            return;
        }
        if (mCurrentTopic.sourceType != 1) {
            // not an image topic
            return;
        }
        if (TextUtils.isEmpty(mCurrentTopic.sourceAddress)) {
            // image address invalid
            return;
        }

        String imageUrl = mCurrentTopic.sourceAddress;

        if (mPhotoViewPopupWindow != null && mPhotoViewPopupWindow.isShowing()) {
            // already show.
            return;
        }

        // One popup is created and reused. The URL is set again each time because the instance may
        // have been built for an earlier topic.
        if (mPhotoViewPopupWindow == null) {
            mPhotoViewPopupWindow = new PhotoViewPopupWindow(this, imageUrl);
        }
        mPhotoViewPopupWindow.setImageUrl(imageUrl);
        mPhotoViewPopupWindow.showAtLocation(iv_question_image);
    }

    // ==================================

    private ExamTopicGridPopupWindow mExamTopicGridPopupWindow;

    /**
     * Created once after loading. Picking a cell sets the index directly and loads that topic with
     * skipAnswered false, so answered topics open read-only.
     */
    private void initTopicListPopup() {
        if (mExamTopicGridPopupWindow == null) {
            mExamTopicGridPopupWindow = new ExamTopicGridPopupWindow(this);
            mExamTopicGridPopupWindow.setData(mTopicList);
            mExamTopicGridPopupWindow.setOnItemSelectedListener((view, info, position) -> {
                mNextTopicIndex = position;
                nextTopic(false);
            });
        }
    }

    private void showTopicListPopup() {
        if (mExamTopicGridPopupWindow == null) {
            return;
        }
        mExamTopicGridPopupWindow.show();
    }

    // ==================================

    private String mVideoUrl;
    /**
     * Tracks whether the current URL has been handed to the player, so the completion callback
     * restarts playback instead of loading the URL again.
     */
    private boolean mHasSetVideoUrlIntoVideoView = false;

    /**
     * Loads a topic's video. On completion playMp4 is called again so the clip loops, errors are
     * swallowed by returning true, and the cover image is hidden once the first frame renders.
     */
    private void loadVideo(String videoUrl) {
        this.mVideoUrl = videoUrl;
        mHasSetVideoUrlIntoVideoView = false;

        pvv_video.setOnCompletionListener((IMediaPlayer.OnCompletionListener) iMediaPlayer -> playMp4());
        pvv_video.setOnErrorListener((IMediaPlayer.OnErrorListener) (iMediaPlayer, i, i1) -> {
            // do nothing.
            return true;
        });

        pvv_video.setOnInfoListener((what, extra)-> {
            if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                iv_mask.setVisibility(View.GONE);
            }
            return true;
        });
        playMp4();
    }

    /**
     * Does nothing unless the video view is visible and a URL is set. The first call sets the
     * path; later calls rewind and restart the clip already loaded.
     */
    private void playMp4() {
        if (pvv_video == null) {
            return;
        }
        if (pvv_video.getVisibility() != View.VISIBLE) {
            return;
        }

        if (TextUtils.isEmpty(mVideoUrl)) {
            return;
        }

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
            // ignore playback errors
        }
    }

    // ==================================

    private boolean mExamEnd = false;
    /**
     * Kept for onDestroy, which passes it to doTopicsTimeUtils.destroy.
     */
    private boolean isNormalEnd = false;
    /**
     * Runs at most once, because the timer, the last topic and the two dialogs can all call it.
     * The duration is measured from mStartTime, in milliseconds.
     */
    private void examEnd(boolean isNormalEnd) {
        if (mExamEnd) {
            return;
        }
        mExamEnd = true;

        showProgressDialog("正在处理数据，请稍等...");

        long duration = SystemClock.elapsedRealtime() - mStartTime;
        this.isNormalEnd = isNormalEnd;
        if (isNormalEnd) {
            // With nothing answered, no upload is made: the result screen opens with an empty
            // skill list and submitSuccess false, and a hand-in event is tracked according to the
            // exam type.
            if (mAnsweredTopicList.isEmpty()) {
                toResultActivity(duration, new ArrayList<>(), false);
                if (mExamType == 11
                        || mExamType == 13) {
                    App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_REAL_EXAM_END_COMMIT);
                } else {
                    App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_SPRINT_EXAM_END_COMMINT);
                }
            } else {
                List<SubmitTrainRecord.Skill> skillList = getSkillList4Submit(true);
                submitExamResult(duration, skillList);
            }
        } else {
            // Leaving early skips the upload. The skill list still holds every stored skill and
            // its modules that have topic ids, all at progress 0.
            List<SubmitTrainRecord.Skill> skillList = getSkillList4Submit(false);
            toResultActivity(duration, skillList, false);
        }
    }

    /**
     * 获取需要提交的SkillList信息；
     */
    private List<SubmitTrainRecord.Skill> getSkillList4Submit(boolean submit) {
        // Builds one entry per stored skill, and one per module with topic ids, giving each module
        // points for the correctly answered topics it contains. With submit false every module
        // stays at 0.
        if (mTopicList == null || mTopicList.isEmpty()) {
            return new ArrayList<>();
        }

        // get total progress per topic
        int progressPerTopic = Config.TOTAL_PROGRESS_PER_EXAM / mTopicList.size();
        // Points per topic are the exam total divided by the topic count, with a minimum of 1.
        // With a total of 100 and 30 topics each right answer is worth 3; with more topics than
        // points it is worth 1.
        if (progressPerTopic <= 0) {
            progressPerTopic = 1;
        }

        // Get Submit Skill List
        List<SubmitTrainRecord.Skill> skillList4Submit = new ArrayList<>();
        // All skills come from the local database, so skills with no correct answers are still
        // submitted, with progress 0.
        List<Skill> skillList = DaoManager.getInstance().getDaoSession().getSkillDao().loadAll();
        for (Skill skill : skillList) {
            SubmitTrainRecord.Skill subSkill = new SubmitTrainRecord.Skill();
            subSkill.modules = new ArrayList<>();
            subSkill.progress = 0;

            List<ExamModule> examModuleList = DaoManager.getInstance().getExamModulesBySkillId(skill.id);
            for (ExamModule examModule : examModuleList) {
                if (examModule.topic_ids == null) continue;

                SubmitTrainRecord.ExamModule subModule = new SubmitTrainRecord.ExamModule();
                subModule.id = examModule.id;
                subModule.progress = 0;

                if (submit) {
                    for (SubmitTrainRecord.TopicInfo topicInfo : mAnsweredTopicList) {
                        // A topic adds points to every module whose topic_ids contains it, so one
                        // answer can count in several modules and skills.
                        if (topicInfo.isRight() && examModule.topic_ids.contains(topicInfo.topic_id)) {
                            subModule.progress += progressPerTopic;
                        }
                    }
                }

                if (subModule.progress < 0) continue;

                // A skill's progress is the sum of its modules' progress.
                subSkill.progress += subModule.progress;

                subSkill.modules.add(subModule);
            }

            if (subSkill.progress < 0) continue;

            subSkill.id = skill.id;
            skillList4Submit.add(subSkill);
        }

        return skillList4Submit;
    }

    private void submitExamResult(final long totalTime, final List<SubmitTrainRecord.Skill> skillList4Submit) {
        // The topic count sent is the setting's single-choice, multiple-choice and true/false
        // counts added together, or 0 without a setting.
        final int topicCount = (mSetting == null) ? 0 : mSetting.singlechoice + mSetting.multiplechoice + mSetting.trueorfalse;

        ServerApi.submitExamResult(mSubject, mExamType, totalTime, topicCount,
                mAnsweredTopicList, skillList4Submit,
                new ApiExceptionSubscriber<Boolean>() {
                    @Override
                    protected void onError(ApiException e) {
                        // On failure the student can retry with the same duration and skill list,
                        // or cancel and see the result screen with submitSuccess false.
                        ToastUtil.showToast(InExamActivity.this, e.message_);

                        WarnDialog.normal(InExamActivity.this, "", "上传考试结果失败，是否尝试重新上传？", "重试", "取消",
                                (dialog, which) -> {
                                    submitExamResult(totalTime, skillList4Submit);
                                }, (dialog, which) -> {
                                    toResultActivity(totalTime, skillList4Submit,false);
                                    ServerApi.reSetSubmitRecordAndLogState();
                                }).show();
                    }

                    @Override
                    public void onNext(Boolean readySuccess) {
                        // On success the skill deltas are also added to the locally stored
                        // progress for this subject, before the result screen opens.
                        ServerApi.reSetSubmitRecordAndLogState();

                        UserInfoPrefs.getInstance().addSkillProgressDelta(mSubject, skillList4Submit);

                        // go to result page
                        toResultActivity(totalTime, skillList4Submit, true);
                    }
                }
        );
    }

    // ==================================

    private List<RecommendSkill> mSkillList  = new ArrayList<>();

    /**
     * Hands all the exam state to the result screen, then closes this one, which triggers the
     * cleanup in onDestroy.
     */
    private void toResultActivity(long duration, List<SubmitTrainRecord.Skill> skillList4Submit, boolean submitSuccess) {
        ExamResultActivity.intentTo(InExamActivity.this, mExamType,
                mSubject, duration,
                mSetting, mSkillList, mTopicList, mAnsweredTopicList,mAnswerRecordMap, skillList4Submit,
                submitSuccess);
        // The dialog is dismissed before finish so it does not outlive this screen.
        dismissProgressDialogRightOff();
        finish();
    }
}
