/*
 * Builds one DAO per entity over a single database, each with its own identity scope of the
 * requested type. The constructor clones the master's DaoConfig for each DAO, so the scope set up
 * here belongs to this session and leaves the master's map untouched for later sessions.
 * registerDao links each entity class to its DAO, which lets the inherited generic calls find the
 * right DAO from an entity's class. clearAllIdentityScopes drops the cached entities of all six
 * DAOs, and the getters return the same instances for the session's whole life.
 */
package app.database;

import com.eldavik.gmp.zhxy.gen.H5CacheEntityDao;
import com.eldavik.gmp.zhxy.gen.LogEntityDao;
import com.eldavik.gmp.zhxy.gen.PayCacheEntityDao;
import com.eldavik.gmp.zhxy.gen.PubCacheEntityDao;
import com.eldavik.gmp.zhxy.gen.SchoolEntityDao;
import com.eldavik.gmp.zhxy.gen.UserDataEntityDao;
import com.eldavik.gmp.zhxy.greendao.entity.H5CacheEntity;
import com.eldavik.gmp.zhxy.greendao.entity.LogEntity;
import com.eldavik.gmp.zhxy.greendao.entity.PayCacheEntity;
import com.eldavik.gmp.zhxy.greendao.entity.PubCacheEntity;
import com.eldavik.gmp.zhxy.greendao.entity.SchoolEntity;
import com.eldavik.gmp.zhxy.greendao.entity.UserDataEntity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * One session (greenDAO DaoSession) over one database, holding a DAO per entity with its own
 * identity scope.
 */
public class AppDaoSession extends AbstractDaoSession {

    /**
     * Kept as fields so clearAllIdentityScopes can reach each DAO's scope after construction.
     */
    private final DaoConfig h5CacheEntityDaoConfig;
    private final DaoConfig logEntityDaoConfig;
    private final DaoConfig payCacheEntityDaoConfig;
    private final DaoConfig pubCacheEntityDaoConfig;
    private final DaoConfig schoolEntityDaoConfig;
    private final DaoConfig userDataEntityDaoConfig;

    private final H5CacheEntityDao h5CacheEntityDao;
    private final LogEntityDao logEntityDao;
    private final PayCacheEntityDao payCacheEntityDao;
    private final PubCacheEntityDao pubCacheEntityDao;
    private final SchoolEntityDao schoolEntityDao;
    private final UserDataEntityDao userDataEntityDao;

    /**
     * daoConfigMap must hold an entry for each of the six DAO classes, as AppDaoMaster's
     * constructor registers them.
     */
    public AppDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning means this session's identity scope lives apart from the master's config and
        // from the scope of any other session.
        h5CacheEntityDaoConfig = daoConfigMap.get(H5CacheEntityDao.class).clone();
        // The type decides whether loaded entities are cached: Session keeps one object per key,
        // and None keeps none.
        h5CacheEntityDaoConfig.initIdentityScope(type);

        logEntityDaoConfig = daoConfigMap.get(LogEntityDao.class).clone();
        logEntityDaoConfig.initIdentityScope(type);

        payCacheEntityDaoConfig = daoConfigMap.get(PayCacheEntityDao.class).clone();
        payCacheEntityDaoConfig.initIdentityScope(type);

        pubCacheEntityDaoConfig = daoConfigMap.get(PubCacheEntityDao.class).clone();
        pubCacheEntityDaoConfig.initIdentityScope(type);

        // SchoolEntityDao gets a session DAO like the others even though AppDaoMaster does not
        // create its table.
        schoolEntityDaoConfig = daoConfigMap.get(SchoolEntityDao.class).clone();
        schoolEntityDaoConfig.initIdentityScope(type);

        userDataEntityDaoConfig = daoConfigMap.get(UserDataEntityDao.class).clone();
        userDataEntityDaoConfig.initIdentityScope(type);

        // The DAOs are built only after their configs have their scopes, because each DAO keeps
        // the scope it is given.
        h5CacheEntityDao = new H5CacheEntityDao(h5CacheEntityDaoConfig, this);
        logEntityDao = new LogEntityDao(logEntityDaoConfig, this);
        payCacheEntityDao = new PayCacheEntityDao(payCacheEntityDaoConfig, this);
        pubCacheEntityDao = new PubCacheEntityDao(pubCacheEntityDaoConfig, this);
        schoolEntityDao = new SchoolEntityDao(schoolEntityDaoConfig, this);
        userDataEntityDao = new UserDataEntityDao(userDataEntityDaoConfig, this);

        // Without this mapping the inherited entity-typed calls could not find a DAO for the
        // class.
        registerDao(H5CacheEntity.class, h5CacheEntityDao);
        registerDao(LogEntity.class, logEntityDao);
        registerDao(PayCacheEntity.class, payCacheEntityDao);
        registerDao(PubCacheEntity.class, pubCacheEntityDao);
        registerDao(SchoolEntity.class, schoolEntityDao);
        registerDao(UserDataEntity.class, userDataEntityDao);
    }

    /**
     * Empties the identity scope of every DAO, so no cached entity outlives the connection.
     */
    public void clearAllIdentityScopes() {
        // Only cached objects are dropped; rows in the database stay, and later loads read them
        // again.
        h5CacheEntityDaoConfig.clearIdentityScope();
        logEntityDaoConfig.clearIdentityScope();
        payCacheEntityDaoConfig.clearIdentityScope();
        pubCacheEntityDaoConfig.clearIdentityScope();
        schoolEntityDaoConfig.clearIdentityScope();
        userDataEntityDaoConfig.clearIdentityScope();
    }

    public H5CacheEntityDao getH5CacheEntityDao() {
        return h5CacheEntityDao;
    }

    public LogEntityDao getLogEntityDao() {
        return logEntityDao;
    }

    public PayCacheEntityDao getPayCacheEntityDao() {
        return payCacheEntityDao;
    }

    public PubCacheEntityDao getPubCacheEntityDao() {
        return pubCacheEntityDao;
    }

    public SchoolEntityDao getSchoolEntityDao() {
        return schoolEntityDao;
    }

    public UserDataEntityDao getUserDataEntityDao() {
        return userDataEntityDao;
    }

}
