/*
 * Stores one local row per RongIM conversation, keyed by the rongytoken column, in a separate
 * SQLite database for each user id. updateConversation reads the row by token and then either
 * updates it or inserts a new one, while the single-field update methods only change a row that
 * already exists. getConversations returns every row as an M_Conversation with notification flag
 * "0". Raising VERSION drops and recreates the table, so stored rows do not survive a schema
 * upgrade.
 */
package net.fenrezo.xuelets.activity.im;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedList;
import java.util.List;

import net.fenrezo.xuelets.model.M_Conversation;

public class ConversationsHelper extends SQLiteOpenHelper {

    private static final int VERSION = 2;

    public ConversationsHelper(Context context, String userid) {
        // The database name embeds the user id, so user "42" gets a database named "con_42" and
        // each account keeps its own table.
        super(context, "con" + "_" + userid, null, VERSION);
    }

    /**
     * Returns the first row with this token, or null when none matches.
     */
    private M_Conversation getConversationByToken(String conversationtoken) {
        M_Conversation conv = null;

        String sql = "select rongytoken, userid, head, username, dutyid, dutyname, content, time from conversations where rongytoken=?";
        Cursor cursor = getReadableDatabase().rawQuery(sql, new String[] { conversationtoken });

        // The query always names eight columns, so the column check passes whenever a cursor comes
        // back; an empty result is caught by moveToFirst instead.
        if (cursor != null && cursor.getColumnCount() >= 4) {
            if (cursor.moveToFirst()) {
                conv = new M_Conversation();
                // isNotify has no column in the table and is set to "0" on every load.
                conv.setIsNotify("0").setRongytoken(cursor.getString(0)).setUserId(cursor.getString(1)).setHead(cursor.getString(2)).setUserName(cursor.getString(3))
                        .setDutyId(cursor.getString(4)).setDutyName(cursor.getString(5)).setContent(cursor.getString(6)).setTime(cursor.getLong(7));
            }

            cursor.close();
        }

        return conv;
    }

    /**
     * Removes every conversation row for that user id, not a single token. The database is closed
     * afterwards, so the next call reopens it.
     */
    public void delete(String userid) {
        SQLiteDatabase db = getWritableDatabase();

        String sql = "delete from conversations where userid=?";
        db.execSQL(sql, new Object[] { userid });

        db.close();
    }

    public List<M_Conversation> getConversations() {
        List<M_Conversation> conversations = new LinkedList<M_Conversation>();

        String sql = "select rongytoken, userid, head, username, dutyid, dutyname, content, time from conversations";
        // There is no ORDER BY, so rows come back in whatever order SQLite returns them; with no
        // rows the result is an empty list, not null.
        Cursor cursor = getReadableDatabase().rawQuery(sql, new String[] {});

        if (cursor != null) {
            while (cursor.moveToNext()) {
                M_Conversation conv = new M_Conversation();
                conv.setIsNotify("0").setRongytoken(cursor.getString(0)).setUserId(cursor.getString(1)).setHead(cursor.getString(2)).setUserName(cursor.getString(3))
                        .setDutyId(cursor.getString(4)).setDutyName(cursor.getString(5)).setContent(cursor.getString(6)).setTime(cursor.getLong(7));
                
                conversations.add(conv);
            }

            cursor.close();
        }

        return conversations;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // time is declared long, which in SQLite gets NUMERIC affinity, so millisecond values stay
        // integers; timestamp fills itself from its default on insert.
        db.execSQL("CREATE TABLE IF NOT EXISTS conversations (id integer primary key autoincrement,"
                + "rongytoken varchar(100),"
                + "userid varchar(100), head varchar(100), username varchar(100), dutyid varchar(100), dutyname varchar(100),"
                + "content varchar(255),time long," + "timestamp DATETIME DEFAULT CURRENT_TIMESTAMP)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop-and-recreate: every stored conversation is lost when VERSION rises.
        db.execSQL("DROP TABLE IF EXISTS conversations");
        onCreate(db);
    }

    public void updateConversation(String conversationid, String userid, String head, String username, String dutyid, String dutyname, 
            String content, long time) {
        // The lookup by token decides between the update and the insert branch.
        M_Conversation conv = getConversationByToken(conversationid);

        SQLiteDatabase db = getWritableDatabase();
        if (conv != null) {
            // The update also sets timestamp, because the column default applies only on insert.
            String sql = "update conversations set userid=?,head=?,username=?,dutyid=?,dutyname=?,content=?,time=?,timestamp=CURRENT_TIMESTAMP where rongytoken=?";
            db.execSQL(sql, new Object[] { userid, head, username, dutyid, dutyname, content, time, conversationid });
        } else {
            String sql = "insert into conversations(rongytoken,userid, head, username,dutyid,dutyname,content,time) values(?,?,?,?,?,?,?,?)";
            db.execSQL(sql, new Object[] { conversationid, userid, head, username, dutyid, dutyname, content, time });
        }
    }

    public void updateConversationForContentByToken(String conversationtoken, String content) {
        SQLiteDatabase db = getWritableDatabase();

        // These single-field updates change nothing when no row has the token; they never insert
        // one.
        String sql = "update conversations set content=? where rongytoken=?";
        db.execSQL(sql, new Object[] { content, conversationtoken });
    }

    public void updateConversationForDutyIdByToken(String conversationtoken, String dutyId) {
        SQLiteDatabase db = getWritableDatabase();

        String sql = "update conversations set dutyid=? where rongytoken=?";
        db.execSQL(sql, new Object[] { dutyId, conversationtoken });
    }

    public void updateConversationForDutyNameByToken(String conversationtoken, String dutyName) {
        SQLiteDatabase db = getWritableDatabase();

        String sql = "update conversations set dutyname=? where rongytoken=?";
        db.execSQL(sql, new Object[] { dutyName, conversationtoken });
    }

    public void updateConversationForHeadByToken(String conversationtoken, String head) {
        SQLiteDatabase db = getWritableDatabase();

        String sql = "update conversations set head=? where rongytoken=?";
        db.execSQL(sql, new Object[] { head, conversationtoken });
    }

    public void updateConversationForTimeByToken(String conversationtoken, long time) {
        SQLiteDatabase db = getWritableDatabase();

        String sql = "update conversations set time=? where rongytoken=?";
        db.execSQL(sql, new Object[] { time, conversationtoken });
    }

    public void updateConversationForUserNameByToken(String conversationtoken, String username) {
        SQLiteDatabase db = getWritableDatabase();

        String sql = "update conversations set username=? where rongytoken=?";
        db.execSQL(sql, new Object[] { username, conversationtoken });
    }
}
