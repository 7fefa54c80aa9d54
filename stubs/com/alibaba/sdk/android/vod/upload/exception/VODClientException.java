// Stand-in for siblings of the Aliyun VOD upload SDK (com.alibaba.sdk.android.vod.upload) that the source lacks.
package com.alibaba.sdk.android.vod.upload.exception;

/**
 * Unchecked error of the upload client, with an error code and a message.
 */
public class VODClientException extends RuntimeException {

    private final String code;

    public VODClientException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
