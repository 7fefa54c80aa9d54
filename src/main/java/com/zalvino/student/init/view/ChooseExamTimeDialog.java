/*
 * Lets the learner pick how long they will prepare for a subject exam and hands the span to
 * OnClickChooseListener as a PrepareExamTime, together with the subject number passed to the
 * constructor. Each of the four option rows goes through updateUi. It locks the options and shows
 * only that row's check mark. It sets startTime from MyTimeUtils.getTomorrowStartTime and endTime
 * from MyTimeUtils.getTimeMillisecondAfterDay, calls chooseClick, and then starts a 300 ms fade
 * whose end dismisses the dialog. The back view calls onBack and dismisses at once. The window is
 * 90% of the screen wide and cannot be cancelled by the back key or an outside touch.
 */
package com.zalvino.student.init.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvino.lib.common.listener.SimpleAnimationListener;
import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseDialog;
import com.zalvino.student.init.entity.PrepareExamTime;
import com.zalvino.student.utils.MyTimeUtils;

public class ChooseExamTimeDialog extends BaseDialog implements View.OnClickListener {

    private LinearLayout layout;
    private TextView tv_five_day, tv_seven_day, tv_one_month, tv_two_month;
    private ImageView iv_five_day, iv_seven_day, iv_one_month, iv_two_month;
    private TextView title;
    /**
     * Must be an Activity, as onCreate casts it to reach the window manager.
     */
    private Context mContext;
    /**
     * Subject number from the caller; 1 titles the dialog as subject one and any other value as
     * subject four, and it is passed back unchanged in chooseClick.
     */
    private int mSubject;
    private OnClickChooseListener onClickChooseListener;

    /**
     * chooseClick carries the chosen span; onBack tells the host the learner left without
     * choosing.
     */
    public interface OnClickChooseListener {
        void chooseClick(PrepareExamTime prepareExamTime, int subject);

        void onBack();
    }

    public ChooseExamTimeDialog(@NonNull Context context, int subject) {
        super(context);
        mContext = context;
        mSubject = subject;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_time_subject);

