/*
 * Persists LocalFiles records in a four-column SQLite table keyed by a text URL column, with a
 * nullable path and two long size counts, through greenDAO's AbstractDao. The static methods
 * create or drop the table. The bindValues pair writes fields to statement parameters 1 to 4, and
 * readKey and the readEntity pair read cursor columns offset to offset + 3 in the same order. The
 * session given to the two-argument constructor is stored and attached to each entity the base
 * class attaches, so the constructor choice decides whether entities receive a session or null.
 */
package net.fenrezo.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import net.fenrezo.greendao.entity.LocalFiles;

/** 
 * DAO for table "LOCAL_FILES".
*/
public class LocalFilesDao extends AbstractDao<LocalFiles, String> {

    /**
     * Must equal the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "LOCAL_FILES";
    /**
     * Stays null when the one-argument constructor is used.
     */
    private DaoSession daoSession;

    public LocalFilesDao(DaoConfig config) {
        super(config);
    }
    
    public LocalFilesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // FILEPATH is the only column without NOT NULL, so it is the only non-key field that can
        // be stored empty as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_FILES\" (" +
                "\"FILEURL\" TEXT PRIMARY KEY NOT NULL ," + // 0: fileurl
                "\"FILEPATH\" TEXT," + // 1: filepath
                "\"TOTALSIZE\" INTEGER NOT NULL ," + // 2: totalsize
                "\"DOWNLOADSIZE\" INTEGER NOT NULL );"); // 3: downloadsize
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_FILES\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, LocalFiles entity) {
        // Resets every parameter to NULL, so a null field skipped below is stored as NULL instead
        // of an earlier value.
        stmt.clearBindings();
 
        String fileurl = entity.getFileurl();
        if (fileurl != null) {
            // A null fileurl leaves parameter 1 NULL, which the NOT NULL primary key rejects on
            // insert.
            stmt.bindString(1, fileurl);
        }
 
        String filepath = entity.getFilepath();
        if (filepath != null) {
            // A null filepath is written as NULL, which the schema allows.
            stmt.bindString(2, filepath);
        }
        // Both sizes are primitive longs and are always bound, matching their NOT NULL columns.
        stmt.bindLong(3, entity.getTotalsize());
        stmt.bindLong(4, entity.getDownloadsize());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LocalFiles entity) {
        // Same binding as the DatabaseStatement overload for Android's statement type; change both
        // together.
        stmt.clearBindings();
 
        String fileurl = entity.getFileurl();
        if (fileurl != null) {
            stmt.bindString(1, fileurl);
        }
 
        String filepath = entity.getFilepath();
        if (filepath != null) {
            stmt.bindString(2, filepath);
        }
        stmt.bindLong(3, entity.getTotalsize());
        stmt.bindLong(4, entity.getDownloadsize());
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column, letting the key be obtained without building the entity.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LocalFiles readEntity(Cursor cursor, int offset) {
        // Example: with offset 4, fileurl is column 4, filepath 5, totalsize 6 and downloadsize 7;
        // the two text columns map NULL to null.
        LocalFiles entity = new LocalFiles(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // fileurl
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // filepath
            cursor.getLong(offset + 2), // totalsize
            cursor.getLong(offset + 3) // downloadsize
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LocalFiles entity, int offset) {
        // Overwrites all four fields of an existing object, setting the text fields to null for
        // NULL columns.
        entity.setFileurl(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setFilepath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTotalsize(cursor.getLong(offset + 2));
        entity.setDownloadsize(cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(LocalFiles entity, long rowId) {
        // The URL is the key, so the SQLite row id is not used.
        return entity.getFileurl();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(LocalFiles entity) {
        if(entity != null) {
            return entity.getFileurl();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public boolean hasKey(LocalFiles entity) {
        // Does not guard against a null entity, unlike getKey.
        return entity.getFileurl() != null;
    }
    
    /** @inheritdoc */
    @Override
    protected final void attachEntity(LocalFiles entity) {
        super.attachEntity(entity);
        // Runs after the base attach so the entity receives the stored session, or null from the
        // one-argument constructor.
        entity.__setDaoSession(daoSession);
    }
    
    /** Properties of entity LocalFiles.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Fileurl = new Property(0, String.class, "fileurl", true, "FILEURL");
        public final static Property Filepath = new Property(1, String.class, "filepath", false, "FILEPATH");
        public final static Property Totalsize = new Property(2, long.class, "totalsize", false, "TOTALSIZE");
        /**
         * Ordinal 3 matches the DOWNLOADSIZE column, parameter 4 in bindValues and offset + 3 in
         * readEntity.
         */
        public final static Property Downloadsize = new Property(3, long.class, "downloadsize", false, "DOWNLOADSIZE");
    }

}
