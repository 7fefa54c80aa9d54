/*
 * Handles onConfirm by downloading the new package to a path built from the option and the version
 * info. isAlready first checks any file at that path against the expected checksum and either
 * reuses it, keeps it for resuming or deletes it. Otherwise a task is started through
 * DownloadManager with a listener that verifies the finished file's checksum before passing
 * completion to the subclass's getDownloadListener(). The running task is kept so cancelDownload
 * can stop it.
 */
package com.xw.lib.download;

import com.xw.lib.api.FileProgressAsyncTask;
import com.xw.lib.install.SHA1Util;
import com.xw.lib.update.DisplayInfoUpdateImpl;
import com.xw.lib.update.NewVersionInfo;

import java.io.File;
import java.io.IOException;

/**
 * @function 升级的下载
 */

public abstract class DownloadAction implements DisplayInfoUpdateImpl.OnClickAction {

    //下载任务
    private FileProgressAsyncTask fileProgressAsyncTask;

    /**
     * Shared with subclasses; onConfirm may change its cancelable and background flags.
     */
    protected DownLoadOption option;

    private String installPath;

    protected DownloadAction(DownLoadOption downLoadOption) {
        option = downLoadOption;
    }

    @Override
    public void onConfirm(NewVersionInfo newVersionInfo) {
        if (option.getApkName() == null) {
            installPath = option.getApkPath() + File.separator + getDefaultFileName(newVersionInfo);
        } else {
            installPath = option.getApkPath() + File.separator + option.getApkName();
        }

        // A forced update turns off cancel and background download on this option object itself,
        // so the change lasts for later uses of it.
        if (newVersionInfo.isForceUpdate()) {
            option.setCancelable(false);
            option.setEnableBackground(false);
            if (option.getDownloadResultCallback() != null) {
                option.getDownloadResultCallback().setForceInstall(newVersionInfo.isForceUpdate());
            }
        }
        downloadApk(newVersionInfo);
    }

    private void downloadApk(NewVersionInfo newVersionInfo) {
        if (isAlready(installPath, newVersionInfo)) {
            // A verified file is reported as completed at once, with no onStart and no task.
            getDownloadListener().onCompleted(installPath);
        } else {
            fileProgressAsyncTask = DownloadManager.downloadApk(newVersionInfo.getUrl(), installPath, option.isBreakMode(), createCheckedListener(newVersionInfo));
            // DownloadManager returns null when the same URL is already being downloaded.
            if (fileProgressAsyncTask == null) {
                getDownloadListener().onFailed(new IllegalArgumentException("已经在下载了"));
            }
        }
    }

    private boolean isAlready(String installPath, NewVersionInfo newVersionInfo) {
        File apk = new File(installPath);
        //文件已经存在,判断可用性
        boolean isAlready = false;
        if (apk.exists()) {
            String newPack = SPDownload.getInfoString(option.getContext());
            try {
                String sum = SHA1Util.sumFile(installPath);
                isAlready = sum != null && newVersionInfo.getFileKey() != null
                        && sum.equalsIgnoreCase(newVersionInfo.getFileKey().trim());
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A file that fails the check is kept only when the saved version info equals the
            // current one, so a partial download of the same version can be resumed; a file from
            // another version is deleted.
            if (!isAlready && !newPack.equals(newVersionInfo.toString())) {
                apk.delete();
            }
        }
        // Saved every time, making the current version info the reference for the next check.
        SPDownload.saveInfoString(option.getContext(), newVersionInfo.toString());
        return isAlready;
    }

    protected abstract DownloadManager.DownloadListener getDownloadListener();

    private DownloadManager.DownloadListener createCheckedListener(final NewVersionInfo newVersionInfo) {
        // Read once and captured by the wrapper.
        final DownloadManager.DownloadListener listener = getDownloadListener();
        return new DownloadManager.DownloadListener() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onCompleted(String result) {
                String fileKey = newVersionInfo.getFileKey();
                // Without a non-blank file key the result is accepted unchecked.
                if (fileKey != null && !fileKey.trim().isEmpty()) {
                    boolean matched = false;
                    try {
                        String sum = SHA1Util.sumFile(result);
                        matched = sum != null && sum.equalsIgnoreCase(fileKey.trim());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // A mismatch, or an IOException while summing, deletes the file and reports
                    // failure instead of completion.
                    if (!matched) {
                        new File(result).delete();
                        listener.onFailed(new IOException("文件校验失败"));
                        return;
                    }
                }
                listener.onCompleted(result);
            }

            @Override
            public void onProgress(long current, long total) {
                listener.onProgress(current, total);
            }

            @Override
            public void onFailed(Throwable e) {
                listener.onFailed(e);
            }

            @Override
            public void onCanceled() {
                listener.onCanceled();
            }
        };
    }

    protected void cancelDownload() {
        if (fileProgressAsyncTask != null) {
            // cancel(true) also interrupts the worker, and the task stops at its next cancel check
            // in the read loop.
            fileProgressAsyncTask.cancel(true);
        }
    }

    /**
     * Builds name-V<version>-<type><suffix>; e.g. apk name "app ", version "1.2", type "x" and
     * suffix ".apk" give "app-V1.2-x.apk", and version "v1.2" adds no extra V. The suffix is
     * skipped when the lowercased name already ends with it.
     */
    private String getDefaultFileName(NewVersionInfo newVersionInfo) {
        StringBuffer defaultFileName = new StringBuffer();
        defaultFileName.append(newVersionInfo.getApkName().trim());
        defaultFileName.append("-");
        if (!newVersionInfo.getVersionName().toUpperCase().startsWith("V")) {
            defaultFileName.append("V");
        }
        defaultFileName.append(newVersionInfo.getVersionName());
        defaultFileName.append("-");
        defaultFileName.append(newVersionInfo.getType());
        if (!defaultFileName.toString().toLowerCase().
                endsWith(newVersionInfo.getUpgradeType().suffix)) {
            defaultFileName.append(newVersionInfo.getUpgradeType().suffix);
        }
        return defaultFileName.toString();
    }
}
