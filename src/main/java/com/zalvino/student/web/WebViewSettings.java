/*
 * Applies one fixed WebView settings profile: config runs the JavaScript setup, then the cache
 * setup, then turns on wide viewport. Database and app-cache files go to a webcache folder under
 * the app's cache directory. External storage is used when it is available, and internal storage
 * otherwise.
 */
package com.zalvino.student.web;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.zalvino.student.app.App;

import java.io.File;

public class WebViewSettings {

    public static void config(WebSettings settings) {
        configJavaScript(settings);
        configWebCache(settings);

        settings.setUseWideViewPort(true);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static  void configJavaScript(WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Pages loaded from file URLs may not read other files or reach other origins.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
    }

    /**
     * 配置 Cache
     */
    private static void configWebCache(WebSettings settings) {
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // 缓存路径
        String cacheDir = getDiskCacheDir();
        // If no cache directory is found, the storage paths stay at the WebView defaults, though
        // caching is still enabled below. For example, "/x/cache" becomes "/x/cache/webcache".
        if (!TextUtils.isEmpty(cacheDir)) {
            cacheDir += "/webcache";
            settings.setDatabasePath(cacheDir);
            settings.setAppCachePath(cacheDir);
        }

        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
    }

    private static String getDiskCacheDir() {
        File file;
        // External cache is tried when media is mounted or the storage is not removable. It falls
        // back to the internal cache directory when getExternalCacheDir returns null.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            file = App.getInstance().getExternalCacheDir();
            if (file == null) {
                file = App.getInstance().getCacheDir();
            }
        } else {
            file = App.getInstance().getCacheDir();
        }
        return (file != null) ? file.getPath() : null;
    }

    private WebViewSettings() {
        // Empty constructor
    }

}
