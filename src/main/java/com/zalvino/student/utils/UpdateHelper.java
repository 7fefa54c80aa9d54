/*
 * Drives app update checks and the update dialog through XWUpdateManager and
 * DisplayInfoUpdateImpl. initUpdateModel seeds two request interceptors with a default JSON body
 * when they hold none, so call it before relying on those values. checkUpdate and
 * checkUpdateJumpToYYB ask the manager for a check. The second one sends a confirmed update to
 * AppUtil.toYYBMarKet and then ends the process. showUpdate skips the check and opens the download
 * dialog for a URL the caller supplies. getDefaultPath gives the folder the APK is saved to, and
 * getDefaultFileName gives the APK file name.
 */
package com.zalvino.student.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.xw.ext.http.retrofit.api.ApiRequestInterceptor;
import com.xw.lib.download.DialogProgressAction;
import com.xw.lib.download.DownLoadOption;
import com.xw.lib.download.DownloadProcessResultImpl;
import com.xw.lib.update.DisplayInfoUpdateImpl;
import com.xw.lib.update.NewVersionInfo;
import com.xw.lib.update.RequestCheckOption;
import com.xw.lib.update.XWUpdateManager;
import com.zalvino.lib.common.utils.AppUtil;
import com.zalvino.student.api.jp3.AddTokenInterceptor;

import java.io.File;

public class UpdateHelper {
    public static void initUpdateModel() {
        ApiRequestInterceptor request = ApiRequestInterceptor.getInstance();
        // Only an empty value is replaced, so a value set earlier survives repeated calls.
        if (TextUtils.isEmpty(request.getRqsValue())) {
            request.setRqsGsonValue("{\"appid\":\"\",\"sign\":\"\",\"tag\":\"\",\"tokenid\":\"\",\"version\":\"\",\"from\":202,\"sign_t\":0}");
        }
        // The second interceptor gets the same default under the same empty-only rule. Each is
        // checked on its own, so one can be seeded while the other keeps its value.
        AddTokenInterceptor addTokenInterceptor = AddTokenInterceptor.getInstance();
        if (TextUtils.isEmpty(addTokenInterceptor.getRqsValue())) {
            addTokenInterceptor.setRqsGsonValue("{\"appid\":\"\",\"sign\":\"\",\"tag\":\"\",\"tokenid\":\"\",\"version\":\"\",\"from\":202,\"sign_t\":0}");
        }
    }

    /**
     * 检查更新是否可用
     *
     * @param activity
     * @param listener
     */
    public static void checkUpdate(Context activity, DisplayInfoUpdateImpl.OnCheckListener listener) {
        // A null listener is swapped for one with empty callbacks, so the manager always receives
        // a non-null listener and callers may pass null when they ignore the outcome.
        if (listener == null) {
            listener = new DisplayInfoUpdateImpl.OnCheckListener() {

                @Override
                public void onCheckStarted() {

                }

                @Override
                public void onCheckCompleted() {

                }

                @Override
                public void onNoNewVersion(int code, String msg) {

                }

                @Override
                public void onNewVersion(NewVersionInfo info) {

                }
            };
        }
        XWUpdateManager.getInstance()
                .checkUpdate(activity, listener);
    }

    /**
     * 检查更新是否可用, 有新版本时，直接跳到应用宝
     *
     * @param activity
     * @param listener
     */
    public static void checkUpdateJumpToYYB(Context activity, DisplayInfoUpdateImpl.OnCheckListener listener) {
        // Same no-op fallback as checkUpdate when the caller passes null.
        if (listener == null) {
            listener = new DisplayInfoUpdateImpl.OnCheckListener() {

                @Override
                public void onCheckStarted() {
                }

                @Override
                public void onCheckCompleted() {
                }

                @Override
                public void onNoNewVersion(int code, String msg) {
                }

                @Override
                public void onNewVersion(NewVersionInfo info) {
                }
            };
        }
        // Unlike checkUpdate, this path builds its own DisplayInfoUpdateImpl from the default
        // option so that the confirm and cancel actions are defined here.
        RequestCheckOption option = XWUpdateManager.getDefaultOption(activity);

        DisplayInfoUpdateImpl displayInfoUpdate =
                new DisplayInfoUpdateImpl(activity, listener, new DisplayInfoUpdateImpl.OnClickAction() {

                    @Override
                    public void onConfirm(NewVersionInfo newVersionInfo) {
                        // After the hand-off to AppUtil.toYYBMarKet, System.exit(0) ends the whole
                        // process. Cancel below does nothing and leaves the app running.
                        AppUtil.toYYBMarKet(activity);
                        //退出当前程序
                        System.exit(0);
                    }

                    @Override
                    public void onCancel(NewVersionInfo newVersionInfo) {
                    }
                });
        XWUpdateManager.getInstance()
                .checkUpdate(option, displayInfoUpdate);
    }

