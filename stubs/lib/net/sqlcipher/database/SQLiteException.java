/*
 * Replacement for net.sqlcipher.database.SQLiteException of SQLCipher for Android (not served for
 * the JVM, and its native library cannot load there): the unchecked error of the SQLiteDatabase
 * replacement beside it.
 */
package net.sqlcipher.database;

public class SQLiteException extends RuntimeException {

    public SQLiteException(String message) {
        super(message);
    }

    public SQLiteException(String message, Throwable cause) {
        super(message, cause);
    }
}
