/*
 * Maps XLLogin objects to rows of the XLLOGIN table, keyed by the loginUserId text, and adds deep
 * loading that fetches each login with its linked M__USER row in one query. Schema, binding and
 * reading share one column order: ordinal n is cursor column offset+n and statement parameter n+1.
 * Deep loads go through getSelectDeep, which builds and caches a LEFT JOIN select, then through
 * loadDeep for one key or queryDeep for a caller WHERE clause; each row is split by
 * loadCurrentDeep into the login columns first and the user columns after them. The DaoSession
 * from the two-argument constructor supplies the user DAO for the join and is attached to loaded
 * entities.
 */
package net.fenrezo.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.identityscope.IdentityScope;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;

import net.fenrezo.android.common.login.model.XLLogin;

/**
 * DAO for table "XLLOGIN".
*/
public class XLLoginDao extends AbstractDao<XLLogin, String> {

    public static final String TABLENAME = "XLLOGIN";

    /**
     * Properties of entity XLLogin.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Primary-key flag true: this string, not a row id, is the entity key and the column
         * loadDeep matches against.
         */
        public final static Property LoginUserId = new Property(0, String.class, "loginUserId", true, "LOGIN_USER_ID");
        /**
         * The column the deep select joins to the user table's USERID.
         */
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property Password = new Property(2, String.class, "password", false, "PASSWORD");
        public final static Property Token = new Property(3, String.class, "token", false, "TOKEN");
        /**
         * Ordinals 4 to 7 are primitives, so their columns are NOT NULL and are read without null
         * checks.
         */
        public final static Property Status = new Property(4, int.class, "status", false, "STATUS");
        public final static Property LoginStatus = new Property(5, int.class, "loginStatus", false, "LOGIN_STATUS");
        public final static Property PasswordType = new Property(6, int.class, "passwordType", false, "PASSWORD_TYPE");
        public final static Property LastLoginTime = new Property(7, long.class, "lastLoginTime", false, "LAST_LOGIN_TIME");
    }

    /**
     * Null after the one-argument constructor; getSelectDeep and loadCurrentDeep need it set to
     * reach the user DAO.
     */
    private DaoSession daoSession;

    /**
     * Join select built on first use by getSelectDeep and reused afterwards.
     */
    private String selectDeep;

    public XLLoginDao(DaoConfig config) {
        super(config);
    }
    
    public XLLoginDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only on request, so a repeated create on an existing table does
        // not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"XLLOGIN\" (" + //
                "\"LOGIN_USER_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: loginUserId
                "\"USER_ID\" TEXT," + // 1: userId
                "\"PASSWORD\" TEXT," + // 2: password
                "\"TOKEN\" TEXT," + // 3: token
                "\"STATUS\" INTEGER NOT NULL ," + // 4: status
                "\"LOGIN_STATUS\" INTEGER NOT NULL ," + // 5: loginStatus
                "\"PASSWORD_TYPE\" INTEGER NOT NULL ," + // 6: passwordType
                "\"LAST_LOGIN_TIME\" INTEGER NOT NULL );"); // 7: lastLoginTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"XLLOGIN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void attachEntity(XLLogin entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, XLLogin entity) {
        // Clearing first makes every null text field below bind as SQL NULL instead of a value
        // left from the previous entity on this reused statement; a null loginUserId then violates
        // the NOT NULL key.
        stmt.clearBindings();
 
        String loginUserId = entity.getLoginUserId();
        if (loginUserId != null) {
            stmt.bindString(1, loginUserId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(3, password);
        }
 
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(4, token);
        }
        // The int fields are widened to long for binding; parameters 5 to 8 match ordinals 4 to 7.
        stmt.bindLong(5, entity.getStatus());
        stmt.bindLong(6, entity.getLoginStatus());
        stmt.bindLong(7, entity.getPasswordType());
        stmt.bindLong(8, entity.getLastLoginTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, XLLogin entity) {
        // Mirror of the DatabaseStatement overload for the platform statement type; a column
        // change must be made in both.
        stmt.clearBindings();
 
        String loginUserId = entity.getLoginUserId();
        if (loginUserId != null) {
            stmt.bindString(1, loginUserId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(3, password);
        }
 
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(4, token);
        }
        stmt.bindLong(5, entity.getStatus());
        stmt.bindLong(6, entity.getLoginStatus());
        stmt.bindLong(7, entity.getPasswordType());
        stmt.bindLong(8, entity.getLastLoginTime());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the key from the first column past offset, so it also works on joined rows.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public XLLogin readEntity(Cursor cursor, int offset) {
        // Builds the entity from eight consecutive columns starting at offset; text columns map
        // NULL to null, numeric ones are read directly.
        XLLogin entity = new XLLogin( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // loginUserId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // password
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // token
            cursor.getInt(offset + 4), // status
            cursor.getInt(offset + 5), // loginStatus
            cursor.getInt(offset + 6), // passwordType
            cursor.getLong(offset + 7) // lastLoginTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, XLLogin entity, int offset) {
        // Overwrites every field of an existing instance from the same column positions.
        entity.setLoginUserId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPassword(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setToken(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStatus(cursor.getInt(offset + 4));
        entity.setLoginStatus(cursor.getInt(offset + 5));
        entity.setPasswordType(cursor.getInt(offset + 6));
        entity.setLastLoginTime(cursor.getLong(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(XLLogin entity, long rowId) {
        // Returns the key the caller already set; the row id of the insert plays no part.
        return entity.getLoginUserId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(XLLogin entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getLoginUserId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public boolean hasKey(XLLogin entity) {
        // Calls the getter directly, so callers must pass a non-null entity.
        return entity.getLoginUserId() != null;
    }
    
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Login columns come first under alias T, then all user columns under T0, which fixes
            // where loadCurrentDeep splits the row.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getM_UserDao().getAllColumns());
            builder.append(" FROM XLLOGIN T");
            // A LEFT JOIN keeps logins whose USER_ID has no matching user; such rows carry NULL
            // user columns.
            builder.append(" LEFT JOIN M__USER T0 ON T.\"USER_ID\"=T0.\"USERID\"");
            // The trailing space lets callers append a WHERE clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected XLLogin loadCurrentDeep(Cursor cursor, boolean lock) {
        XLLogin entity = loadCurrent(cursor, 0, lock);
        // User columns start right after the login columns: with eight login columns the user part
        // begins at cursor index 8.
        int offset = getAllColumns().length;

        // Hands the rest of the row to the user DAO and links the result to the login.
        entity.setUser(loadCurrentOther(daoSession.getM_UserDao(), cursor, offset));

        return entity;    
    }

    public XLLogin loadDeep(Long key) {
        // Deep loading by key is only defined for a single-column primary key.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends an equality with a ? placeholder for the primary-key column, so the key is
        // passed as a bound argument.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // rawQuery takes only string arguments, so the key is bound in its string form.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null; more than one row for a single key is an error that reports the
            // row count.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock true makes the load take the identity scope lock itself, since no outer loop
            // holds it here.
            return loadCurrentDeep(cursor, true);
        } finally {
            // Closed on every path, including the early null return and the exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new XLLogin objects. */
    public List<XLLogin> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        // Presized with the cursor's count; an empty cursor skips the loop and returns this empty
        // list without locking.
        List<XLLogin> list = new ArrayList<XLLogin>(count);
        
        if (cursor.moveToFirst()) {
            IdentityScope<String, XLLogin> identityScope = this.identityScope;
            if (identityScope != null) {
                // The scope is locked once for the whole batch and given room for count entries,
                // which is why each row below loads with lock false.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocked in finally so a failure mid-batch does not leave the scope locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Takes ownership of the cursor and closes it whether or not reading succeeds.
     */
    protected List<XLLogin> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<XLLogin> queryDeep(String where, String... selectionArg) {
        // where is appended verbatim after the select's trailing space, so it must bring its own
        // WHERE keyword and ? placeholders matching selectionArg, and refer to columns through the
        // aliases T and T0.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
