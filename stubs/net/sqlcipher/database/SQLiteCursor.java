// Stand-in for SQLCipher (net.sqlcipher): hands every call on to Android's plain SQLite; the key is ignored.
package net.sqlcipher.database;

import android.database.CursorWrapper;

import net.sqlcipher.Cursor;

/**
 * An Android SQLite cursor seen as a SQLCipher cursor.
 */
class SQLiteCursor extends CursorWrapper implements Cursor {

    SQLiteCursor(android.database.Cursor cursor) {
        super(cursor);
    }
}
