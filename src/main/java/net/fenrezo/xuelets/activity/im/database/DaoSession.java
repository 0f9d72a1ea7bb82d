/*
 * Builds a greenDAO session that exposes a DAO for each of three entities: UserInfos,
 * ContactGroups and Relatives. For each entity the constructor clones the config from the supplied
 * map, sets up its identity scope with the given type, creates the DAO bound to this session and
 * registers it under the entity class. After registration the session's generic entity calls reach
 * the matching DAO. clear() empties the three identity scopes so later reads are not served from
 * entities already cached in this session.
 */
package net.fenrezo.xuelets.activity.im.database;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig userInfosDaoConfig;
    private final DaoConfig contactGroupsDaoConfig;
    private final DaoConfig relativesDaoConfig;

    private final UserInfosDao userInfosDao;
    private final ContactGroupsDao contactGroupsDao;
    private final RelativesDao relativesDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own identity scope instead of sharing the config stored
        // in the map; a map without this DAO class makes the get return null and this line throw.
        userInfosDaoConfig = daoConfigMap.get(UserInfosDao.class).clone();
        userInfosDaoConfig.initIdentityScope(type);

        contactGroupsDaoConfig = daoConfigMap.get(ContactGroupsDao.class).clone();
        contactGroupsDaoConfig.initIdentityScope(type);

        relativesDaoConfig = daoConfigMap.get(RelativesDao.class).clone();
        relativesDaoConfig.initIdentityScope(type);

        userInfosDao = new UserInfosDao(userInfosDaoConfig, this);
        contactGroupsDao = new ContactGroupsDao(contactGroupsDaoConfig, this);
        relativesDao = new RelativesDao(relativesDaoConfig, this);

        // Registration maps each entity class to its DAO, which the inherited generic insert,
        // load, update and delete methods use to find the right DAO.
        registerDao(UserInfos.class, userInfosDao);
        registerDao(ContactGroups.class, contactGroupsDao);
        registerDao(Relatives.class, relativesDao);
    }
    
    public void clear() {
        userInfosDaoConfig.getIdentityScope().clear();
        contactGroupsDaoConfig.getIdentityScope().clear();
        relativesDaoConfig.getIdentityScope().clear();
    }

    public UserInfosDao getUserInfosDao() {
        return userInfosDao;
    }

    public ContactGroupsDao getContactGroupsDao() {
        return contactGroupsDao;
    }

    public RelativesDao getRelativesDao() {
        return relativesDao;
    }

}
