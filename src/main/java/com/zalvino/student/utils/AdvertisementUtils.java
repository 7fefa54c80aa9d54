/*
 * Wraps one ad request around a host activity and a container. loadAd creates the ad manager on
 * first use and asks it for a single ad, and the results come back through mListener. That
 * listener swaps the ad view into the container or hides the container. The current ad view is
 * kept in mAdView, and onDestroy releases it; the listener also calls onDestroy when an ad is
 * replaced or closed.
 */
package com.zalvino.student.utils;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.zalvino.student.R;

import java.util.List;

/**
 * Loads one GDT native-express (template) ad into a container view: the container shows the ad
 * once it has loaded and is hidden when no ad comes or the ad is closed. Call {@link #onDestroy()}
 * from the host's onDestroy to release the ad view.
 */
public class AdvertisementUtils {

    private static final String TAG = "AdvertisementUtils";

    private final Activity mActivity;
    /**
     * Receives the ad view; the listener changes its children and visibility.
     */
    private final ViewGroup mContainer;
    private NativeExpressAD mADManager;
    private NativeExpressADView mAdView;

    public AdvertisementUtils(Activity activity, ViewGroup container) {
        this.mActivity = activity;
        this.mContainer = container;
    }

    /**
     * Requests one ad. Width matches the container, height follows the template.
     */
    public void loadAd() {
        // Does nothing without an activity or container, or once the activity is finishing.
        if (mActivity == null || mContainer == null || mActivity.isFinishing()) return;
        try {
            // The manager is built once and reused by later calls. mListener is already set,
            // because field initializers run before the constructor body.
            if (mADManager == null) {
                ADSize adSize = new ADSize(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                mADManager = new NativeExpressAD(mActivity, adSize,
                        mActivity.getString(R.string.gdt_left_pic_right_words), mListener);
            }
            // Requests one ad; the outcome arrives only through the listener methods.
            mADManager.loadAD(1);
        } catch (Exception e) {
            // Any exception is logged, and the container keeps whatever it showed before.
            Log.e(TAG, "loadAd: " + e.getMessage());
        }
    }

    /**
     * Calling this again does nothing, because the field is cleared after the ad view is
     * destroyed.
     */
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
            mAdView = null;
        }
    }

    private final NativeExpressAD.NativeExpressADListener mListener = new NativeExpressAD.NativeExpressADListener() {
        @Override
        public void onADLoaded(List<NativeExpressADView> adList) {
            // Ignores empty results and results that arrive after the activity began finishing;
            // only the first ad in the list is used.
            if (adList == null || adList.isEmpty() || mActivity.isFinishing()) return;
            // The previous ad is released before the new one takes its place.
            onDestroy();
            mAdView = adList.get(0);
            // Clearing first keeps at most one ad view in the container.
            mContainer.removeAllViews();
            mContainer.addView(mAdView);
            mContainer.setVisibility(View.VISIBLE);
            // Rendering happens after the view is attached; its result comes back as
            // onRenderSuccess or onRenderFail.
            mAdView.render();
        }

        @Override
        public void onRenderFail(NativeExpressADView adView) {
            Log.i(TAG, "onRenderFail");
            // Hides the container but keeps the ad view and mAdView until the next load or
            // onDestroy.
            mContainer.setVisibility(View.GONE);
        }

        @Override
        public void onRenderSuccess(NativeExpressADView adView) {
            Log.i(TAG, "onRenderSuccess");
        }

        @Override
        public void onADExposure(NativeExpressADView adView) {
            Log.i(TAG, "onADExposure");
        }

        @Override
        public void onADClicked(NativeExpressADView adView) {
            Log.i(TAG, "onADClicked");
        }

        @Override
        public void onADClosed(NativeExpressADView adView) {
            Log.i(TAG, "onADClosed");
            // Detaches the view, hides the container, then destroys the ad and clears mAdView.
            mContainer.removeAllViews();
            mContainer.setVisibility(View.GONE);
            onDestroy();
        }

        @Override
        public void onADLeftApplication(NativeExpressADView adView) {
            Log.i(TAG, "onADLeftApplication");
        }

        @Override
        public void onNoAD(AdError error) {
            // The error may be null, in which case only the tag text is logged.
            Log.i(TAG, "onNoAD: " + (error == null ? "" : error.getErrorCode() + " " + error.getErrorMsg()));
            mContainer.setVisibility(View.GONE);
        }
    };
}
