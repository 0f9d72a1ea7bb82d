/*
 * Keeps one lazily opened greenDAO database for the logged-in user and wraps each entity operation
 * so errors go to the error reporter instead of being thrown. Each call goes through ensureOpen,
 * which opens the helper on first use, then builds a fresh DaoMaster and DaoSession on the
 * readable or writable database. Most operations hold the instance lock around both session
 * creation and the call itself. close sets mIsClosed so nothing reopens, and openDb clears it so
 * the next call reopens lazily.
 */
package net.fenrezo.greendao;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.http.XLErrorReporter;
import net.fenrezo.greendao.dao.DaoMaster;
import net.fenrezo.greendao.dao.DaoSession;

public class XLDataBaseManager implements DateBaseInterface {

    /**
     * Created by the first getInstance call; close does not reset it.
     */
    private static XLDataBaseManager instance;
    /**
     * Null until ensureOpen opens it and again after close; ensureOpen checks it first.
     */
    private DaoMaster.OpenHelper openHelper;
    /**
     * Set by close and cleared by openDb; while true, ensureOpen refuses to open and reportError
     * stays quiet.
     */
    private boolean mIsClosed;

    /**
     * Returns true when a helper exists or has just been opened, and false only when no helper
     * exists and close was called. The user id is read at open time, so a change of user takes
     * effect only after close, openDb and the next call.
     */
    private boolean ensureOpen() {
        if (openHelper != null) {
            return true;
        }
        if (mIsClosed) {
            return false;
        }
        open(LoginManager.getInstance().getUserId(), XLApp.get());
        return true;
    }

    public static XLDataBaseManager getInstance() {
        if (instance == null) {
            instance = new XLDataBaseManager();
        }
        return instance;
    }

    /**
     * Builds a new DaoMaster and DaoSession on every call, so no entity cache is shared between
     * calls. Returns null when closed; callers then throw NullPointerException, which their catch
     * blocks pass to reportError.
     */
    private DaoSession getReadableSession() {
        if (!ensureOpen()) {
            return null;
        }
        return new DaoMaster(openHelper.getReadableDatabase()).newSession();
    }

    /**
     * Same as getReadableSession but on the writable database; the insert, update and delete paths
     * use it.
     */
    private DaoSession getWritableSession() {
        if (!ensureOpen()) {
            return null;
        }
        return new DaoMaster(openHelper.getWritableDatabase()).newSession();
    }

    /**
     * userId becomes the database name given to the helper, e.g. user "42" opens database "42".
     */
    private void open(String userId, Context context) {
        // One database per user; without a user the package name is used
        if (TextUtils.isEmpty(userId)) {
            userId = context.getPackageName();
        }
        // The second null check under the lock keeps two threads that both passed ensureOpen from
        // creating two helpers.
        synchronized (this) {
            if (openHelper != null) {
                return;
            }
            // The application context is passed so the helper keeps no reference to a
            // shorter-lived context.
            openHelper = new DaoMaster.OpenHelper(context.getApplicationContext(), userId) {
                @Override
                public void onUpgrade(Database db, int oldVersion, int newVersion) {
                    // After the parent handles the upgrade, createAllTables runs with ifNotExists
                    // true, so tables new in this schema version are added and tables already
                    // present are not recreated by this call.
                    super.onUpgrade(db, oldVersion, newVersion);
                    DaoMaster.createAllTables(db, true);
                }
            };
        }
    }

    /**
     * Errors raised after close are dropped, since a null session then makes every operation fail.
     */
    private void reportError(Throwable e) {
        if (mIsClosed) {
            return;
        }
        XLErrorReporter.get().handle(e);
    }

    @Override
    public void close() {
        // Set first, so any call reaching ensureOpen after the helper is nulled gets no session
        // instead of reopening the database.
        mIsClosed = true;
        synchronized (this) {
            if (openHelper != null) {
                openHelper.close();
            }
            openHelper = null;
        }
    }

    @Override
    public void delete(Object object) {
        try {
            synchronized (this) {
                // A null session after close makes this throw; the catch below passes it to
                // reportError, which ignores it while closed.
                DaoSession session = getWritableSession();
                session.delete(object);
            }
        } catch (Throwable e) {
            reportError(e);
        }
    }

    /**
     * The rows are found under the lock and then deleted one by one on a new writable session. If
     * no property.name equals columnName, or the query fails, list stays null and nothing is deleted.
     */
    public <T> void deleteDataLessThan(Class<T> tClass, String columnName, long value) {
        List list = null;
        synchronized (this) {
            try {
                DaoSession session = getReadableSession();
                AbstractDao<?, ?> dao = session.getDao(tClass);
                for (Property property : dao.getProperties()) {
                    // property.name is the entity field name, such as "fileKey", not the column
                    // name "FILE_KEY".
                    if (property.name.equals(columnName)) {
                        list = dao.queryBuilder()
                                .where(property.lt(value))
                                .list();
                        break;
                    }
                }
            } catch (Throwable e) {
                reportError(e);
            }
        }
        if (CommonUtil.isEmpty(list)) {
            return;
        }
        try {
            synchronized (this) {
                DaoSession session = getWritableSession();
                // Each row is deleted as an entity, by its key, rather than through one SQL
                // statement.
                for (Object object : list) {
                    session.delete(object);
                }
            }
        } catch (Throwable e) {
            reportError(e);
        }
    }

