// Stand-in for siblings of the Aliyun VOD upload SDK (com.alibaba.sdk.android.vod.upload) that the source lacks.
package com.alibaba.sdk.android.vod.upload.internal;

/**
 * Callbacks of one OSSUpload run.
 */
public interface OSSUploadCallback {

    void onUploadSucceed();

    void onUploadFailed(String code, String message);

    void onUploadProgress(long uploadedSize, long totalSize);

    void onUploadTokenExpired();
}
