/*
 * Wraps the shared database in a process-wide singleton that inserts notifications, saved words
 * and pronunciation recordings, deletes notifications by id, and reads them back into model
 * objects. getInstance must run first; it opens both handles once from DatabaseHelper, and every
 * later method writes through wsd or reads through rsd. Notification and record statements take
 * their column names from NotificationTable and RecordTable, while word_table is addressed with
 * literal names that must match DatabaseHelper's schema.
 */
package net.fenrezo.xuelets.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.xuelets.model.M_Mp3InfoBean;
import net.fenrezo.xuelets.model.M_Notification;
import net.fenrezo.xuelets.model.M_Type;
import net.fenrezo.xuelets.model.M_Word;
import net.fenrezo.xuelets.model.RecordBean;

public class DatabaseManager {
    private SQLiteDatabase wsd = null;
    private SQLiteDatabase rsd = null;
    private static DatabaseManager singleton = null;

    private DatabaseManager() {
    }

    /**
     * The lock on the class makes creation happen once; the context only matters on the first
     * call, after which the stored handles are reused.
     */
    public static DatabaseManager getInstance(Context ctx) {
        synchronized (DatabaseManager.class) {
            if (singleton == null) {
                DatabaseHelper helper = DatabaseHelper.getInstance(ctx);
                singleton = new DatabaseManager();
                singleton.wsd = helper.getWritableDatabase();
                singleton.rsd = helper.getReadableDatabase();
            }
        }

        return singleton;
    }

    /**
     * The nine ? placeholders are bound in array order, so the getter order must mirror the column
     * list; id is filled by autoincrement. No uniqueness is enforced, so inserting the same
     * notification twice stores two rows.
     */
    public void insertNotificationTable(M_Notification mlist) {
        wsd.execSQL("insert into notification_table(" + NotificationTable.notificationid + "," + NotificationTable.title + "," + NotificationTable.content + "," +
                NotificationTable.time + ", " + NotificationTable.action + ", " + NotificationTable.type + "," + NotificationTable.img + "," + NotificationTable.state + "," + NotificationTable.receivers + ")" + " values(?, ?, ?, ?, ?, ?, ?,?,?)",
                new Object[]{mlist.getNotificationid(), mlist.getTitle(), mlist.getContent(), mlist.getTime(), mlist.getAction(), mlist.getType(),
                        mlist.getImg(), mlist.getState(), mlist.getReceivers()});
    }

    /**
     * 插入生词数据
     *
     * @param word
     */
    public void insertWordTable(M_Word word, M_Type mType, String userId, String fileUrl) {
        // Stores one word row, taking ekName from mType rather than from the word; there is no
        // duplicate check, so each call adds a row. DownloadManager calls this after a successful
        // audio download, passing the final file's absolute path as fileUrl.
        wsd.execSQL("insert into word_table(enId,enWord,chWord," +
                        "ekCode, eOrder,ekName,userId,fileUrl)" +
                        " values(?, ?, ?, ?, ?, ?, ?,?)",
                new Object[]{word.getEnId(), word.getEnWord(), word.getChWord(), word.getEkCode(), word.geteOrder(), mType.getEkName(), userId, fileUrl});
    }

    /**
     * 插入录音数据
     *
     * @param word
     * @param recordScore
     * @param fileName
     */
    public void insertRecordTable(M_Word word, String recordScore, String fileName) {
        // Adds a recording row keyed by the word's enId without replacing earlier ones;
        // selectRecordInfo later returns the last matching row.
        wsd.execSQL("insert into record_table(" + RecordTable.enId + "," + RecordTable.recordScore + "," + RecordTable.recordFile + ")" +
                        " values(?, ?, ?)",
                new Object[]{word.getEnId(), recordScore, fileName});
    }

    /**
     * Deletes every row whose notificationid matches, so duplicates are removed together; no match
     * deletes nothing.
     */
    public void deleteNotification(M_Notification mBean) {
        String sql = "delete from " + NotificationTable.TABLE_NAME + " where " + NotificationTable.notificationid + "=?";
        wsd.execSQL(sql, new Object[]{mBean.getNotificationid()});
    }

    public List<M_Notification> getNotification() {
        List<M_Notification> msgList = selectAccountData();
        return msgList;
    }

