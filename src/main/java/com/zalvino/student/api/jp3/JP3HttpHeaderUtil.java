/*
 * Keeps the authorization header data consistent across memory and storage. setHeaderData writes
 * it to UserInfoPrefs, to both request interceptors, and, as Gson JSON encrypted with
 * AESCipherUtil, to a private SharedPreferences file. Reads go back through that file and decrypt,
 * yielding null when nothing is stored or decryption fails. restoreHttpHeaderData is the only path
 * that loads the interceptors from storage.
 */
package com.zalvino.student.api.jp3;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.xw.ext.http.retrofit.api.ApiRequestInterceptor;
import com.zalvino.lib.common.utils.AESCipherUtil;
import com.zalvino.student.app.App;
import com.zalvino.student.prefs.UserInfoPrefs;

import timber.log.Timber;

public class JP3HttpHeaderUtil {
    /**
     * The same string names both the preferences file and the single key that holds the cipher
     * text.
     */
    private static final String SP_NAME = "spHttpdata"; // 请求头数据加密后直接存在首选项里

    public static JP3HttpHeaderData defaultData() {
        return new JP3HttpHeaderData();
    }

    /**
     * Falls back to a fresh default object, so callers never get null, though they may get an
     * empty token and sign.
     */
    public static JP3HttpHeaderData getHeaderData() {
        JP3HttpHeaderData headerData = getHeaderData(App.getInstance());
        if (headerData == null) {
            headerData = defaultData();
        }
        return headerData;
    }

    /**
     * Writes happen in this order: prefs, both interceptors, then the encrypted file. If
     * encryption fails, the interceptors already use the new data while the file keeps the old
     * value.
     */
    public static void setHeaderData(JP3HttpHeaderData data) {
        // 通过拦截器让请求头携带授权数据
        UserInfoPrefs.getInstance().saveJP3HttpHeaderData(data);
        ApiRequestInterceptor.getInstance().setRqsValue(data);
        // 另一个拦截器也需要同样的授权数据
        AddTokenInterceptor.getInstance().setRqsValue(data);
        saveHeaderData(App.getInstance(), data);
    }

    public static void setHeaderData(String tokenid, String version) {
        setHeaderData(new JP3HttpHeaderData(tokenid, version));
    }

    /**
     * This is a read-modify-write. It loads the current data so tokenid and the other fields
     * survive, replaces only the two signature fields, then pushes the whole object out again
     * through setHeaderData.
     */
    public static void setSign(int sign_t, String sign) {
        JP3HttpHeaderData httpHeaderData = getHeaderData();
        httpHeaderData.sign_t = sign_t;
        httpHeaderData.sign = sign;
        setHeaderData(httpHeaderData);
    }

    /**
     * Replaces both the stored and the active header data with defaults: an empty token, an empty
     * sign and a sign_t of 0.
     */
    public static void resetDefaultData() {
        setHeaderData(defaultData());
    }

    public static void saveHeaderData(Context context, JP3HttpHeaderData data) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String json = new Gson().toJson(data);
        String encryptStr = getEncryptStr(json);
        if (encryptStr != null) {
            sharedPreferences.edit().putString(SP_NAME, encryptStr).apply();
        }
    }

    /**
     * Returns null for a missing entry or a failed decryption, and leaves the fallback to the
     * caller.
     */
    public static JP3HttpHeaderData getHeaderData(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String cipherData = sharedPreferences.getString(SP_NAME, null);
        if (cipherData != null) {
            String data = getDecryptStr(cipherData);
            if (data != null) {
                return new Gson().fromJson(data, JP3HttpHeaderData.class);
            }
        }

        return null;
    }

    /**
     * Errors are logged and turned into null, so saveHeaderData skips the write instead of
     * throwing.
     */
    private static String getEncryptStr(String str) {
        try {
            return AESCipherUtil.encrypt(str);
        } catch (Exception e) {
            Timber.e("JP3HttpHeaderUtil::getEncryptStr::%s", e.getMessage());
            return null;
        }
    }

    private static String getDecryptStr(String str) {
        try {
            return AESCipherUtil.decrypt(str);
        } catch (Exception e) {
            Timber.e("JP3HttpHeaderUtil::getDecryptStr::%s", e.getMessage());
            return null;
        }
    }

    /**
     * Unlike setHeaderData, this neither writes UserInfoPrefs nor saves again. When nothing is
     * stored, both interceptors keep their current values.
     */
    public static void restoreHttpHeaderData() {
        JP3HttpHeaderData data = getHeaderData(App.getInstance());
        if (data != null) {

            ApiRequestInterceptor.getInstance().setRqsValue(data);
            AddTokenInterceptor.getInstance().setRqsValue(data);
        }
        // 不输出token和签名
        Timber.d("JP3HttpHeaderData restored: %s", data != null);
    }
}
