/*
 * Keeps one string under a fixed key in a private preferences file. Saves use apply, which writes
 * asynchronously, and a read before any save returns null.
 */
package com.xw.lib.download;

import android.content.Context;
import android.content.SharedPreferences;

public class SPDownload {

    private static final String SP_NAME = "downloadSp";
    private static final String KEY_INFO = "newVersionInfo";


    public static SharedPreferences getSP(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void saveInfoString(Context context, String value) {
        getSP(context).edit().putString(KEY_INFO, value).apply();
    }

    public static String getInfoString(Context context){
        return getSP(context).getString(KEY_INFO, null);
    }
}
