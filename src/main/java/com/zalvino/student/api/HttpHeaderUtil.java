/*
 * Keeps the login header data in one place: setHeaderData hands it to JP5ApiRequestInterceptor and
 * then saves it as Gson JSON, encrypted by AESCipherUtil, in a private preferences file, and
 * getHeaderData reads it back. An empty default stands in when nothing usable is stored. The
 * temporary timestamp lives only in memory, so it is lost on restart. Encryption and decryption
 * failures are logged and turned into null, so a failed save keeps the previous stored value and a
 * failed read counts as nothing stored.
 */
package com.zalvino.student.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.zalvino.lib.common.utils.AESCipherUtil;
import com.zalvino.student.app.App;

import timber.log.Timber;

/**
 * Keeps the student API header data (mirrors jp3.JP3HttpHeaderUtil): hands it to
 * JP5ApiRequestInterceptor and saves it AES-encrypted in its own preferences. The temporary
 * timestamp is set before each call and sent with that call's headers.
 */
public class HttpHeaderUtil {
    /**
     * The same string names both the preferences file and the single key inside it.
     */
    private static final String SP_NAME = "spHttpHeaderData"; // 请求头数据加密后直接存在首选项里

    /**
     * Volatile, so a value set on the calling thread is seen by the interceptor on the request
     * thread; zero or less means no temporary value, and the interceptors then use the saved
     * timestamp.
     */
    private static volatile long tempTimestamp;

    public static HttpHeaderData defaultData() {
        return new HttpHeaderData();
    }

    /**
     * Never returns null: a missing key or a failed decryption gives a fresh object with an empty
     * token and timestamp 0.
     */
    public static HttpHeaderData getHeaderData() {
        HttpHeaderData headerData = getHeaderData(App.getInstance());
        if (headerData == null) {
            headerData = defaultData();
        }
        return headerData;
    }

    /**
     * The interceptor is updated first, so the next request carries the new data even though
     * apply() writes to disk later.
     */
    public static void setHeaderData(HttpHeaderData data) {
        // 通过拦截器让请求头携带授权数据
        JP5ApiRequestInterceptor.getInstance().setHttpHeaderData(data);
        saveHeaderData(App.getInstance(), data);
    }

    /**
     * Stores an empty token and timestamp 0 instead of removing the key.
     */
    public static void resetDefaultData() {
        setHeaderData(defaultData());
    }

    /**
     * 在请求之前设置临时的timestamp（不保存）
     */
    public static void setTempTimestamp(long timestamp) {
        tempTimestamp = timestamp;
    }

    public static long getTempTimestamp() {
        return tempTimestamp;
    }

    public static void saveHeaderData(Context context, HttpHeaderData data) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String json = new Gson().toJson(data);
        String encryptStr = getEncryptStr(json);
        // On a failed encryption nothing is written and the old stored value stays.
        if (encryptStr != null) {
            sharedPreferences.edit().putString(SP_NAME, encryptStr).apply();
        }
    }

    public static HttpHeaderData getHeaderData(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String cipherData = sharedPreferences.getString(SP_NAME, null);
        if (cipherData != null) {
            String data = getDecryptStr(cipherData);
            if (data != null) {
                return new Gson().fromJson(data, HttpHeaderData.class);
            }
        }
        // Null when the key is absent or decryption fails; the no-argument getHeaderData turns
        // this into the default.
        return null;
    }

    private static String getEncryptStr(String str) {
        try {
            return AESCipherUtil.encrypt(str);
        } catch (Exception e) {
            Timber.e("HttpHeaderUtil::getEncryptStr::%s", e.getMessage());
            return null;
        }
    }

    private static String getDecryptStr(String str) {
        try {
            return AESCipherUtil.decrypt(str);
        } catch (Exception e) {
            Timber.e("HttpHeaderUtil::getDecryptStr::%s", e.getMessage());
            return null;
        }
    }
}
