package app.db;

import com.eldavik.gmp.hnjxy.commonlib.base.BaseApplication;

import app.database.AppDaoMaster;
import app.database.AppDaoSession;

/**
 * Owns the session of the cache database (H5 key/values, event log, pay and pub caches, user
 * data). The database is opened on the first getDaoSession call, with the application context.
 */
public class AnalyticsManager {
    private static final String DATABASE_NAME = "loginUserData.db";
    private static AnalyticsManager instance;
    private AppDaoSession daoSession;

    public static synchronized AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    private AnalyticsManager() {
    }

    /**
     * Synchronized so two threads cannot open the database twice; the session is then kept for the
     * process.
     */
    public synchronized AppDaoSession getDaoSession() {
        if (daoSession == null) {
            AppOpenHelper helper = new AppOpenHelper(BaseApplication.getAppContext(), DATABASE_NAME);
            // getWritableDb creates the tables, or runs onUpgrade, on the first open.
            daoSession = new AppDaoMaster(helper.getWritableDb()).newSession();
        }
        return daoSession;
    }
}
