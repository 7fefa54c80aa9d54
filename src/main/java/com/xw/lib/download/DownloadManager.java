/*
 * Keeps a process-wide list of URLs being downloaded and refuses to start a second download of a
 * listed URL. downloadApk starts a full or resumable download on UpdateModel and wraps the
 * caller's listener in BaseDownloadListener. That wrapper adds the URL when the task starts and
 * removes it on completion, failure or cancel before forwarding each event.
 */
package com.xw.lib.download;

import com.xw.lib.api.FileProgressAsyncTask;
import com.xw.lib.api.FileProgressCallback;
import com.xw.lib.api.UpdateModel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * @function 下载控制工具
 */

public class DownloadManager {

    //保存正在下载的url
    public static List<String> downloadingUrls = new CopyOnWriteArrayList<>();

    /**
     * 是否在下载列表中
     *
     * @param url 下载地址
     */
    public static boolean isDownloading(String url) {
        return downloadingUrls.contains(url);
    }

    /**
     * 添加下载路径
     *
     * @param url 下载地址
     */
    protected static boolean addDownloading(String url) {
        // Returns false and leaves the list unchanged for a URL already listed.
        if (!downloadingUrls.contains(url)) {
            downloadingUrls.add(url);
            return true;
        }
        return false;
    }

    /**
     * 移除下载路径
     *
     * @param url 下载地址
     */
    protected static boolean removeDownloading(String url) {
        if (downloadingUrls.contains(url)) {
            downloadingUrls.remove(url);
            return true;
        }
        return false;
    }


    public static FileProgressAsyncTask downloadApk(String url, String savePath, boolean isBreakPointDown, DownloadListener downloadListener) {
        // Null means already downloading. The URL is listed only when onStart runs on the main
        // thread, not here.
        if (isDownloading(url)) {
            return null;
        }
        if (isBreakPointDown) {
            return UpdateModel.model().downloadPointFile(url, savePath, new BaseDownloadListener(url, downloadListener));
        } else {
            return UpdateModel.model().downloadFile(url, savePath, new BaseDownloadListener(url, downloadListener));
        }
    }

    public static FileProgressAsyncTask downloadApk(String url, String savePath, DownloadListener downloadListener) {
        return downloadApk(url, savePath, false, downloadListener);
    }

    public static FileProgressAsyncTask downloadBreakPointApk(String url, String savePath, DownloadListener downloadListener) {
        return downloadApk(url, savePath, true, downloadListener);
    }

    /**
     * Marker type, so download callbacks can be passed without naming FileProgressCallback.
     */
    public interface DownloadListener extends FileProgressCallback {

    }

    /**
     * Ties the URL entry to the task's lifetime; the wrapped listener may be null.
     */
    protected static class BaseDownloadListener implements DownloadListener {
        private String downloadUrl;
        private DownloadListener downloadListener;

        public BaseDownloadListener(String url, DownloadListener listener) {
            downloadListener = listener;
            downloadUrl = url;
        }

        @Override
        public void onStart() {
            // The task skips onStart when cancelled before starting, so in that case the URL is
            // never added.
            addDownloading(downloadUrl);
            if (downloadListener != null) {
                downloadListener.onStart();
            }
        }

        @Override
        public void onCompleted(String result) {
            removeDownloading(downloadUrl);
            if (downloadListener != null) {
                downloadListener.onCompleted(result);
            }
        }

        @Override
        public void onProgress(long current, long total) {
            // Progress events leave the list untouched.
            if (downloadListener != null) {
                downloadListener.onProgress(current, total);
            }
        }

        @Override
        public void onFailed(Throwable t) {
            removeDownloading(downloadUrl);
            if (downloadListener != null) {
                downloadListener.onFailed(t);
            }
        }

        @Override
        public void onCanceled() {
            removeDownloading(downloadUrl);
            if (downloadListener != null) {
                downloadListener.onCanceled();
            }
        }
    }
}
