/*
 * Plays one video passed in by intent and records it as watched for the signed-in student.
 * onCreate reads the VideoInfo and title extras, fills the title bar, and initData then either
 * closes the screen with a toast or passes the URL to play() in the VideoActivity base. The
 * first-start view appears 1200 ms later, and its callback starts playback through setVideoSource.
 * updateWatchedStat runs when playback completes, or on a portrait back press once more than half
 * the video has played. Rotating to landscape hides the title bar, and a back press in landscape
 * only returns to portrait.
 */
package com.zalvino.student.video.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.easefun.polyvsdk.PolyvBitRate;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.lib.polyvsdk.util.PolyvScreenUtils;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.SimpleErrorSubscriber;
import com.zalvino.student.api.data.ResourceStatsVersion;
import com.zalvino.student.common.entity.VideoInfo;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.prefs.AppPrefs;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.Collections;

/**
 * 视频播放
 */
public class VideoDetailActivity extends VideoActivity implements View.OnClickListener {
    //The key for intent extra data，type is VideoInfo
    public static final String INTENT_EXTRA_VIDEO_INFO = "INTENT_EXTRA_VIDEO_INFO";
    //The key for intent extra data，type is String
    public static final String INTENT_EXTRA_TITLE = "INTENT_EXTRA_TITLE";

    /**
     * Set by getExtraData before initView and initData run; it is null when the intent carries
     * none, and initData then closes the screen.
     */
    protected VideoInfo mVideoInfo;
    /**
     * mVideoUrl is stored by initWithVideoData so startPlay can use it later, when the first-start
     * view calls back.
     */
    protected String mTitle, mVideoUrl;

    protected TextView tv_title, tv_summary;
    protected View lay_title_bar;

    /**
     * A null or empty title is allowed: initView then uses the video summary as the title.
     */
    public static void intentTo(Context context, VideoInfo videoInfo, String title) {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra(INTENT_EXTRA_VIDEO_INFO, videoInfo);
        intent.putExtra(INTENT_EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            getExtraData(intent);
        }
        // Order matters here: the extras must be read before initView picks the title text, and
        // initData runs last because it may finish the activity.
        initView();
        initData();
    }

    protected void getExtraData(Intent intent) {
        mVideoInfo = (VideoInfo) intent.getSerializableExtra(INTENT_EXTRA_VIDEO_INFO);
        mTitle = intent.getStringExtra(INTENT_EXTRA_TITLE);
    }

    protected void initView() {
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
        lay_title_bar = findViewById(R.id.lay_title_bar);
        tv_title = findViewById(R.id.tv_title);
        tv_summary = findViewById(R.id.tv_summary);
        // Title priority is the explicit title, then the video summary with "视频" as fallback; with
        // neither a title nor a VideoInfo, the layout's own text stays.
        if (!TextUtils.isEmpty(mTitle)) {
            tv_title.setText(mTitle);
        } else if (mVideoInfo != null) {
            TextViewUtils.setTextOrDefault(tv_title, mVideoInfo.video_summary, "视频");
        }
        if (mVideoInfo != null) {
            TextViewUtils.setTextOrEmpty(tv_summary, mVideoInfo.video_summary);
        }

        // A fixed dark status bar colour for the player screen.
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#242327"));
    }

