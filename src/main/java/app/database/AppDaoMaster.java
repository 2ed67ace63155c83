/*
 * Ties the generated DAO classes to one greenDAO database at schema version 1 and hands out
 * sessions over it. The constructor registers six DAO classes, which fills the inherited
 * daoConfigMap that each new AppDaoSession clones from. createAllTables and dropAllTables each
 * cover five of those tables. OpenHelper creates the tables when the database file is first made.
 * DropAllOpenHelper answers a version change by dropping the tables and creating them again, so
 * every stored row is lost.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import com.eldavik.gmp.zhxy.gen.H5CacheEntityDao;
import com.eldavik.gmp.zhxy.gen.LogEntityDao;
import com.eldavik.gmp.zhxy.gen.PayCacheEntityDao;
import com.eldavik.gmp.zhxy.gen.PubCacheEntityDao;
import com.eldavik.gmp.zhxy.gen.SchoolEntityDao;
import com.eldavik.gmp.zhxy.gen.UserDataEntityDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the schema (greenDAO DaoMaster): knows every DAO class and creates the tables of the
 * cache database. cp_register_school is not created or dropped here: it comes with the prebuilt
 * school.db.
 */
public class AppDaoMaster extends AbstractDaoMaster {
    /**
     * Given both to the master and to the open helpers; a database file stored at a lower version
     * makes the helper call onUpgrade when it is opened.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false an existing table makes the statement fail, which is why
        // AppOpenHelper passes true on upgrade.
        H5CacheEntityDao.createTable(db, ifNotExists);
        LogEntityDao.createTable(db, ifNotExists);
        PayCacheEntityDao.createTable(db, ifNotExists);
        PubCacheEntityDao.createTable(db, ifNotExists);
        UserDataEntityDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        H5CacheEntityDao.dropTable(db, ifExists);
        LogEntityDao.dropTable(db, ifExists);
        PayCacheEntityDao.dropTable(db, ifExists);
        PubCacheEntityDao.dropTable(db, ifExists);
        UserDataEntityDao.dropTable(db, ifExists);
    }

    /**
     * Wraps the platform database in greenDAO's StandardDatabase and then registers as the other
     * constructor does.
     */
    public AppDaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * Every DAO a session builds must be registered here: AppDaoSession looks up its config in
     * daoConfigMap and calls clone() on it, which throws if the entry is missing.
     */
    public AppDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(H5CacheEntityDao.class);
        registerDaoClass(LogEntityDao.class);
        registerDaoClass(PayCacheEntityDao.class);
        registerDaoClass(PubCacheEntityDao.class);
        registerDaoClass(SchoolEntityDao.class);
        registerDaoClass(UserDataEntityDao.class);
    }

    public AppDaoSession newSession() {
        // Session scope caches loaded entities by key for the whole life of the returned session.
        return new AppDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    /**
     * The given type decides entity caching for this session; IdentityScopeType.None turns it off.
     */
    public AppDaoSession newSession(IdentityScopeType type) {
        return new AppDaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is enough here because onCreate runs only on a new, empty file.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DropAllOpenHelper extends OpenHelper {
        public DropAllOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DropAllOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Dropping first lets onCreate run createAllTables with ifNotExists false without
            // hitting tables that already exist.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
