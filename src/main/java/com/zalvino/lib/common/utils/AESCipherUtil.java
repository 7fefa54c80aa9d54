package com.zalvino.lib.common.utils;

import android.text.TextUtils;

import com.zalvino.student.new_ui.util.AESUtils;

/**
 * AES text cipher for values kept on the device (saved password, auth code, header values). It
 * uses the app's AESUtils cipher (AES/ECB/PKCS5Padding, hex text) with its key.
 */
public class AESCipherUtil {

    /** Hex text of the encrypted UTF-8 bytes. */
    public static String encrypt(String content) throws Exception {
        if (content == null) {
            content = "";
        }
        byte[] bytes = AESUtils.encrypt(content, AESUtils.keyBytes);
        if (bytes == null) {
            throw new Exception("encrypt failed");
        }
        return AESUtils.parseByte2HexStr(bytes);
    }

    /** The clear text of a value made by {@link #encrypt}; "" for an empty value. */
    public static String decrypt(String data) throws Exception {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        return AESUtils.decode(data);
    }
}
