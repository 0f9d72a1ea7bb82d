/*
 * Reads saved login rows from an older SQLite database and moves them into greenDAO tables, then
 * deletes the older database file. The helper is a lazily built singleton whose file name comes
 * from DBNAME. A name set after the first getInstance reaches getLoginInfos and deleteDatabase but
 * not the helper that is already built. upgradeAccount pulls the rows through getLoginInfos and
 * builds one M_User and one XLLogin per row. onCreate and onUpgrade do nothing, so the helper only
 * reads a file that already exists.
 */
package net.fenrezo.android.common.login;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.fenrezo.android.common.login.model.M_Login;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.android.common.login.model.XLLogin;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.greendao.dao.DaoMaster;
import net.fenrezo.greendao.dao.DaoSession;

import org.greenrobot.greendao.database.Database;

/**
 * sqlLite 相关
 */
@Deprecated
public class XLSqlLiteUtils extends SQLiteOpenHelper {


    private static String DBNAME = "xljiaowu.db";
    private static final int VERSION = 2;
    /**
     * Volatile pairs with the double-checked locking in getInstance, so a thread that sees a
     * non-null value sees a fully built helper.
     */
    private static volatile XLSqlLiteUtils mInstance = null;

    public static void setDBName(String dbName) {
        DBNAME = dbName;
    }

    private XLSqlLiteUtils(Context context) {
        super(context, DBNAME, null, VERSION);
    }

    public static XLSqlLiteUtils getInstance(Context context) {
        if (mInstance == null) {
            synchronized (XLSqlLiteUtils.class) {
                if (mInstance == null) {
                    // The application context is stored instead of the caller's, so the long-lived
                    // singleton does not keep an activity alive.
                    mInstance = new XLSqlLiteUtils(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }


    /**
     * 数据迁移账号
     */
    void upgradeAccount(Database db) {
        // The finally block deletes the older database on every path, including the early return
        // and a failed insert, so the migration runs at most once and errors are only logged.
        try {
            List<M_Login> list = getLoginInfos();
            // The list is null when the file does not exist and empty when the table has no rows.
            if (CommonUtil.isEmpty(list)) {
                return;
            }

            DaoSession mDaoSession = new DaoMaster(db).newSession();
            List<XLLogin> rc = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                M_Login mLogin = list.get(i);
                if (mLogin == null) {
                    continue;
                }
                XLLogin l = new XLLogin(mLogin.getUserId(), mLogin.getUserId(), mLogin.getPassword(), "", 0, 0, 0, mLogin.getTimestamp());
                M_User user = new M_User();
                user.setUserid(mLogin.getUserId());
                user.setUserhead(mLogin.getHead());
                // Each user is inserted as soon as it is built, while the logins are collected and
                // written together at the end.
                mDaoSession.insert(user);
                l.setUser(user);
                rc.add(l);

            }
            // The logins are written with insert-or-replace in one transaction, so a row whose key
            // is already present replaces the stored one.
            mDaoSession.getXLLoginDao().insertOrReplaceInTx(rc);
        } catch (Exception e) {
            LogManager.e("XLSqlLiteUtils", e);
        } finally {
            try {
                XLApp.get().deleteDatabase(DBNAME);
            } catch (Exception e) {
                LogManager.e("XLSqlLiteUtils", e);
            }
        }
    }

    private List<M_Login> getLoginInfos() {
        File dbFile = XLApp.get().getDatabasePath(DBNAME);
        // Returning before getReadableDatabase matters, because opening the helper would create an
        // empty file when none exists.
        if (dbFile == null || !dbFile.exists()) {
            return null;
        }
        List<M_Login> list = new LinkedList<M_Login>();
        // Rows come newest first, and strftime('%s') turns the timestamp column into whole seconds
        // since the epoch.
        String sql = "select userid, password, head, auto, strftime('%s', timestamp) from login order by timestamp DESC";
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            cursor = db.rawQuery(sql, new String[0]);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    M_Login modal = new M_Login();
                    modal.setUserId(cursor.getString(0));
                    modal.setPassword(cursor.getString(1));
                    modal.setHead(cursor.getString(2));
                    // Auto-login is true only when the column reads exactly "1".
                    modal.setAuto("1".equals(cursor.getString(3)));
                    // Seconds become milliseconds, so 86400 is stored as 86400000.
                    modal.setTimestamp(cursor.getLong(4) * 1000);
                    list.add(modal);
                }
                cursor.close();
            }
        } catch (Exception e) {
            LogManager.e("XLSqlLiteUtils", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                // The database is closed after reading; if a row throws, the rows read before it
                // are still returned.
                db.close();
            }
        }
        return list;
    }
}
