/*
 * Callback for a finished patch download. It finds the installed APK of packageName, derives the
 * merged APK path from the patch path, and runs a PatchAsyncTask whose result goes to the wrapped
 * callback. While merging, progress shows as a notification when isBackground is set, and
 * otherwise as a ProgressDialog. Failures and cancellations are only forwarded to the wrapped
 * callback, which may be null.
 */
package com.xw.lib.install;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.NotificationCompat;

import com.xw.lib.ProcessResultCallback;
import com.xw.lib.update.NewVersionInfo;
import com.xw.lib.update.R;

public class PatchProcessImpl implements ProcessResultCallback {

    private boolean isBackground;

    public boolean isBackground() {
        return isBackground;
    }

    public PatchProcessImpl setBackground(boolean background) {
        // Returns this so the call can be chained; set it before onCompleted, because showProgress
        // and dismissProgress each read it, and a change in between would leave the dialog or
        // notification showing.
        this.isBackground = background;
        return this;
    }

    /**
     * One fixed id, so a new notification replaces the old one and cancelNotification removes it.
     */
    private static final int NOTIFICATION_ID = 100;

    private Context context;
    private String packageName;
    private ProcessResultCallback processResultCallback;
    private NotificationManager notificationManager;
    private ProgressDialog progressDialog;

    public PatchProcessImpl(Context context, String packageName, ProcessResultCallback processResultCallback) {
        this.context = context;
        this.packageName = packageName;
        this.processResultCallback = processResultCallback;
    }

    @Override
    public void onCompleted(String target) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
            String oldPath = appInfo.sourceDir;
            // String.replace swaps every occurrence of the PATCH suffix, not only the trailing
            // one; a target of /d/v2 plus the PATCH suffix becomes /d/v2 plus the TOTAL suffix.
            String newPath = target.replace(NewVersionInfo.UpgradeType.PATCH.suffix, NewVersionInfo.UpgradeType.TOTAL.suffix);

            new PatchAsyncTask(processResultCallback) {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    showProgress();
                }

                @Override
                protected void onPostExecute(String newApkPath) {
                    // Progress is removed before the result is forwarded, on success and on
                    // failure alike.
                    dismissProgress();
                    super.onPostExecute(newApkPath);
                }
            }.execute(oldPath, newPath, target);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            onFailed("原安装包不存在");
        }
    }

    private void showProgress() {
        if (isBackground()) {
            showNotification();
        } else {
            showProgressDialog();
        }
    }

    private void dismissProgress() {
        if (isBackground()) {
            cancelNotification();
        } else {
            dismissProgressDialog();
        }
    }

    private void showProgressDialog() {
        // Created once and reused; a call while it is already showing does nothing.
        if (progressDialog == null) {
            progressDialog = createProgressDialog(context);
            progressDialog.setMessage("正在合并...");
        } else if (progressDialog.isShowing()) {
            return;
        }

        progressDialog.show();
    }

    /**
     * Protected so a subclass can supply its own dialog; showing it needs a context with a window,
     * such as an Activity.
     */
    protected ProgressDialog createProgressDialog(Context context) {
        return new ProgressDialog(context);
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showNotification() {
        NotificationCompat.Builder builder = createNotificationBuilder();
        builder.setContentTitle(context.getString(R.string.version_update_app_name))
                .setContentText("正在合并...");

        Notification notification = builder.build();
        getNotificationManager().notify(NOTIFICATION_ID, notification);
    }

    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    private void cancelNotification() {
        getNotificationManager().cancel(NOTIFICATION_ID);
    }

    @Override
    public void onFailed(String errMsg) {
        if (processResultCallback != null) {
            processResultCallback.onFailed(errMsg);
        }
    }

    @Override
    public void onCanceled() {
        if (processResultCallback != null) {
            processResultCallback.onCanceled();
        }
    }

    protected NotificationCompat.Builder createNotificationBuilder() {
        return new NotificationCompat.Builder(context.getApplicationContext())
                .setSmallIcon(R.mipmap.version_update_app_logo);
    }
}
