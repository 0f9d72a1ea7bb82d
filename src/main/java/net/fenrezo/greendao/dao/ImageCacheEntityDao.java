/*
 * Stores ImageCacheEntity objects in a three-column SQLite table keyed by the image URL text, with
 * a long end time and an int counter, through greenDAO's AbstractDao. Schema setup and removal are
 * static. The bindValues overloads fill statement parameters 1 to 3, and readKey and the
 * readEntity pair read columns offset to offset + 2 in the same order as the Properties ordinals.
 * The session passed to the second constructor is handed only to the base class; no reference is
 * kept and entities are not given one on attach.
 */
package net.fenrezo.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import net.fenrezo.greendao.entity.ImageCacheEntity;

public class ImageCacheEntityDao extends AbstractDao<ImageCacheEntity, String> {

    /**
     * Must stay equal to the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "IMAGE_CACHE_ENTITY";

    public ImageCacheEntityDao(DaoConfig config) {
        super(config);
    }
    
    public ImageCacheEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Both numeric columns are NOT NULL, matching the primitive long and int fields that can
        // never hold null.
        db.execSQL("CREATE TABLE " + constraint + "\"IMAGE_CACHE_ENTITY\" (" +
                "\"IMAGE_URL\" TEXT PRIMARY KEY NOT NULL ," + // 0: imageUrl
                "\"CACHE_END_TIME\" INTEGER NOT NULL ," + // 1: cacheEndTime
                "\"TICK_COUNT\" INTEGER NOT NULL );"); // 2: tickCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IMAGE_CACHE_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ImageCacheEntity entity) {
        // Resets all parameters to NULL so a null imageUrl is not left holding the previous
        // entity's value.
        stmt.clearBindings();
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(1, imageUrl);
        }
        // Numeric fields are always bound because primitives have no null case.
        stmt.bindLong(2, entity.getCacheEndTime());
        // tickCount is an int widened to long for binding and read back with getInt, so values
        // stay within int range.
        stmt.bindLong(3, entity.getTickCount());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ImageCacheEntity entity) {
        // Mirrors the DatabaseStatement overload for Android's statement type; keep the parameter
        // order identical in both.
        stmt.clearBindings();
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(1, imageUrl);
        }
        stmt.bindLong(2, entity.getCacheEndTime());
        stmt.bindLong(3, entity.getTickCount());
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ImageCacheEntity readEntity(Cursor cursor, int offset) {
        // Example: with offset 0, imageUrl is column 0, cacheEndTime column 1 and tickCount column
        // 2; only the text column is null-checked, since the schema forbids NULL in the others.
        ImageCacheEntity entity = new ImageCacheEntity(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // imageUrl
            cursor.getLong(offset + 1), // cacheEndTime
            cursor.getInt(offset + 2) // tickCount
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ImageCacheEntity entity, int offset) {
        // Refreshes an existing object in place, overwriting all three fields from the row.
        entity.setImageUrl(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCacheEndTime(cursor.getLong(offset + 1));
        entity.setTickCount(cursor.getInt(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(ImageCacheEntity entity, long rowId) {
        // The URL itself is the key, so the SQLite row id is ignored.
        return entity.getImageUrl();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(ImageCacheEntity entity) {
        if(entity != null) {
            return entity.getImageUrl();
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
    public boolean hasKey(ImageCacheEntity entity) {
        // A null URL means no key; the entity itself must not be null here.
        return entity.getImageUrl() != null;
    }
    
    /** Properties of entity ImageCacheEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property ImageUrl = new Property(0, String.class, "imageUrl", true, "IMAGE_URL");
        public final static Property CacheEndTime = new Property(1, long.class, "cacheEndTime", false, "CACHE_END_TIME");
        /**
         * Ordinal 2 matches the TICK_COUNT column position and the getInt read at offset + 2.
         */
        public final static Property TickCount = new Property(2, int.class, "tickCount", false, "TICK_COUNT");
    }

}
