/*
 * Lets the learner pick exam subject one or four and reports the pick as the number 1 or 4 through
 * OnClickChooseListener.onChoose. onCreate sets the window to 90% of the screen width, blocks
 * cancelling by back key or outside touch, and wires the views. A tap on a subject shows its check
 * mark, locks the three buttons, starts a 300 ms fade and calls the listener. When the fade ends,
 * the buttons are unlocked and the dialog is dismissed. Cancel dismisses at once without any
 * callback.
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

public class ChooseExamSubjectDialog extends BaseDialog implements View.OnClickListener {

    private LinearLayout layout;
    private TextView tvSubject1, tvSubject4;
    private ImageView ivSelect1, ivSelect4;
    private TextView tvCancel;
    /**
     * Must be an Activity, since onCreate casts it to read the display metrics.
     */
    private Context mContext;
    private OnClickChooseListener onClickChooseListener;

    public interface OnClickChooseListener {
        /**
         * subject is 1 or 4, matching the tapped row.
         */
        void onChoose(int subject);
    }

    public ChooseExamSubjectDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_exam_subject);
        DisplayMetrics outMetrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) (outMetrics.widthPixels * 0.9);
        getWindow().setAttributes(lp);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        layout = (LinearLayout) findViewById(R.id.layout);

        tvSubject1 = (TextView) findViewById(R.id.tv_subject1);
        tvSubject1.setOnClickListener(this);
        tvSubject4 = (TextView) findViewById(R.id.tv_subject4);
        tvSubject4.setOnClickListener(this);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
        ivSelect1 = (ImageView) findViewById(R.id.iv_select1);
        ivSelect4 = (ImageView) findViewById(R.id.iv_select4);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Closes right away without calling the listener and without a fade.
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_subject1:
                ivSelect1.setVisibility(View.VISIBLE);
                ivSelect4.setVisibility(View.GONE);
                // All three buttons are locked so that a second tap during the 300 ms fade cannot
                // report a second subject.
                tvSubject1.setClickable(false);
                tvSubject4.setClickable(false);
                tvCancel.setClickable(false);
                tvSubject1.setBackgroundResource(R.drawable.selector_bg_white_stroke_purple);
                showAnimation();
                if (onClickChooseListener != null) {
                    onClickChooseListener.onChoose(1);
                }
                break;
            case R.id.tv_subject4:
                ivSelect1.setVisibility(View.GONE);
                ivSelect4.setVisibility(View.VISIBLE);
                tvSubject1.setClickable(false);
                tvSubject4.setClickable(false);
                tvCancel.setClickable(false);
                tvSubject4.setBackgroundResource(R.drawable.selector_bg_white_stroke_purple);
                showAnimation();
                if (onClickChooseListener != null) {
                    onClickChooseListener.onChoose(4);
                }
                break;
        }
    }

    /**
     * Alpha goes from 0.9 to 0 on an accelerate-decelerate curve; the end callback restores
     * clickability and then dismisses.
     */
    private void showAnimation() {
        final AlphaAnimation alphaAnimation = new AlphaAnimation(0.9f, 0f);
        alphaAnimation.setDuration(300);
        alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaAnimation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                tvSubject1.setClickable(true);
                tvSubject4.setClickable(true);
                tvCancel.setClickable(true);
                dismiss();
            }
        });
        layout.startAnimation(alphaAnimation);
    }

    /**
     * Without a listener, the dialog still animates and closes on a subject tap.
     */
    public void setOnClickChooseListener(@NonNull OnClickChooseListener onClickChooseListener) {
        this.onClickChooseListener = onClickChooseListener;
    }
}
