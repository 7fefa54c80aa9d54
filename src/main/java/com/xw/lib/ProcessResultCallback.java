package com.xw.lib;

/**
 * Result of a background step of the update flow (download, patch, install).
 */
public interface ProcessResultCallback {

    void onCompleted(String target);

    void onFailed(String errMsg);

    void onCanceled();
}
