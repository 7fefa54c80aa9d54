package com.xw.ext.http.retrofit.api;

/**
 * Called when the user cancels a progress dialog, so the running request can be unsubscribed.
 */
public interface ProgressCancelListener {
    void onCancelProgress();
}
