/*
 * Holds the three DAOs for one session. The constructor clones each DAO's config from the master's
 * map, sets up its identity scope with the given type, builds the DAO around that config and
 * registers it under its entity class. clear empties all three identity scopes, so later loads go
 * back to the database instead of reusing cached objects.
 */
package com.calvavio.calvavio.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;

import org.greenrobot.greendao.database.Database;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig appInfoDaoConfig;
    private final DaoConfig fileUrlInfoDaoConfig;
    private final DaoConfig fwInfoDaoConfig;

    private final AppInfoDao appInfoDao;
    private final FileUrlInfoDao fileUrlInfoDao;
    private final FwInfoDao fwInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own identity scope, separate from other sessions built
        // from the same map; a missing map entry makes clone throw NullPointerException.
        appInfoDaoConfig = daoConfigMap.get(AppInfoDao.class).clone();
        appInfoDaoConfig.initIdentityScope(type);

        fileUrlInfoDaoConfig = daoConfigMap.get(FileUrlInfoDao.class).clone();
        fileUrlInfoDaoConfig.initIdentityScope(type);

        fwInfoDaoConfig = daoConfigMap.get(FwInfoDao.class).clone();
        fwInfoDaoConfig.initIdentityScope(type);

        // Each DAO must be built after its config's identity scope is set up, because the config
        // is passed in here.
        appInfoDao = new AppInfoDao(appInfoDaoConfig, this);
        fileUrlInfoDao = new FileUrlInfoDao(fileUrlInfoDaoConfig, this);
        fwInfoDao = new FwInfoDao(fwInfoDaoConfig, this);

        // Registration lets the session's generic entity methods find the right DAO from an
        // object's class.
        registerDao(AppInfo.class, appInfoDao);
        registerDao(FileUrlInfo.class, fileUrlInfoDao);
        registerDao(FwInfo.class, fwInfoDao);
    }
    
    public void clear() {
        // Only the cached objects are dropped; database rows are untouched.
        appInfoDaoConfig.clearIdentityScope();
        fileUrlInfoDaoConfig.clearIdentityScope();
        fwInfoDaoConfig.clearIdentityScope();
    }

    public AppInfoDao getAppInfoDao() {
        return appInfoDao;
    }

    public FileUrlInfoDao getFileUrlInfoDao() {
        return fileUrlInfoDao;
    }

    public FwInfoDao getFwInfoDao() {
        return fwInfoDao;
    }

}
