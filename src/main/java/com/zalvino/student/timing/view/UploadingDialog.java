package com.zalvino.student.timing.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseDialog;

/**
 * Progress dialog shown while class hours upload. The callers move the progress (0 to 100)
 * themselves; the bar runs to each new value at 30 ms per percent and the text shows the
 * percentage. It cannot be cancelled by the user: the callers dismiss it.
 */
public class UploadingDialog extends BaseDialog {

    private static final long MS_PER_PERCENT = 30;

    private ProgressBar mProgressBar;
    private TextView mProgressText;
    private ObjectAnimator mAnimator;
    private int mProgress = 0;

    public UploadingDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_uploading);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        mProgressBar = findViewById(R.id.pb_uploading);
        mProgressText = findViewById(R.id.tv_progress);
        mProgressBar.setMax(100);
        mProgressBar.setProgress(mProgress);
        mProgressText.setText("正在上传学时 " + mProgress + "%");
    }

    /** The last progress set (0 to 100), even while the bar is still running to it. */
    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        int target = Math.max(0, Math.min(100, progress));
        mProgress = target;
        if (mProgressBar == null) {
            return;
        }
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        int from = mProgressBar.getProgress();
        mAnimator = ObjectAnimator.ofInt(mProgressBar, "progress", from, target);
        mAnimator.setDuration(Math.abs(target - from) * MS_PER_PERCENT);
        mAnimator.start();
        mProgressText.setText("正在上传学时 " + target + "%");
    }

    @Override
    public void dismiss() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.dismiss();
    }
}
