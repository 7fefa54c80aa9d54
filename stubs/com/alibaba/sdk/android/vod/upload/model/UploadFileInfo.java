// Stand-in for siblings of the Aliyun VOD upload SDK (com.alibaba.sdk.android.vod.upload) that the source lacks.
package com.alibaba.sdk.android.vod.upload.model;

/**
 * One queued upload: local file, OSS endpoint, bucket and object name, and its state
 * ("init", "uploading", "success", "failed", "cancel").
 */
public class UploadFileInfo {

    private String filePath;
    private String endpoint;
    private String bucket;
    private String object;
    private String state;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getObject() {
        return object;
    }

    public void setObject(String object) {
        this.object = object;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
