// Stand-in for ijkplayer (tv.danmaku.ijk.media.player): no native player, a clock instead.
package tv.danmaku.ijk.media.player;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * The native ijkplayer. Its native libraries cannot load here, so no picture or sound is decoded:
 * the player keeps the clip's time instead. The clip is as long as the address's temporal media
 * fragment says ({@code #t=0,20} is 20 seconds), or {@link #DEFAULT_CLIP_MS} when it says nothing.
 * Preparing and playing to the end are reported on the main looper through the listeners set, as
 * the native player reports them.
 */
public class IjkMediaPlayer implements IMediaPlayer {

    /** The clip length, in milliseconds, of an address that states none. */
    public static final long DEFAULT_CLIP_MS = 15000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable completion = this::complete;

    private String dataSource;
    private long duration;
    private long position;
    /** Uptime at which playing last started from {@link #position}; -1 while not playing. */
    private long playingSince = -1;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;

    public void setDataSource(String path) {
        dataSource = path;
        position = 0;
        playingSince = -1;
        duration = DEFAULT_CLIP_MS;
        String fragment = Uri.parse(path).getFragment();
        if (fragment != null && fragment.startsWith("t=") && fragment.contains(",")) {
            try {
                duration = (long) (Double.parseDouble(fragment.substring(fragment.indexOf(',') + 1)) * 1000);
            } catch (NumberFormatException e) {
                duration = DEFAULT_CLIP_MS;
            }
        }
    }

    /** Reports the clip prepared on the next turn of the main looper. */
    public void prepareAsync() {
        handler.post(() -> {
            if (dataSource == null) return;
            if (onPreparedListener != null) onPreparedListener.onPrepared(this);
        });
    }

    public void start() {
        if (dataSource == null || playingSince >= 0) return;
        if (position >= duration) position = 0;
        playingSince = SystemClock.uptimeMillis();
        handler.postDelayed(completion, duration - position);
    }

    public void pause() {
        position = getCurrentPosition();
        playingSince = -1;
        handler.removeCallbacks(completion);
    }

    public void seekTo(long msec) {
        boolean playing = isPlaying();
        pause();
        position = Math.max(0, Math.min(msec, duration));
        if (playing) start();
    }

    public boolean isPlaying() {
        return playingSince >= 0;
    }

    /** Stops the clock and forgets the clip. */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        dataSource = null;
        position = 0;
        duration = 0;
        playingSince = -1;
    }

    private void complete() {
        position = duration;
        playingSince = -1;
        if (onCompletionListener != null) onCompletionListener.onCompletion(this);
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public long getCurrentPosition() {
        if (playingSince < 0) return position;
        return Math.min(duration, position + SystemClock.uptimeMillis() - playingSince);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }
}
