/*
 * Collects the parameters of an update-check request together with local download settings.
 * Chained add methods store request values in one map under fixed keys, and the typed getters read
 * them back by the same keys with a cast. toParamsString and toJsonObject serialize that map as a
 * query string or as a JSON object. Package name, breakpoint mode, background flag, save path and
 * URL are kept outside the map and are never sent as parameters.
 */
package com.xw.lib.update;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestCheckOption implements Serializable {
    /**
     * These key names decide both what is sent and what the getters read back, so changing one
     * changes both.
     */
    private static final String IMEI = "imei";
    private static final String TYPE = "type";
    private static final String APK_NAME = "Name";
    private static final String SHA1 = "oldSHA1";
    private static final String APP_TYPE = "apptype";
    private static final String VERSION_CODE = "versioncode";

    private String packageName = null;
    /**
     * Resumable and background downloading are on by default; the save path stays null until it is
     * set.
     */
    private boolean isBreakPoint = true;
    private boolean enableBackground = true;
    private String saveApkPath = null;

    /**
     * Iteration order of this HashMap, and so the order of serialized parameters, is unspecified;
     * adding the same key twice keeps the last value.
     */
    private Map<String, Object> params = new HashMap<>();
    private String url;

    public RequestCheckOption(String url) {
        this.url = url;
    }

    public RequestCheckOption addImei(String imei) {
        addExtra(IMEI, imei);
        return this;
    }

    public RequestCheckOption addType(String type) {
        addExtra(TYPE, type);
        return this;
    }

    public RequestCheckOption addApkName(String apkName) {
        addExtra(APK_NAME, apkName);
        return this;
    }

    public RequestCheckOption setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public RequestCheckOption addSha1(String sha1) {
        addExtra(SHA1, sha1);
        return this;
    }

    public RequestCheckOption setUrl(String url) {
        this.url = url;
        return this;
    }

    public RequestCheckOption addVersionCode(int versionCode) {
        addExtra(VERSION_CODE, versionCode);
        return this;
    }

    public RequestCheckOption addAppType(int appType) {
        addExtra(APP_TYPE, appType);
        return this;
    }


    /**
     * Accepts any key and value; storing a non-String under one of the String keys makes the
     * matching getter throw ClassCastException.
     */
    public RequestCheckOption addExtra(String key, Object value) {
        params.put(key, value);
        return this;
    }


    public String getApkName() {
        return (String) params.get(APK_NAME);
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSha1() {
        return (String) params.get(SHA1);
    }

    public String getUrl() {
        return url;
    }

    public int getVersionCode() {
        // Unboxes the stored value, so addVersionCode must be called first; with no entry,
        // unboxing null throws NullPointerException.
        return (int) params.get(VERSION_CODE);
    }

    public String getType() {
        return (String) params.get(TYPE);
    }

    public String getIMEI() {
        return (String) params.get(IMEI);
    }

    public int getAppType() {
        // The same precondition applies: getDefaultOption adds the app type only when its resource
        // is all digits.
        return (int) params.get(APP_TYPE);
    }

    public Map<String, Object> getParams() {
        return params;
    }

    /**
     * Each entry becomes key=value, using the value's toString, and entries are joined with &. For
     * example, versioncode=12 and type=a give "versioncode=12&type=a" in map order; an empty map
     * gives an empty string.
     */
    public String toParamsString() {
        StringBuilder builder = new StringBuilder();
        if (params.size() > 0) {
            for (String key : params.keySet()) {
                if (builder.length() > 0) {
                    builder.append("&");
                }
                builder.append(key).append("=").append(params.get(key));
            }
        }
        return builder.toString();
    }

    /**
     * Copies every entry into a new JSONObject, so an empty map yields {}.
     */
    public JSONObject toJsonObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (params.size() > 0) {
            for (String key : params.keySet()) {
                jsonObject.put(key,params.get(key));
            }
        }
        return jsonObject;
    }

    public boolean isBreakPoint() {
        return isBreakPoint;
    }

    public RequestCheckOption setBreakPoint(boolean breakPoint) {
        isBreakPoint = breakPoint;
        return this;
    }


    public String getSaveApkPath() {
        return saveApkPath;
    }

    public RequestCheckOption setSaveApkPath(String saveApkPath) {
        this.saveApkPath = saveApkPath;
        return this;
    }

    public boolean isEnableBackground() {
        return enableBackground;
    }

    public RequestCheckOption setEnableBackground(boolean enableBackground) {
        this.enableBackground = enableBackground;
        return this;
    }


    /**
     * Values meant for addAppType; nothing in this class limits the app type to them.
     */
    public static final int APP_TYPE_JP_STUDENT = 1;
    public static final int APP_TYPE_JP_COACH = 2;
    public static final int APP_TYPE_JP_SCHOOL = 3;
    public static final int APP_TYPE_JP_YUN_JING = 4;
    public static final int APP_TYPE_JP_DAN_DIAN_JI = 5;
}
