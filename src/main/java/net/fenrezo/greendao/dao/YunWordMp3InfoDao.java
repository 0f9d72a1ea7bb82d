/*
 * Maps YunWordMp3Info objects to rows of the YUN_WORD_MP3_INFO table, three text columns keyed by
 * enId. createTable and dropTable run the schema SQL, the bindValues overloads write an entity
 * into a statement as parameters 1 to 3, and readKey and the readEntity pair read columns offset
 * to offset+2 back in the same order. The DaoSession argument goes only to the base class; this
 * DAO keeps no session field and does not override attachEntity.
 */
package net.fenrezo.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import net.fenrezo.greendao.entity.YunWordMp3Info;

/**
 * DAO for table "YUN_WORD_MP3_INFO".
*/
public class YunWordMp3InfoDao extends AbstractDao<YunWordMp3Info, String> {

    public static final String TABLENAME = "YUN_WORD_MP3_INFO";

    /**
     * Properties of entity YunWordMp3Info.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The text key at ordinal 0; the other two columns are nullable text.
         */
        public final static Property EnId = new Property(0, String.class, "enId", true, "EN_ID");
        public final static Property LocalFileUrl = new Property(1, String.class, "localFileUrl", false, "LOCAL_FILE_URL");
        public final static Property EkCode = new Property(2, String.class, "ekCode", false, "EK_CODE");
    }


    public YunWordMp3InfoDao(DaoConfig config) {
        super(config);
    }
    
    public YunWordMp3InfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Adds IF NOT EXISTS only on request, so a repeated create on an existing table does not
        // fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"YUN_WORD_MP3_INFO\" (" + //
                "\"EN_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: enId
                "\"LOCAL_FILE_URL\" TEXT," + // 1: localFileUrl
                "\"EK_CODE\" TEXT);"); // 2: ekCode
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"YUN_WORD_MP3_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, YunWordMp3Info entity) {
        // Clearing first means any null field below stays bound as SQL NULL rather than the
        // previous entity's value; every column may be null except EN_ID, which the NOT NULL key
        // rejects.
        stmt.clearBindings();
 
        String enId = entity.getEnId();
        if (enId != null) {
            stmt.bindString(1, enId);
        }
 
        String localFileUrl = entity.getLocalFileUrl();
        if (localFileUrl != null) {
            stmt.bindString(2, localFileUrl);
        }
 
        String ekCode = entity.getEkCode();
        if (ekCode != null) {
            stmt.bindString(3, ekCode);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, YunWordMp3Info entity) {
        // Same binding for the platform statement type; both overloads must follow the column
        // order.
        stmt.clearBindings();
 
        String enId = entity.getEnId();
        if (enId != null) {
            stmt.bindString(1, enId);
        }
 
        String localFileUrl = entity.getLocalFileUrl();
        if (localFileUrl != null) {
            stmt.bindString(2, localFileUrl);
        }
 
        String ekCode = entity.getEkCode();
        if (ekCode != null) {
            stmt.bindString(3, ekCode);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column past offset, so joined rows can be read too.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public YunWordMp3Info readEntity(Cursor cursor, int offset) {
        // All three columns are text, each checked for NULL, and read at offset, offset+1 and
        // offset+2 in constructor order.
        YunWordMp3Info entity = new YunWordMp3Info( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // enId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // localFileUrl
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // ekCode
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, YunWordMp3Info entity, int offset) {
        // Refills an existing instance from the same positions and with the same null handling.
        entity.setEnId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setLocalFileUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEkCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(YunWordMp3Info entity, long rowId) {
        // The key is the enId already set on the entity, so the row id of the insert is not used.
        return entity.getEnId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(YunWordMp3Info entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getEnId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class issue updates for this entity.
        return true;
    }
    
    @Override
    public boolean hasKey(YunWordMp3Info entity) {
        // Calls the getter directly, so it needs a non-null entity.
        return entity.getEnId() != null;
    }
    
}
