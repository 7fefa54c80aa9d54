package com.zalvino.lib.common.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * App and device helpers: unit conversion, md5, version info, screen size, installed apps and
 * app-store links.
 */
public class AppUtil {

    /** Tencent's app store (应用宝). */
    private static final String YYB_PACKAGE = "com.tencent.android.qqdownloader";
    /** Web page of 应用宝 for a package, used when the store app is not installed. */
    private static final String YYB_WEB_URL = "https://a.app.qq.com/o/simple.jsp?pkgname=";
    /** Search term for the "Yellow Fir" app offered by DownloadHSDialog. */
    private static final String YELLOW_FIR_KEYWORD = "yellowfir";

    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

    /**
     * Hex md5 of the UTF-8 bytes of the text, upper or lower case.
     */
    public static String md5(boolean upperCase, String text) {
        if (text == null) {
            text = "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                String hex = Integer.toHexString(b & 0xFF);
                if (hex.length() == 1) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            String result = sb.toString();
            return upperCase ? result.toUpperCase() : result;
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            PackageInfo info = new PackageInfo();
            info.packageName = context.getPackageName();
            info.versionName = "";
            return info;
        }
    }

    public static String getAppVersionName(Context context) {
        String name = getPackageInfo(context).versionName;
        return name == null ? "" : name;
    }

    @SuppressWarnings("deprecation")
    public static int getAppVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    /** Android release, e.g. "9". */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Whether an app with this package name is installed.
     */
    public static boolean isAvailable(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts the launcher activity of another installed app; does nothing if it has none.
     */
    public static void openOtherApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Screen size in pixels (x = width, y = height). */
    public static Point getScreenMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    /** Screen height divided by width, e.g. 1920 / 1080 = 1.78. */
    public static float getScreenRate(Context context) {
        Point p = getScreenMetrics(context);
        return p.x == 0 ? 0f : (float) p.y / (float) p.x;
    }

    /**
     * Opens this app's page in 应用宝; the web page when the store is not installed.
     */
    public static void toYYBMarKet(Context context) {
        String packageName = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (isAvailable(context, YYB_PACKAGE)) {
            intent.setPackage(YYB_PACKAGE);
        } else {
            intent.setData(Uri.parse(YYB_WEB_URL + packageName));
        }
        startQuietly(context, intent);
    }

    /**
     * Opens the app store search for the Yellow Fir app.
     */
    public static void toYellowFir(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + YELLOW_FIR_KEYWORD));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startQuietly(context, intent);
    }

    private static void startQuietly(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.e("AppUtil", "no activity for " + intent.getData());
        }
    }
}
