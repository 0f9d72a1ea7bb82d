/*
 * Maps FileUploadedInfoTable objects to rows of a two-column SQLite table keyed by a text MD5
 * column, working through greenDAO's AbstractDao. The static createTable and dropTable manage the
 * schema. The bindValues pair writes an entity into a prepared statement, and readKey and the
 * readEntity pair turn cursor rows back into keys and objects. Column position is the shared
 * contract: FILE_MD5 is ordinal 0 and SERVER_FILE_KEY ordinal 1 in the table, the Properties
 * constants and the cursor offsets, while statement parameters use the same order shifted to 1 and
 * 2.
 */
package net.fenrezo.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import net.fenrezo.android.common.compress.info.FileUploadedInfoTable;

public class FileUploadedInfoTableDao extends AbstractDao<FileUploadedInfoTable, String> {

    /**
     * Must match the quoted table name written into createTable and dropTable; changing one
     * without the others points the DAO at a different table.
     */
    public static final String TABLENAME = "FILE_UPLOADED_INFO_TABLE";
    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null
     * and attachEntity passes that null on.
     */
    private DaoSession daoSession;

    public FileUploadedInfoTableDao(DaoConfig config) {
        super(config);
    }
    
    public FileUploadedInfoTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS
        // "FILE_UPLOADED_INFO_TABLE" (...), so running it against an existing schema does nothing
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FILE_UPLOADED_INFO_TABLE\" (" +
                "\"FILE_MD5\" TEXT PRIMARY KEY NOT NULL ," + // 0: fileMd5
                "\"SERVER_FILE_KEY\" TEXT);"); // 1: serverFileKey
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILE_UPLOADED_INFO_TABLE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, FileUploadedInfoTable entity) {
        // Clearing resets every parameter to NULL, so a field skipped below because it is null is
        // written as NULL rather than keeping a value bound earlier.
        stmt.clearBindings();
 
        String fileMd5 = entity.getFileMd5();
        // A null fileMd5 leaves parameter 1 NULL, which the NOT NULL primary key rejects, so the
        // MD5 must be set before insert.
        if (fileMd5 != null) {
            stmt.bindString(1, fileMd5);
        }
 
        String serverFileKey = entity.getServerFileKey();
        if (serverFileKey != null) {
            stmt.bindString(2, serverFileKey);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FileUploadedInfoTable entity) {
        // Same binding as the DatabaseStatement overload, for Android's own statement type; keep
        // both in step when columns are added or reordered.
        stmt.clearBindings();
 
        String fileMd5 = entity.getFileMd5();
        if (fileMd5 != null) {
            stmt.bindString(1, fileMd5);
        }
 
        String serverFileKey = entity.getServerFileKey();
        if (serverFileKey != null) {
            stmt.bindString(2, serverFileKey);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FileUploadedInfoTable readEntity(Cursor cursor, int offset) {
        // Example: with offset 2, fileMd5 comes from column 2 and serverFileKey from column 3; a
        // NULL column becomes a null field.
        FileUploadedInfoTable entity = new FileUploadedInfoTable(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // fileMd5
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // serverFileKey
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FileUploadedInfoTable entity, int offset) {
        entity.setFileMd5(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setServerFileKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(FileUploadedInfoTable entity, long rowId) {
        // The key is the entity's own MD5 text, so the SQLite row id is not used.
        return entity.getFileMd5();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(FileUploadedInfoTable entity) {
        if(entity != null) {
            return entity.getFileMd5();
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
    public boolean hasKey(FileUploadedInfoTable entity) {
        // A null MD5 means the entity has no key yet; unlike getKey, this does not accept a null
        // entity.
        return entity.getFileMd5() != null;
    }
    
    /** @inheritdoc */
    @Override
    protected final void attachEntity(FileUploadedInfoTable entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }
    
    /** Properties of entity FileUploadedInfoTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, field name, primary-key flag and column name; ordinal
         * 0 is the column read at offset + 0.
         */
        public final static Property FileMd5 = new Property(0, String.class, "fileMd5", true, "FILE_MD5");
        public final static Property ServerFileKey = new Property(1, String.class, "serverFileKey", false, "SERVER_FILE_KEY");
    }

}
