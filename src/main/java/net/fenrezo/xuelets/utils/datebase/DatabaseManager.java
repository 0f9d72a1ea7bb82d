/*
 * Wraps the shared DatabaseHelper in a singleton that opens a writable and a readable database
 * once, in getInstance, and runs all notification, word and record SQL through them. Writes go
 * through wsd with bound arguments. Reads go through rsd and map each cursor row into a model
 * object by column name. This class never closes either handle.
 */
package net.fenrezo.xuelets.utils.datebase;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.xuelets.ui.model.M_Mp3InfoBean;
import net.fenrezo.xuelets.ui.model.M_Notification;
import net.fenrezo.xuelets.ui.model.M_Receiver;
import net.fenrezo.ensentol.model.M_Type;
import net.fenrezo.ensentol.model.M_Word;
import net.fenrezo.xuelets.ui.model.RecordBean;

public class DatabaseManager {

    /**
     * Both handles are set only inside getInstance, right after construction, so the instance
     * methods use them without null checks.
     */
    private SQLiteDatabase wsd = null;
    private SQLiteDatabase rsd = null;

    private static DatabaseManager singleton = null;

    private DatabaseManager() {
    }

    public static DatabaseManager getInstance(Context context) {
        synchronized (DatabaseManager.class) {
            if (singleton == null) {
                // The context matters only on the first call; later calls return the existing
                // singleton.
                DatabaseHelper accountDatabaseHelper = DatabaseHelper.getInstance(context);
                singleton = new DatabaseManager();
                singleton.wsd = accountDatabaseHelper.getWritableDatabase();
                singleton.rsd = accountDatabaseHelper.getReadableDatabase();
            }
        }
        return singleton;
    }

    public void deleteNotification(M_Notification sql) {
        // Removes every row with the given notificationid, since nothing in
        // insertNotificationTable stops the same id being stored twice.
        String strSQL = "delete from " + NotificationTable.TABLE_NAME
                + " where " + NotificationTable.notificationid + "=?";
        wsd.execSQL(strSQL, new Object[]{sql.getNotificationid()});

    }

    public List<M_Notification> getNotification() {
        // Delegates to selectAccountData, which reads the whole notification table.
        List<M_Notification> results = selectAccountData();
        return results;
    }

    public void insertNotificationTable(M_Notification sql) {
        // The nine placeholders match the nine named columns. id is autoincremented, and receivers
        // is stored as the JSON string from JsonUtil.
        wsd.execSQL(
                "insert into " + NotificationTable.TABLE_NAME
                        + "("
                        + NotificationTable.notificationid + ","
                        + NotificationTable.title + ","
                        + NotificationTable.content + ","
                        + NotificationTable.time + ", "
                        + NotificationTable.action + ", "
                        + NotificationTable.type + ","
                        + NotificationTable.img + ","
                        + NotificationTable.state + ","
                        + NotificationTable.receivers
                        + ") values(?, ?, ?, ?, ?, ?, ?,?,?)",
                new Object[]{sql.getNotificationid(), sql.getTitle(),
                        sql.getContent(), sql.getTime(), sql.getAction(), sql.getType(), sql.getImg(), sql.getState(), JsonUtil.objectToJson(sql.getReceivers())});
    }


    public void insertRecordTable(M_Word word, String href, String recordId) {
        // Argument order decides the column: href goes into recordScore and recordId into
        // recordFile.
        wsd.execSQL(
                "insert into " + RecordTable.TABLE_NAME
                        + "("
                        + RecordTable.enId + ","
                        + RecordTable.recordScore + ","
                        + RecordTable.recordFile
                        + ") values(?, ?, ?)",
                new Object[]{word.getEnId(), href, recordId});
    }

    public void insertWordTable(M_Word word, M_Type type, String userId, String voiceHref) {
        // ekName comes from the M_Type, userId and voiceHref from the caller, and the rest from
        // the M_Word.
        wsd.execSQL(
                "insert into " + WordTable.TABLE_NAME
                        + "("
                        + WordTable.enId + ","
                        + WordTable.enWord + ","
                        + WordTable.chWord + ","
                        + WordTable.ekCode + ", "
                        + WordTable.eOrder + ","
                        + WordTable.ekName + ","
                        + WordTable.userId + ","
                        + WordTable.fileUrl
                        + ") values(?, ?, ?, ?, ?, ?, ?,?)",
                new Object[]{word.getEnId(), word.getEnWord(),
                        word.getChWord(), word.getEkCode(),
                        word.geteOrder(), type.getEkName(), userId, voiceHref});
    }


