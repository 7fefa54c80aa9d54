/*
 * Holds an update-check response that Gson fills through the SerializedName keys; it is
 * Serializable so the object can be handed between components. Most members are plain getter and
 * setter pairs. The force flag is stored as the server's integer code and exposed only as a
 * boolean. The upgrade kind maps the string codes "1" and "2" onto an enum that also carries a
 * display label and a file suffix.
 */
package com.xw.lib.update;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NewVersionInfo implements Serializable {
    //1：强制升级 2：不强制
    private static final int FORCE = 1;
    /**
     * Any value other than FORCE counts as not forced in isForceUpdate, including the 0 a missing
     * field leaves.
     */
    private static final int NOT_FORCE = 2;

    @SerializedName("filekey")
    private String fileKey;

    @SerializedName("apptype")
    private short appType;

    /**
     * 应用类型分类
     */
    @SerializedName("type")
    private String type;
    /**
     * 新版本代码
     */
    @SerializedName("versioncode")
    private int versionCode;

    /**
     * 新版本名称
     */
    @SerializedName("versionname")
    private String versionName;

    /**
     * 更新内容
     */
    @SerializedName("updatecontent")
    private String updateContent;

    /**
     * 新版本apk大小 单位：字节
     */
    @SerializedName("size")
    private long size;


    /**
     * 新版本地址
     */
    @SerializedName("url")
    private String url;

    /**
     * Raw integer code as sent by the server; read it through isForceUpdate rather than directly.
     */
    @SerializedName("forceupdate")
    private int forceUpdate;

    /**
     * Gson maps the JSON values "1" and "2" to TOTAL and PATCH through the enum's annotations.
     */
    @SerializedName("upgradetype")
    private UpgradeType upgradeType;

    @SerializedName("apkname")
    private String apkName;

    /**
     * The display dialog uses this only when it is greater than zero and treats it as epoch
     * milliseconds.
     */
    @SerializedName("updatetime")
    private long updateTime;


    /**
     * Only exactly 1 means forced; for example, both 0 and 2 give false.
     */
    public boolean isForceUpdate() {
        return forceUpdate == FORCE;
    }

    public void setForceUpdate(boolean forceUpdate) {
        // False writes 2 rather than 0, so after this call the field holds one of the two server
        // codes.
        this.forceUpdate = forceUpdate ? FORCE : NOT_FORCE;
    }

    public String getFileKey() {
        return fileKey;
    }

    /**
     * Unlike the other setters, this one returns this for chaining.
     */
    public NewVersionInfo setFileKey(String fileKey) {
        this.fileKey = fileKey;
        return this;
    }

    public short getAppType() {
        return appType;
    }

    public void setAppType(short appType) {
        this.appType = appType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public UpgradeType getUpgradeType() {
        return upgradeType;
    }

    public void setUpgradeType(UpgradeType upgradeType) {
        this.upgradeType = upgradeType;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * fileKey and forceUpdate are left out of this text.
     */
    @Override
    public String toString() {
        return "NewVersionInfo{" +
                "appType=" + appType +
                ", type='" + type + '\'' +
                ", versionCode=" + versionCode +
                ", versionName='" + versionName + '\'' +
                ", updateContent='" + updateContent + '\'' +
                ", size=" + size +
                ", url='" + url + '\'' +
                ", apkName='" + apkName + '\'' +
                ", upgradeType=" + upgradeType +
                ", updateTime=" + updateTime +
                '}';
    }

    /**
     * Each constant pairs a user-facing label with the file extension of the download: a full
     * package ends in .apk and a patch ends in .patch.
     */
    public enum UpgradeType {
        @SerializedName("1")
        TOTAL("全量更新", ".apk"),
        @SerializedName("2")
        PATCH("增量更新", ".patch");
        public final String text;
        public final String suffix;

        UpgradeType(String text, String suffix) {
            this.text = text;
            this.suffix = suffix;
        }
    }
}
