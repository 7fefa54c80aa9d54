/*
 * Shows download progress in a horizontal ProgressDialog and, once the user picks background
 * download, hands later events to a NotificationProgressAction. baseDownListener is the listener
 * DownloadAction receives. It routes each event to dialogProgressListener or to the notification
 * action's listener depending on isBackground, and it alone forwards completion, failure and
 * cancel to the option's result callback. The dialog is built lazily on the first onStart, with
 * buttons chosen from the option's cancelable and background flags.
 */
package com.xw.lib.download;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.xw.lib.update.NewVersionInfo;

/**
 * @function 弹出下载进度框
 */

public class DialogProgressAction extends DownloadAction {
    /**
     * Becomes true when the background button is pressed and is never reset, so every later event
     * goes to the notification.
     */
    private boolean isBackground = false;
    private NotificationProgressAction notificationProgressAction;
    private ProgressDialog progressDialog;

    public DialogProgressAction(DownLoadOption downLoadOption) {
        super(downLoadOption);
        // The notification action gets a copy of the option with no result callback, so that
        // callback is called only from baseDownListener and not twice.
        notificationProgressAction = new NotificationProgressAction(DownLoadOption.copyFrom(downLoadOption)
                .setDownloadResultCallback(null));
    }

    @Override
    public void onCancel(NewVersionInfo newVersionInfo) {
        //do nothing
    }

    private void showProgressDialog() {
        // Built on first show; a dialog already on screen is left as is.
        if (progressDialog == null) {
            initProgressDialog();
        } else if (progressDialog.isShowing()) {
            return;
        }
        progressDialog.show();
    }

    private void dismissProgressDialog() {
        if (progressDialog == null) {
            return;
        }
        progressDialog.dismiss();
    }

    private void initProgressDialog() {
        progressDialog = createProgressDialog();
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCanceledOnTouchOutside(false);
        // Cancelable mode: the negative button cancels the task, and back press may also close the
        // dialog.
        if (option.isCancelable()) {
            progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cancelDownload();
                }
            });
            progressDialog.setCancelable(true);
        } else {
            progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // When cancel is not allowed, as after a forced update, the negative button
                    // cancels the task and then ends the process.
                    cancelDownload();
                    System.exit(0);
                }
            });
            progressDialog.setCancelable(false);
        }

        // After this button the dialog is hidden, so updateProgress drops updates and the
        // notification shows progress instead.
        if (option.isEnableBackground()) {
            progressDialog.setButton(ProgressDialog.BUTTON_POSITIVE, "后台下载", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isBackground = true;
                    dismissProgressDialog();
                    onBackgroundChanged();
                }
            });
        }
    }

    private void onBackgroundChanged() {
        // Only a DownloadProcessResultImpl callback is told about the background switch.
        if (option.getDownloadResultCallback() instanceof DownloadProcessResultImpl) {
            ((DownloadProcessResultImpl) option.getDownloadResultCallback()).setBackground(isBackground);
        }
    }

    private void updateProgress(long current, long total) {
        // Ignored while the dialog is hidden, e.g. after moving to the background.
        if (progressDialog == null || !progressDialog.isShowing()) {
            return;
        }
        // ProgressDialog takes ints, so larger totals are scaled; e.g. total 2*MAX_VALUE and
        // current MAX_VALUE give about MAX_VALUE/2. Equal values map straight to the maximum so
        // rounding cannot leave it short.
        if (total > Integer.MAX_VALUE) {
            progressDialog.setMax(Integer.MAX_VALUE);
            if (current == total) {
                progressDialog.setProgress(Integer.MAX_VALUE);
            } else {
                progressDialog.setProgress((int) ((current / (double) total) * ((double) Integer.MAX_VALUE)));
            }
        } else {
            progressDialog.setMax((int) total);
            progressDialog.setProgress((int) current);
        }

    }

    @Override
    protected DownloadManager.DownloadListener getDownloadListener() {
        return baseDownListener;
    }

    private DownloadManager.DownloadListener baseDownListener = new DownloadManager.DownloadListener() {
        @Override
        public void onStart() {
            if (isBackground) {
                notificationProgressAction.getDownloadListener().onStart();
            } else {
                dialogProgressListener.onStart();
            }
        }

        @Override
        public void onCompleted(String result) {
            if (isBackground) {
                notificationProgressAction.getDownloadListener().onCompleted(result);
            } else {
                dialogProgressListener.onCompleted(result);
            }
            // The result callback is told wherever the event was routed.
            if (option.getDownloadResultCallback() != null) {
                option.getDownloadResultCallback().onCompleted(result);
            }
        }

        @Override
        public void onProgress(long current, long total) {
            if (isBackground) {
                notificationProgressAction.getDownloadListener().onProgress(current, total);
            } else {
                dialogProgressListener.onProgress(current, total);
            }
        }

        @Override
        public void onFailed(Throwable e) {
            if (isBackground) {
                notificationProgressAction.getDownloadListener().onFailed(e);
            } else {
                dialogProgressListener.onFailed(e);
            }
            if (option.getDownloadResultCallback() != null) {
                // A null throwable, which the task can pass, becomes a generic failure message.
                option.getDownloadResultCallback().onFailed(e == null ? "下载失败" : e.getMessage());
            }
        }

        @Override
        public void onCanceled() {
            if (isBackground) {
                notificationProgressAction.getDownloadListener().onCanceled();
            } else {
                dialogProgressListener.onCanceled();
            }
            if (option.getDownloadResultCallback() != null) {
                option.getDownloadResultCallback().onCanceled();
            }
        }
    };

    private DownloadManager.DownloadListener dialogProgressListener = new DownloadManager.DownloadListener() {
        @Override
        public void onStart() {
            showProgressDialog();
        }

        @Override
        public void onCompleted(String result) {
            dismissProgressDialog();
        }

        @Override
        public void onProgress(long current, long total) {
            updateProgress(current, total);
        }

        @Override
        public void onFailed(Throwable e) {
            dismissProgressDialog();
        }

        @Override
        public void onCanceled() {
            cancelDownload();
        }
    };

    /**
     * Overridable factory for the dialog, built on the option's context.
     */
    protected ProgressDialog createProgressDialog() {
        ProgressDialog dialog = new ProgressDialog(option.getContext());
        // A null format hides the numeric current/max text under the bar.
        dialog.setProgressNumberFormat(null);
        return dialog;
    }

}
