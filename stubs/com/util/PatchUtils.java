// Stand-in for the bsdiff JNI library com.util.PatchUtils: hands on to jbsdiff (io.sigpipe:jbsdiff).
package com.util;

import android.util.Log;

import io.sigpipe.jbsdiff.Patch;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Applies a bsdiff patch: writes newApk, built from oldApk and patchFile. Returns 0 on success
 * and -1 when the patch could not be applied.
 */
public class PatchUtils {

    private static final String TAG = "PatchUtils";

    public static int patch(String oldApk, String newApk, String patchFile) {
        try {
            byte[] oldBytes = readAll(new File(oldApk));
            byte[] patchBytes = readAll(new File(patchFile));
            try (OutputStream out = new FileOutputStream(newApk)) {
                Patch.patch(oldBytes, patchBytes, out);
            }
            return 0;
        } catch (Exception e) {
            Log.e(TAG, "patch failed", e);
            return -1;
        }
    }

    private static byte[] readAll(File file) throws IOException {
        byte[] bytes = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(bytes);
        }
        return bytes;
    }
}
