/*
 * Maps FileBlockInfoTable entities to the FILE_BLOCK_INFO_TABLE table, whose text FILE_KEY is the
 * primary key and whose BLOCK_INFO_JSON is a nullable text column. Writes bind fields into
 * statement slots 1 and 2, and reads take columns offset and offset+1 from a cursor. The key is
 * always the entity's own fileKey, never a SQLite row id.
 */
package net.fenrezo.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import net.fenrezo.greendao.entity.FileBlockInfoTable;

/** 
 * DAO for table "FILE_BLOCK_INFO_TABLE".
*/
public class FileBlockInfoTableDao extends AbstractDao<FileBlockInfoTable, String> {

    public static final String TABLENAME = "FILE_BLOCK_INFO_TABLE";

    /**
     * Properties of entity FileBlockInfoTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal used by readKey and readEntity; true marks the
         * primary key that XLDataBaseManager's queryById matches.
         */
        public final static Property FileKey = new Property(0, String.class, "fileKey", true, "FILE_KEY");
        public final static Property BlockInfoJson = new Property(1, String.class, "blockInfoJson", false, "BLOCK_INFO_JSON");
    }

    /**
     * Set only by the two-argument constructor; attachEntity passes it to each entity.
     */
    private DaoSession daoSession;


    public FileBlockInfoTableDao(DaoConfig config) {
        super(config);
    }
    
    public FileBlockInfoTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // E.g. with ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS
        // "FILE_BLOCK_INFO_TABLE".
        db.execSQL("CREATE TABLE " + constraint + "\"FILE_BLOCK_INFO_TABLE\" (" +
                "\"FILE_KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: fileKey
                "\"BLOCK_INFO_JSON\" TEXT);"); // 1: blockInfoJson
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILE_BLOCK_INFO_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FileBlockInfoTable entity) {
        // Bindings are cleared first because the statement is reused; a null field is then left
        // unbound and stored as NULL instead of keeping the previous entity's value. A null
        // fileKey therefore fails the NOT NULL constraint.
        stmt.clearBindings();
 
        String fileKey = entity.getFileKey();
        if (fileKey != null) {
            stmt.bindString(1, fileKey);
        }
 
        String blockInfoJson = entity.getBlockInfoJson();
        if (blockInfoJson != null) {
            stmt.bindString(2, blockInfoJson);
        }
    }

    /**
     * The same binding for the platform statement type; the two overloads must stay in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FileBlockInfoTable entity) {
        stmt.clearBindings();
 
        String fileKey = entity.getFileKey();
        if (fileKey != null) {
            stmt.bindString(1, fileKey);
        }
 
        String blockInfoJson = entity.getBlockInfoJson();
        if (blockInfoJson != null) {
            stmt.bindString(2, blockInfoJson);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Cursor columns count from offset starting at zero, while the statement slots above start
        // at 1.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public FileBlockInfoTable readEntity(Cursor cursor, int offset) {
        FileBlockInfoTable entity = new FileBlockInfoTable(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // fileKey
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // blockInfoJson
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FileBlockInfoTable entity, int offset) {
        entity.setFileKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBlockInfoJson(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    protected final String updateKeyAfterInsert(FileBlockInfoTable entity, long rowId) {
        return entity.getFileKey();
    }
    
    @Override
    public String getKey(FileBlockInfoTable entity) {
        if(entity != null) {
            return entity.getFileKey();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FileBlockInfoTable entity) {
        // Throws NullPointerException for a null entity, unlike getKey, which returns null.
        return entity.getFileKey() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    protected final void attachEntity(FileBlockInfoTable entity) {
        // Lets each loaded or inserted entity reach the session that owns this DAO.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

}
