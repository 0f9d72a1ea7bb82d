/*
 * Keeps the one shared greenDAO session over the SQLCipher-encrypted "account-db" database, with
 * an OpenHelper whose onUpgrade adds columns step by step. The "current" account is the XLLogin
 * row whose status is 1; the user and child queries join against that row. insertOrReplace and
 * insertOrReplaceChildList catch SQLiteFullException, show a disk-full toast on the UI thread and
 * log it. checkAvailableSpace warns with a popup when free space on the database's volume drops
 * below 10 MiB.
 */
package net.fenrezo.android.common.login;

import android.os.StatFs;
import android.view.View;

import java.util.List;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteFullException;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.model.M_Child;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.android.common.login.model.XLLogin;
import net.fenrezo.android.common.tools.DoAction;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.greendao.dao.DaoMaster;
import net.fenrezo.greendao.dao.DaoSession;
import net.fenrezo.greendao.dao.M_ChildDao;
import net.fenrezo.greendao.dao.M_UserDao;
import net.fenrezo.greendao.dao.XLLoginDao;

public class XLAccountDB {

    /**
     * The toast and the popup use this same text.
     */
    private static final String DISK_FULL_ALERT = "手机存储空间不足，为保证App正常使用请及时清理";

    private static final String DB_NAME = "account-db";

    /**
     * Field initializers run before the constructor body, so openHelper already exists when the
     * constructor opens the database.
     */
    private DaoMaster.OpenHelper openHelper = new DaoMaster.OpenHelper(XLApp.get(), DB_NAME) {

        @Override
        public void onCreate(Database db) {
            super.onCreate(db);
            LogManager.d("onCreate AccountDB");
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            super.onUpgrade(db, oldVersion, newVersion);
            // Stops when the version did not go up; the steps below only add columns.
            if (oldVersion >= newVersion) return;
            // Each step is its own if, so an old database runs every step from its version on; for
            // example oldVersion 10 runs the ≤10, ≤11, ≤12 and <19 steps and skips ≤8.
            if (oldVersion <= 8) {
                // If a column already exists, the ALTER fails inside execSql and is only logged,
                // so the upgrade goes on.
                execSql(db, "ALTER TABLE M__CHILD ADD " + M_ChildDao.Properties.AreaName.columnName + " TEXT");
                execSql(db, "ALTER TABLE M__USER ADD " + M_UserDao.Properties.AreaName.columnName + " TEXT");
            }
            if (oldVersion <= 10) {
                execSql(db, "ALTER TABLE M__USER ADD " + M_UserDao.Properties.LimitModules.columnName + " TEXT");
            }
            if (oldVersion <= 11) {
                execSql(db, "ALTER TABLE M__USER ADD " + M_UserDao.Properties.IsManager.columnName + " TEXT");
            }
            if (oldVersion <= 12) {
                execSql(db, "ALTER TABLE M__USER ADD " + M_UserDao.Properties.IsHeadMaster.columnName + " INTEGER");
            }

            // Also covers versions 13 to 18, which have no step of their own.
            if (oldVersion < 19) {
                execSql(db, "ALTER TABLE M__CHILD ADD " + M_ChildDao.Properties.Sex.columnName + " TEXT");
            }
        }
    };

