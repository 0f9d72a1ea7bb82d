/*
 * Creates and opens the app's SQLite database at schema version 1, building the notification, word
 * and record tables the first time the file is created. DatabaseManager obtains the shared
 * instance and keeps its writable and readable handles.
 */
package net.fenrezo.xuelets.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "fenrezo.db";
    private static DatabaseHelper instance = null;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    /**
     * Synchronized so that concurrent first calls create only one helper; the context of the first
     * call is the one kept, and later contexts are ignored.
     */
    public synchronized static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls onCreate only when the database file does not yet exist, so
        // tables added here won't appear on devices that already hold version 1.
        db.execSQL(CREATE_ACCOUNT_TABLE_SQL);
        db.execSQL(CREATE_WORD_TABLE_SQL);
        db.execSQL(CREATE_RECORD_TABLE_SQL);
    }

    static final String CREATE_ACCOUNT_TABLE_SQL = "create table notification_table(id integer primary key autoincrement,notificationid text,title text," +
            "content text,time text,action text,type text,img text,state integer,receivers text);";

    static final String CREATE_WORD_TABLE_SQL = "create table word_table(id integer primary key autoincrement,enId text,enWord text," +
            "chWord text,ekCode text,eOrder text,ekName text,userId text,fileUrl text);";

    static final String CREATE_RECORD_TABLE_SQL = "create table record_table(id integer primary key autoincrement,enId text," +
            "recordScore text,recordFile text);";

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
