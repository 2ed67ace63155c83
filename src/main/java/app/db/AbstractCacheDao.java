package app.db;

import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Base of the hand-written cache DAOs: each names the greenDAO DAO of its entity in getDao, and
 * gets from here the raw database for its own SQL and the entity calls, which report success as
 * a boolean instead of throwing.
 */
public abstract class AbstractCacheDao<T, K> {

    public abstract AbstractDao getDao();

    /**
     * The SQLiteDatabase under the DAO's session, for raw queries and ContentValues writes.
     */
    public SQLiteDatabase getDatabase() {
        // The cast holds only while the session wraps an Android SQLiteDatabase, as
        // StandardDatabase does.
        return (SQLiteDatabase) getDao().getDatabase().getRawDatabase();
    }

    public boolean insert(T entity) {
        try {
            // greenDAO's insert returns the new row id; -1 is taken as failure.
            return getDao().insert(entity) != -1;
        } catch (Exception e) {
            // Errors are logged and turned into false, so callers must check the result.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Inserts an entity without a key, updates one that has a key.
     */
    public boolean save(T entity) {
        try {
            getDao().save(entity);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean delete(T entity) {
        try {
            getDao().delete(entity);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    public T load(K key) {
        // Returns null when no row has this key.
        return (T) getDao().load(key);
    }

    @SuppressWarnings("unchecked")
    public QueryBuilder<T> queryBuilder() {
        return getDao().queryBuilder();
    }
}
