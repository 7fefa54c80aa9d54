/*
 * Handles AppMaintenance foreground and stop callbacks, registered in App.onCreate. onAppStop
 * records stopTime; while the heartbeat loops, it also clears App.isHeartbeatLooping, posts event
 * 15 with false, and pauses the home timer UI outside video or class study. onAppActive reverses
 * that, shows a resume toast, and flags the recommend dialog after three hours away. It also opens
 * the splash ad when the seconds since stopTime reach the stored interval.
 */
package com.zalvino.student.app;

import android.text.TextUtils;
import android.util.Log;

import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.AppMaintenance;
import com.zalvino.student.R;
import com.zalvino.student.api.data.EventAction;
import com.zalvino.student.home.view.HomeFragment4;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.misc.view.SplashADActivity;
import com.zalvino.student.misc.view.VideoStudyOutlineActivity;
import com.zalvino.student.prefs.AppPrefs;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.timing.utils.ClassHourUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 用于监听用户在前台，还切后台的操作
 */
public class OnAppActiveCallbackImpl implements AppMaintenance.OnAppActiveCallback {
    //切到后台的时刻
    long stopTime = 0L;
    /**
     * In video or class study, the toast and event 9 are used only on the video detail page, and
     * event 15 otherwise; in normal timing, the toast and event 15 are always used.
     */
    @Override
    public void onAppActive() {
        if (ClassHourUtil.isHeartbeatLooping()) {
            App.isHeartbeatLooping = true;
            Log.e("计时", "onResume");
            String msg = "";
            if(App.isOnVideoStudy || App.isClassStudy) {
                //倍速听课
                if(VideoStudyOutlineActivity.Companion.isVideoDetailPage()){
                    msg = App.getInstance().getResources().getString(R.string.app_name) + "为你继续计时";
                } else {
                    msg = "";
                }
            } else {
                //普通学时
                msg = App.getInstance().getResources().getString(R.string.app_name) + "为你继续计时";
            }

            if (!TextUtils.isEmpty(msg)) {
                ToastUtil.showToast(App.getInstance(), msg);
            }
            //倍速听课发送继续计时
            if(App.isOnVideoStudy || App.isClassStudy) {
                //倍速听课
                if(VideoStudyOutlineActivity.Companion.isVideoDetailPage()){
                    EventBus.getDefault().post(new EventAction<>(9,true));
                } else {
                    EventBus.getDefault().post(new EventAction<>(15,true));
                }
            } else {
                //首页计时功能统一弹窗处理
                EventBus.getDefault().post(new EventAction<>(15,true));
            }
            if(!App.isOnVideoStudy && !App.isClassStudy){
                HomeFragment4.getInstance().pauseTimerDateUI(true);
            }
        }

        // 距上次活跃超过3小时则显示推荐弹窗
        if (System.currentTimeMillis() - UserInfoPrefs.getInstance().getLastActiveTime() > 3 * 60 * 60 * 1000L) {
            MainActivity.sShowRecommendDialog = true;
        }
        UserInfoPrefs.getInstance().saveLastActiveTime(System.currentTimeMillis());


        //获取从后台切换到前台显示广告的时长
        long interval = AppPrefs.getInstance().getInterval();
        //总的时间
        long total_stopTime =(System.currentTimeMillis() - stopTime)/1000;
        Log.e("计时", "interval=" + interval + "   total_stopTime=" + total_stopTime);
        if (total_stopTime >= interval&&stopTime>0) {
            SplashADActivity.start(App.getInstance());
        }
        stopTime =0;


    }

    @Override
    public void onAppInactive() {

    }

    @Override
    public void onAppStop() {
        // Recorded before the heartbeat check, so the splash-ad timing works whether or not class
        // timing is running.
        stopTime =System.currentTimeMillis();


        if (ClassHourUtil.isHeartbeatLooping()) {
            App.isHeartbeatLooping = false;
            Log.e("计时", "stop");
            EventBus.getDefault().post(new EventAction<>(15, false));

            if(!App.isOnVideoStudy && !App.isClassStudy){
                HomeFragment4.getInstance().pauseTimerDateUI(false);
            }
        }
    }
}
