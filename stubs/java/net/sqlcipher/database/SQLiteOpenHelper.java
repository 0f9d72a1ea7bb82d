// Stand-in for SQLCipher's SQLiteOpenHelper: opens the database through Android's SQLiteOpenHelper; the
// password is accepted but not used.
package net.sqlcipher.database;

import android.content.Context;

public abstract class SQLiteOpenHelper {

    private final android.database.sqlite.SQLiteOpenHelper mHelper;

    private SQLiteDatabase mDatabase;

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // The factory argument is dropped here and null is passed on, while SQLCipher's helper
        // hands the factory to the database it opens.
        mHelper = new android.database.sqlite.SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onCreate(wrap(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onUpgrade(wrap(db), oldVersion, newVersion);
            }

            @Override
            public void onOpen(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onOpen(wrap(db));
            }
        };
    }

    private synchronized SQLiteDatabase wrap(android.database.sqlite.SQLiteDatabase db) {
        if (mDatabase == null || mDatabase.getRaw() != db) {
            mDatabase = new SQLiteDatabase(db);
        }
        return mDatabase;
    }

    public SQLiteDatabase getWritableDatabase(String password) {
        return wrap(mHelper.getWritableDatabase());
    }

    public SQLiteDatabase getWritableDatabase(char[] password) {
        return wrap(mHelper.getWritableDatabase());
    }

    public SQLiteDatabase getReadableDatabase(String password) {
        return wrap(mHelper.getReadableDatabase());
    }

    public SQLiteDatabase getReadableDatabase(char[] password) {
        return wrap(mHelper.getReadableDatabase());
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public void onOpen(SQLiteDatabase db) {
    }

}
