/*
 * Turns update-check events into UI: while a check runs it either shows its own progress dialog or
 * forwards to an OnCheckListener, and when a new version arrives it shows an alert and passes the
 * user's button choice to an OnClickAction. Whether onCheckListener is null decides the path for
 * start, completion and no-version events. If it is null, the built-in progress dialog and toast
 * are used; otherwise every such event goes only to the listener. For any non-null info the alert
 * is shown first and the listener, if set, is told afterwards. Errors are handled exactly like
 * having no new version.
 */
package com.xw.lib.update;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DisplayInfoUpdateImpl implements XWUpdateManager.CheckUpdateCallback {
    private OnCheckListener onCheckListener;
    private OnClickAction onClickAction;
    /**
     * Holds the current new-version alert, so a repeat onNewVersion replaces it instead of
     * stacking a second window.
     */
    private Dialog displayDialog;
    /**
     * Created lazily on the first check start without a listener and reused by later checks on
     * this instance.
     */
    private ProgressDialog checkDialog;
    private final Context context;

    /**
     * With no check listener, the built-in progress dialog and toast provide all check feedback.
     */
    public DisplayInfoUpdateImpl(Context context, OnClickAction onClickAction) {
        this(context, null, onClickAction);
    }

    public DisplayInfoUpdateImpl(Context context, OnCheckListener onCheckListener, OnClickAction onClickAction) {
        this.onCheckListener = onCheckListener;
        this.onClickAction = onClickAction;
        this.context = context;
    }

    @Override
    public void onStart() {
        onCheckStarted();
    }

    @Override
    public void onError(int code, String message) {
        // The error message reaches the user through the same path as "no new version", as a toast
        // when no listener is set.
        onNoNewVersion(code, message);
    }

    @Override
    public void onCompleted() {
        onCheckCompleted();
    }

    @Override
    public void onNewVersion(NewVersionInfo info) {
        // A null result is ignored entirely: no alert and no listener call.
        if (info == null) {
            return;
        }
        showDialog(info);
        if (onCheckListener != null) {
            onCheckListener.onNewVersion(info);
        }
    }

    private void showDialog(final NewVersionInfo newVersionInfo) {
        // An earlier alert that is still visible is dismissed before the new one is built; a
        // hidden one is simply replaced.
        if (displayDialog != null && displayDialog.isShowing()) {
            displayDialog.dismiss();
            displayDialog = null;
        }
        displayDialog = createDialog(newVersionInfo);
        displayDialog.show();
    }

    private Dialog createDialog(final NewVersionInfo newVersionInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("有新版本:" + newVersionInfo.getVersionName())
                .setMessage(getDisplayText(newVersionInfo))
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (onClickAction != null) {
                            onClickAction.onConfirm(newVersionInfo);
                        }
                    }
                });
        // A non-forced update gets a dismiss button that reports onCancel. A forced update cannot
        // be closed with back, and its negative button ends the process with System.exit(0)
        // without calling onClickAction.
        if (!newVersionInfo.isForceUpdate()) {
            builder.setNegativeButton("忽略", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int i) {
                    di.dismiss();
                    if (onClickAction != null) {
                        onClickAction.onCancel(newVersionInfo);
                    }
                }
            });
        } else {
            builder.setCancelable(false);
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    System.exit(0);
                }
            });
        }

        return builder.create();
    }

    private String getDisplayText(NewVersionInfo newVersionInfo) {
        StringBuffer displayText = new StringBuffer();
        // The update-time line appears only for a positive value, so a missing field, which stays
        // 0, omits it. The HTML content is converted to styled text and then flattened to plain
        // characters by toString.
        if (newVersionInfo.getUpdateTime() > 0) {
            displayText.append("更新时间：").append(getTimeFormat(newVersionInfo.getUpdateTime())).append("\n");
        }
        displayText.append("更新内容：").append("\n").append(Html.fromHtml(newVersionInfo.getUpdateContent()));
        return displayText.toString();
    }

    private String getTimeFormat(long time) {
        // The value is read as epoch milliseconds and formatted in the device's default time zone,
        // with a new formatter built on each call.
        return new SimpleDateFormat("yyyy年MM月dd日").format(new Date(time));
    }

    /**
     * onStart delegates here; only when no listener is set does the progress dialog appear.
     */
    public void onCheckStarted() {
        if (onCheckListener == null) {
            showCheckDialog();
        } else {
            onCheckListener.onCheckStarted();
        }
    }


    public void onCheckCompleted() {
        if (onCheckListener == null) {
            dismissCheckDialog();
        } else {
            onCheckListener.onCheckCompleted();
        }
    }


    private void showCheckDialog() {
        // The dialog is built once through the overridable createProgressDialog, and show is
        // skipped when it is already visible.
        if (checkDialog == null) {
            checkDialog = createProgressDialog();
            checkDialog.setMessage("检查新版本...");
        }
        if (!checkDialog.isShowing()) {
            checkDialog.show();
        }
    }


    private void dismissCheckDialog() {
        // Does nothing if no dialog was ever created or it is already hidden; the instance is kept
        // for the next check.
        if (checkDialog != null && checkDialog.isShowing()) {
            checkDialog.dismiss();
        }
    }


    public void onNoNewVersion(int code, String message) {
        if (onCheckListener == null) {
            // Concatenating with an empty string turns a null message into the text "null" instead
            // of failing.
            Toast.makeText(context, "" + message, Toast.LENGTH_SHORT).show();
        } else {
            onCheckListener.onNoNewVersion(code, message);
        }
    }

    /**
     * Subclasses can override this to supply their own dialog; it is called at most once per
     * instance, on the first check start.
     */
    protected ProgressDialog createProgressDialog() {
        return new ProgressDialog(context);
    }


    public OnCheckListener getOnCheckListener() {
        return onCheckListener;
    }


    /**
     * Returns this for chaining; setting a listener afterwards moves later start, completion and
     * no-version events from the built-in UI to the listener.
     */
    public DisplayInfoUpdateImpl setOnCheckListener(OnCheckListener onCheckListener) {
        this.onCheckListener = onCheckListener;
        return this;
    }

    /**
     * Implementing this takes over progress and no-version feedback; the new-version alert is
     * still shown as well.
     */
    public interface OnCheckListener {
        void onCheckStarted();

        void onNewVersion(NewVersionInfo newVersionInfo);

        void onNoNewVersion(int code, String message);

        void onCheckCompleted();
    }

    /**
     * onConfirm is called by the positive button in both modes; onCancel is called only by the
     * dismiss button of a non-forced update.
     */
    public interface OnClickAction {
        void onConfirm(NewVersionInfo newVersionInfo);

        void onCancel(NewVersionInfo newVersionInfo);
    }
}
