/*
 * Runs a countdown on a TextView that shows the remaining whole seconds and blocks clicks while it
 * runs, then restores a clickable label when it ends; the caller still has to call start() from
 * CountDownTimer. An empty tips_first gives the verification-code style with the default colors. A
 * non-empty one switches to white text over a gray, then blue, background.
 */
package com.zalvino.student.utils;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.TextView;

import com.zalvino.student.R;

public class TimeCountUtils extends CountDownTimer {

    TextView mTextView;
    String tips_first;
    String unit;

    public TimeCountUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mTextView = textView;
    }

    public TimeCountUtils(TextView textView, long millisInFuture, long countDownInterval, String tips, String unit) {
        super(millisInFuture, countDownInterval);
        mTextView = textView;
        tips_first = tips;
        this.unit = unit;
    }

    @Override
    public void onTick(long millisUntilFinished) {//计时过程显示
        mTextView.setTextColor(mTextView.getContext().getResources().getColor(TextUtils.isEmpty(tips_first) ? R.color.about_text : R.color.white));
        // Seconds use integer division, so 59400 ms left shows 重新获取(59), or T(59s) with tips T and
        // unit s.
        mTextView.setText((TextUtils.isEmpty(tips_first) ? ("重新获取(" + millisUntilFinished / 1000) : tips_first + "(" + millisUntilFinished / 1000 + unit) + ")");
        mTextView.setClickable(false);
        if (!TextUtils.isEmpty(tips_first)) {
            mTextView.setBackgroundResource(R.drawable.gray_c1_25_shape);
        }
    }

    @Override
    public void onFinish() {//计时完毕时触发
        mTextView.setText(TextUtils.isEmpty(tips_first) ? "获取验证码" : tips_first);
        mTextView.setTextColor(mTextView.getContext().getResources().getColor(TextUtils.isEmpty(tips_first) ? R.color.blue : R.color.white));
        mTextView.setClickable(true);
        if (!TextUtils.isEmpty(tips_first)) {
            mTextView.setBackgroundResource(R.drawable.blue_f4_25_shape);
        }
    }

}
