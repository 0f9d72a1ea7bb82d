/*
 * Holds one DAO per entity type on a single database handle, each with its own identity scope. The
 * constructor clones each DaoConfig from the map built by DaoMaster, sets its scope type, creates
 * the DAO around it and registers it under its entity class. That registration is how generic
 * calls such as getDao(tClass) or insert(object) find the right DAO. clear empties all eleven
 * scopes, and the getters return the DAOs built once in the constructor.
 */
package net.fenrezo.greendao.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import net.fenrezo.android.common.compress.info.FileUploadedInfoTable;
import net.fenrezo.android.common.login.model.M_Child;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.android.common.login.model.XLLogin;
import net.fenrezo.greendao.entity.FileBlockInfoTable;
import net.fenrezo.greendao.entity.ImageCacheEntity;
import net.fenrezo.greendao.entity.LocalFiles;
import net.fenrezo.greendao.entity.LocateTagWords;
import net.fenrezo.greendao.entity.NormalEnglishWordsScore;
import net.fenrezo.greendao.entity.VideoCacheRecord;
import net.fenrezo.greendao.entity.YunWordMp3Info;

public class DaoSession extends AbstractDaoSession {

    /**
     * Cloned per session so initIdentityScope and clearIdentityScope act on this session only.
     */
    private final DaoConfig fileUploadedInfoTableDaoConfig;
    private final DaoConfig m_ChildDaoConfig;
    private final DaoConfig m_UserDaoConfig;
    private final DaoConfig xLLoginDaoConfig;
    private final DaoConfig fileBlockInfoTableDaoConfig;
    private final DaoConfig imageCacheEntityDaoConfig;
    private final DaoConfig localFilesDaoConfig;
    private final DaoConfig locateTagWordsDaoConfig;
    private final DaoConfig normalEnglishWordsScoreDaoConfig;
    private final DaoConfig videoCacheRecordDaoConfig;
    private final DaoConfig yunWordMp3InfoDaoConfig;

    private final FileUploadedInfoTableDao fileUploadedInfoTableDao;
    private final M_ChildDao m_ChildDao;
    private final M_UserDao m_UserDao;
    private final XLLoginDao xLLoginDao;
    private final FileBlockInfoTableDao fileBlockInfoTableDao;
    private final ImageCacheEntityDao imageCacheEntityDao;
    private final LocalFilesDao localFilesDao;
    private final LocateTagWordsDao locateTagWordsDao;
    private final NormalEnglishWordsScoreDao normalEnglishWordsScoreDao;
    private final VideoCacheRecordDao videoCacheRecordDao;
    private final YunWordMp3InfoDao yunWordMp3InfoDao;

