/*
 * Shows a download's progress in one status-bar notification and passes its outcome to the
 * option's result callback. The base class takes the listener from getDownloadListener. Start
 * posts a placeholder, progress redraws that same notification, and completion, failure or cancel
 * removes it. Redraws come at most about once a second. Each redraw estimates speed and time left
 * from the bytes gained since the previous redraw, so the first one shows no estimate.
 */
package com.xw.lib.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.xw.lib.update.NewVersionInfo;
import com.xw.lib.update.R;

import java.util.Locale;

public class NotificationProgressAction extends DownloadAction {

    /**
     * Every post and cancel uses this id, so each one replaces or removes the same notification.
     */
    public static final int NOTIFICATION_ID = 100;
    private NotificationManager notificationManager;

    private Context appContext;

    public NotificationProgressAction(DownLoadOption option) {
        super(option);
        notificationManager = (NotificationManager) option.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        appContext = option.getContext().getApplicationContext();
    }

    private DownloadManager.DownloadListener notificationProgressListener = new DownloadManager.DownloadListener() {
        @Override
        public void onStart() {
            showNotification();
        }

        @Override
        public void onCompleted(String file) {
            dismissNotification();
            if(option.getDownloadResultCallback() != null){
                option.getDownloadResultCallback().onCompleted(file);
            }
        }

        @Override
        public void onProgress(long p, long t) {
            updateProgress(p, t);
        }

        @Override
        public void onFailed(Throwable e) {
            // A null throwable is reported as an empty message.
            onDownFailed(e == null ? "" : e.getMessage());
        }

        @Override
        public void onCanceled() {
            cancelDownload();
            if(option.getDownloadResultCallback() != null){
                option.getDownloadResultCallback().onCanceled();
            }
            dismissNotification();
        }
    };

    @Override
    protected DownloadManager.DownloadListener getDownloadListener() {
        return notificationProgressListener;
    }

    private void onDownFailed(String error) {
        if(option.getDownloadResultCallback() != null){
            option.getDownloadResultCallback().onFailed(error);
        }
        dismissNotification();
    }

    private long lastUpdateTime = 0;
    private long lastProgress = -1;

    /**
     * Synchronized because it reads and writes the timing fields. The final call, with p equal to
     * t, always passes, so the finished state is drawn. Any other call passes only when more than
     * 1000 ms have gone since the last redraw: after a redraw at 0, calls at 400 and 1200 ms let
     * only the second through.
     */
    private synchronized void updateProgress(long p, long t) {
        long now = System.currentTimeMillis();
        if (p == t || now - 1000 > lastUpdateTime) {
            updateNotificationProgress(p, t, now - lastUpdateTime);
            lastUpdateTime = now;
        }
    }

    /**
     * 更新notification进度
     *
     * @param p 当前已经下载的字节数
     * @param t 总字节数
     * @param intervalToLastUpdate 距离上次调用此方法间隔时间
     */
    private void updateNotificationProgress(long p, long t, long intervalToLastUpdate) {

        int progress;
        int total = Integer.MAX_VALUE;
        String msg;

        // 计算平均下载速度
        double speed = -1;
        if (lastProgress != -1) {
            // Gives bytes per millisecond: 500,000 bytes over 1000 ms is 500, so 3,000,000 bytes
            // left becomes 6000 ms, shown as 00:00:06.
            speed = (double) (p - lastProgress) / (double) intervalToLastUpdate;
        }
        lastProgress = p;

        // If the total is beyond the int range, the bar's maximum stays Integer.MAX_VALUE and the
        // position is scaled: half of a total of 2 × Integer.MAX_VALUE maps to about
        // Integer.MAX_VALUE / 2.
        if (t > Integer.MAX_VALUE) {
            // notification最大仅支持显示int大小整数
            if (p == t) {
                progress = Integer.MAX_VALUE;
            } else {
                progress = (int) ((double) p / t * Integer.MAX_VALUE);
            }
        } else {
            progress = (int) p;
            total = (int) t;
        }

        if (p == t) {
            msg = "下载完成";
        } else {
            msg = getPercentStr(p, t).toString();
        }
        String timeRemainMsg;
        // Speed is -1 on the first redraw and 0 when no bytes were gained, so the division below
        // never runs with those values.
        if (speed > 0) {
            long timeRemainMills = (long) ((t - p) / speed);
            timeRemainMsg = getTimeFormat(timeRemainMills);
        } else {
            timeRemainMsg = "计算中...";
        }
        Notification n = createNotificationBuilder()
                .setProgress(total, progress, false)
                .setContentTitle(appContext.getString(R.string.version_update_app_name))
                .setContentText(msg + "        " + timeRemainMsg).build();

        notificationManager.notify(NOTIFICATION_ID, n);
        lastProgress = p;

    }

    /**
     * Splits milliseconds into clock fields: 3,725,000 ms is 3725 s, 62 min and 1 h, which gives
     * 01:02:05.
     */
    private String getTimeFormat(long mills) {
        long seconds = mills / 1000;
        long minute = seconds / 60;
        long hour = minute / 60;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, minute % 60, seconds % 60);
    }

    private CharSequence getPercentStr(long p, long t) {
        // For example, 512 of 2048 bytes gives 25.00%.
        return String.format(Locale.CHINA, "%.2f", (double) p / t * 100) + "%";
    }

    private void dismissNotification() {
        notificationManager.cancel(NOTIFICATION_ID);
    }

    private void showNotification() {
        Notification notification = createNotificationBuilder().setContentTitle("准备下载").build();
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    @Override
    public void onCancel(NewVersionInfo newVersionInfo) {

    }
    protected NotificationCompat.Builder createNotificationBuilder() {
        return new NotificationCompat.Builder(appContext)
                .setSmallIcon(R.mipmap.version_update_app_logo)
                .setOngoing(!option.isCancelable());
    }
}
