package com.xw.lib.api;

/**
 * Progress of a file download (FileProgressAsyncTask).
 */
public interface FileProgressCallback {

    void onStart();

    void onProgress(long current, long total);

    void onCompleted(String path);

    void onFailed(Throwable t);

    void onCanceled();
}
