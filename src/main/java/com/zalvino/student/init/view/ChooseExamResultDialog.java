/*
 * Asks the learner whether they passed the subject exam described by a PrepareExamMessage and
 * reports the answer through OnClickChooseListener. onCreate sizes the window and builds the
 * views. In onClick, a tap marks the choice, locks every button with setViewClickable(false) and
 * starts a 300 ms fade whose end re-enables the buttons and dismisses the dialog. The listener
 * gets onChoose with a code (2 pass, 3 fail, 4 choose a new exam time) as the fade starts, or
 * onBack when the close icon is tapped, which dismisses at once. Back-key and outside-touch
 * cancelling are turned off, so the dialog is left only through its own views.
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
import com.zalvino.student.init.entity.PrepareExamMessage;

public class ChooseExamResultDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Root view that the fade animation runs on.
     */
    private LinearLayout layout;
    private LinearLayout llPass, llFail;
    private ImageView ivCancel;
    /**
     * Given in the constructor; its exam subject picks the title, and the same object is handed
     * back in every onChoose call.
     */
    private PrepareExamMessage mPrepareExamMessage;
    private TextView tvChooseExam;
    private ImageView ivPass, ivFail;
    private TextView tvTitle;
    /**
     * Must be an Activity, because onCreate casts it to read the screen width.
     */
    private Context mContext;
    private ChooseExamResultDialog.OnClickChooseListener onClickChooseListener;

    /**
     * Callback for the host; the int code in onChoose is 2 for passed, 3 for failed and 4 for
     * picking the exam time again.
     */
    public interface OnClickChooseListener {
        void onChoose(PrepareExamMessage prepareExamMessage, int code);

        void onBack();
    }

    public ChooseExamResultDialog(@NonNull Context context, PrepareExamMessage prepareExamMessage) {
        super(context);
        mContext = context;
        mPrepareExamMessage = prepareExamMessage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_exam_result);
        DisplayMetrics outMetrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Width is 90% of the screen, e.g. a 1080-pixel-wide display gives a 972-pixel-wide
        // dialog.
        lp.width = (int) (outMetrics.widthPixels * 0.9);
        getWindow().setAttributes(lp);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        layout = (LinearLayout) findViewById(R.id.layout);

        llPass = (LinearLayout) findViewById(R.id.ll_pass);
        llPass.setOnClickListener(this);
        llFail = (LinearLayout) findViewById(R.id.ll_fail);
        llFail.setOnClickListener(this);
        ivCancel = (ImageView) findViewById(R.id.iv_cancel);
        ivCancel.setOnClickListener(this);
        ivPass = (ImageView) findViewById(R.id.iv_pass);
        ivFail = (ImageView) findViewById(R.id.iv_fail);
        tvChooseExam = (TextView) findViewById(R.id.tv_choose_exam);
        tvChooseExam.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);

        // Subject 1 shows "一"; any other value, not only 4, shows "四".
        String subject = mPrepareExamMessage.getExam_subject() == 1 ? "一" : "四";
        tvTitle.setText("你的科目" + subject + "考得怎么样？");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.iv_cancel://关闭
                if (onClickChooseListener != null) {
                    onClickChooseListener.onBack();
                }
                dismiss();
                break;
            case R.id.ll_pass://通过
                ivPass.setVisibility(View.VISIBLE);
                ivFail.setVisibility(View.GONE);
                // Locking all four buttons before the fade stops a second tap from sending another
                // onChoose while the dialog is still fading.
                setViewClickable(false);
                llPass.setBackgroundResource(R.drawable.selector_bg_white_stroke_purple);
                showAnimation();
                if (onClickChooseListener != null) {
                    // Called right after the fade starts, so the host hears the choice about 300
                    // ms before the dialog is dismissed.
                    onClickChooseListener.onChoose(mPrepareExamMessage, 2);
                }
                break;
            case R.id.ll_fail://没通过
                ivPass.setVisibility(View.GONE);
                ivFail.setVisibility(View.VISIBLE);
                setViewClickable(false);
                llFail.setBackgroundResource(R.drawable.selector_bg_white_stroke_purple);
                showAnimation();
                if (onClickChooseListener != null) {
                    onClickChooseListener.onChoose(mPrepareExamMessage, 3);
                }
                break;
            // Choosing a new time shows no check mark; it only locks, fades and reports code 4.
            case R.id.tv_choose_exam://重新选择考试时间
                setViewClickable(false);
                showAnimation();
                if (onClickChooseListener != null) {
                    onClickChooseListener.onChoose(mPrepareExamMessage, 4);
                }
                break;
        }
    }

    /**
     * Toggles all four tappable views together; showAnimation turns them back on when the fade
     * ends.
     */
    private void setViewClickable(boolean flag) {
        llPass.setClickable(flag);
        llFail.setClickable(flag);
        ivCancel.setClickable(flag);
        tvChooseExam.setClickable(flag);
    }

    private void showAnimation() {
        // Fades the content from 90% opacity to fully transparent over 300 ms; the end callback is
        // what dismisses the dialog.
        final AlphaAnimation alphaAnimation = new AlphaAnimation(0.9f, 0f);
        alphaAnimation.setDuration(300);
        alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaAnimation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                setViewClickable(true);
                dismiss();
            }
        });
        layout.startAnimation(alphaAnimation);
    }

    /**
     * Optional; without a listener, taps still animate and dismiss, but no one is told of the
     * choice.
     */
    public void setOnClickChooseListener(@NonNull OnClickChooseListener onClickChooseListener) {
        this.onClickChooseListener = onClickChooseListener;
    }
}
