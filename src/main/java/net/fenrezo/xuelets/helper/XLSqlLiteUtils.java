/*
 * Stores remembered login accounts in a local SQLite table named login, through one shared
 * SQLiteOpenHelper. Callers add or update credentials with updateLogin, change only the avatar
 * with updateLoginHead, read one account or all of them, or delete by user id. The auto column is
 * a string that reads back as true only when it equals "1". Raising VERSION drops and recreates
 * the table, which clears every saved login.
 */
package net.fenrezo.xuelets.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedList;
import java.util.List;

import net.fenrezo.xuelets.model.M_Login;

public class XLSqlLiteUtils extends SQLiteOpenHelper {
    private static XLSqlLiteUtils mInstance;
    /**
     * Any change to this value runs onUpgrade, which drops the login table.
     */
    private static final int VERSION = 2;
    private static final String DBNAME = "sqllit.db";

    public XLSqlLiteUtils(Context context) {
        super(context, DBNAME, null, VERSION);
    }

    public static XLSqlLiteUtils getInstance(Context context) {
        synchronized (XLSqlLiteUtils.class) {
            if (mInstance == null) {
                mInstance = new XLSqlLiteUtils(context.getApplicationContext());
            }
        }
        return mInstance;
    }


    public void delete(String userid) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from login where userid=?", new Object[]{userid});
        db.close();
    }

    /**
     * Returns null when no row matches. If several rows match, only the first is read, and the
     * selected timestamp is not copied into the result.
     */
    public M_Login getLoginInfo(String userid) {
        M_Login info = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select userid, password, head, auto,timestamp from login where userid=?", new String[]{userid});
        if (cursor != null && cursor.getColumnCount() >= 4) {
            if (cursor.moveToFirst()) {
                info = new M_Login();
                info.setUserId(cursor.getString(0));
                info.setPassword(cursor.getString(1));
                info.setHead(cursor.getString(2));
                info.setAuto("1".equals(cursor.getString(3)));
            }
            cursor.close();
        }

        return info;
    }

    /**
     * Returns an empty list, not null, when the table has no rows.
     */
    public List<M_Login> getLoginInfos() {
        List<M_Login> list = new LinkedList<M_Login>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select userid, password, head, auto from login", new String[]{});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                M_Login info = new M_Login();
                info.setUserId(cursor.getString(0));
                info.setPassword(cursor.getString(1));
                info.setHead(cursor.getString(2));
                info.setAuto("1".equals(cursor.getString(3)));

                list.add(info);
            }
            cursor.close();
        }

        return list;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS login (id integer primary key autoincrement,userid varchar(100), password varchar(100),head varchar(100),auto varchar(100),timestamp DATETIME DEFAULT CURRENT_TIMESTAMP)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Nothing is migrated: existing rows are discarded, then onCreate rebuilds an empty table.
        db.execSQL("DROP TABLE IF EXISTS login");
        onCreate(db);
    }

    /**
     * Looks up the user first, then updates the existing row and refreshes its timestamp, or
     * inserts a new row that takes the column's default timestamp.
     */
    public void updateLogin(String userId, String password, String head, String auto) {
        M_Login info = getLoginInfo(userId);
        SQLiteDatabase db = this.getWritableDatabase();
        if (info != null) {
            db.execSQL("update login set password=?,head=?,auto=?,timestamp=CURRENT_TIMESTAMP where userid=?", new Object[]{password, head, auto, userId});
        } else {
            db.execSQL("insert into login(userid, password, head,auto) values(?,?,?,?)", new Object[]{userId, password, head, auto});
        }
    }

    /**
     * Changes only the avatar of an existing row; an unknown user id leaves the table unchanged.
     */
    public void updateLoginHead(String userId, String head) {
        M_Login info = getLoginInfo(userId);
        SQLiteDatabase db = this.getWritableDatabase();
        if (info != null) {
            db.execSQL("update login set head=? where userid=?", new Object[]{head, userId});
        }
    }

}
