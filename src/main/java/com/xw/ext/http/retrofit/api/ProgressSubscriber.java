/*
 * Ties a progress dialog to one RxJava subscription: onStart shows it, onCompleted or onError
 * dismisses it, and cancelling the dialog unsubscribes. If the context itself implements
 * ProgressDialogHandle, that shared handle is used and this subscriber is recorded in a static
 * registry as its latest listener. Otherwise a private ProgressDialogHandler is created with
 * cancelable false, so the cancel path is not reached through it. The registry decides whether
 * finishing this subscriber may clear the handle's listener.
 */
package com.xw.ext.http.retrofit.api;

import android.content.Context;
import android.util.Log;

import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class ProgressSubscriber<T> extends ErrorSubscriber<T> implements ProgressCancelListener {

    public interface ProgressDialogHandle{
        void showProgressDialog();
        void showProgressDialog(String loadHint);
        void dismissProgressDialog();
        void setProgressCancelListener(ProgressCancelListener cancelListener);
    }

    /**
     * Keys are held weakly, so a handle can be collected, and values are weak references, so the
     * map keeps no finished subscriber alive. All access is synchronized on the map.
     */
    private static final Map<ProgressDialogHandle, WeakReference<ProgressCancelListener>> sRegistered =
            new WeakHashMap<ProgressDialogHandle, WeakReference<ProgressCancelListener>>();

    private ProgressDialogHandle mProgressDialogHandler;
    private String loadHint;

    public ProgressSubscriber(Context context) {
        this(context,null);
    }
    public ProgressSubscriber(Context context, String loadHint) {
        this.loadHint = loadHint;
        if(context instanceof ProgressDialogHandle){
            mProgressDialogHandler=(ProgressDialogHandle)context;
            Log.d("testCancel","ProgressSubscriber");
            mProgressDialogHandler.setProgressCancelListener(this);
            synchronized (sRegistered) {
                // A later subscriber on the same handle overwrites this entry, making it the
                // current listener.
                sRegistered.put(mProgressDialogHandler, new WeakReference<ProgressCancelListener>(this));
            }
        }else {
            mProgressDialogHandler = new ProgressDialogHandler(context, loadHint, this, false);
        }
    }

    /**
     * True when no entry exists, as with a private handler, or when the entry still points to this
     * subscriber. Example: A registers, then B registers on the same handle; when A finishes, the
     * entry points to B, so A returns false.
     */
    private boolean isCurrentListener() {
        synchronized (sRegistered) {
            WeakReference<ProgressCancelListener> ref = sRegistered.get(mProgressDialogHandler);
            return ref == null || ref.get() == this;
        }
    }

    private void showProgressDialog() {
        if (mProgressDialogHandler != null) {
            mProgressDialogHandler.showProgressDialog(loadHint);
        }
    }

    private void dismissProgressDialog() {
        if (mProgressDialogHandler != null) {
            mProgressDialogHandler.dismissProgressDialog();
            Log.d("testCancel","dismissProgressDialog");
            // Detaching prevents a later cancel on a shared handle from unsubscribing this
            // finished subscriber. A listener registered later by another subscriber is kept.
            if (isCurrentListener()) {
                mProgressDialogHandler.setProgressCancelListener(null);
            }
        }
    }


    @Override
    public void onStart() {
        showProgressDialog();
    }

    @Override
    public void onCompleted() {
        dismissProgressDialog();
    }

    @Override
    public void onError(Throwable e) {
        dismissProgressDialog();
        // The error is printed before ErrorSubscriber handles it.
        e.printStackTrace();
        super.onError(e);
    }

    @Override
    public void onCancelProgress() {
        if (!isUnsubscribed()) {
            this.unsubscribe();
        }
        Log.d("testCancel","onCancelProgress");
        // Clears the listener without the registry check, so a newer subscriber registered on the
        // same handle loses its cancel callback too.
        mProgressDialogHandler.setProgressCancelListener(null);
    }
}