    /**
     * 获取通知
     *
     * @return
     */
    public List<M_Notification> selectAccountData() {
        // Returns every stored notification in whatever order SQLite yields, since the query has
        // no ORDER BY; an empty table gives an empty list, never null.
        List<M_Notification> list = new ArrayList<>();
        String sql = "select " + NotificationTable.notificationid + "," + NotificationTable.title + ", "
                + NotificationTable.content + ", " + NotificationTable.time + ", " + NotificationTable.action + ", "
                + NotificationTable.type + ", " + NotificationTable.img + "," + NotificationTable.state + "," + NotificationTable.receivers + " from " + NotificationTable.TABLE_NAME;
        Cursor cursor = rsd.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                M_Notification mList = new M_Notification();
                mList.setNotificationid(cursor.getString(cursor.getColumnIndex(NotificationTable.notificationid)));
                mList.setTitle(cursor.getString(cursor.getColumnIndex(NotificationTable.title)));
                mList.setContent(cursor.getString(cursor.getColumnIndex(NotificationTable.content)));
                mList.setTime(cursor.getString(cursor.getColumnIndex(NotificationTable.time)));
                mList.setAction(cursor.getString(cursor.getColumnIndex(NotificationTable.action)));
                mList.setType(cursor.getString(cursor.getColumnIndex(NotificationTable.type)));
                mList.setImg(cursor.getString(cursor.getColumnIndex(NotificationTable.img)));
                // state is the only column read as an int, matching its integer type in the
                // schema.
                mList.setState(cursor.getInt(cursor.getColumnIndex(NotificationTable.state)));
                mList.setReceivers(cursor.getString(cursor.getColumnIndex(NotificationTable.receivers)));
                list.add(mList);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * 查询单词的录音信息
     *
     * @param enId
     */
    public RecordBean selectRecordInfo(M_Word enId) {
        // Starts with an empty bean, so callers get a non-null object with unset fields when no
        // recording exists. Each row replaces the bean, so with rows A then B for the same enId
        // the result holds B.
        RecordBean recordBean = new RecordBean();
        String sql = "select * from " + RecordTable.TABLE_NAME + " where " + RecordTable.enId + "=?";
        Cursor cursor = rsd.rawQuery(sql, new String[]{enId.getEnId()});
        if (cursor.moveToFirst()) {
            do {
                recordBean = new RecordBean();
                recordBean.setEnId(cursor.getString(cursor.getColumnIndex(RecordTable.enId)));
                recordBean.setRecordScore(cursor.getString(cursor.getColumnIndex(RecordTable.recordScore)));
                recordBean.setRecordFile(cursor.getString(cursor.getColumnIndex(RecordTable.recordFile)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return recordBean;
    }

    /**
     * 查询该用户该类型下是否已有生词音频
     *
     * @param ekCode
     */
    public Boolean selectMp3Info(String userId, M_Type ekCode) {
        // Only the existence of a row matters. Every matching row is still built into a bean, but
        // the result is just whether the list is non-empty; for example, one stored word for user
        // u1 and code K gives true.
        String sql = "select * from word_table where userId=? and ekCode=?";
        Cursor cursor = rsd.rawQuery(sql, new String[]{userId, ekCode.getEkCode()});
        List<M_Mp3InfoBean> list = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                M_Mp3InfoBean mMp3InfoBean = new M_Mp3InfoBean();
                mMp3InfoBean.setEnId(cursor.getString(cursor.getColumnIndex("enId")));
                mMp3InfoBean.setEnWord(cursor.getString(cursor.getColumnIndex("enWord")));
                mMp3InfoBean.setChWord(cursor.getString(cursor.getColumnIndex("chWord")));
                mMp3InfoBean.setEkCode(cursor.getString(cursor.getColumnIndex("ekCode")));
                mMp3InfoBean.seteOrder(cursor.getString(cursor.getColumnIndex("eOrder")));
                mMp3InfoBean.setEkName(cursor.getString(cursor.getColumnIndex("ekName")));
                mMp3InfoBean.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                mMp3InfoBean.setFileUrl(cursor.getString(cursor.getColumnIndex("fileUrl")));
                list.add(mMp3InfoBean);
            } while (cursor.moveToNext());
        }
        cursor.close();
        if (list.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

}
