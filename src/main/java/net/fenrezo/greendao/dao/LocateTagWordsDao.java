/*
 * Maps LocateTagWords objects to a three-column SQLite table keyed by a text request column, with
 * a nullable text result and a long status, through greenDAO's AbstractDao. Static methods create
 * or drop the table. The bindValues overloads write parameters 1 to 3, and readKey and the
 * readEntity pair read columns offset to offset + 2 in the order of the Properties ordinals. A
 * session passed to the two-argument constructor is stored and given to entities as the base class
 * attaches them.
 */
package net.fenrezo.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import net.fenrezo.greendao.entity.LocateTagWords;

/** 
 * DAO for table "LOCATE_TAG_WORDS".
*/
public class LocateTagWordsDao extends AbstractDao<LocateTagWords, String> {

    /**
     * Must equal the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "LOCATE_TAG_WORDS";
    /**
     * Only the two-argument constructor sets it; otherwise attachEntity passes null.
     */
    private DaoSession daoSession;

    public LocateTagWordsDao(DaoConfig config) {
        super(config);
    }
    
    public LocateTagWordsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // RESULT may be NULL, while REQUEST and STATUS may not; the primitive status field and the
        // key both rely on that.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCATE_TAG_WORDS\" (" +
                "\"REQUEST\" TEXT PRIMARY KEY NOT NULL ," + // 0: request
                "\"RESULT\" TEXT," + // 1: result
                "\"STATUS\" INTEGER NOT NULL );"); // 2: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCATE_TAG_WORDS\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, LocateTagWords entity) {
        // Resets all parameters to NULL so null text fields skipped below do not keep an earlier
        // value.
        stmt.clearBindings();
 
        String request = entity.getRequest();
        if (request != null) {
            // A null request leaves parameter 1 NULL, which the NOT NULL primary key rejects on
            // insert.
            stmt.bindString(1, request);
        }
 
        String result = entity.getResult();
        if (result != null) {
            // A null result is written as NULL, which the schema allows.
            stmt.bindString(2, result);
        }
        // status is a primitive long and is always bound.
        stmt.bindLong(3, entity.getStatus());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LocateTagWords entity) {
        // Mirrors the DatabaseStatement overload for Android's statement type; keep the parameter
        // order the same.
        stmt.clearBindings();
 
        String request = entity.getRequest();
        if (request != null) {
            stmt.bindString(1, request);
        }
 
        String result = entity.getResult();
        if (result != null) {
            stmt.bindString(2, result);
        }
        stmt.bindLong(3, entity.getStatus());
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the first column of this entity in the row; the key sits at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LocateTagWords readEntity(Cursor cursor, int offset) {
        // Example: with offset 1, request is column 1, result column 2 and status column 3; status
        // is read without a null check because the schema forbids NULL there.
        LocateTagWords entity = new LocateTagWords(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // request
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // result
            cursor.getLong(offset + 2) // status
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LocateTagWords entity, int offset) {
        // Updates an existing object in place, overwriting request, result and status from the
        // row.
        entity.setRequest(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setResult(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStatus(cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(LocateTagWords entity, long rowId) {
        // The request text is the key, so the SQLite row id is ignored.
        return entity.getRequest();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(LocateTagWords entity) {
        if(entity != null) {
            return entity.getRequest();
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
    public boolean hasKey(LocateTagWords entity) {
        // A null request means no key; a null entity is not accepted here, unlike getKey.
        return entity.getRequest() != null;
    }
    
    /** @inheritdoc */
    @Override
    protected final void attachEntity(LocateTagWords entity) {
        super.attachEntity(entity);
        // Runs after the base attach so the entity gets the stored session.
        entity.__setDaoSession(daoSession);
    }
    
    /** Properties of entity LocateTagWords.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Request = new Property(0, String.class, "request", true, "REQUEST");
        public final static Property Result = new Property(1, String.class, "result", false, "RESULT");
        /**
         * Ordinal 2 matches the STATUS column, parameter 3 and offset + 2.
         */
        public final static Property Status = new Property(2, long.class, "status", false, "STATUS");
    }

}