    public List<M_Notification> selectAccountData() {
        List<M_Notification> results = new ArrayList<>();
        // There is no ORDER BY, so rows come back in whatever order SQLite returns them.
        String sql = "select "
                + "notificationid,"
                + NotificationTable.title + ", "
                + NotificationTable.content + ", "
                + NotificationTable.time + ", "
                + NotificationTable.action + ", "
                + NotificationTable.type + ", "
                + NotificationTable.img + ","
                + NotificationTable.state + ","
                + NotificationTable.receivers
                + " from "
                + NotificationTable.TABLE_NAME;
        Cursor cursor = rsd.rawQuery(sql, null);
        // An empty table skips the loop and yields an empty list.
        if (cursor.moveToFirst()) {
            do {
                M_Notification entry = new M_Notification();
                entry.setNotificationid(cursor.getString(cursor.getColumnIndex("notificationid")));
                entry.setTitle(cursor.getString(cursor.getColumnIndex(NotificationTable.title)));
                entry.setContent(cursor.getString(cursor.getColumnIndex(NotificationTable.content)));
                entry.setTime(cursor.getString(cursor.getColumnIndex(NotificationTable.time)));
                entry.setAction(cursor.getString(cursor.getColumnIndex(NotificationTable.action)));
                entry.setType(cursor.getString(cursor.getColumnIndex(NotificationTable.type)));
                entry.setImg(cursor.getString(cursor.getColumnIndex(NotificationTable.img)));
                entry.setState(cursor.getInt(cursor.getColumnIndex(NotificationTable.state)));
                // Receivers are read back from the JSON written by insertNotificationTable.
                entry.setReceivers(JsonUtil.jsonToArray(cursor.getString(cursor.getColumnIndex(NotificationTable.receivers)), M_Receiver.class));
                results.add(entry);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return results;
    }


    /**
     * Returns true when any word row matches both userId and the type's ekCode. The beans are
     * built only so that their count can be checked.
     */
    public Boolean selectMp3Info(String userId, M_Type type) {
        String sql = "select * from " + WordTable.TABLE_NAME + " where userId=? and ekCode=?";
        Cursor cursor = rsd.rawQuery(sql, new String[]{userId, type.getEkCode()});
        List<M_Mp3InfoBean> results = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                M_Mp3InfoBean entry = new M_Mp3InfoBean();
                entry.setEnId(cursor.getString(cursor.getColumnIndex(WordTable.enId)));
                entry.setEnWord(cursor.getString(cursor.getColumnIndex(WordTable.enWord)));
                entry.setChWord(cursor.getString(cursor.getColumnIndex(WordTable.chWord)));
                entry.setEkCode(cursor.getString(cursor.getColumnIndex(WordTable.ekCode)));
                entry.seteOrder(cursor.getString(cursor.getColumnIndex(WordTable.eOrder)));
                entry.setEkName(cursor.getString(cursor.getColumnIndex(WordTable.ekName)));
                entry.setUserId(cursor.getString(cursor.getColumnIndex(WordTable.userId)));
                entry.setFileUrl(cursor.getString(cursor.getColumnIndex(WordTable.fileUrl)));
                results.add(entry);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return results.size() > 0 ? true : false;
    }

    public RecordBean selectRecordInfo(M_Word word) {
        String sql = "select * from " + RecordTable.TABLE_NAME + " where enId=?";
        Cursor cursor = rsd.rawQuery(sql, new String[]{word.getEnId()});
        // Starts with an empty RecordBean, so a word with no recording yields a blank bean, never
        // null.
        RecordBean entry = new RecordBean();
        if (cursor.moveToFirst()) {
            do {
                // When several rows share the enId, each pass replaces the bean, so the last row
                // the cursor returns wins.
                entry = new RecordBean();
                entry.setEnId(cursor.getString(cursor.getColumnIndex(RecordTable.enId)));
                entry.setRecordScore(cursor.getString(cursor.getColumnIndex(RecordTable.recordScore)));
                entry.setRecordFile(cursor.getString(cursor.getColumnIndex(RecordTable.recordFile)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return entry;
    }

}
