// Stand-in for siblings of the Aliyun VOD upload SDK (com.alibaba.sdk.android.vod.upload) that the source lacks.
package com.alibaba.sdk.android.vod.upload;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;

/**
 * Callbacks of VODUploadClient, each with the record of the file concerned.
 */
public interface VODUploadCallback {

    void onUploadSucceed(UploadFileInfo info);

    void onUploadFailed(UploadFileInfo info, String code, String message);

    void onUploadProgress(UploadFileInfo info, long uploadedSize, long totalSize);

    void onUploadTokenExpired();
}
