/*
 * Stores string values for keys in the h5_cache table through the SQLite handle the base class
 * supplies, using one shared instance created on the first getInstance call. Writes stamp
 * save_time with the current local time as text. Reads, updates and deletes match on h5_key alone
 * and ignore user_id. Nothing here keeps keys unique, so a caller that wants one row per key
 * checks containsKey before choosing updateValue or saveValue.
 */
package app.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.greenrobot.greendao.AbstractDao;

import app.db.AbstractCacheDao;
import app.db.AnalyticsManager;

public class H5CacheDao extends AbstractCacheDao {
    private static H5CacheDao instance;
    private SQLiteDatabase database;
    private SimpleDateFormat sdf;
    private static final String TABLE_NAME = "h5_cache";
    private static final String ID_COLUMN = "id";
    private static final String USER_ID_COLUMN = "user_id";
    private static final String KEY_COLUMN = "h5_key";
    private static final String VALUE_COLUMN = "h5_value";
    private static final String TIME_COLUMN = "save_time";

    public static H5CacheDao getInstance() {
        if (instance == null) {
            instance = new H5CacheDao();
        }
        return instance;
    }

    private H5CacheDao() {
        // Produces 19-character text in this pattern, in the device's default time zone; the
        // locale only sets digits and symbols, not the zone.
        this.sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // The handle is taken once here and reused by every method.
        this.database = getDatabase();
    }

    public int deleteByKey(String key) {
        String where = "h5_key= ?";
        String[] findKey = new String[]{key};
        // Returns how many rows were removed, 0 when the key is absent.
        return this.database.delete(TABLE_NAME, where, findKey);
    }

    public long saveValue(long userID, String key, String value) {
        ContentValues values = new ContentValues();
        values.put(USER_ID_COLUMN, userID);
        values.put(KEY_COLUMN, key);
        values.put(VALUE_COLUMN, value);
        values.put(TIME_COLUMN, this.sdf.format(Calendar.getInstance().getTime()));
        // Always adds a new row, even when the key already exists; returns the new row id, or -1
        // when SQLite reports an insert error.
        return this.database.insert(TABLE_NAME, null, values);
    }

    public boolean containsKey(String key) {
        String whereClause = "h5_key=?";
        String[] queryField = new String[]{key};
        Cursor cursor = this.database.query(TABLE_NAME,
                null, whereClause, queryField, null, null, null);
        // Any count above zero means the key is present; the cursor is closed on both paths.
        int recordCounts = cursor.getCount();
        if (recordCounts > 0) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    public String getValue(String key) {
        Cursor cursor = this.database.query(TABLE_NAME, new String[]{VALUE_COLUMN}, "h5_key=?", new String[]{key}, null, null, null);
        // An absent key yields the empty string rather than null, so a caller cannot tell a
        // missing key from a stored empty value.
        String value = "";
        if (0 < cursor.getCount() && cursor.moveToFirst()) {
            // With duplicate keys, the first row the query returns wins.
            value = cursor.getString(cursor.getColumnIndex(VALUE_COLUMN));
        }
        cursor.close();
        return value;
    }

    public int updateValue(String key, String value) {
        ContentValues values = new ContentValues();
        values.put(VALUE_COLUMN, value);
        values.put(TIME_COLUMN, sdf.format(Calendar.getInstance().getTime()));
        String where = "h5_key=?";
        String[] queryField = new String[]{key};
        // Rewrites value and save_time on every row with that key and returns how many changed; 0
        // means nothing was stored under the key, and no row is added.
        return this.database.update(TABLE_NAME, values, where, queryField);
    }

    @Override
    public AbstractDao getDao() {
        return AnalyticsManager.getInstance().getDaoSession().getH5CacheEntityDao();
    }

    public int deleteAll() {
        // Empties the table for all users and returns the number of rows removed.
        return this.database.delete(TABLE_NAME, null, null);
    }
}