        DisplayMetrics outMetrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) (outMetrics.widthPixels * 0.9);
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initView();
    }

    private void initView() {
        layout = (LinearLayout) findViewById(R.id.layout);
        title = (TextView) findViewById(R.id.title);
        // Default covers every subject other than 1.
        String subject = "科目四";
        if (mSubject == 1) {
            subject = "科目一";
        }
        title.setText(subject + "备考时间");
        tv_five_day = (TextView) findViewById(R.id.tv_five_day);
        tv_five_day.setOnClickListener(this);
        tv_seven_day = (TextView) findViewById(R.id.tv_seven_day);
        tv_seven_day.setOnClickListener(this);
        tv_one_month = (TextView) findViewById(R.id.tv_one_month);
        tv_one_month.setOnClickListener(this);
        tv_two_month = (TextView) findViewById(R.id.tv_two_month);
        tv_two_month.setOnClickListener(this);

        iv_five_day = (ImageView) findViewById(R.id.iv_five_day);
        iv_seven_day = (ImageView) findViewById(R.id.iv_seven_day);
        iv_one_month = (ImageView) findViewById(R.id.iv_one_month);
        iv_two_month = (ImageView) findViewById(R.id.iv_two_month);

        // The back view is not kept in a field; it is looked up here only to attach the click
        // listener, and updateUi never locks it.
        findViewById(R.id.tv_back).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Each option maps to a type for updateUi: five days is 1, seven days 2, one month 3,
            // two months 4.
            case R.id.tv_five_day:
                updateUi(1);
                break;
            case R.id.tv_seven_day:
                updateUi(2);
                break;
            case R.id.tv_one_month:
                updateUi(3);
                break;
            case R.id.tv_two_month:
                updateUi(4);
                break;
            case R.id.tv_back:
                if (onClickChooseListener != null) {
                    onClickChooseListener.onBack();
                }
                dismiss();
                break;
        }

    }

    /**
     * type must be 1 to 4; any other value still locks the options and starts the fade, but shows
     * no check mark and calls no listener.
     */
    private void updateUi(int type) {
        // Locks the four options so a tap during the fade cannot send a second chooseClick;
        // nothing unlocks them, and the dialog is dismissed when the fade ends.
        tv_five_day.setClickable(false);
        tv_seven_day.setClickable(false);
        tv_one_month.setClickable(false);
        tv_two_month.setClickable(false);
        PrepareExamTime prepareExamTime = new PrepareExamTime();
        // Every span starts at the value MyTimeUtils gives for the start of tomorrow, whichever
        // option was tapped.
        prepareExamTime.startTime = MyTimeUtils.getTomorrowStartTime();
        switch (type) {
            case 1://5天
                iv_five_day.setVisibility(View.VISIBLE);
                iv_seven_day.setVisibility(View.GONE);
                iv_one_month.setVisibility(View.GONE);
                iv_two_month.setVisibility(View.GONE);

                tv_five_day.setBackgroundResource(R.drawable.selector_bg_white_stroke_purple);
                if (onClickChooseListener != null) {

                    // endTime is filled only inside the listener check, just before the call that
                    // receives it; five days passes 5 to getTimeMillisecondAfterDay.
                    prepareExamTime.endTime = MyTimeUtils.getTimeMillisecondAfterDay(5);
                    onClickChooseListener.chooseClick(prepareExamTime, mSubject);
                }
                break;
            case 2://7天
                iv_five_day.setVisibility(View.GONE);
                iv_seven_day.setVisibility(View.VISIBLE);
                iv_one_month.setVisibility(View.GONE);
                iv_two_month.setVisibility(View.GONE);

                tv_seven_day.setBackgroundResource(R.drawable.selector_bg_white_stroke_purple);
                if (onClickChooseListener != null) {
                    prepareExamTime.endTime = MyTimeUtils.getTimeMillisecondAfterDay(7);
                    onClickChooseListener.chooseClick(prepareExamTime, mSubject);
                }
                break;

            case 3://一个月
                iv_five_day.setVisibility(View.GONE);
                iv_two_month.setVisibility(View.GONE);

                iv_seven_day.setVisibility(View.GONE);
                iv_one_month.setVisibility(View.VISIBLE);

                tv_one_month.setBackgroundResource(R.drawable.selector_bg_white_stroke_purple);
                if (onClickChooseListener != null) {
                    // A month is counted as 31 days here and two months as 62, so the spans are
                    // fixed day counts rather than calendar months.
                    prepareExamTime.endTime = MyTimeUtils.getTimeMillisecondAfterDay(31);
                    onClickChooseListener.chooseClick(prepareExamTime, mSubject);
                }
                break;

            case 4://两个月
                iv_five_day.setVisibility(View.GONE);
                iv_seven_day.setVisibility(View.GONE);
                iv_one_month.setVisibility(View.GONE);
                iv_two_month.setVisibility(View.VISIBLE);

                tv_two_month.setBackgroundResource(R.drawable.selector_bg_white_stroke_purple);
                if (onClickChooseListener != null) {
                    prepareExamTime.endTime = MyTimeUtils.getTimeMillisecondAfterDay(62);
                    onClickChooseListener.chooseClick(prepareExamTime, mSubject);
                }
                break;
        }
        // Runs after the listener call, so the host already has the PrepareExamTime when the fade
        // begins; the dialog closes about 300 ms later.
        showAnimation();
    }

    /**
     * Fades the content from 0.9 to 0 alpha over 300 ms and dismisses at the end, without
     * unlocking the options.
     */
    private void showAnimation() {
        final AlphaAnimation alphaAnimation = new AlphaAnimation(0.9f, 0f);
        alphaAnimation.setDuration(300);
        alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaAnimation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }
        });
        layout.startAnimation(alphaAnimation);
    }

    /**
     * Without a listener, a tapped option still shows its check mark and fades out, but no
     * PrepareExamTime leaves the dialog.
     */
    public void setOnClickChooseListener(@NonNull OnClickChooseListener onClickChooseListener) {
        this.onClickChooseListener = onClickChooseListener;
    }
}
