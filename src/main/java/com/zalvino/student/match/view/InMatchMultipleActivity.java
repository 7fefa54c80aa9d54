/*
 * Runs a timed multiple-choice quiz round on one screen, using the first three topics loaded from
 * the local topic DAO. After a 3-2-1 get-ready animation the chronometer starts. Tapping options
 * fills mCurrentSelectedOptions. Once as many options are picked as the topic has correct answers,
 * the answer is revealed and wrong picks flash. The question then fades out, the next topic loads
 * and fades in, and each fully correct answer advances the progress bar. Reaching the end of the
 * topic list, or the countdown reaching zero, calls matchEnd.
 */
package com.zalvino.student.match.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.listener.SimpleAnimationListener;
import com.zalvino.lib.common.utils.AppUtil;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.lib.common.view.WarnDialog;
import com.zalvino.student.R;
import com.zalvino.student.app.App;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.topic.entity.Option;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicAnswerItem;
import com.zalvino.student.topic.utils.TopicUtil;
import com.zalvino.student.topic.view.PhotoViewPopupWindow;
import com.zalvino.student.utils.GlideHelper;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 这个类是旧代码
 * 自由竞赛 - 比赛
 *
 * 主要UI结构：
 * - 标题栏
 * - 比赛进度条
 * - 题目布局
 * - 选项布局
 */
