// Stand-in for the private com.http.download module: a small HTTP file downloader.
package com.http.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.http.download.listener.OnDownloadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads files over HttpURLConnection into the configured cache dir, on the configured
 * executor. A file already downloaded under the same type and key is handed back at once.
 * Listeners are called on the main thread.
 */
public class DownloadManager {

    /** errorType: the server answered with a status other than 2xx. */
    public static final int ERROR_HTTP = 1;
    /** errorType: reading the url or writing the file failed. */
    public static final int ERROR_IO = 2;

    private static DownloadManager instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DownloadConfiguration configuration;

    private DownloadManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    public synchronized void init(DownloadConfiguration configuration) {
        this.configuration = configuration;
    }

    private synchronized DownloadConfiguration configuration() {
        if (configuration == null) {
            configuration = new DownloadConfiguration.Builder(context).build();
        }
        return configuration;
    }

    public void downloadFile(int type, String key, String url, final OnDownloadingListener listener) {
        DownloadConfiguration config = configuration();
        File dir = new File(config.getCacheDir(), "download");
        final FileDownloadTask task = new FileDownloadTask(type, key, url, new File(dir, fileName(type, key, url)));
        config.getTaskExecutor().execute(new Runnable() {
            @Override
            public void run() {
                download(task, listener);
            }
        });
    }

    private void download(final FileDownloadTask task, final OnDownloadingListener listener) {
        final File outFile = task.getOutFile();
        if (outFile.isFile() && outFile.length() > 0) {
            succeed(task, listener);
            return;
        }
        File partFile = new File(outFile.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            outFile.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(task.getUrl()).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                fail(task, listener, ERROR_HTTP, "HTTP " + code);
                return;
            }
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(partFile)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            if (!partFile.renameTo(outFile)) {
                fail(task, listener, ERROR_IO, "cannot move " + partFile + " to " + outFile);
                return;
            }
            succeed(task, listener);
        } catch (IOException | RuntimeException e) {
            partFile.delete();
            fail(task, listener, ERROR_IO, e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void succeed(final FileDownloadTask task, final OnDownloadingListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadSucc(task, task.getOutFile());
            }
        });
    }

    private void fail(final FileDownloadTask task, final OnDownloadingListener listener,
                      final int errorType, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadFailed(task, errorType, msg);
            }
        });
    }

    /** A file name made from type and key, keeping the url's extension. */
    private static String fileName(int type, String key, String url) {
        String safeKey = key == null ? "" : key.replaceAll("[^A-Za-z0-9._-]", "_");
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        String extension = "";
        int dot = path.lastIndexOf('.');
        if (dot > path.lastIndexOf('/')) {
            extension = path.substring(dot);
        }
        return type + "_" + safeKey + extension;
    }
}
