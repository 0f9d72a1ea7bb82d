/*
 * Maps VideoCacheRecord objects to rows of the VIDEO_CACHE_RECORD table, keyed by the remote URL
 * text and holding a local path and a creation time. The static createTable and dropTable run the
 * schema SQL, the two bindValues overloads copy an entity into a prepared statement in column
 * order, and readKey and the readEntity pair turn a cursor row back into a key or an entity. All
 * of them share one column order: property ordinal n is cursor column offset+n and statement
 * parameter n+1. Entities attached by the base class receive the DaoSession given at construction.
 */
package net.fenrezo.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import net.fenrezo.greendao.entity.VideoCacheRecord;

/**
 * DAO for table "VIDEO_CACHE_RECORD".
*/
public class VideoCacheRecordDao extends AbstractDao<VideoCacheRecord, String> {

    public static final String TABLENAME = "VIDEO_CACHE_RECORD";

    /**
     * Properties of entity VideoCacheRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Primary-key flag true: the URL string, not a row id, is the entity key, so there is one
         * row per URL.
         */
        public final static Property VideoRemoteUrl = new Property(0, String.class, "videoRemoteUrl", true, "VIDEO_REMOTE_URL");
        public final static Property LocalPath = new Property(1, String.class, "localPath", false, "LOCAL_PATH");
        /**
         * A primitive long, so the column is declared NOT NULL and is read without a null check.
         */
        public final static Property CreateTime = new Property(2, long.class, "createTime", false, "CREATE_TIME");
    }

    /**
     * Stays null when the one-argument constructor is used, and attachEntity then hands null to
     * each entity.
     */
    private DaoSession daoSession;


    public VideoCacheRecordDao(DaoConfig config) {
        super(config);
    }
    
    public VideoCacheRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // an existing schema does not raise an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_CACHE_RECORD\" (" + //
                "\"VIDEO_REMOTE_URL\" TEXT PRIMARY KEY NOT NULL ," + // 0: videoRemoteUrl
                "\"LOCAL_PATH\" TEXT," + // 1: localPath
                "\"CREATE_TIME\" INTEGER NOT NULL );"); // 2: createTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_CACHE_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void attachEntity(VideoCacheRecord entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VideoCacheRecord entity) {
        // Statements are reused across entities, so clearing first makes each skipped null field
        // bind as SQL NULL rather than keep the previous entity's value; a null URL then fails the
        // NOT NULL key constraint.
        stmt.clearBindings();
 
        String videoRemoteUrl = entity.getVideoRemoteUrl();
        if (videoRemoteUrl != null) {
            stmt.bindString(1, videoRemoteUrl);
        }
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(2, localPath);
        }
        // Parameter 3 matches ordinal 2, because bind indices are one-based while cursor offsets
        // are zero-based.
        stmt.bindLong(3, entity.getCreateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VideoCacheRecord entity) {
        // Same binding as the DatabaseStatement overload, for the platform statement type; both
        // must follow the column order.
        stmt.clearBindings();
 
        String videoRemoteUrl = entity.getVideoRemoteUrl();
        if (videoRemoteUrl != null) {
            stmt.bindString(1, videoRemoteUrl);
        }
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(2, localPath);
        }
        stmt.bindLong(3, entity.getCreateTime());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column past offset, which lets this reader work on a joined row
        // whose columns for this table start later.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public VideoCacheRecord readEntity(Cursor cursor, int offset) {
        // Reads offset, offset+1 and offset+2 in constructor order; the text columns map SQL NULL
        // to null, while createTime is read directly because its column is NOT NULL.
        VideoCacheRecord entity = new VideoCacheRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // videoRemoteUrl
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // localPath
            cursor.getLong(offset + 2) // createTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, VideoCacheRecord entity, int offset) {
        // Refills an existing instance in place from the same positions and with the same null
        // handling.
        entity.setVideoRemoteUrl(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setLocalPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreateTime(cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(VideoCacheRecord entity, long rowId) {
        // The key is the URL the caller set, so the row id of the insert is ignored.
        return entity.getVideoRemoteUrl();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(VideoCacheRecord entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getVideoRemoteUrl();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run update statements for this entity.
        return true;
    }
    
    @Override
    public boolean hasKey(VideoCacheRecord entity) {
        // Unlike getKey, this calls the getter directly, so it needs a non-null entity.
        return entity.getVideoRemoteUrl() != null;
    }
}
