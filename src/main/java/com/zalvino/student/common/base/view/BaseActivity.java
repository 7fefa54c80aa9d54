package com.zalvino.student.common.base.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.xw.ext.http.retrofit.api.ProgressCancelListener;
import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.zalvino.lib.common.view.WarnDialog;
import com.zalvino.student.R;
import com.zalvino.student.app.App;
import com.zalvino.student.camera.view.FaceRecognitionActivity;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.misc.view.LoadingDialog;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.timing.controller.TimingController;
import com.zalvino.student.timing.db.ClassHour;
import com.zalvino.student.timing.utils.ClassHourUtil;
import com.zalvino.student.timing.utils.StudyDialogHelper;
import com.zalvino.student.utils.ActivityUtil;
import com.zalvino.student.utils.ImageUtil;

import java.io.File;

/**
 * Base of the app's plain (non-MVP) activities: keeps the activity in {@link ActivityUtil}'s list,
 * locks portrait, owns the shared loading dialog (shown at least 500 ms unless dismissed "right
 * off") and keeps the "timing running" banner ({@code R.id.lay_timing}) in step with the study
 * timer. Each activity is registered with EventBus (through {@link EventManager}) while it lives,
 * so a subclass's @Subscribe methods receive events; registering again in a subclass does nothing.
 */
public class BaseActivity extends AppCompatActivity implements ProgressSubscriber.ProgressDialogHandle {

    public static final int REQUEST_CODE_TAKE_PICTURE_STUDY_END = 9002;

    private static final long MIN_LOADING_DIALOG_SHOW_TIME_MS = 500;

    /** The timing banner of the current layout, looked up by {@link #updateTimingUI()}; null if the layout has none. */
    protected View lay_timing;

    private final Handler mDialogHandler = new Handler();

    /**
     * Created lazily once and reused, so text, cancelable flag and cancel listener carry over
     * between shows.
     */
    private LoadingDialog mLoadingDialog;

