/*
 * Stores NormalEnglishWordsScore objects as two-column rows: a text id that is the primary key,
 * and a non-null integer maximum score. Properties, createTable, bindValues and readEntity share
 * the ordinal order (0 for id, 1 for maxScore), so parameter and cursor positions follow from it.
 * The key is always the entity's own id, never the SQLite row id.
 */
package net.fenrezo.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import net.fenrezo.greendao.entity.NormalEnglishWordsScore;

/** 
 * DAO for table "NORMAL_ENGLISH_WORDS_SCORE".
*/
public class NormalEnglishWordsScoreDao extends AbstractDao<NormalEnglishWordsScore, String> {

    public static final String TABLENAME = "NORMAL_ENGLISH_WORDS_SCORE";

    public NormalEnglishWordsScoreDao(DaoConfig config) {
        super(config);
    }
    
    public NormalEnglishWordsScoreDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID must be column 0 and MAX_SCORE column 1, because readKey and readEntity read by
        // position.
        db.execSQL("CREATE TABLE " + constraint + "\"NORMAL_ENGLISH_WORDS_SCORE\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"MAX_SCORE\" INTEGER NOT NULL );"); // 1: maxScore
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NORMAL_ENGLISH_WORDS_SCORE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NormalEnglishWordsScore entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        // maxScore is an int, so it is always bound, and a score of 0 is stored as 0 rather than
        // NULL.
        stmt.bindLong(2, entity.getMaxScore());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NormalEnglishWordsScore entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        stmt.bindLong(2, entity.getMaxScore());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the column at ordinal 0, so with offset 0 it reads cursor index 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public NormalEnglishWordsScore readEntity(Cursor cursor, int offset) {
        // Unlike M_UserDao, this builds the entity through its two-argument constructor. Its index
        // mapping must be kept equal to the in-place readEntity below.
        NormalEnglishWordsScore entity = new NormalEnglishWordsScore(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.getInt(offset + 1) // maxScore
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, NormalEnglishWordsScore entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMaxScore(cursor.getInt(offset + 1));
     }
    
    /**
     * Returns the caller-supplied id; rowId is ignored because the key is text.
     */
    @Override
    protected final String updateKeyAfterInsert(NormalEnglishWordsScore entity, long rowId) {
        return entity.getId();
    }
    
    @Override
    public String getKey(NormalEnglishWordsScore entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * The entity must be non-null here; an entity with a null id counts as having no key.
     */
    @Override
    public boolean hasKey(NormalEnglishWordsScore entity) {
        return entity.getId() != null;
    }
    
    /** Properties of entity NormalEnglishWordsScore.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property MaxScore = new Property(1, int.class, "maxScore", false, "MAX_SCORE");
    }

}
