/*
 * Stores login records (userid, password, head, auto flag, timestamp) in sqllit.db through a
 * lazily created singleton helper. The update methods first look the user up with getLoginInfo,
 * then either update that row or insert a new one; updateLoginHead only updates. Raising VERSION
 * makes existing databases run onUpgrade, which drops the login table and rebuilds it empty.
 */
package net.fenrezo.xuelets.utils.datebase;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedList;
import java.util.List;

import net.fenrezo.xuelets.ui.model.M_Login;

public class XLSqlLiteUtils extends SQLiteOpenHelper {
    private static final int VERSION = 2;

    private static final String DBNAME = "sqllit.db";

    private static volatile XLSqlLiteUtils mInstance;

    /**
     * 获取唯一实例对象
     *
     * @param context 上下文引用
     * @return {@link XLSqlLiteUtils} 实例
     */
    public static XLSqlLiteUtils getInstance(Context context) {
        // Double-checked locking on a volatile field. The local copy limits volatile reads, and
        // the second check under the lock stops two threads from each creating a helper. The
        // application context is used so the helper does not hold a shorter-lived context.
        XLSqlLiteUtils instance = mInstance;
        if (instance == null) {
            synchronized (XLSqlLiteUtils.class) {
                instance = mInstance;
                if (instance == null) {
                    instance = new XLSqlLiteUtils(context.getApplicationContext());
                    mInstance = instance;
                }
            }
        }
        return instance;
    }


    public void delete(String userid) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("delete from login where userid=?", new Object[]{userid});
        // Closing the database here means the next getReadableDatabase or getWritableDatabase call
        // opens it again.
        db.close();
    }

    public M_Login getLoginInfo(String userid) {
        // Only the first four selected columns are read. When several rows share the userid, only
        // the first is used, and no match returns null.
        Cursor cursor = getReadableDatabase().rawQuery("select userid, password, head, auto,timestamp from login where userid=?", new String[]{userid});
        M_Login info = null;
        if (cursor != null && cursor.getColumnCount() >= 4) {
            if (cursor.moveToFirst()) {
                info = new M_Login();
                info.setUserId(cursor.getString(0));
                info.setPassword(cursor.getString(1));
                info.setHead(cursor.getString(2));
                // auto is true only for the exact string "1", so null or any other value reads as
                // false.
                info.setAuto("1".equals(cursor.getString(3)));
            }
            cursor.close();
        }
        // 返回属性配置完成的对象
        return info;
    }

    public List<M_Login> getLoginInfos() {
        List<M_Login> infos = new LinkedList<M_Login>();
        // Returns every stored login, or an empty list when the table is empty.
        Cursor cursor = getReadableDatabase().rawQuery("select userid, password, head, auto from login", new String[]{});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                M_Login info = new M_Login();
                info.setUserId(cursor.getString(0));
                info.setPassword(cursor.getString(1));
                info.setHead(cursor.getString(2));
                info.setAuto("1".equals(cursor.getString(3)));
                infos.add(info);
            }
            cursor.close();
        }
        return infos;
    }

    public void updateLogin(String userId, String password) {
        M_Login loginInfo = getLoginInfo(userId);
        SQLiteDatabase db = getWritableDatabase();
        if (loginInfo != null) {
            // An existing user gets the new password and a fresh timestamp. A new user gets a row
            // with head and auto left null and the timestamp from its column default.
            db.execSQL("update login set password=?,timestamp=CURRENT_TIMESTAMP where userid=?", new Object[]{
                    password, userId});
        } else {
            db.execSQL("insert into login(userid, password) values(?,?)", new Object[]{userId, password});
        }
    }

    public void updateLogin(String userId, String password, String head) {
        M_Login loginInfo = getLoginInfo(userId);
        SQLiteDatabase db = getWritableDatabase();
        if (loginInfo != null) {
            // This variant also stores head and sets auto to "1".
            db.execSQL("update login set password=?,head=?,auto=?,timestamp=CURRENT_TIMESTAMP where userid=?", new Object[]{
                    password, head, "1", userId});
        } else {
            db.execSQL("insert into login(userid, password, head,auto) values(?,?,?,?)", new Object[]{userId, password, head, "1"});
        }
    }

    public void updateLoginHead(String userId, String head) {
        M_Login loginInfo = getLoginInfo(userId);
        SQLiteDatabase db = getWritableDatabase();
        // Unknown users are left alone: no row is inserted.
        if (loginInfo != null) {
            db.execSQL("update login set head=? where userid=?", new Object[]{head, userId});
        }
    }

    /**
     * 此类需使用{@link #getInstance(Context)}获取，不可在外部直接new
     *
     * @param context 上下文引用
     */
    public XLSqlLiteUtils(Context context) {
        super(context, DBNAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets onUpgrade reuse this statement after its drop, and timestamp defaults
        // to the current time on insert.
        db.execSQL("CREATE TABLE IF NOT EXISTS login (id integer primary key autoincrement,userid varchar(100), password varchar(100),head varchar(100),auto varchar(100),timestamp DATETIME DEFAULT CURRENT_TIMESTAMP)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS login");
        onCreate(db);
    }

}