    /** Set only when the dialog is actually shown; dismissProgressDialog measures the minimum from here. */
    private long mLastLoadingDialogShowTimeMs = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityUtil.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);
        //强制竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        EventManager.register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateTimingUI();
    }

    @Override
    protected void onDestroy() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            try {
                mLoadingDialog.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mDialogHandler.removeCallbacksAndMessages(null);
        ActivityUtil.getInstance().removeActivity(this);
        EventManager.unregister(this);
        super.onDestroy();
    }

    // ---------------------------------------------------------------- loading dialog

    @Override
    public void showProgressDialog() {
        showProgressDialog("");
    }

    @Override
    public void showProgressDialog(String loadHint) {
        showProgressDialog(loadHint, false);
    }

    /**
     * Does nothing if the dialog is already showing, and then the show time is not reset;
     * exceptions thrown while showing are only printed.
     */
    public void showProgressDialog(String text, boolean cancelable) {
        try {
            if (!isFinishing() && !isDestroyed()) {
                if (null == mLoadingDialog) {
                    mLoadingDialog = new LoadingDialog(this);
                }
                if (!mLoadingDialog.isShowing()) {
                    if (!TextUtils.isEmpty(text)) {
                        mLoadingDialog.setLoadingText(text);
                    } else {
                        mLoadingDialog.setLoadingText(getString(R.string.network_loading_text));
                    }
                    mLoadingDialog.setCancelable(cancelable);
                    mLoadingDialog.setCanceledOnTouchOutside(false);
                    mLoadingDialog.show();
                    mLastLoadingDialogShowTimeMs = System.currentTimeMillis();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the dialog, keeping it up until it has been shown for at least 500 ms.
     */
    @Override
    public void dismissProgressDialog() {
        if (!isFinishing() && !isDestroyed()) {
            if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
                long shownMs = System.currentTimeMillis() - mLastLoadingDialogShowTimeMs;
                if (shownMs < MIN_LOADING_DIALOG_SHOW_TIME_MS) {
                    mDialogHandler.postDelayed(() -> mLoadingDialog.dismiss(), MIN_LOADING_DIALOG_SHOW_TIME_MS - shownMs);
                } else {
                    mLoadingDialog.dismiss();
                }
            }
        }
    }

    /**
     * Ignores the 500 ms minimum and closes at once.
     */
    public void dismissProgressDialogRightOff() {
        if (!isFinishing() && !isDestroyed()) {
            if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        }
    }

    public boolean isProgressDialogShowing() {
        return null != mLoadingDialog && mLoadingDialog.isShowing();
    }

    /**
     * The listener is attached only if the dialog already exists, so call this after
     * showProgressDialog. A null listener removes the previous one.
     */
    @Override
    public void setProgressCancelListener(ProgressCancelListener progressCancelListener) {
        if (mLoadingDialog == null) return;
        if (progressCancelListener == null) {
            mLoadingDialog.setOnCancelListener(null);
        } else {
            mLoadingDialog.setOnCancelListener(dialog -> progressCancelListener.onCancelProgress());
        }
    }

    // ---------------------------------------------------------------- timing banner

    /**
     * Shows the timing banner while the study heartbeat runs and hides it otherwise. A click on the
     * banner ends the study: under the minimum valid time after a warning (the record is dropped),
     * otherwise through the end-of-study face capture.
     */
    protected void updateTimingUI() {
        if (lay_timing == null) {
            lay_timing = findViewById(R.id.lay_timing);
        }
        if (lay_timing == null) return;
        if (ClassHourUtil.isHeartbeatLooping()) {
            lay_timing.setVisibility(View.VISIBLE);
            lay_timing.setOnClickListener(view -> {
                if (ClassHourUtil.getPassedTimeMsSinceStartStudy() < UserInfoPrefs.getInstance().getValidTrainMin() * 60 * 1000) {
                    WarnDialog.showSimpleMessage(this, "您本次培训时间不足" + UserInfoPrefs.getInstance().getValidTrainMin() + "分钟，学时将不做统计。是否确认继续结束培训？",
                            "结束计时", "取消", (dialog, which) -> {
                                ClassHourUtil.onStudyEnd();
                                ClassHour classHour = ClassHourUtil.getLatestUnfinishedClassHour();
                                if (classHour != null) {
                                    App.getDaoSession().getClassHourDao().delete(classHour);
                                }
                                updateTimingUI();
                            });
                } else {
                    StudyDialogHelper.showEndStudyDialog(this, (dialog, which) ->
                            startActivityForResult(FaceRecognitionActivity.actionView(this, true), REQUEST_CODE_TAKE_PICTURE_STUDY_END));
                }
            });
        } else {
            lay_timing.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The banner's end photo, and the end photos the main screen and the class-hour lists ask for (1002).
        if (requestCode != REQUEST_CODE_TAKE_PICTURE_STUDY_END && requestCode != TimingController.REQUEST_CODE_TAKE_PICTURE_STUDY_END) return;
        if (data == null || resultCode != Activity.RESULT_OK) return;
        StudyDialogHelper.dismissDialog();
        String url = data.getStringExtra(FaceRecognitionActivity.INTENT_EXTRA_PICTURE_URL);
        String picturePath = data.getStringExtra(FaceRecognitionActivity.INTENT_EXTRA_PICTURE_LOCAL_PATH);
        ClassHour classHour = null;
        try {
            classHour = (ClassHour) data.getSerializableExtra(FaceRecognitionActivity.INTENT_EXTRA_DATA);
        } catch (Exception e) {
            Log.e("mInfo", String.valueOf(e.getMessage()));
        }
        ClassHourUtil.studyEnd(this, classHour, url, ImageUtil.image2byte(picturePath));
        if (!TextUtils.isEmpty(picturePath)) {
            File file = new File(picturePath);
            if (file.exists()) {
                file.delete();
            }
        }
        ClassHourUtil.uploadAllFinishededClassHours(this);
        updateTimingUI();
    }

    // ---------------------------------------------------------------- window helpers

    /**
     * Lays the content out under a fully transparent status bar (light content keeps its own
     * colours).
     */
    protected void setStatusBarFullTransparent() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Returns to the main screen: every activity above it is cleared and this one finishes.
     */
    public void exitToHome() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Dims (alpha below 1) or restores (1) the whole window, e.g. behind a popup window.
     */
    public void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }
}
