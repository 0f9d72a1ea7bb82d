// Stand-in for SQLCipher's SQLiteStatement: delegates to Android's SQLiteStatement.
package net.sqlcipher.database;

public class SQLiteStatement {

    private final android.database.sqlite.SQLiteStatement mStatement;

    SQLiteStatement(android.database.sqlite.SQLiteStatement statement) {
        mStatement = statement;
    }

    public void execute() {
        try {
            mStatement.execute();
        } catch (android.database.sqlite.SQLiteFullException e) {
            throw new SQLiteFullException(e.getMessage());
        }
    }

    public long executeInsert() {
        try {
            return mStatement.executeInsert();
        } catch (android.database.sqlite.SQLiteFullException e) {
            throw new SQLiteFullException(e.getMessage());
        }
    }

    public long simpleQueryForLong() {
        return mStatement.simpleQueryForLong();
    }

    public void bindNull(int index) {
        mStatement.bindNull(index);
    }

    public void bindLong(int index, long value) {
        mStatement.bindLong(index, value);
    }

    public void bindDouble(int index, double value) {
        mStatement.bindDouble(index, value);
    }

    public void bindString(int index, String value) {
        mStatement.bindString(index, value);
    }

    public void bindBlob(int index, byte[] value) {
        mStatement.bindBlob(index, value);
    }

    public void clearBindings() {
        mStatement.clearBindings();
    }

    public void close() {
        mStatement.close();
    }
}
