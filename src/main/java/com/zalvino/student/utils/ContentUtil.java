package com.zalvino.student.utils;

import android.content.Context;
import android.net.Uri;

/**
 * Content-Uri helpers used by ImageUtil; resolving a picked image Uri to a file path is the same
 * job as {@link MediaUriUtil#getPath(Context, Uri)}.
 */
public class ContentUtil {

    private ContentUtil() {
    }

    /** The file path behind {@code uri}, or null when the provider exposes none. */
    public static String getPath(Context context, Uri uri) {
        return MediaUriUtil.getPath(context, uri);
    }
}