    /**
     * daoConfigMap must hold an entry for each DAO class below; a missing one makes get return
     * null and the clone call throw. DaoMaster's constructor registers all eleven.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // super(db) binds every DAO created here to the same database handle.
        super(db);

        // Cloning comes before initIdentityScope because the config in the map is shared by every
        // session DaoMaster creates; scoping it directly would let sessions share cached entities.
        fileUploadedInfoTableDaoConfig = daoConfigMap.get(FileUploadedInfoTableDao.class).clone();
        fileUploadedInfoTableDaoConfig.initIdentityScope(type);

        m_ChildDaoConfig = daoConfigMap.get(M_ChildDao.class).clone();
        m_ChildDaoConfig.initIdentityScope(type);

        m_UserDaoConfig = daoConfigMap.get(M_UserDao.class).clone();
        m_UserDaoConfig.initIdentityScope(type);

        xLLoginDaoConfig = daoConfigMap.get(XLLoginDao.class).clone();
        xLLoginDaoConfig.initIdentityScope(type);

        fileBlockInfoTableDaoConfig = daoConfigMap.get(FileBlockInfoTableDao.class).clone();
        fileBlockInfoTableDaoConfig.initIdentityScope(type);

        imageCacheEntityDaoConfig = daoConfigMap.get(ImageCacheEntityDao.class).clone();
        imageCacheEntityDaoConfig.initIdentityScope(type);

        localFilesDaoConfig = daoConfigMap.get(LocalFilesDao.class).clone();
        localFilesDaoConfig.initIdentityScope(type);

        locateTagWordsDaoConfig = daoConfigMap.get(LocateTagWordsDao.class).clone();
        locateTagWordsDaoConfig.initIdentityScope(type);

        normalEnglishWordsScoreDaoConfig = daoConfigMap.get(NormalEnglishWordsScoreDao.class).clone();
        normalEnglishWordsScoreDaoConfig.initIdentityScope(type);

        videoCacheRecordDaoConfig = daoConfigMap.get(VideoCacheRecordDao.class).clone();
        videoCacheRecordDaoConfig.initIdentityScope(type);

        yunWordMp3InfoDaoConfig = daoConfigMap.get(YunWordMp3InfoDao.class).clone();
        yunWordMp3InfoDaoConfig.initIdentityScope(type);

        // DAOs are created only after all configs are ready, each with this session as its owner.
        fileUploadedInfoTableDao = new FileUploadedInfoTableDao(fileUploadedInfoTableDaoConfig, this);
        m_ChildDao = new M_ChildDao(m_ChildDaoConfig, this);
        m_UserDao = new M_UserDao(m_UserDaoConfig, this);
        xLLoginDao = new XLLoginDao(xLLoginDaoConfig, this);
        fileBlockInfoTableDao = new FileBlockInfoTableDao(fileBlockInfoTableDaoConfig, this);
        imageCacheEntityDao = new ImageCacheEntityDao(imageCacheEntityDaoConfig, this);
        localFilesDao = new LocalFilesDao(localFilesDaoConfig, this);
        locateTagWordsDao = new LocateTagWordsDao(locateTagWordsDaoConfig, this);
        normalEnglishWordsScoreDao = new NormalEnglishWordsScoreDao(normalEnglishWordsScoreDaoConfig, this);
        videoCacheRecordDao = new VideoCacheRecordDao(videoCacheRecordDaoConfig, this);
        yunWordMp3InfoDao = new YunWordMp3InfoDao(yunWordMp3InfoDaoConfig, this);

        // Keys are entity classes, not DAO classes; a class not listed here is unknown to getDao
        // and to insert(object).
        registerDao(FileUploadedInfoTable.class, fileUploadedInfoTableDao);
        registerDao(M_Child.class, m_ChildDao);
        registerDao(M_User.class, m_UserDao);
        registerDao(XLLogin.class, xLLoginDao);
        registerDao(FileBlockInfoTable.class, fileBlockInfoTableDao);
        registerDao(ImageCacheEntity.class, imageCacheEntityDao);
        registerDao(LocalFiles.class, localFilesDao);
        registerDao(LocateTagWords.class, locateTagWordsDao);
        registerDao(NormalEnglishWordsScore.class, normalEnglishWordsScoreDao);
        registerDao(VideoCacheRecord.class, videoCacheRecordDao);
        registerDao(YunWordMp3Info.class, yunWordMp3InfoDao);
    }
    
    /**
     * Drops the cached entities in every scope, so the next load of any row reads from the
     * database instead of returning an earlier object.
     */
    public void clear() {
        fileUploadedInfoTableDaoConfig.clearIdentityScope();
        m_ChildDaoConfig.clearIdentityScope();
        m_UserDaoConfig.clearIdentityScope();
        xLLoginDaoConfig.clearIdentityScope();
        fileBlockInfoTableDaoConfig.clearIdentityScope();
        imageCacheEntityDaoConfig.clearIdentityScope();
        localFilesDaoConfig.clearIdentityScope();
        locateTagWordsDaoConfig.clearIdentityScope();
        normalEnglishWordsScoreDaoConfig.clearIdentityScope();
        videoCacheRecordDaoConfig.clearIdentityScope();
        yunWordMp3InfoDaoConfig.clearIdentityScope();
    }

    /**
     * The typed accessors return the same instances that registerDao stored, so
     * getDao(FileBlockInfoTable.class) and getFileBlockInfoTableDao() give one object.
     */
    public FileUploadedInfoTableDao getFileUploadedInfoTableDao() {
        return fileUploadedInfoTableDao;
    }

    public M_ChildDao getM_ChildDao() {
        return m_ChildDao;
    }

    public M_UserDao getM_UserDao() {
        return m_UserDao;
    }

    public XLLoginDao getXLLoginDao() {
        return xLLoginDao;
    }

    public FileBlockInfoTableDao getFileBlockInfoTableDao() {
        return fileBlockInfoTableDao;
    }

    public ImageCacheEntityDao getImageCacheEntityDao() {
        return imageCacheEntityDao;
    }

    public LocalFilesDao getLocalFilesDao() {
        return localFilesDao;
    }

    public LocateTagWordsDao getLocateTagWordsDao() {
        return locateTagWordsDao;
    }

    public NormalEnglishWordsScoreDao getNormalEnglishWordsScoreDao() {
        return normalEnglishWordsScoreDao;
    }

    public VideoCacheRecordDao getVideoCacheRecordDao() {
        return videoCacheRecordDao;
    }

    public YunWordMp3InfoDao getYunWordMp3InfoDao() {
        return yunWordMp3InfoDao;
    }

}