    @Override
    public void insert(Object object) {
        try {
            synchronized (this) {
                DaoSession session = getWritableSession();
                session.insert(object);
            }
        } catch (Throwable e) {
            reportError(e);
        }
    }

    @Override
    public void insertOrReplace(Object object) {
        try {
            synchronized (this) {
                DaoSession session = getWritableSession();
                session.insertOrReplace(object);
            }
        } catch (Throwable e) {
            reportError(e);
        }
    }

    /**
     * Only clears the flag; the database itself is reopened by ensureOpen on the next operation.
     */
    public void openDb() {
        mIsClosed = false;
    }

    @Override
    public <T> T queryById(Class<T> tClass, Object id) {
        try {
            synchronized (this) {
                return queryById(tClass, id, null);
            }
        } catch (Throwable e) {
            reportError(e);
        }
        return null;
    }

    @Override
    public <T> List<T> queryByValue(Class<T> tClass, String columnName, Object value) {
        try {
            synchronized (this) {
                DaoSession session = getReadableSession();
                AbstractDao<?, ?> dao = session.getDao(tClass);
                for (Property property : dao.getProperties()) {
                    if (property.name.equals(columnName)) {
                        return (List<T>) dao.queryBuilder()
                                .where(property.eq(value))
                                .list();
                    }
                }
            }
        } catch (Throwable e) {
            reportError(e);
        }
        return null;
    }

    /**
     * dao.count() returns a long, which is narrowed to int. Unlike the other queries, this runs
     * without the instance lock. A null class or any error gives 0.
     */
    public int queryCount(Class<?> clazz) {
        if (clazz == null) {
            return 0;
        }
        try {
            DaoSession session = getReadableSession();
            AbstractDao<?, ?> dao = session.getDao(clazz);
            return (int) dao.count();
        } catch (Throwable e) {
            reportError(e);
        }
        return 0;
    }

    public <T> List<T> queryLessThan(Class<T> tClass, String columnName, Object value) {
        try {
            synchronized (this) {
                DaoSession session = getReadableSession();
                AbstractDao<?, ?> dao = session.getDao(tClass);
                for (Property property : dao.getProperties()) {
                    if (property.name.equals(columnName)) {
                        // property.lt is strict: with value 100, a row holding 100 is not
                        // returned.
                        return (List<T>) dao.queryBuilder()
                                .where(property.lt(value))
                                .list();
                    }
                }
            }
        } catch (Throwable e) {
            reportError(e);
        }
        return null;
    }

    @Override
    public void replace(Object object) {
        try {
            synchronized (this) {
                DaoSession session = getWritableSession();
                session.update(object);
            }
        } catch (Throwable e) {
            reportError(e);
        }
    }

    @Override
    public void update(Object object) {
        try {
            synchronized (this) {
                DaoSession session = getWritableSession();
                session.update(object);
            }
        } catch (Throwable e) {
            reportError(e);
        }
    }

    // Looks up by primary key; without an id the key is read from the given entity
    private <T> T queryById(Class<T> tClass, Object id, T entity) {
        // Either an id or an entity to read the id from is required.
        if (id == null && entity == null) {
            return null;
        }
        if (tClass == null) {
            return null;
        }
        try {
            DaoSession session = getReadableSession();
            AbstractDao<?, ?> dao = session.getDao(tClass);
            // The first property flagged primaryKey supplies the key; in FileBlockInfoTable that
            // is fileKey.
            for (Property property : dao.getProperties()) {
                if (property.primaryKey) {
                    if (id == null) {
                        // getField finds only public fields, so the entity must expose a public
                        // field named exactly property.name. Otherwise the exception is reported and
                        // null is returned.
                        id = entity.getClass().getField(property.name).get(entity);
                    }
                    // unique() yields the single matching row, or null when no row has this key.
                    return (T) dao.queryBuilder()
                            .where(property.eq(id))
                            .unique();
                }
            }
        } catch (Throwable e) {
            reportError(e);
        }

        // Reached when no property is the primary key.
        return null;
    }

    @Override
    public void delete(Class<?> tClass) {
        try {
            synchronized (this) {
                DaoSession session = getWritableSession();
                session.deleteAll(tClass);
            }
        } catch (Throwable e) {
            reportError(e);
        }
    }
}
