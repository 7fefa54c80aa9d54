package com.zalvino.student.utils;

import android.util.Base64;

/**
 * Base64 text encoder with the shape of the old {@code sun.misc.BASE64Encoder}; the output is a
 * single line (no MIME line breaks), as needed for a "data:" URI.
 */
public class BASE64Encoder {

    /** Standard Base64 of {@code data}; null or empty input gives "". */
    public String encode(byte[] data) {
        if (data == null || data.length == 0) return "";
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
