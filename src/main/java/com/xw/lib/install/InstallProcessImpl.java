/*
 * Download callback that opens the system installer through ApkHelper.install for full-package
 * files and shows toasts on failure or cancellation.
 */
package com.xw.lib.install;

import android.content.Context;
import android.widget.Toast;

import com.xw.lib.ProcessResultCallback;
import com.xw.lib.update.NewVersionInfo;

/**
 * 安装回调实现
 */
public class InstallProcessImpl implements ProcessResultCallback {

    private Context context;

    public InstallProcessImpl(Context context) {
        this.context = context;
    }

    @Override
    public void onCompleted(String target) {
        // Lowercasing affects only the suffix test, and the original path is installed; files
        // without the TOTAL suffix are skipped silently.
        String fileName = target.toLowerCase();
        if (fileName.endsWith(NewVersionInfo.UpgradeType.TOTAL.suffix)) {
            install(target);
        }
    }

    private void install(String target) {
        ApkHelper.install(context, target);
    }

    @Override
    public void onFailed(String errMsg) {
        Toast.makeText(context, "" + errMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCanceled() {
        Toast.makeText(context, "取消下载", Toast.LENGTH_SHORT).show();
    }


}
