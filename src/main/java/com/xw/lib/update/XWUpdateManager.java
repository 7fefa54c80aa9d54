/*
 * Coordinates update checks and offers static helpers to download, verify and install packages. A
 * process-wide singleton holds the request option and headers given to config. The Context-based
 * checkUpdate uses the stored option or a default one, builds download settings from it, and wraps
 * them in a DisplayInfoUpdateImpl with a notification or dialog progress action. The option-based
 * checkUpdate posts the request through UpdateModel and maps the subscriber's start, result, error
 * and completion events onto CheckUpdateCallback. Headers are set only by config, so config must
 * be called before checking if the request needs them.
 */
package com.xw.lib.update;

import android.content.Context;
import android.os.Environment;

import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.xw.lib.ContextUtil;
import com.xw.lib.api.FileProgressAsyncTask;
import com.xw.lib.api.HeaderMap;
import com.xw.lib.api.UpdateModel;
import com.xw.lib.download.DialogProgressAction;
import com.xw.lib.download.DownLoadOption;
import com.xw.lib.download.DownloadManager;
import com.xw.lib.download.DownloadProcessResultImpl;
import com.xw.lib.download.NotificationProgressAction;
import com.xw.lib.install.ApkHelper;
import com.xw.lib.install.SHA1Util;

import java.io.IOException;

public class XWUpdateManager {
    private static XWUpdateManager instance;

    private RequestCheckOption requestCheckOption;
    private HeaderMap headers;

    private XWUpdateManager() {
    }

    /**
     * The lock is taken only while the instance is still null; later calls return the existing
     * instance directly.
     */
    public static XWUpdateManager getInstance() {
        if (instance == null) {
            synchronized (XWUpdateManager.class) {
                if (instance == null) {
                    instance = new XWUpdateManager();
                }
            }
        }
        return instance;
    }


