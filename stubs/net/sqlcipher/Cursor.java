// Stand-in for SQLCipher (net.sqlcipher): hands every call on to Android's plain SQLite; the key is ignored.
package net.sqlcipher;

/**
 * SQLCipher's cursor type; the same as Android's.
 */
public interface Cursor extends android.database.Cursor {
}
