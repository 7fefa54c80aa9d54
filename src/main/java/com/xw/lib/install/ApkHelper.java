/*
 * Static helpers that install, uninstall, copy and delete APK files, check installed packages, and
 * compute SHA-1 sums of installed APKs through SHA1Util.sumFile. install builds an ACTION_VIEW
 * intent. On API 24+ it uses a content Uri, and below that a file Uri. On API 26+ it first checks
 * the unknown-sources permission. installPackageBySystem tries the hidden package-manager binder
 * through reflection and falls back to install on any exception. No state is kept between calls.
 */
package com.xw.lib.install;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.IPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.xw.lib.ContextUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

public class ApkHelper {

    /**
     * hide api 安装标志:替换已安装的应用
     */
    private static final int INSTALL_REPLACE_EXISTING = 2;
    /**
     * 安装未知来源app sdk>=26 request code
     */
    public final static int REQUEST_CODE_INSTALL_PERMISSION = 0x1771;

    /**
     * 安装apk文件
     *
     * @param context  环境上下文
     * @param filePath apk文件路径
     */
    public static void install(Context context, String filePath) {
        // When the unknown-sources check below fails, the method returns before this intent is
        // started, so callers must call install again once the user has allowed installs.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // 由于没有在Activity环境下启动Activity,设置下面的标签
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 版本在7.0以上是不能直接通过uri访问的
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 检查是否允许外部来源，没有则跳转到设置页面
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !context.getPackageManager().canRequestPackageInstalls()) {
                // Only an Activity can start the settings screen for a result, and that Activity
                // receives REQUEST_CODE_INSTALL_PERMISSION in onActivityResult when the user
                // returns, which is where install can be retried.
                if (context instanceof Activity) {
                    Uri packageUri = Uri.parse("package:" + context.getPackageName());
                    Intent intentSettings = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                    ((Activity) context).startActivityForResult(intentSettings, REQUEST_CODE_INSTALL_PERMISSION);
                    Toast.makeText(context, "请设置允许安装未知来源权限", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "请在系统设置允许安装未知来源权限", Toast.LENGTH_LONG).show();
                }
                return;
            }

            // Reached on API 24 or 25, or on 26+ once installs are allowed.
            Uri contentUri = ContextUtil.getUriFormFile(context, new File(filePath));
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            //授权，直接启动安装界面，无需弹出授权 dialog
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    public static void copyFile(String originPath, String targetPath) throws IOException {
        // The target is truncated and overwritten; a missing origin throws FileNotFoundException
        // before the target is opened.
        InputStream fis = new FileInputStream(originPath);
        try {
            OutputStream fos = new FileOutputStream(new File(targetPath), false);// 将流内容写到文件
            try {
                byte[] data = new byte[1024];
                int len;
                // read returns -1 at end of file; for example, a 2500-byte file is usually copied
                // as chunks of 1024, 1024 and 452 bytes.
                while ((len = fis.read(data)) > 0) {
                    fos.write(data, 0, len);
                }
            } finally {
                fos.close();
            }
        } finally {
            fis.close();
        }
    }

    /**
     * 删除文件
     *
     * @param fileFullPath 文件路径
     */
    public static void deleteFile(String fileFullPath) {
        File file = new File(fileFullPath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 卸载apk文件
     *
     * @param context     环境上下文
     * @param packageName 包名
     */
    public static void uninstall(Context context, String packageName) {
        // Unlike install, no FLAG_ACTIVITY_NEW_TASK is added, so the context passed should be an
        // Activity.
        Uri pkgUri = Uri.parse("package:" + packageName);
        Intent intent = new Intent(Intent.ACTION_DELETE, pkgUri);
        context.startActivity(intent);
    }

    /**
     * 判断是否安装了对应包名的app
     *
     * @param context     环境上下文
     * @param packageName 包名
     * @return result
     */
    public static boolean hasInstalled(Context context, String packageName) {
        PackageInfo packageInfo;
        PackageManager pm = context.getPackageManager();
        try {
            // Only whether the lookup succeeds matters; NameNotFoundException yields false.
            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }

        return packageInfo != null;
    }

    /**
     * 判断对应包名的app是否为系统应用
     *
     * @param context     环境上下文
     * @param packageName 包名
     * @return uid为10000以下均为系统应用
     */
    public static boolean isSystemApp(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
            // For example, uid 1000 gives true and uid 10057 gives false; a package that is not
            // found is logged and also gives false.
            if (appInfo != null && appInfo.uid < 10000) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 计算本应用APK安装包文件sha1
     *
     * @param context 环境上下文
     * @return sha1,失败时为null
     */
    public static String sumApkSHA1(Context context) {
        // 得到该应用的ApplicationInfo
        ApplicationInfo applicationInfo = context.getApplicationContext().getApplicationInfo();
        String localApkSHA1 = null;
        // sourceDir is this app's installed APK path; an IOException leaves the result null, while
        // an OutOfMemoryError from sumFile reaches the caller.
        String localApkPath = applicationInfo.sourceDir;
        try {
            //计算本地apk文件sha1
            localApkSHA1 = SHA1Util.sumFile(localApkPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return localApkSHA1;
    }
    /**
     * 计算指定包名的APK安装包文件sha1
     *
     * @param context 环境上下文
     * @param packageName 指定应用的包名
     * @return sha1,失败时为null
     */
    public static String sumApkSHA1(Context context, String packageName) throws PackageManager.NameNotFoundException {
        // Unlike the one-argument overload, an unknown packageName is not caught:
        // NameNotFoundException reaches the caller.
        PackageManager pm = context.getPackageManager();
        // 得到指定包名的应用数据
        ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, 0);
        String localApkSHA1 = null;
        String localApkPath = applicationInfo.sourceDir;
        try {
            //计算本地apk文件sha1
            localApkSHA1 = SHA1Util.sumFile(localApkPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return localApkSHA1;
    }

    /**
     * 系统权限静默安装
     *
     * @param context  环境上下文
     * @param filePath 路径
     */
    public static void installPackageBySystem(Context context, String filePath) {
        // Created before the try so the catch block can reach it; its callback body is empty, so
        // install results are not reported.
        PackageInstallObserver observer = new PackageInstallObserver();
        try {
            // ServiceManager is a hidden class, so getService is reached by reflection; the binder
            // registered as package is wrapped into an IPackageManager proxy.
            Method mtd = Class.forName("android.os.ServiceManager").getDeclaredMethod("getService", String.class);
            mtd.setAccessible(true);
            IPackageManager iPackageManager = IPackageManager.Stub.asInterface((IBinder) mtd.invoke(null, "package"));
            //调用底层Api方法 安装apk
            // installPackage is hidden and gone from newer SDKs: found at run time, or the manual install below runs
            iPackageManager.getClass().getMethod("installPackage", Uri.class, IPackageInstallObserver.class, int.class, String.class)
                    .invoke(iPackageManager, ContextUtil.getUriFormFile(context, new File(filePath)), observer, INSTALL_REPLACE_EXISTING, new File(filePath).getPath());
        } catch (Exception e) {
            // Any failure lands here, including reflection errors or an exception thrown inside
            // installPackage, which arrives wrapped in InvocationTargetException.
            e.printStackTrace();
            Log.e("hyw", "静默安装失败,启动手动安装");
            try {
                observer.packageInstalled(null, -1);
            } catch (RemoteException e1) {
            }
            // The fallback may itself stop at the unknown-sources check on API 26+.
            install(context, filePath);
        }
    }

}