    /**
     * Errors are logged, not thrown, so one failing statement does not stop the steps after it.
     */
    private void execSql(Database db, String sql) {
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            LogManager.e(e);
        }
    }

    /**
     * volatile so a thread that skips the lock in getInstance sees a fully built instance.
     */
    private static volatile XLAccountDB instance;

    private DaoSession daoSession;

    public static XLAccountDB getInstance() {
        // Double-checked locking: the lock is taken only while the instance is still null, and the
        // second check stops two threads from both creating one.
        if (instance == null) {
            synchronized (XLAccountDB.class) {
                if (instance == null) {
                    instance = new XLAccountDB();
                }
            }
        }
        return instance;
    }

    private XLAccountDB() {
        // The encrypted database is opened on whichever thread first calls getInstance.
        daoSession = new DaoMaster(openHelper.getEncryptedWritableDb("DB_PASSWORD_PLACEHOLDER")).newSession();
    }

    public void delete(Object o) {
        // Unlike insertOrReplace, nothing is caught here, so any database error reaches the
        // caller.
        getDaoSession().delete(o);
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public DaoMaster.OpenHelper getOpenHelper() {
        return openHelper;
    }

    public void insertOrReplace(Object o) {
        // Only SQLiteFullException is caught; other errors propagate. The toast is posted to the
        // UI thread because callers may run on other threads.
        try {
            getDaoSession().insertOrReplace(o);
        } catch (SQLiteFullException fullE) {
            XLExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.shortShow(XLApp.get(), DISK_FULL_ALERT);
                }
            });
            LogManager.e(fullE);
        }
    }


    private M_UserDao getUserDao() {
        return getDaoSession().getM_UserDao();
    }

    private M_ChildDao getChildDao() {
        return getDaoSession().getM_ChildDao();
    }

    private XLLoginDao getLoginDao() {
        return getDaoSession().getXLLoginDao();
    }

    public void deleteLogin(String loginUserId) {
        // Deletes by the XLLogin primary key.
        getDaoSession().getXLLoginDao().deleteByKey(loginUserId);
    }

    public M_User queryUserById(String userId) {
        // unique() returns null when no row matches and throws when more than one does.
        return getUserDao().queryBuilder()
                .where(M_UserDao.Properties.Userid.eq(userId))
                .unique();
    }

    /**
     * 返回最新登录的 数据
     */
    public M_Child queryCurrentChild() {
        // A child counts only if its own LoginStatus is 1 and its user's XLLogin row also has
        // status 1.
        QueryBuilder<M_Child> queryBuilder = getChildDao().queryBuilder();
        Integer loggedIn = 1;
        QueryBuilder<M_Child> childQuery = queryBuilder.where(M_ChildDao.Properties.LoginStatus.eq(loggedIn));
        childQuery.join(M_ChildDao.Properties.UserId, XLLogin.class, XLLoginDao.Properties.UserId)
                .where(XLLoginDao.Properties.Status.eq(loggedIn));
        return childQuery.unique();
    }

    public XLLogin queryCurrentLogin() {
        // Status 1 marks the logged-in account; more than one such row makes unique() throw.
        return getLoginDao().queryBuilder()
                .where(XLLoginDao.Properties.Status.eq(1))
                .unique();
    }

    //返回最新登录用户的 家长 或者 老师 数据
    public M_User queryCurrentUser() {
        QueryBuilder<M_User> queryBuilder = getUserDao().queryBuilder();
        // Joins M_User's primary key to XLLogin.UserId and keeps the user whose login has status
        // 1.
        queryBuilder.join(XLLogin.class, XLLoginDao.Properties.UserId)
                .where(XLLoginDao.Properties.Status.eq(1));
        return queryBuilder.unique();
    }

    public XLLogin queryLoginByLoginUserId(String userId) {
        // Matches the LoginUserId column, not the key deleteLogin uses.
        return getLoginDao().queryBuilder()
                .where(XLLoginDao.Properties.LoginUserId.eq(userId))
                .unique();
    }

    public List<M_Child> queryCurrentUserChildList() {
        // Every child of the current login's user, with no LoginStatus filter, unlike
        // queryCurrentChild.
        QueryBuilder<M_Child> queryBuilder = getChildDao().queryBuilder();
        queryBuilder.join(M_ChildDao.Properties.UserId, XLLogin.class, XLLoginDao.Properties.UserId)
                .where(XLLoginDao.Properties.Status.eq(1));
        return queryBuilder.list();
    }

    public List<M_Child> queryAllUserChildList() {
        return getChildDao().queryBuilder().list();
    }

    public List<XLLogin> queryLoginList() {
        // Only logins that kept a password, newest LastLoginTime first.
        return getLoginDao().queryBuilder()
                .where(XLLoginDao.Properties.Password.isNotNull())
                .orderDesc(new Property[]{XLLoginDao.Properties.LastLoginTime})
                .list();
    }

    public void checkAvailableSpace(XLBaseActivity activity) {
        try {
            SQLiteDatabase database = (SQLiteDatabase) openHelper.getEncryptedWritableDb("DB_PASSWORD_PLACEHOLDER").getRawDatabase();
            String dbPath = database.getPath();
            StatFs statFs = new StatFs(dbPath);
            // Cast to long before multiplying so a large volume cannot overflow int. Example:
            // 4,096-byte blocks × 2,000 free blocks = 8,192,000 bytes, which is under 10,485,760,
            // so the popup is shown.
            long stSize = (long) statFs.getBlockSize() * statFs.getAvailableBlocks();
            if (stSize < 10 * 1024 * 1024) {
                // Posted through the decor view so the popup is built on the UI thread.
                activity.getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        View view = activity.getRootView();

                        new XLAlertPopup.Builder(activity, view)
                                .setTitle("提示")
                                .setContent(DISK_FULL_ALERT)
                                .setNegativeText("知道了")
                                .setPositiveText("去清理")
                                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                                    @Override
                                    public void onClick(View view, boolean isOk) {
                                        // Only the positive button opens storage settings; the
                                        // negative button triggers nothing here.
                                        if (isOk) {
                                            DoAction.jumpToStorageSettings(activity);
                                        }
                                    }
                                })
                                .build()
                                .show();
                    }
                });

            }
        } catch (Exception e) {
            LogManager.e(e);
        }
    }

    void clearChildTable() {
        // Package-private; a failure is logged and leaves the table as it was.
        try {
            getDaoSession().getM_ChildDao().deleteAll();
        } catch (Exception e) {
            LogManager.e("XLAccountDB", e);
        }
    }

    public void insertOrReplaceChildList(List<M_Child> childList) {
        try {
            // Writes the whole list in one transaction, with the same disk-full handling as
            // insertOrReplace.
            getChildDao().insertOrReplaceInTx(childList);
        } catch (SQLiteFullException fullE) {
            XLExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.shortShow(XLApp.get(), DISK_FULL_ALERT);
                }
            });
            LogManager.e(fullE);
        }
    }
}
