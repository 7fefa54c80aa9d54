// Stand-in for siblings of the Aliyun VOD upload SDK (com.alibaba.sdk.android.vod.upload) that the source lacks.
package com.alibaba.sdk.android.vod.upload.common.utils;

/**
 * String checks.
 */
public class StringUtil {

    /** True for null or an empty string. */
    public static boolean isNull(String value) {
        return value == null || value.length() == 0;
    }
}
