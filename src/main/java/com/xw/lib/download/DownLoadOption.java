/*
 * Mutable download settings: break-point mode, whether the user may cancel, target directory and
 * file name, whether moving to the background is allowed, the Context and the result callback.
 * Each setter returns this so calls can be chained. copyFrom makes a shallow copy, so the copy
 * shares the Context and callback objects but its own fields can be changed apart from the
 * original.
 */
package com.xw.lib.download;

import android.content.Context;
import android.support.annotation.RequiresPermission;

import com.xw.lib.DownCompletedImpl;

/**
 * @function 下载配置
 */

public class DownLoadOption implements Cloneable {

    //是否断点下载
    private boolean isBreakMode = false;

    //下载中是否可取消
    private boolean cancelable = true;

    //下载目录
    private String apkPath = null;

    //下载文件名
    private String apkName = null;

    //是否支持进入后台
    private boolean enableBackground = true;

    //上下文
    private Context context = null;

    //下载结果回调
    private DownCompletedImpl downloadResultCallback = null;

    /**
     * 下载配置
     *
     * @param context 上下文
     * @param path    下载目录,不包含文件名
     */
    public DownLoadOption(Context context, @RequiresPermission("android.permission-group.STORAGE") String path) {
        // The path is the directory only; DownloadAction appends the file name with
        // File.separator.
        this.context = context;
        apkPath = path;
    }

    public boolean isBreakMode() {
        return isBreakMode;
    }

    public DownLoadOption setBreakMode(boolean breakMode) {
        isBreakMode = breakMode;
        return this;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public DownLoadOption setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public String getApkPath() {
        return apkPath;
    }

    public DownLoadOption setApkPath(String apkPath) {
        this.apkPath = apkPath;
        return this;
    }

    public boolean isEnableBackground() {
        return enableBackground;
    }

    public DownLoadOption setEnableBackground(boolean enableBackground) {
        this.enableBackground = enableBackground;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public DownLoadOption setContext(Context context) {
        this.context = context;
        return this;
    }

    public DownCompletedImpl getDownloadResultCallback() {
        return downloadResultCallback;
    }

    public DownLoadOption setDownloadResultCallback(DownCompletedImpl downloadResultCallback) {
        this.downloadResultCallback = downloadResultCallback;
        return this;
    }

    public String getApkName() {
        return apkName;
    }

    /**
     * When left null, DownloadAction builds a name from the version info.
     */
    public DownLoadOption setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public static DownLoadOption copyFrom(DownLoadOption option) {
        try {
            // The class implements Cloneable, so Object.clone copies every field; the null return
            // is reached only if clone throws.
            return (DownLoadOption) option.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
