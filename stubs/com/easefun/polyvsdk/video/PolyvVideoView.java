/*
 * Stand-in for Polyv's VOD player view (net.polyv.android:polyvPlayer). The served player cannot run
 * here: building its view loads Polyv's native module (System.loadLibrary("polyvModule"), Android
 * device libraries only) and its base class sits in an artifact that is not served; playing an
 * address also needs a Polyv account. This view plays through the ijkplayer stand-in
 * (IjkMediaPlayer), which keeps the clip's time, and reports buffering, prepared, render start,
 * completion and errors through the listeners the app sets, so that the app's progress, completion
 * and timing logic runs. As Polyv's player does, it starts a clip once prepared, and reports render
 * start when the clip first plays after it was opened. It shows no picture.
 */
package com.easefun.polyvsdk.video;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.easefun.polyvsdk.video.listener.IPolyvOnCompletionListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnInfoListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnPreparedListener2;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class PolyvVideoView extends FrameLayout {

    private IjkMediaPlayer player;
    private String path;
    private boolean prepared;
    private boolean completed;
    private boolean rendered;
    private boolean playingWhenStopped;

    private IPolyvOnPreparedListener2 onPreparedListener;
    private IPolyvOnCompletionListener2 onCompletionListener2;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IPolyvOnInfoListener2 onInfoListener;

    public PolyvVideoView(Context context) {
        super(context);
    }

    public PolyvVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Opens the address and plays it once prepared. */
    public void setVideoPath(String path) {
        release();
        this.path = path;
        if (TextUtils.isEmpty(path)) {
            if (onErrorListener != null) onErrorListener.onError(null, 1, 0);
            return;
        }
        player = new IjkMediaPlayer();
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (onInfoListener != null) onInfoListener.onInfo(IMediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
            if (onPreparedListener != null) onPreparedListener.onPrepared();
            start();
        });
        player.setOnCompletionListener(mp -> {
            completed = true;
            if (onCompletionListener2 != null) onCompletionListener2.onCompletion();
            if (onCompletionListener != null) onCompletionListener.onCompletion(mp);
        });
        player.setDataSource(path);
        if (onInfoListener != null) onInfoListener.onInfo(IMediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        player.prepareAsync();
    }

    public void start() {
        if (player != null && prepared) {
            completed = false;
            player.start();
            if (!rendered) {
                rendered = true;
                if (onInfoListener != null) onInfoListener.onInfo(IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            }
        }
    }

    public void pause() {
        if (player != null) player.pause();
    }

    /** Opens the last address again when it was released. */
    public void resume() {
        if (player == null && path != null) setVideoPath(path);
    }

    public void seekTo(int msec) {
        seekTo((long) msec);
    }

    public void seekTo(long msec) {
        if (player != null && prepared) {
            completed = false;
            player.seekTo(msec);
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public boolean isPlayState() {
        return isPlaying();
    }

    public boolean isCompletedState() {
        return completed;
    }

    /** The clip's length in milliseconds, 0 until prepared. */
    public int getDuration() {
        return player != null && prepared ? (int) player.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return player != null ? (int) player.getCurrentPosition() : 0;
    }

    /** Stops the clip and lets the player go; the address is kept for {@link #resume()}. */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        completed = false;
        rendered = false;
    }

    /** Releases the player and forgets the listeners. */
    public void destroy() {
        release();
        onPreparedListener = null;
        onCompletionListener2 = null;
        onCompletionListener = null;
        onErrorListener = null;
        onInfoListener = null;
    }

    /** Plays on if the clip was playing when the screen stopped. */
    public void onActivityResume() {
        if (playingWhenStopped) start();
        playingWhenStopped = false;
    }

    /** Pauses while the screen is stopped. */
    public void onActivityStop() {
        playingWhenStopped = isPlaying();
        pause();
    }

    public void setOnPreparedListener(IPolyvOnPreparedListener2 l) {
        onPreparedListener = l;
    }

    public void setOnCompletionListener(IPolyvOnCompletionListener2 l) {
        onCompletionListener2 = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        onErrorListener = l;
    }

    public void setOnInfoListener(IPolyvOnInfoListener2 l) {
        onInfoListener = l;
    }
}
