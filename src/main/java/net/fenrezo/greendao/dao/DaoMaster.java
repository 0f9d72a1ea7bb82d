/*
 * Declares the greenDAO schema at version 19 and the eleven DAO classes it contains.
 * createAllTables and dropAllTables run each DAO's static table method in one fixed order. The
 * constructor registers each DAO class so that newSession can build a DaoSession from
 * daoConfigMap. OpenHelper creates all tables when a database is first created, while
 * DevOpenHelper drops and recreates every table on any version change.
 */
package net.fenrezo.greendao.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 19): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * The open helper compares this with the version stored in the database; a higher value
     * triggers onUpgrade, such as the override in XLDataBaseManager.
     */
    public static final int SCHEMA_VERSION = 19;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false, a table that already exists makes its CREATE TABLE statement
        // fail.
        FileUploadedInfoTableDao.createTable(db, ifNotExists);
        M_ChildDao.createTable(db, ifNotExists);
        M_UserDao.createTable(db, ifNotExists);
        XLLoginDao.createTable(db, ifNotExists);
        FileBlockInfoTableDao.createTable(db, ifNotExists);
        ImageCacheEntityDao.createTable(db, ifNotExists);
        LocalFilesDao.createTable(db, ifNotExists);
        LocateTagWordsDao.createTable(db, ifNotExists);
        NormalEnglishWordsScoreDao.createTable(db, ifNotExists);
        VideoCacheRecordDao.createTable(db, ifNotExists);
        YunWordMp3InfoDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent fails.
        FileUploadedInfoTableDao.dropTable(db, ifExists);
        M_ChildDao.dropTable(db, ifExists);
        M_UserDao.dropTable(db, ifExists);
        XLLoginDao.dropTable(db, ifExists);
        FileBlockInfoTableDao.dropTable(db, ifExists);
        ImageCacheEntityDao.dropTable(db, ifExists);
        LocalFilesDao.dropTable(db, ifExists);
        LocateTagWordsDao.dropTable(db, ifExists);
        NormalEnglishWordsScoreDao.dropTable(db, ifExists);
        VideoCacheRecordDao.dropTable(db, ifExists);
        YunWordMp3InfoDao.dropTable(db, ifExists);
    }
    
    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // DevOpenHelper drops every table on a version change, so all stored data is lost on
        // upgrade.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps a platform SQLiteDatabase so both constructors share one registration path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // Each registered class gets a DaoConfig in daoConfigMap; DaoSession looks each one up and
        // fails for a class not registered here.
        super(db, SCHEMA_VERSION);
        registerDaoClass(FileUploadedInfoTableDao.class);
        registerDaoClass(M_ChildDao.class);
        registerDaoClass(M_UserDao.class);
        registerDaoClass(XLLoginDao.class);
        registerDaoClass(FileBlockInfoTableDao.class);
        registerDaoClass(ImageCacheEntityDao.class);
        registerDaoClass(LocalFilesDao.class);
        registerDaoClass(LocateTagWordsDao.class);
        registerDaoClass(NormalEnglishWordsScoreDao.class);
        registerDaoClass(VideoCacheRecordDao.class);
        registerDaoClass(YunWordMp3InfoDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Defaults to IdentityScopeType.Session. The overload lets the caller choose the type.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Shares daoConfigMap; DaoSession clones each config, so sessions do not share identity
        // scopes.
        return new DaoSession(db, type, daoConfigMap);
    }
    
    /**
     * Calls createAllTables in onCreate.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists false is enough here because onCreate runs only for a database with no
            // stored schema version.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // E.g. going from 18 to 19 drops all eleven tables and recreates them empty through
            // onCreate.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
