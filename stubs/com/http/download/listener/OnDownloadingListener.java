// Stand-in for the private com.http.download module: a small HTTP file downloader.
package com.http.download.listener;

import com.http.download.FileDownloadTask;

import java.io.File;

/**
 * Told on the main thread how a download ended.
 */
public interface OnDownloadingListener {

    void onDownloadSucc(FileDownloadTask task, File outFile);

    void onDownloadFailed(FileDownloadTask task, int errorType, String msg);
}
