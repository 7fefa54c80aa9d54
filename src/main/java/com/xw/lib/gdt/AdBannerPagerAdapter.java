/*
 * Pages through native express ads in a ViewPager. loadAD builds the ad loader on its first call,
 * using the size set so far, with video muted and auto-playing only on Wi-Fi, and then requests
 * count ads. Each loaded batch replaces the current pages through setADs, and closing an ad
 * requests a fresh batch with the saved ids. In round mode with two or more ads, one extra page
 * sits at each end: a copy of the last ad before the first and a copy of the first after the last,
 * so wrap-around paging has a page to land on.
 */
package com.xw.lib.gdt;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class AdBannerPagerAdapter extends PagerAdapter {

    private Context mActivity;


    private int mAdWidth = -1;

    private int mAdHeight = -2;

    private List<NativeExpressADView> mAdList = new ArrayList<NativeExpressADView>();

    public AdBannerPagerAdapter(Context activity) {
        mActivity = activity;
    }

    /**
     * Affects only a loader not yet built, since the loader keeps the size it was created with.
     */
    public void setAdWidth(int adWidth){
        mAdWidth = adWidth;
    }

    public void setAdHeight(int adHeight){
        mAdHeight = adHeight;
    }


    private NativeExpressAD mNativeExpressAD;


    public void loadAD(String appId, String posId, int count) {
        mAppId = appId;
        mPosId = posId;
        mCount = count;
        // The loader and its listener are reused on later calls, such as the reload after an ad is
        // closed.
        if (null == mNativeExpressAD) {
            mNativeExpressAD = new NativeExpressAD(mActivity, new ADSize(mAdWidth, mAdHeight),
                    posId, mNativeExpressADListener);

            VideoOption option = new VideoOption.Builder()
                    .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI) // WIFI 环境下可以自动播放视频
                    .setAutoPlayMuted(true) // 自动播放时为静音
                    .build();
            mNativeExpressAD.setVideoOption(option);
        }
        mNativeExpressAD.loadAD(count);
    }
    public void setADs(List<NativeExpressADView> adViewList) {
        // The old views are destroyed first, so a new batch replaces the pages instead of adding
        // to them.
        clearList();
        mAdList.addAll(adViewList);
        notifyDataSetChanged();
    }

    public void clearList(){
        for (NativeExpressADView adView : mAdList) {
            adView.destroy();
        }
        mAdList.clear();
    }

    public void onDestroy(){
        clearList();
    }

    @Override
    public int getCount() {
        // With three ads in round mode the count is five.
        if(isRoundMode && isRoundModeEnable()){
            return mAdList.size() + 2;
        }
        return mAdList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is rebuilt when a new batch is taken in.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position,
                            Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = getItem(position);
        if(item instanceof NativeExpressADView){
            NativeExpressADView adView = (NativeExpressADView) item;
            // Detaching first means adding a view that is still attached here does not fail. This
            // happens when an edge copy in round mode reuses a view that is already shown.
            container.removeView(adView);
            container.addView(adView);
            adView.render();
            return adView;
        }
        return null;
    }

    public Object getItem(int position) {
        if(isRoundMode && isRoundModeEnable()){
            // Trace with three ads: position 0 gives the last ad, position 4 gives the first, and
            // positions 1 to 3 map to ads 0 to 2.
            if(position == 0){
                return mAdList.get(mAdList.size() - 1);
            }else if (position == getCount() - 1){
                return mAdList.get(0);
            }else{
                return mAdList.get(position - 1);
            }
        }else{
            // Outside round mode the modulo keeps the index inside the list.
            return mAdList.get(position % mAdList.size());
        }
    }


    private NativeExpressAD.NativeExpressADListener mNativeExpressADListener = new NativeExpressAD.NativeExpressADListener() {

        @Override
        public void onADLoaded(List<NativeExpressADView> adList) {
            setADs(adList);
        }

        @Override
        public void onRenderFail(NativeExpressADView adView) {
            Log.i(getClass().getSimpleName(), "onRenderFail");
        }

        @Override
        public void onRenderSuccess(NativeExpressADView adView) {
            Log.i(getClass().getSimpleName(), "onRenderSuccess");
        }

        @Override
        public void onADExposure(NativeExpressADView adView) {
            Log.i(getClass().getSimpleName(), "onADExposure");
        }

        @Override
        public void onADClicked(NativeExpressADView adView) {
            Log.i(getClass().getSimpleName(), "onADClicked");
        }

        @Override
        public void onADClosed(NativeExpressADView adView) {
            Log.i(getClass().getSimpleName(), "onADClosed");
            // Requests a new batch with the saved ids, and its onADLoaded replaces all current
            // pages.
            loadAD(mAppId,mPosId,mCount);
        }

        @Override
        public void onADLeftApplication(NativeExpressADView adView) {
            Log.i(getClass().getSimpleName(), "onADLeftApplication");
        }

        public void onADOpenOverlay(NativeExpressADView adView) {
            Log.i(getClass().getSimpleName(), "onADOpenOverlay");
        }

        public void onADCloseOverlay(NativeExpressADView adView) {
            Log.i(getClass().getSimpleName(), "onADCloseOverlay");
        }

        @Override
        public void onNoAD(AdError adError) {
            // When no ad is returned, the current pages are left as they were.
            Log.i(AdBannerPagerAdapter.this.getClass().getSimpleName(), String.format("onNoAD, error code: %d, error msg: %s", adError.getErrorCode(), adError.getErrorMsg()));
        }
    };
    private String mPosId;
    private String mAppId;
    private int mCount;

    /**
     * Round mode needs at least two ads. With only one, getCount and getItem fall back to plain
     * paging even if the flag is set.
     */
    public boolean isRoundModeEnable(){
        return mAdList.size() > 1;
    }

    private boolean isRoundMode = false;

    /**
     * Reports the mode actually in effect, not just the flag.
     */
    public boolean isRoundMode() {
        return isRoundMode && isRoundModeEnable();
    }

    public void setRoundMode(boolean roundMode) {
        isRoundMode = roundMode;
    }
}
