package com.zalvino.lib.common.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * Size and cleaning of the app's internal cache folder.
 */
public class DataCleanManager {

    /** Size of the internal cache as text, e.g. "0K", "12.50KB", "3.20MB". */
    public static String getInternalCache(Context context) {
        return formatSize(FileUtil.getSize(context.getCacheDir()));
    }

    /** Deletes everything in the internal cache folder; true when all of it went. */
    public static boolean cleanInternalCache(Context context) {
        File cacheDir = context.getCacheDir();
        boolean ok = true;
        File[] children = cacheDir == null ? null : cacheDir.listFiles();
        if (children != null) {
            for (File child : children) {
                ok &= FileUtil.deleteFile(child);
            }
        }
        return ok;
    }

    public static String formatSize(long bytes) {
        double kb = bytes / 1024.0;
        if (kb < 1) {
            return "0K";
        }
        double mb = kb / 1024.0;
        if (mb < 1) {
            return String.format(Locale.CHINA, "%.2fKB", kb);
        }
        double gb = mb / 1024.0;
        if (gb < 1) {
            return String.format(Locale.CHINA, "%.2fMB", mb);
        }
        return String.format(Locale.CHINA, "%.2fGB", gb);
    }
}