    @Override
    protected int getContentLayoutResID() {
        return R.layout.activity_video_detail;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    /**
     * Only one branch keeps the screen open: a VideoInfo with a non-empty video_url; a missing
     * VideoInfo and an empty URL each show their own toast and finish.
     */
    protected void initData() {
        if (mVideoInfo == null) {
            ToastUtil.showToast(this, "参数错误：没有视频信息");
            finish();
        } else if (!TextUtils.isEmpty(mVideoInfo.video_url)) {
            initWithVideoData(mVideoInfo.video_url);
        } else {
            ToastUtil.showToast(this, "参数错误：没有指定视频源");
            finish();
        }
    }

    /**
     * Called by startPlay right after the source is set; it is empty here, and overriding it adds
     * work at playback start.
     */
    @Override
    protected void onStartPlay() {
    }

    protected void initWithVideoData(String videoUrl) {
        this.mVideoUrl = videoUrl;
        // Playback does not start on its own; the first-start view's callback is what calls
        // startPlay.
        firstStartView.setCallback(() -> startPlay());
        // Prepares the player with automatic bit rate, two false flags, the logo URL or an empty
        // string, and the VideoInfo.
        play(mVideoUrl, PolyvBitRate.ziDong.getNum(),
                false, false, !TextUtils.isEmpty(mVideoInfo.video_logo) ? mVideoInfo.video_logo : "",
                mVideoInfo);
        // Shows the first-start view after 1200 ms; the isDestroyed check stops the delayed task
        // from touching views if the user has already left.
        handler.postDelayed(() -> {
            if (isDestroyed()) {
                return;
            }
            firstStartView.onstart();
        }, 1200);
    }

    /**
     * 开始播放
     */
    private void startPlay() {
        // Guards the callback path, in case mVideoUrl was never set.
        if (TextUtils.isEmpty(mVideoUrl)) {
            ToastUtil.showToast(this, "没有视频地址，请联系管理员");
            return;
        }
        setVideoSource(mVideoUrl, PolyvBitRate.ziDong.getNum(), false);
        this.onStartPlay();
    }

    @Override
    public void onBackPressed() {
        // In landscape with a controller present, back only rotates to portrait and the screen
        // stays open.
        if (PolyvScreenUtils.isLandscape(this) && mediaController != null) {
            mediaController.changeToPortrait();
        } else {
            //如果播放结束了则不再更新观看进度
            if (!isCompletion) {
                int currentPosition = videoView.getCurrentPosition();
                int duration = videoView.getDuration();
                // Both values must be positive, which also keeps the division below from dividing
                // by zero.
                if (currentPosition > 0 && duration > 0) {
                    //如果播放了50%以上，则保存观看进度
                    int pct = currentPosition * 100 / duration;
                    // Integer percent, for example 65000 ms of 120000 ms gives 6500000 / 120000 =
                    // 54, so it is saved; exactly half gives 50 and is not.
                    if (pct > 50) {
                        updateWatchedStat();
                    }
                }
            }

            // The screen closes whether or not the stats were saved.
            super.onBackPressed();
        }
    }

    @Override
    protected void onPlayCompletion() {
        super.onPlayCompletion();
        // Reaching the end always counts as watched, with no percentage check.
        updateWatchedStat();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the title bar so the video fills the screen; any other orientation shows
        // it again.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (lay_title_bar != null) {
                lay_title_bar.setVisibility(View.GONE);
            }
        } else {
            if (lay_title_bar != null) {
                lay_title_bar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Marks the video watched for this student: the course outline's ring (keyed by user and video
     * id), the local watched stats and the server's.
     */
    protected void updateWatchedStat() {
        if (mVideoInfo == null || TextUtils.isEmpty(mVideoInfo.video_id)) {
            return;
        }
        // The key is user_id and video_id joined with no separator.
        AppPrefs.getInstance().setNotFirstOpen(UserInfoPrefs.getInstance().getUserInfo().user_id + mVideoInfo.video_id);
        DaoManager.getInstance().updateVideoIsWatched(mVideoInfo.video_id, true);
        // Only this video's id is sent, as a one-element list; the local flag above is already set
        // whatever the server answers.
        ServerApi.updateResourceStats(null, null, Collections.singletonList(mVideoInfo.video_id),
                new SimpleErrorSubscriber<ResourceStatsVersion>(this) {
                    // The response is not used; errors are left to SimpleErrorSubscriber.
                    @Override
                    public void onNext(ResourceStatsVersion resourceStatsVersion) {
                    }
                });
    }

}
