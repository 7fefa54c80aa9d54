/*
 * Takes the finished download and hands it to an install handler, choosing the handler by the
 * file's lowercased suffix. A full-package file goes straight to the install handler, a patch file
 * goes to the patch process, and any other file is reported as a failure. Failure and cancel
 * events are passed on to the install handler, which setForceInstall can swap for the system-app
 * installer.
 */
package com.xw.lib.download;

import android.content.Context;
import android.text.TextUtils;

import com.xw.lib.DownCompletedImpl;
import com.xw.lib.ProcessResultCallback;
import com.xw.lib.install.ApkHelper;
import com.xw.lib.install.InstallProcessImpl;
import com.xw.lib.install.PatchProcessImpl;
import com.xw.lib.install.SysAppInstallProcessImpl;
import com.xw.lib.update.NewVersionInfo;

public class DownloadProcessResultImpl extends DownCompletedImpl {

    private ProcessResultCallback installAction;

    private Context context;

    private PatchProcessImpl patchProcess;
    private String packageName;

    public DownloadProcessResultImpl(Context context,String packageName) {
        this.context = context;
        // A null or empty name falls back to the running app's own package.
        if (!TextUtils.isEmpty(packageName)) {
            this.packageName = packageName;
        } else {
            this.packageName = context.getPackageName();
        }
        // Created before the patch process because it is passed into that constructor.
        this.installAction = new InstallProcessImpl(context);
        patchProcess = new PatchProcessImpl(context,this.packageName, this.installAction);
    }

    @Override
    public void onCompleted(String filePath) {
        if (filePath.toLowerCase().endsWith(NewVersionInfo.UpgradeType.TOTAL.suffix)) {// 全量包
            installAction.onCompleted(filePath);
        } else if (filePath.toLowerCase().endsWith(NewVersionInfo.UpgradeType.PATCH.suffix)) {// 增量包
            patchProcess.onCompleted(filePath);
        } else {
            onFailed("更新包不符");
        }
    }

    @Override
    public void onFailed(String msg) {
        installAction.onFailed(msg);
    }

    @Override
    public void onCanceled() {
        installAction.onCanceled();
    }

    public void setBackground(boolean flag) {
        patchProcess.setBackground(flag);
    }

    /**
     *  检查安装，处理（强制安装）
     *
     * @param force
     */
    @Override
    public void setForceInstall(boolean force) {
        // With force false, or with a package that is not a system app, the current handler is
        // kept.
        if(force && ApkHelper.isSystemApp(context, packageName)){
            installAction = new SysAppInstallProcessImpl(context);
        }
    }
}