    /**
     * 显示更新对话框
     *
     * @param url           地址
     * @param updateContent 更新内容
     * @param updateTime    发布时间
     */
    public static void showUpdate(Context context, String url, String updateContent, int clientVersionCode, long updateTime, boolean forceUpdate) {
        // The version record is built locally rather than fetched. It has an empty version name,
        // type official and upgrade type TOTAL, so getDefaultFileName would yield yixc-V-official
        // plus the TOTAL suffix.
        NewVersionInfo newVersionInfo = new NewVersionInfo();
        newVersionInfo.setUrl(url);
        newVersionInfo.setVersionName("");
        newVersionInfo.setApkName("yixc");
        newVersionInfo.setType("official");
        newVersionInfo.setUpdateContent(updateContent);
        newVersionInfo.setUpdateTime(updateTime);
        newVersionInfo.setForceUpdate(forceUpdate);
        newVersionInfo.setUpgradeType(NewVersionInfo.UpgradeType.TOTAL);
        String path = getDefaultPath(context);
        // This is the name getDefaultFileName builds from the fields above when the TOTAL suffix
        // is .apk: apkName yixc, a V prefix added to the empty version name, and type official.
        // Any earlier file at that path is removed before the new download is set up.
        File rootFile = new File(path + File.separator + "yixc-V-official.apk");
        if (rootFile.exists()) {
            rootFile.delete();
        }
        //默认参数获取
        RequestCheckOption option = XWUpdateManager.getDefaultOption(context);
        // The path from getDefaultPath is used only when the default option has no save path. A
        // configured path wins and is what DownLoadOption receives.
        if (option.getSaveApkPath() == null) {
            option.setSaveApkPath(path);
        }
        // The breakpoint and background flags are copied from the default option.
        // DownloadProcessResultImpl, built with the option's package name, is set as the download
        // result callback.
        DownLoadOption downLoadParams =
                new DownLoadOption(context, option.getSaveApkPath()).setBreakMode(option.isBreakPoint())
                        .setEnableBackground(option.isEnableBackground())
                        .setDownloadResultCallback(new DownloadProcessResultImpl(context, option.getPackageName()));
        // No check runs, so no check listener is given. The click action is a DialogProgressAction
        // built from downLoadParams, and the onNewVersion call below hands newVersionInfo straight
        // to the display.
        DisplayInfoUpdateImpl displayInfoUpdate =
                new DisplayInfoUpdateImpl(context, null, new DialogProgressAction(downLoadParams));
        // 模拟检查有更新
        displayInfoUpdate.onNewVersion(newVersionInfo);
    }

    /**
     * 默认保存apk路径
     */
    public static String getDefaultPath(Context context) {
        // Prefers the app-specific external files folder. When getExternalFilesDir(null) returns
        // null because shared storage is unavailable, it falls back to the root of external
        // storage.
        return context.getExternalFilesDir(null) != null ?
                context.getExternalFilesDir(null)
                        .getPath() :
                Environment.getExternalStorageDirectory()
                        .getPath();
    }

    /**
     * 默认apk下载后保存名称
     */
    public static String getDefaultFileName(NewVersionInfo updateModel) {
        // Example: apkName " yixc ", versionName "1.2" and type "official" give
        // "yixc-V1.2-official" plus the suffix. A versionName of "v1.2" gets no extra V because
        // the check upper-cases it, yet it keeps its lowercase v.
        StringBuffer buffer = new StringBuffer();
        buffer.append(updateModel.getApkName()
                .trim());
        buffer.append("-");
        if (!updateModel.getVersionName()
                .toUpperCase()
                .startsWith("V")) {
            buffer.append("V");
        }
        buffer.append(updateModel.getVersionName());
        buffer.append("-");
        buffer.append(updateModel.getType());
        // The suffix is appended only if the lower-cased name doesn't already end with it, so a
        // type that already carries the suffix isn't doubled.
        if (!buffer.toString()
                .toLowerCase()
                .endsWith(updateModel.getUpgradeType().suffix)) {
            buffer.append(updateModel.getUpgradeType().suffix);
        }
        return buffer.toString();
    }
}
