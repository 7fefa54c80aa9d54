package com.zalvino.lib.common.utils;

import android.text.TextUtils;

/**
 * Text shown for an error the server reported: the server's own message, or a plain text for the
 * code when the server sent none.
 */
public class ApiErrorTextUtil {

    public static String getServerErrorText(int code, String message) {
        if (!TextUtils.isEmpty(message)) {
            return message;
        }
        switch (code) {
            case 5:
            case 1000102:
                return "登录已过期";
            case 1000103:
                return "登录已过期，请重新登录";
            default:
                return "服务器繁忙，请稍后重试（" + code + "）";
        }
    }
}
