// Stand-in for SQLCipher's SQLiteFullException: thrown by the stand-in's writes when the disk is full.
package net.sqlcipher.database;

public class SQLiteFullException extends android.database.sqlite.SQLiteException {

    public SQLiteFullException() {
    }

    public SQLiteFullException(String error) {
        super(error);
    }
}
