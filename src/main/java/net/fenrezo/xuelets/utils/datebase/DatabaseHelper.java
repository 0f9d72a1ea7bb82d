/*
 * Opens fenrezo.db at schema version 1. When the file is first created, it makes the notification,
 * word and record tables from the column names held in NotificationTable, WordTable and
 * RecordTable. getInstance hands out one shared helper, which DatabaseManager uses to open its
 * connections.
 */
package net.fenrezo.xuelets.utils.datebase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "fenrezo.db";

    private static DatabaseHelper instance = null;
    /**
     * Creates the notification table: an autoincrement id, text columns, an integer state, and a
     * receivers column that DatabaseManager fills with JSON.
     */
    static final String CREATE_ACCOUNT_TABLE_SQL =
            "create table " + NotificationTable.TABLE_NAME +
                    "("
                    + NotificationTable.ID + " integer primary key autoincrement,"
                    + NotificationTable.notificationid + " text,"
                    + NotificationTable.title + " text,"
                    + NotificationTable.content + " text,"
                    + NotificationTable.time + " text,"
                    + NotificationTable.action + " text,"
                    + NotificationTable.type + " text,"
                    + NotificationTable.img + " text,"
                    + NotificationTable.state + " integer,"
                    + NotificationTable.receivers + " text" + ");";

    static final String CREATE_WORD_TABLE_SQL =
            "create table " + WordTable.TABLE_NAME +
                    "("
                    + WordTable.ID + " integer primary key autoincrement,"
                    + WordTable.enId + " text,"
                    + WordTable.enWord + " text,"
                    + WordTable.chWord + " text,"
                    + WordTable.ekCode + " text,"
                    + WordTable.eOrder + " text,"
                    + WordTable.ekName + " text,"
                    + WordTable.userId + " text,"
                    + WordTable.fileUrl + " text" + ");";

    static final String CREATE_RECORD_TABLE_SQL =
            "create table " + RecordTable.TABLE_NAME +
                    "("
                    + RecordTable.ID + " integer primary key autoincrement,"
                    + RecordTable.enId + " text,"
                    + RecordTable.recordScore + " text,"
                    + RecordTable.recordFile + " text" + ");";

    public DatabaseHelper(Context context) {
        // The version stays 1 and onUpgrade does nothing, so edits to the CREATE statements reach
        // only databases created afterwards unless the version and onUpgrade change together.
        super(context, DATABASE_NAME, null, 1);
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        // Only the first caller's context builds the shared helper; contexts passed in later calls
        // are ignored.
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_ACCOUNT_TABLE_SQL);
        db.execSQL(CREATE_WORD_TABLE_SQL);
        db.execSQL(CREATE_RECORD_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
