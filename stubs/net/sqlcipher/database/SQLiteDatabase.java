// Stand-in for SQLCipher (net.sqlcipher): hands every call on to Android's plain SQLite; the key is ignored.
package net.sqlcipher.database;

import android.content.Context;

import net.sqlcipher.Cursor;

/**
 * A database; every call goes to the Android SQLiteDatabase it wraps. The file is not encrypted:
 * SQLCipher's native library cannot load here.
 */
public class SQLiteDatabase {

    private final android.database.sqlite.SQLiteDatabase delegate;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase delegate) {
        this.delegate = delegate;
    }

    android.database.sqlite.SQLiteDatabase unwrap() {
        return delegate;
    }

    /** Would load SQLCipher's native libraries; there are none to load here. */
    public static void loadLibs(Context context) {
    }

    public void beginTransaction() {
        delegate.beginTransaction();
    }

    public void endTransaction() {
        delegate.endTransaction();
    }

    public void setTransactionSuccessful() {
        delegate.setTransactionSuccessful();
    }

    public boolean inTransaction() {
        return delegate.inTransaction();
    }

    public boolean isDbLockedByCurrentThread() {
        return delegate.isDbLockedByCurrentThread();
    }

    public void execSQL(String sql) {
        delegate.execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        delegate.execSQL(sql, bindArgs);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return new SQLiteCursor(delegate.rawQuery(sql, selectionArgs));
    }

    public SQLiteStatement compileStatement(String sql) {
        return new SQLiteStatement(delegate.compileStatement(sql));
    }

    public void close() {
        delegate.close();
    }

    /** Creates cursors; none is used here, as greenDAO passes null. */
    public interface CursorFactory {
    }
}