    /**
     * Returns true only when sha1 is non-null and exactly equal to the checksum SHA1Util computes,
     * so letter case must match; a read failure is printed and gives false.
     */
    public static boolean checkApkSha1(String filePath, String sha1) {
        try {
            String fileSha1 = SHA1Util.sumFile(filePath);
            if (sha1 != null && sha1.equals(fileSha1)) {
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void install(Context context, String filepath) {
        ApkHelper.install(context, filepath);
    }

    /**
     * Prefers the app's external files directory and falls back to the shared external storage
     * root when that directory is null.
     */
    private static String getDefaultPath(Context context) {
        return context.getExternalFilesDir(null) != null
                ? context.getExternalFilesDir(null).getPath()
                : Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * Reads URL, app type and type from string resources. The app type is added only when the
     * resource is all digits: "3" is added, but "abc" is skipped, which leaves getAppType without
     * an entry.
     */
    public static RequestCheckOption getDefaultOption(Context context) {
        RequestCheckOption requestCheckOption = new RequestCheckOption(context.getString(R.string.update_url));
        if (context.getString(R.string.update_app_type).matches("\\d+")) {
            requestCheckOption.addAppType(Integer.valueOf(context.getString(R.string.update_app_type)));
        }
        requestCheckOption.addType(context.getString(R.string.update_type));
        requestCheckOption.addVersionCode(ContextUtil.getVersionCode(context));
        requestCheckOption.setBreakPoint(true);
        requestCheckOption.setSaveApkPath(getDefaultPath(context));
        requestCheckOption.setPackageName(context.getPackageName());
        return requestCheckOption;
    }

    public static FileProgressAsyncTask download(String url, String apkName, DownloadManager.DownloadListener listener) {
        // This shorter form always downloads without resuming.
        return download(url, apkName, false, listener);
    }

    public static FileProgressAsyncTask download(String url, String apkName, boolean isBreakpoint, DownloadManager.DownloadListener listener) {
        return DownloadManager.downloadApk(url, apkName, isBreakpoint, listener);
    }

    public RequestCheckOption getRequestCheckOption() {
        return requestCheckOption;
    }

    public void config(RequestCheckOption requestCheckOption) {
        config(requestCheckOption, null);
    }

    /**
     * Replaces both values; passing null headers clears any that were set earlier.
     */
    public void config(RequestCheckOption o, HeaderMap headers) {
        this.requestCheckOption = o;
        this.headers = headers;
    }


    public void checkUpdate(Context context, DisplayInfoUpdateImpl.OnCheckListener onCheckListener) {
        // Shows download progress in a dialog rather than a notification.
        checkUpdate(context, false, onCheckListener);
    }

    public void checkUpdate(final RequestCheckOption requestCheckOption, final CheckUpdateCallback callback) {
        // Stores the option so getRequestCheckOption and later Context-based checks reuse it,
        // including a default that was built on the fly.
        this.requestCheckOption = requestCheckOption;
        UpdateModel.model().postCheckUpdate(requestCheckOption, headers, new ErrorSubscriber<NewVersionInfo>() {

            @Override
            public void onStart() {
                super.onStart();
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onCompleted() {
                if (callback != null) {
                    callback.onCompleted();
                }
            }

            @Override
            protected void onError(ApiException e) {
                if (callback != null) {
                    callback.onError(e.code, e.message_);
                    callback.onCompleted();
                }
            }

            @Override
            public void onNext(NewVersionInfo newVersionInfo) {
                if (callback != null) {
                    callback.onNewVersion(newVersionInfo);
                }
            }

        });
    }

    /**
     * @param isNotification   notification or  dialog  display progress
     * @param onCheckListener check listener
     */
    public void checkUpdate(final Context context, boolean isNotification, final DisplayInfoUpdateImpl.OnCheckListener onCheckListener) {
        // A stored option wins; otherwise a default is built from resources, and the inner
        // checkUpdate stores it so that later calls reuse it.
        RequestCheckOption requestCheckOption = this.requestCheckOption;
        if (requestCheckOption == null) {
            requestCheckOption = getDefaultOption(context);
        }
        // A configured option may lack a save path, so the default directory is written into the
        // shared option before download settings are built.
        if (requestCheckOption.getSaveApkPath() == null) {
            requestCheckOption.setSaveApkPath(getDefaultPath(context));
        }
        // Download settings are copied from the option at check time, and the result callback uses
        // its package name.
        DownLoadOption option = new DownLoadOption(context, requestCheckOption.getSaveApkPath())
                .setBreakMode(requestCheckOption.isBreakPoint())
                .setEnableBackground(requestCheckOption.isEnableBackground())
                .setDownloadResultCallback(new DownloadProcessResultImpl(context, requestCheckOption.getPackageName()));

        // The flag only chooses how download progress is shown after confirmation; check feedback
        // still follows DisplayInfoUpdateImpl's listener rules.
        if (isNotification) {
            checkUpdate(requestCheckOption, new DisplayInfoUpdateImpl(context, onCheckListener, new NotificationProgressAction(option)));
        } else {
            checkUpdate(requestCheckOption, new DisplayInfoUpdateImpl(context, onCheckListener, new DialogProgressAction(option)));
        }

    }

    /**
     * DisplayInfoUpdateImpl implements this; on failure onError is followed by onCompleted, while
     * on success onStart, onNewVersion and onCompleted arrive as the subscriber emits them.
     */
    public interface CheckUpdateCallback {
        void onStart();

        void onError(int code, String message);

        void onCompleted();

        void onNewVersion(NewVersionInfo newVersionInfo);
    }

    public interface MergeResultCallback {
        void onMixStart(String path, String fullapk, String patchapk);

        void onMixProcess(String path, String fullapk, String patchapk, float process);

        void onMixCompleted(String path, String fullapk, String patchapk);

        void onError(String path, String fullapk, String patchapk, String error);
    }
}
