/*
 * Shows and hides a ProgressDialog on the thread whose Looper this Handler was created on, so
 * callers on any thread only post SHOW or DISMISS messages. Each SHOW drops the current dialog and
 * builds a new one, so a hint passed to showProgressDialog(String) takes effect. The text is the
 * given hint, or the string resource when none is set. When cancelable, cancelling the dialog
 * notifies whichever ProgressCancelListener is held at that moment, and setProgressCancelListener
 * can replace or clear it at any time.
 */
package com.xw.ext.http.retrofit.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.xw.ext.http.retrofit.R;

class ProgressDialogHandler extends Handler implements ProgressSubscriber.ProgressDialogHandle {

    public static final int SHOW_PROGRESS_DIALOG = 1;
    public static final int DISMISS_PROGRESS_DIALOG = 2;

    private ProgressDialog progressDialog;

    private Context context;
    private String loadHint;
    private ProgressCancelListener mProgressCancelListener;

    private boolean cancelable;

    ProgressDialogHandler(Context context, ProgressCancelListener mProgressCancelListener, boolean cancelable) {
        this(context, null, mProgressCancelListener, cancelable);
    }

    ProgressDialogHandler(Context context, String loadHint, ProgressCancelListener mProgressCancelListener, boolean cancelable) {
        this.context = context;
        this.mProgressCancelListener = mProgressCancelListener;
        this.loadHint = loadHint;
        this.cancelable = cancelable;
    }

    /**
     * Starts with no cancel listener; one can be supplied later through setProgressCancelListener.
     */
    public ProgressDialogHandler(Context context, String loadHint,
                                 boolean cancelable) {
        this.context = context;
        this.loadHint = loadHint;
        this.cancelable = cancelable;
    }

    /**
     * handleMessage calls initDialog first, so the null branch here only matters for other
     * callers.
     */
    private void showDialog() {
        if (progressDialog == null) {
            initDialog();
        }
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void initDialog() {
        // onCreateProgressDialog can be overridden to supply a styled dialog; the message and
        // cancel settings are applied after it returns.
        progressDialog = onCreateProgressDialog(context);
        if (loadHint != null) {
            progressDialog.setMessage(loadHint);
        } else {
            progressDialog.setMessage(context.getString(R.string.http__network_loading_hint));
        }
        progressDialog.setCancelable(cancelable);
        if (cancelable) {
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    // the listener may be unset or already cleared
                    if (mProgressCancelListener != null) {
                        mProgressCancelListener.onCancelProgress();
                    }
                }
            });
        }
    }

    protected ProgressDialog onCreateProgressDialog(Context context) {
        return new ProgressDialog(context);
    }

    /**
     * The reference is cleared only when the dialog was showing; a dialog that was never shown
     * stays referenced until the next SHOW replaces it.
     */
    private void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public ProgressCancelListener getProgressCancelListener() {
        return mProgressCancelListener;
    }

    @Override
    public void setProgressCancelListener(ProgressCancelListener mProgressCancelListener) {
        this.mProgressCancelListener = mProgressCancelListener;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Dismiss, then rebuild, then show, so the dialog always reflects the current hint and
            // cancel settings.
            case SHOW_PROGRESS_DIALOG:
                dismissDialog();
                initDialog();
                showDialog();
                break;
            case DISMISS_PROGRESS_DIALOG:
                dismissDialog();
                break;
        }
    }

    @Override
    public void showProgressDialog() {
        // Posting instead of acting directly keeps dialog work on the handler's thread, which
        // matters when this is called from an io thread.
        obtainMessage(SHOW_PROGRESS_DIALOG).sendToTarget();
    }

    @Override
    public void showProgressDialog(String loadHint) {
        // A null hint keeps the previous one instead of falling back to the default text.
        if (loadHint != null) {
            this.loadHint = loadHint;
        }
        showProgressDialog();
    }

    @Override
    public void dismissProgressDialog() {
        obtainMessage(DISMISS_PROGRESS_DIALOG).sendToTarget();
    }
}
