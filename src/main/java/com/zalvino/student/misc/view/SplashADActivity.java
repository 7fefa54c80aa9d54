/*
 * Full-screen launch page that fetches a splash ad from the ad SDK, shows it, and then finishes
 * itself. Three paths reach finish: the SDK reports the ad dismissed, the SDK reports no ad and a
 * placeholder image is held for two seconds, or a 3-second watchdog fires because the SDK has not
 * reported yet. mHasSplashAdCallback links the SDK callbacks to the watchdog. mCanGoToNextPage is
 * armed in onResume and cleared in onPause, and lets onResume finish the page.
 */
package com.zalvino.student.misc.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.zalvino.lib.common.listener.SimpleAnimationListener;
import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseActivity;

import timber.log.Timber;

/**
 * 开屏广告页
 */
public class SplashADActivity extends BaseActivity {
    private static final String FORMAT_TEXT_SKIP_AD = "跳过 %d";
    public static final String TAG = "SplashADActivity";
    /**
     * Used both as the SDK's fetch delay and as the watchdog delay, so both time out after 3000
     * ms.
     */
    private static final int AD_FETCH_DELAY_MS = 3000;
    private SplashAD mSplashAD;
    private ViewGroup mAdcontainer;
    private TextView mSkipBtnView;
    private ImageView mSplashImageHolder;
    /**
     * Set true by onResume and by the watchdog, cleared by onPause; when onResume finds it already
     * true, the page finishes.
     */
    private boolean mCanGoToNextPage = false;
    /**
     * Set by the no-ad, ad-present and placeholder-finished paths. If it is still false when the
     * watchdog runs, the page finishes.
     */
    private boolean mHasSplashAdCallback = false;

    /**
     * Created with the activity on the main thread, so the watchdog runs on the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * 开启SplashAD
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SplashADActivity.class);
        // NEW_TASK lets a non-activity context start this page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags are set before super.onCreate and setContentView, so the page opens
        // full-screen on a white background.
        getWindow().setBackgroundDrawableResource(android.R.color.white);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //透明导航栏
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        mAdcontainer = findViewById(R.id.splash_container);
        mSkipBtnView = findViewById(R.id.skip_view);
        mSkipBtnView.setVisibility(View.GONE);
        mSplashImageHolder = findViewById(R.id.splash_holder);

        // Hides the navigation bar while the placeholder view is on screen.
        mSplashImageHolder.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        onCheckPermissionOK();
    }

    protected void onCheckPermissionOK() {

        // If neither onNoAD nor onADPresent has arrived after 3000 ms, the page gives up on the ad
        // and finishes.
        handler.postDelayed(() -> {
            if (!mHasSplashAdCallback) {
                Timber.v("广告SDK无响应！");
                mCanGoToNextPage = true;
                onShowAdEnd();
            }
        }, AD_FETCH_DELAY_MS);

        fetchSplashAD(this, mAdcontainer, mSkipBtnView, getString(R.string.gdt_appid),
                getString(R.string.gdt_splash_pos_id), mSplashADListener, AD_FETCH_DELAY_MS);

    }

    private void fetchSplashAD(Activity activity, ViewGroup adContainer, View skipContainer,
                               String appId, String posId, SplashADListener adListener, int fetchDelay) {

        // The SDK receives the placement id, the listener and the fetch delay, and fetchAndShowIn
        // loads the ad into the container.
        mSplashAD = new SplashAD(activity, posId, adListener, fetchDelay);
        mSplashAD.fetchAndShowIn(adContainer);
    }

    private SplashADListener mSplashADListener = new SplashADListener() {
        @Override
        public void onADDismissed() {
            Log.i(TAG, "SplashADDismissed");
            // Finishes the page when the SDK reports the ad dismissed.
            onShowAdEnd();
        }

        @Override
        public void onNoAD(AdError adError) {
            // Marks the callback as arrived, so the watchdog does not also finish the page while
            // the placeholder is up.
            mHasSplashAdCallback = true;
            Log.i(TAG, String.format("LoadSplashADFail, eCode=%d, errorMsg=%s",
                    adError.getErrorCode(), adError.getErrorMsg()));
            mSkipBtnView.setVisibility(View.GONE);
            // Holds the placeholder for two seconds before finishing.
            showDefaultImage();
        }

        @Override
        public void onADPresent() {
            mHasSplashAdCallback = true;
            Log.i(TAG, "SplashADPresent");
            // Hides the placeholder once the SDK reports the ad on screen.
            mSplashImageHolder.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onADClicked() {
            Log.i(getClass().getSimpleName(), "SplashADClicked");
        }

        @Override
        public void onADTick(long millisUntilFinished) {
            Log.i(TAG, "SplashADTick " + millisUntilFinished + "ms");
        }

        @Override
        public void onADExposure() {
            Log.i(TAG, "SplashADExposure");
        }

        @Override
        public void onADLoaded(long expireTimestamp) {
            Log.i(TAG, "onADLoaded=" + expireTimestamp);
        }
    };

    /**
     * 开屏展示结束，跳到下一页
     */
    private void onShowAdEnd() {
        toNextPage();
    }

    private void toNextPage() {
        // Only finishes; no next activity is started here.
        finish(); // 当跳转至下一页时，finish
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing on pause means the next resume does not finish the page by itself.
        mCanGoToNextPage = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Finishes only when the flag was already true on entry; otherwise this resume just arms
        // it.
        if (mCanGoToNextPage) {
            toNextPage();
        }
        mCanGoToNextPage = true;
    }

    /**
     * 无广告时展示默认图片
     */
    private void showDefaultImage() {
        // An alpha animation from 1 to 1 leaves the image unchanged and serves only as a
        // two-second timer whose end finishes the page.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 1);
        alphaAnimation.setDuration(2000);
        // 动画监听
        alphaAnimation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                mHasSplashAdCallback = true;
                onShowAdEnd();
            }
        });
        mSplashImageHolder.startAnimation(alphaAnimation);
    }
}