@Deprecated
public class InMatchMultipleActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Delay before the first get-ready number, so the countdown animation starts after the layout
     * has had time to appear.
     */
    private static final int WAIT_FOR_UI_READY_TIME = 300;
    private static final int ANIMATION_DURATION_MS_SHOW_GET_READY_NUMBER = 200;
    private static final int ANIMATION_DURATION_MS_SHOW_GET_READY_NUMBER_2 = 1000;
    private static final int ANIMATION_DURATION_MS_OPTION_SHOW_RIGHT_ANSWER = 1000;
    private static final int ANIMATION_DURATION_MS_OPTION_SHOW_ERROR_ANSWER = 1000;
    private static final int ANIMATION_DURATION_MS_OPTION_SELECED = 300;
    private static final int ANIMATION_DURATION_MS_QUESTION_FADE_OUT = 300;
    private static final int ANIMATION_DURATION_MS_QUESTION_FADE_IN = 300;


    /**
     * 跳转到比赛页面
     */
    public static void intentTo(Context context) {
        // No extras are passed; the activity loads its own questions in onCreate.
        Intent i = new Intent(context, InMatchMultipleActivity.class);
        context.startActivity(i);
    }

    // 倒计时文字
    private Chronometer tv_timing;

    // 准备倒计时
    private View lay_get_ready;
    /**
     * Shows the 3, 2 and 1 countdown images inside the lay_get_ready overlay.
     */
    private ImageView iv_get_ready;

    // 题目进度显示
    private ProgressBar pb_progress;
    private TextView tv_question_count; // 总共题目数
    private TextView tv_current_progress; // 当前进度
    private View view_progress_left_weight;
    private View view_progress_right_weight;

    // 对手
    private TextView tv_opponent;

    // 题目布局
    private ViewGroup lay_question;

    private TextView tv_question_content;

    // 选项布局
    private ViewGroup lay_options;
    private View lay_option_1;
    private View lay_option_2;
    private View lay_option_3;
    private View lay_option_4;
    private TextView tv_option_1;
    private TextView tv_option_2;
    private TextView tv_option_3;
    private TextView tv_option_4;
    private ImageView iv_right_br_option_1;
    private ImageView iv_right_br_option_2;
    private ImageView iv_right_br_option_3;
    private ImageView iv_right_br_option_4;

    /**
     * Shown only for topics whose sourceType is 1 and that have a non-empty sourceAddress; tapping
     * it opens the enlarged view.
     */
    private ImageView iv_question_image;

    // 比赛限时与剩余时间
    private long mTimeLimitMs;
    /**
     * Counts down by 1000 on each chronometer tick; it starts 2000 above mTimeLimitMs.
     */
    private long mTimeLeftMs;

    /**
     * Created lazily on first use and reused for every later question.
     */
    private Toast mWinPopupToast;

    /**
     * One popup instance is reused; its URL is replaced each time it is opened.
     */
    private PhotoViewPopupWindow mPhotoViewPopupWindow;


    //////////////////////////////////业务变量区///////////////////////////////////////////////

    private List<Topic> mTopicList = new ArrayList<>();
    /**
     * Index of the next topic to load, not of the one on screen; loadNextTopic increments it after
     * filling the views.
     */
    private int mCurrentTopicIndex = 0;
    private Topic mCurrentTopic;
    /**
     * Holds option indices as parsed from the option views' tags. It is cleared only when a new
     * question finishes fading in.
     */
    private List<Integer> mCurrentSelectedOptions = new ArrayList<>(); // 当前题目用户选择选项
    /**
     * Number of questions answered fully correctly; it drives the progress bar.
     */
    private int mCorrectCount = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_match_multiple);
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#110D1C"));

        // Views must be bound before requestData, because requestData writes the progress bar, the
        // question views and the timer text.
        initView();

        requestData();

    }

    /**
     * Binds every view and registers click handlers for the four options, the back button and the
     * card button.
     */
    private void initView() {
        findViewById(R.id.title_bar_btn_left).setOnClickListener(this);

        lay_get_ready = findViewById(R.id.lay_get_ready);
        lay_get_ready.setOnClickListener(this);
        iv_get_ready = findViewById(R.id.iv_get_ready);
        tv_timing = findViewById(R.id.tv_timing);
        pb_progress = findViewById(R.id.pb_progress);
        tv_question_count = findViewById(R.id.tv_question_count);
        tv_current_progress = findViewById(R.id.tv_current_progress);
        view_progress_left_weight = findViewById(R.id.view_progress_left_weight);
        view_progress_right_weight = findViewById(R.id.view_progress_right_weight);
        tv_opponent = findViewById(R.id.tv_opponent);
        lay_question = findViewById(R.id.lay_question);
        tv_question_content = findViewById(R.id.tv_question_content);
        lay_options = findViewById(R.id.lay_options);
        lay_option_1 = findViewById(R.id.lay_option_1);
        lay_option_2 = findViewById(R.id.lay_option_2);
        lay_option_3 = findViewById(R.id.lay_option_3);
        lay_option_4 = findViewById(R.id.lay_option_4);

        lay_option_1.setOnClickListener(this);
        lay_option_2.setOnClickListener(this);
        lay_option_3.setOnClickListener(this);
        lay_option_4.setOnClickListener(this);

        tv_option_1 = findViewById(R.id.tv_option_1);
        tv_option_2 = findViewById(R.id.tv_option_2);
        tv_option_3 = findViewById(R.id.tv_option_3);
        tv_option_4 = findViewById(R.id.tv_option_4);

        iv_question_image = findViewById(R.id.iv_question_image);
        iv_question_image.setOnClickListener(v -> showImageDetail());

        iv_right_br_option_1 = findViewById(R.id.iv_right_br_option_1);
        iv_right_br_option_2 = findViewById(R.id.iv_right_br_option_2);
        iv_right_br_option_3 = findViewById(R.id.iv_right_br_option_3);
        iv_right_br_option_4 = findViewById(R.id.iv_right_br_option_4);


        findViewById(R.id.btn_use_card).setOnClickListener(this);

        // The tick listener replaces the Chronometer's own elapsed-time text with the remaining
        // time, so the base set in startMatch does not drive what is displayed.
        tv_timing.setOnChronometerTickListener(chronometer -> updateChronometerText());

        // 使Option选项布局长度和宽度相等
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        ViewGroup.LayoutParams opLayoutLP = lay_options.getLayoutParams();
        // Makes the options grid square: its height equals the screen width minus 10dp margins on
        // each side. For example, a 1080px-wide screen at density 3 gives 1080 - 60 = 1020px.
        opLayoutLP.height = point.x - AppUtil.dp2px(this, 10) * 2;
        lay_options.setLayoutParams(opLayoutLP);




    }

    @Override
    public void onBackPressed() {
        // Leaving needs confirmation: the real back handling runs only from the dialog's positive
        // callback. The title-bar back button routes through here too.
        WarnDialog.showSimpleMessage(this, "确定离开？", (dialog, which) -> InMatchMultipleActivity.super.onBackPressed());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_use_card:
                // The card button only shows a message; it does not change the question state.
                ToastUtil.showToast(this, "没有闯关答案提醒了");
                break;
            case R.id.title_bar_btn_left:
                onBackPressed();
                break;
            case R.id.lay_option_1:
            case R.id.lay_option_2:
            case R.id.lay_option_3:
            case R.id.lay_option_4:
                if (mCurrentTopic == null) {
                    break;
                }
                // Once the selection count equals the number of correct options, further taps are
                // ignored until fadeInTopicLayout clears the list. This also means a completed
                // selection cannot be undone.
                if (mCurrentSelectedOptions.size() >= mCurrentTopic.getCorrectOption().size()) {
                    break;
                }

                // The option's index comes from the tag string set on the view and must parse as
                // an integer. It is meant to match the 1-based indices used by getOptionLayoutView
                // and getOptionRightImageView.
                int optionIndexInt = Integer.parseInt((String) v.getTag());
                if (mCurrentSelectedOptions.contains(optionIndexInt)) {
                    // Removal is done by value; the Integer cast stops remove(int) from being
                    // chosen, which would treat the number as a list position.
                    mCurrentSelectedOptions.remove((Integer) optionIndexInt);
                    v.setBackgroundResource(R.color.match_option_bg_default);
                } else {
                    mCurrentSelectedOptions.add(optionIndexInt);
                    v.setBackgroundResource(R.color.match_option_bg_seleced);
                    // 已经选择完答案
                    if (mCurrentSelectedOptions.size() == mCurrentTopic.getCorrectOption().size()) {
                        onOptionSelected();
                    }
                }

                break;
        }
    }

    /**
     * Runs once per chronometer tick. It subtracts one second and either redraws the remaining
     * time or, at zero or below, stops and hides the timer and calls matchEnd.
     */
    private void updateChronometerText() {
        if (tv_timing == null) {
            return;
        }

        mTimeLeftMs -= 1000;
        if (mTimeLeftMs <= 0) {
            tv_timing.stop();
            tv_timing.setVisibility(View.GONE);
            matchEnd();
        } else {
            setChronometerText(mTimeLeftMs);
        }
    }

    /**
     * Formats milliseconds as zero-padded mm:ss with seconds truncated. For example, 61500 gives
     * minute 1 and second (61500 - 60000) / 1000 = 1, so the text is "01:01". A start value of
     * 900000 shows "15:00".
     */
    private void setChronometerText(long leftTimeMs) {
        // The cast applies to leftTimeMs before the division, so values must fit in an int; the
        // 15-minute limit does.
        int minute = (int) leftTimeMs / (60 * 1000);
        int second = (int) (leftTimeMs - minute * (60 * 1000)) / 1000;

        String minuteStr = minute < 10 ? "0" + minute : minute + "";
        String secondStr = second < 10 ? "0" + second : second + "";

        tv_timing.setText(minuteStr + ":" + secondStr);
    }

    /**
     * 从题库db中加载三道题目数据
     */
    private void requestData() {
        // Loads every stored topic but keeps at most the first three. On a DAO exception it shows
        // a toast and returns before any timer or countdown is set up.
        mTopicList.clear();

        List<Topic> dbList;
        try {
            dbList = App.getDaoSession().getTopicDao().loadAll();
        } catch (Exception e) {
            ToastUtil.showToast(this, "加载题目数据出错");
            return;
        }

        for (int i = 0; i < 3 && i < dbList.size(); i++) {
            mTopicList.add(dbList.get(i));
        }

        if (mTopicList.isEmpty()) {
            // With no topics the maximum is still 1, so the progress bar never has a zero maximum.
            pb_progress.setMax(1);
        } else {
            pb_progress.setMax(mTopicList.size());
        }
        tv_question_count.setText(mTopicList.size() + "");

        // The first question is loaded immediately with no fade, so it is already in place under
        // the get-ready overlay.
        loadNextTopic();

        mTimeLimitMs = 15 * 60 * 1000;
        // The first tick subtracts 1000 from 902000, leaving 901000.
        mTimeLeftMs = mTimeLimitMs + 2000; // 多增加 2 秒，使得显示数字为该数值
        setChronometerText(mTimeLimitMs);


        // The countdown always starts at 3 and calls itself down to 1.
        new Handler().postDelayed(() -> showGetReadyNumber(3), WAIT_FOR_UI_READY_TIME);


    }

    /**
     * Shows one countdown digit, scaling it from 0 to full size around its centre over 200ms.
     * After a further 1000ms it shows number - 1, or starts the match after 1. Any number other
     * than 1, 2 or 3 returns without animating or continuing the chain. The full 3-2-1 sequence
     * takes roughly 300 + 3 × (200 + 1000) = 3900ms.
     */
    private void showGetReadyNumber(int number) {

        Animation animation;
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

        animation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(ANIMATION_DURATION_MS_SHOW_GET_READY_NUMBER);
        animation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                new Handler().postDelayed(() -> {
                    if (number <= 1) {
                        startMatch();
                    } else {
                        showGetReadyNumber(number - 1);
                    }
                }, ANIMATION_DURATION_MS_SHOW_GET_READY_NUMBER_2);
            }
        });

        iv_get_ready.startAnimation(animation);
    }

    /**
     * Removing the overlay exposes the question and option views. Starting the chronometer begins
     * the one-second ticks that drive updateChronometerText.
     */
    private void startMatch() {
        lay_get_ready.setVisibility(View.GONE);
        tv_timing.setBase(SystemClock.elapsedRealtime());
        tv_timing.start();
    }

    private void nextTopic() {

        // Alpha goes from 1 to 0, so this animation fades the question out over 300ms.
        Animation fadeInAnimation = new AlphaAnimation(1, 0);
        fadeInAnimation.setDuration(ANIMATION_DURATION_MS_QUESTION_FADE_OUT);
        fadeInAnimation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                lay_question.setVisibility(View.GONE);
                // The win toast is shown after every question, whether or not the answer was
                // correct.
                showBottomPopupToastWin();
                // The next question is filled in while the layout is hidden. When loadNextTopic
                // returns false, the match ends instead of fading back in.
                if (loadNextTopic()) {
                    fadeInTopicLayout();
                } else {
                    matchEnd();
                }
            }
        });

        lay_question.startAnimation(fadeInAnimation);
    }

    private void showBottomPopupToastWin() {
        if (mWinPopupToast == null) {
            mWinPopupToast = InMatchBottomPopupToast.create(this, R.drawable.ic_notification_match_1, "您已经赢了对手");
        }
        mWinPopupToast.show();
    }

    /**
     * Fills the question, image and option views from mTopicList at mCurrentTopicIndex, then
     * advances the index. It returns false without touching any view when the list is exhausted.
     * Option errors are reported by a toast, but the method still advances and returns true.
     */
    private boolean loadNextTopic() {

        if (mCurrentTopicIndex >= mTopicList.size()) {
            return false;
        }

        // Clears the previous question's text, backgrounds and tick marks before the new content
        // is written.
        resetOptions();

        mCurrentTopic = mTopicList.get(mCurrentTopicIndex);

        // 题图
        if (mCurrentTopic.sourceType == 1
                && !TextUtils.isEmpty(mCurrentTopic.sourceAddress)) {
            iv_question_image.setVisibility(View.VISIBLE);
            String sourceAddress = mCurrentTopic.sourceAddress;
            // GIF addresses go through the GIF loader so they animate. Both loaders show
            // img_default_image as the placeholder.
            if (TopicUtil.isGif(sourceAddress)) {
                GlideHelper.loadGifIntoView(this, sourceAddress, iv_question_image, R.drawable.img_default_image);
            } else {
                GlideHelper.loadIntoView(this, sourceAddress, iv_question_image, R.drawable.img_default_image);
            }
        } else {
            iv_question_image.setVisibility(View.GONE);
        }

        // 题目
        TextViewUtils.setTextOrEmpty(tv_question_content, mCurrentTopic.content);

        // 选项
        try {
            List<TopicAnswerItem> optionList = new ArrayList<>();
            for (int i = 0; i < mCurrentTopic.answerOptions.size(); i++) {
                String content = mCurrentTopic.answerOptions.get(i);
                // An option counts as correct when its text appears in answerResults. Matching is
                // by content, not by position.
                boolean correct = mCurrentTopic.answerResults.size() > 0 && mCurrentTopic.answerResults.contains(content);
                // Option numbering is 1-based: the first entry in answerOptions becomes
                // Option.valueOf(1).
                optionList.add(new TopicAnswerItem(Option.valueOf(i + 1), content, correct));
            }

            // 目前只有 4 个选项

            for (int i = 0; i < 4; i++) {
                // Only the first four options are shown, and any beyond that are ignored. Unused
                // slots become INVISIBLE rather than GONE, so the square grid keeps its shape.
                if (i < optionList.size()) {
                    setOptionText(i + 1, optionList.get(i).answer_summary);
                    getOptionLayoutView(i + 1).setVisibility(View.VISIBLE);
                } else {
                    getOptionLayoutView(i + 1).setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            ToastUtil.showToast(this, "题目数据错误");
        }

        mCurrentTopicIndex++;
        return true;
    }


    /**
     * 设置进度条进度
     */
    private void setCurrentProgress(int currentProgress) {
        // Values above the bar's maximum are ignored.
        if (currentProgress > pb_progress.getMax()) {
            return;
        }
        pb_progress.setProgress(currentProgress);
        tv_current_progress.setText(currentProgress + "");

        // The two weight views split the bar's row in proportion to progress and remaining. For
        // example, max 3 and progress 1 give weights 1 and 2.
        LinearLayout.LayoutParams lpLeft = (LinearLayout.LayoutParams) view_progress_left_weight.getLayoutParams();
        if (pb_progress.getMax() == 0) {
            lpLeft.weight = 999;
        } else {
            lpLeft.weight = currentProgress;
        }
        view_progress_left_weight.setLayoutParams(lpLeft);

        LinearLayout.LayoutParams lpRight = (LinearLayout.LayoutParams) view_progress_right_weight.getLayoutParams();
        lpRight.weight = pb_progress.getMax() - currentProgress;
        view_progress_right_weight.setLayoutParams(lpRight);
    }

    /**
     * Fades the question back in over 300ms. The selections are cleared only when the fade ends,
     * so option taps stay blocked throughout the fade.
     */
    private void fadeInTopicLayout() {
        Animation fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation.setDuration(ANIMATION_DURATION_MS_QUESTION_FADE_IN);
        fadeInAnimation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                mCurrentSelectedOptions.clear();
                lay_question.setVisibility(View.VISIBLE);
            }
        });

        // The layout was set GONE at the end of the fade-out; it must be visible again for the
        // fade-in to be drawn.
        lay_question.setVisibility(View.VISIBLE);
        lay_question.startAnimation(fadeInAnimation);
    }

    /**
     * Restores all four option slots to the blank, unselected state with no tick marks.
     */
    private void resetOptions() {
        lay_option_1.setBackgroundResource(R.color.match_option_bg_default);
        lay_option_2.setBackgroundResource(R.color.match_option_bg_default);
        lay_option_3.setBackgroundResource(R.color.match_option_bg_default);
        lay_option_4.setBackgroundResource(R.color.match_option_bg_default);

        tv_option_1.setText("");
        tv_option_2.setText("");
        tv_option_3.setText("");
        tv_option_4.setText("");

        iv_right_br_option_1.setVisibility(View.GONE);
        iv_right_br_option_2.setVisibility(View.GONE);
        iv_right_br_option_3.setVisibility(View.GONE);
        iv_right_br_option_4.setVisibility(View.GONE);
    }


    /**
     * optionIndex is 1-based; getOptionTextView returns null outside 1 to 4.
     */
    private void setOptionText(int optionIndex, String text) {
        getOptionTextView(optionIndex).setText(text);
    }

    /**
     * Waits 300ms after the final pick so the selected background is seen before the answer is
     * revealed.
     */
    private void onOptionSelected() {
        new Handler().postDelayed(this::showRightAnswer, ANIMATION_DURATION_MS_OPTION_SELECED);
    }

    /**
     * Marks every correct option with its tick and paints wrongly picked options in the error
     * colour. A fully correct answer adds one to the progress bar. After a one-second animation it
     * calls nextTopic. For example, with correct options {1, 3} and picks {1, 2}, options 1 and 3
     * get ticks, option 2 turns red and flashes, and no progress is added.
     */
    private void showRightAnswer() {
        if (mCurrentTopic == null) {
            return;
        }

        List<Integer> rightList = new ArrayList<>();
        List<Integer> errorList = new ArrayList<>();

        List<TopicAnswerItem> correctItems = mCurrentTopic.getCorrectOption();
        for (TopicAnswerItem item : correctItems) {
            rightList.add(item.getOptionIndex());
        }

        boolean allOptionsCorrect = true;

        try {
            // An index with no matching view (above 4) makes getOptionRightImageView return null;
            // the resulting exception is caught here and shown as a toast.
            for (int i = 1; i <= mCurrentTopic.answerOptions.size(); i++) {
                if (rightList.contains(i)) {
                    getOptionRightImageView(i).setVisibility(View.VISIBLE);

                    // A correct option left unpicked makes the whole answer wrong, even if every
                    // pick was itself correct.
                    if (!mCurrentSelectedOptions.contains(i)) {
                        allOptionsCorrect = false;
                    }
                } else if (mCurrentSelectedOptions.contains(i)) {
                    errorList.add(i);
                    getOptionLayoutView(i).setBackgroundResource(R.color.match_option_bg_error);
                    allOptionsCorrect = false;
                }
            }
        } catch (Exception e) {
            ToastUtil.showToast(this, "题目数据错误：正确选项错误");
        }

        if (allOptionsCorrect) {
            mCorrectCount++;
            setCurrentProgress(mCorrectCount);
        }

        // The animated value runs from 0 to 1000 over one second and is used as a clock for the
        // flashing below.
        ValueAnimator animator = ValueAnimator.ofInt(0, 1000);
        animator.setDuration(ANIMATION_DURATION_MS_OPTION_SHOW_RIGHT_ANSWER);

        boolean finalAllOptionsCorrect = allOptionsCorrect;

        // 选错的选项闪烁两次
        animator.addUpdateListener(animation -> {
            // When the answer is fully correct nothing flashes, but the animator still runs its
            // full second before moving on.
            if (finalAllOptionsCorrect) {
                return;
            }

            int value = (int) animation.getAnimatedValue();

            // Split into quarters: up to 250 shows error, up to 500 default, up to 750 error, and
            // above that default. The wrong options therefore blink twice and finish in the
            // default colour.
            if (value > 1000 * 3 / 4) {
                changeOptionLayoutViewBgByIndexList(errorList, R.color.match_option_bg_default);
            } else if (value > 1000 * 2 / 4) {
                changeOptionLayoutViewBgByIndexList(errorList, R.color.match_option_bg_error);
            } else if (value > 1000 * 1 / 4) {
                changeOptionLayoutViewBgByIndexList(errorList, R.color.match_option_bg_default);
            } else {
                changeOptionLayoutViewBgByIndexList(errorList, R.color.match_option_bg_error);
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The next question loads only after the reveal animation ends, so the order is:
                // reveal, flash, fade out, load, fade in.
                nextTopic();
            }
        });

        animator.start();
    }

    /**
     * Every index in the list must be 1 to 4; any other index yields a null view.
     */
    private void changeOptionLayoutViewBgByIndexList(List<Integer> indexList, int drawableResId) {
        for (int index : indexList) {
            getOptionLayoutView(index).setBackgroundResource(drawableResId);
        }
    }


    /**
     * @param optionIndex 1~4
     */
    private View getOptionLayoutView(int optionIndex) {
        switch (optionIndex) {
            case 1:
                return lay_option_1;
            case 2:
                return lay_option_2;
            case 3:
                return lay_option_3;
            case 4:
                return lay_option_4;
        }

        // Any index outside 1 to 4 returns null.
        return null;
    }

    /**
     * @param optionIndex 1~4
     */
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
        }

        // Any index outside 1 to 4 returns null.
        return null;
    }

    /**
     * @param optionIndex 1~4
     */
    private ImageView getOptionRightImageView(int optionIndex) {
        switch (optionIndex) {
            case 1:
                return iv_right_br_option_1;
            case 2:
                return iv_right_br_option_2;
            case 3:
                return iv_right_br_option_3;
            case 4:
                return iv_right_br_option_4;
        }

        // Any index outside 1 to 4 returns null.
        return null;
    }

    /**
     * 查看题图
     */
    private void showImageDetail() {
        // Only a topic with an image, meaning sourceType 1 and a non-empty sourceAddress, can open
        // the viewer.
        if (mCurrentTopic == null
                || mCurrentTopic.sourceType != 1
                || TextUtils.isEmpty(mCurrentTopic.sourceAddress)) {
            return;
        }

        String originUrl = mCurrentTopic.sourceAddress;


        // A second tap while the popup is already open does nothing.
        if (mPhotoViewPopupWindow != null && mPhotoViewPopupWindow.isShowing()) {
            return;
        }

        if (mPhotoViewPopupWindow == null) {
            mPhotoViewPopupWindow = new PhotoViewPopupWindow(this, originUrl);
        }

        // The URL is set on every open, because the reused popup may still hold the previous
        // question's image.
        mPhotoViewPopupWindow.setImageUrl(originUrl);
        mPhotoViewPopupWindow.showAtLocation(iv_question_image);
    }





    private void matchEnd() {
    }

}
