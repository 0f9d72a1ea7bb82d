/*
 * Keeps one process-wide DBManager for the most recently requested database name, holding a
 * greenDAO DaoMaster and DaoSession opened writable on that database. getInstance discards the
 * cached instance when a different name is requested and builds a new one under a class lock, so
 * callers that switch names get a session on the new database. The getters hand out the master and
 * session, and the setters replace them on the shared instance.
 */
package net.fenrezo.xuelets.activity.im.database;

import android.content.Context;

/**
 * 每个数据库名（db_name）对应一个DBManager实例；数据库名变化时重新创建。
 */
public class DBManager {

    private static DBManager instance;// 单例DBManager对象
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private String db_name;


    //线程安全单例模式
    private DBManager(Context context, String db_name) {
        if (!db_name.equals(this.db_name)) {//不等于上一次数据库名.
            daoMaster = null;
            daoSession = null;
        }
        this.db_name = db_name;
        if (daoSession == null) {
            if (daoMaster == null) {
                // getWritableDatabase opens the database file named db_name, creating it if
                // needed, before the master and its first session are built.
                DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context, db_name, null);
                daoMaster = new DaoMaster(helper.getWritableDatabase());
            }
            daoSession = daoMaster.newSession();
        }
    }

    public static DBManager getInstance(Context context, String db_name) {
        // 数据库名变化时丢弃旧实例
        if (instance != null && !(instance.getDb_name().equals(db_name))) {
            instance = null;
        }
        synchronized (DBManager.class) {
            if (instance == null) {
                instance = new DBManager(context, db_name);
            }
        }
        return instance;
    }

    public DaoMaster getDaoMaster() {
        return daoMaster;
    }

    public void setDaoMaster(DaoMaster daoMaster) {
        this.daoMaster = daoMaster;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public void setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public String getDb_name() {
        return db_name;
    }
}
