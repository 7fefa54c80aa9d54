package com.zalvino.student.db;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Converts the app database to the encrypted form when DaoManager's encrypted open fails, which
 * happens when the file on disk is still an old plaintext database.
 * <p>
 * On this platform the encrypted open goes through the SQLCipher stand-in (stubs/net/sqlcipher),
 * which hands on to Android's plain SQLite and opens plaintext files directly. A plaintext
 * database is therefore left as it is: it stays readable by the retried open and keeps its data.
 * A missing file needs nothing (the open creates it). Any other file is not a database this
 * platform can read; it is reported and left alone, so the retried open reports the failure.
 */
public class DataBaseEncrypt {
    private static final String TAG = "DataBaseEncrypt";
    /** The first 16 bytes of every plaintext SQLite 3 file. */
    private static final byte[] SQLITE_HEADER = "SQLite format 3\0".getBytes(Charset.forName("US-ASCII"));

    private static DataBaseEncrypt instance;

    private DataBaseEncrypt() {
    }

    public static synchronized DataBaseEncrypt getInstences() {
        if (instance == null) {
            instance = new DataBaseEncrypt();
        }
        return instance;
    }

    /**
     * Makes the database dbName openable with key. See the class comment for what that takes here.
     */
    public void encrypt(Context context, String dbName, String key) {
        File dbFile = context.getDatabasePath(dbName);
        if (!dbFile.exists()) {
            Log.i(TAG, dbName + " does not exist yet; nothing to convert");
            return;
        }
        if (isPlaintext(dbFile)) {
            Log.i(TAG, dbName + " is a plaintext database; kept as it is, the SQLCipher stand-in reads it");
        } else {
            Log.w(TAG, dbName + " is not a plaintext SQLite database and cannot be converted here");
        }
    }

    private static boolean isPlaintext(File file) {
        if (file.length() == 0) {
            // SQLite treats an empty file as an empty database.
            return true;
        }
        byte[] header = new byte[SQLITE_HEADER.length];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < header.length) {
                int n = in.read(header, read, header.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return read == header.length && Arrays.equals(header, SQLITE_HEADER);
        } catch (IOException e) {
            Log.w(TAG, "cannot read " + file, e);
            return false;
        }
    }
}
