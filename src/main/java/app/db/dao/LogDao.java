/*
 * Records, reads and prunes click and event log rows in the log_db table, one user at a time.
 * Inserts go through the base class's insert and save. Deletions and range queries run SQL
 * directly on the database from getDatabase, matching userID and a strict clickTime bound,
 * optionally narrowed by type. Rows read back are mapped by readEntity into LogEntity objects in
 * ascending id order. The variants that take date text convert it with Date.parse to epoch
 * milliseconds and then behave like their numeric counterparts.
 */
package app.db.dao;

import android.database.Cursor;

import com.eldavik.gmp.zhxy.greendao.entity.LogEntity;

import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.greendao.AbstractDao;

import app.db.AbstractCacheDao;
import app.db.AnalyticsManager;

public class LogDao extends AbstractCacheDao<LogEntity, Long> {
    private static final String USER_ID_COLUMN = "userID";
    private static final String CLICK_TIME_COLUMN = "clickTime";
    private static final String CLICK_ID_COLUMN = "clickID";
    private static final String EVENT_NAME_COLUMN = "eventName";
    private static final String PAGE_NAME_COLUMN = "pageName";
    private static final String TYPE_CONTENT_COLUMN = "typeContent";
    private static final String TYPE_COLUMN = "type";
    /**
     * Type codes from -3 to 20, stored in the type column and passed to the type-filtered deletes
     * and queries.
     */
    public static final int LOG_TYPE_MINUS_3 = -3;
    public static final int LOG_TYPE_MINUS_1 = -1;
    public static final int LOG_TYPE_MINUS_2 = -2;
    public static final int LOG_TYPE_0 = 0;
    public static final int LOG_TYPE_1 = 1;
    public static final int LOG_TYPE_2 = 2;
    public static final int LOG_TYPE_3 = 3;
    public static final int LOG_TYPE_4 = 4;
    public static final int LOG_TYPE_5 = 5;
    public static final int LOG_TYPE_6 = 6;
    public static final int LOG_TYPE_7 = 7;
    public static final int LOG_TYPE_8 = 8;
    public static final int LOG_TYPE_9 = 9;
    public static final int LOG_TYPE_10 = 10;
    public static final int LOG_TYPE_11 = 11;
    public static final int LOG_TYPE_12 = 12;
    public static final int LOG_TYPE_13 = 13;
    public static final int LOG_TYPE_14 = 14;
    public static final int LOG_TYPE_15 = 15;
    public static final int LOG_TYPE_16 = 16;
    public static final int LOG_TYPE_17 = 17;
    public static final int LOG_TYPE_18 = 18;
    public static final int LOG_TYPE_19 = 19;
    public static final int LOG_TYPE_20 = 20;
    private static final String TABLE_NAME = "log_db";
    private static final String ID_COLUMN = "id";

    /**
     * Maps the cursor's current row by column name, so the query must select all these columns; a
     * null cursor yields null.
     */
    private LogEntity readEntity(Cursor cursor) {
        LogEntity entity = null;
        if (cursor != null) {
            entity = new LogEntity();
            // The id is read as an int and then widened to long.
            entity.setId((long) cursor.getInt(cursor.getColumnIndex(ID_COLUMN)));
            entity.setClickID(cursor.getString(cursor.getColumnIndex(CLICK_ID_COLUMN)));
            entity.setUserID(cursor.getString(cursor.getColumnIndex(USER_ID_COLUMN)));
            entity.setClickTime(cursor.getLong(cursor.getColumnIndex(CLICK_TIME_COLUMN)));
            entity.setEventName(cursor.getString(cursor.getColumnIndex(EVENT_NAME_COLUMN)));
            entity.setPageName(cursor.getString(cursor.getColumnIndex(PAGE_NAME_COLUMN)));
            entity.setTypeContent(cursor.getString(cursor.getColumnIndex(TYPE_CONTENT_COLUMN)));
            entity.setType(cursor.getInt(cursor.getColumnIndex(TYPE_COLUMN)));
        }
        return entity;
    }

    public int deleteBeforeTime(long time, String userId) {
        // The comparison is strict, so a row whose clickTime equals time is kept: for time 5000, a
        // row at 4999 goes and one at 5000 stays. Returns the count removed.
        return getDatabase().delete("log_db", "clickTime< ? and userID=? ", new String[]{String.valueOf(time), userId});
    }

    public int deleteBeforeDate(String dataTime, String userId) {
        // Date.parse accepts the legacy date text forms and reads local time unless a zone is
        // given; unparseable text throws IllegalArgumentException before anything is deleted.
        long time = Date.parse(dataTime);
        return getDatabase().delete("log_db", "clickTime< ? and userID=?", new String[]{String.valueOf(time), userId});
    }

    public int deleteBetweenDates(String startTime, String endTime, String userId) {
        // Both strings are parsed first, so if either fails to parse, nothing is deleted.
        return deleteBetweenTimes(Date.parse(startTime), Date.parse(endTime), userId);
    }

    /**
     * Deletes the user's rows older than time with a type above the given one.
     */
    public int deleteBeforeTimeAboveType(long time, String userId, int type) {
        // Type is compared as strictly greater, so passing 0 removes types 1 and up and keeps 0
        // and every negative type.
        return getDatabase().delete("log_db", "clickTime< ? and userID=? and type > ? ", new String[]{String.valueOf(time), userId, String.valueOf(type)});
    }

    /**
     * As above, for the user's rows of exactly the given type.
     */
    public int deleteBeforeTimeOfType(long time, String userId, int type) {
        return getDatabase().delete("log_db", "clickTime< ? and userID=? and type = ? ", new String[]{String.valueOf(time), userId, String.valueOf(type)});
    }

    public boolean deleteByIdAndUserId(Long id, String userId) {
        LogEntity entity = new LogEntity();
        entity.setId(id);
        entity.setUserID(userId);
        // Only the id and user id are filled in; the result is whatever the inherited delete
        // reports.
        return delete(entity);
    }

    public boolean insertLogEntry(String userID, long clickTime, int type, String clickID, String eventName, String pageName, String typeContent) {
        LogEntity entity = new LogEntity();
        entity.setUserID(userID);
        entity.setClickTime(clickTime);
        entity.setType(type);
        entity.setClickID(clickID);
        entity.setEventName(eventName);
        entity.setPageName(pageName);
        entity.setTypeContent(typeContent);
        // Every field but the id is set; the return value is the inherited insert's result.
        return insert(entity);
    }

    public ArrayList<LogEntity> queryBeforeTime(long time, String userId) {
        ArrayList<LogEntity> logList = new ArrayList();
        // Selecting "*" supplies every column readEntity needs, and rows come back in ascending id
        // order.
        Cursor c = getDatabase().query("log_db", new String[]{"*"}, "clickTime < ? and userID=?", new String[]{String.valueOf(time), userId}, null, null, "id");
        if (c != null) {
            try {
                // moveToFirst is false for an empty result, which leaves the list empty.
                if (c.moveToFirst()) {
                    do {
                        logList.add(readEntity(c));
                    } while (c.moveToNext());
                }
            } catch (Exception e) {
            } catch (Throwable th) {
                // Reached only for throwables that are not Exceptions; an Exception is dropped
                // instead, and the rows read so far are returned.
                c.close();
                throw th;
            }
        }
        // Closes the cursor on the normal path and after a dropped Exception.
        c.close();
        return logList;
    }

    public ArrayList<LogEntity> queryBeforeDate(String dataTime, String userId) {
        ArrayList<LogEntity> logList = new ArrayList();
        // Parsed before querying, so unparseable text throws and no query runs.
        long time = Date.parse(dataTime);
        Cursor c = getDatabase().query("log_db", new String[]{"*"}, "clickTime < ? and userID=?", new String[]{String.valueOf(time), userId}, null, null, "id");
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    do {
                        logList.add(readEntity(c));
                    } while (c.moveToNext());
                }
            } catch (Exception e) {
            } catch (Throwable th) {
                c.close();
                throw th;
            }
        }
        c.close();
        return logList;
    }

    public ArrayList<LogEntity> queryBeforeTimeAboveType(long time, String userId, int type) {
        ArrayList<LogEntity> logList = new ArrayList();
        // Works like queryBeforeTime but keeps only types strictly above the given code: with type
        // -1, codes 0 and up are returned.
        Cursor c = getDatabase().query("log_db", new String[]{"*"}, "clickTime < ? and userID= ? and type > ? ", new String[]{String.valueOf(time), userId, String.valueOf(type)}, null, null, "id");
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    do {
                        logList.add(readEntity(c));
                    } while (c.moveToNext());
                }
            } catch (Exception e) {
            } catch (Throwable th) {
                c.close();
                throw th;
            }
        }
        c.close();
        return logList;
    }

    /**
     * Type is compared for equality; only the user's entries are returned.
     */
    public ArrayList<LogEntity> queryBeforeTimeOfType(long time, String userId, int type) {
        ArrayList<LogEntity> logList = new ArrayList();
        // Rows come back in ascending id order, and an Exception while reading yields the partial
        // list, as in queryBeforeTime.
        Cursor c = getDatabase().query("log_db", new String[]{"*"}, "clickTime < ? and userID= ? and type = ? ", new String[]{String.valueOf(time), userId, String.valueOf(type)}, null, null, "id");
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    do {
                        logList.add(readEntity(c));
                    } while (c.moveToNext());
                }
            } catch (Exception e) {
            } catch (Throwable th) {
                c.close();
                throw th;
            }
        }
        c.close();
        return logList;
    }

    /**
     * clickTime is the click's time in milliseconds as a decimal string; type keeps the entity
     * default; save inserts or updates according to the inherited logic.
     */
    public boolean insertEventLog(String clickTime, String userId, String clickID, String eventName, String pageName, String typeContent) {
        LogEntity entity = new LogEntity();
        entity.setUserID(userId);
        // Long.parseLong accepts only an optionally signed decimal integer; anything else throws
        // NumberFormatException before the entity is saved.
        entity.setClickTime(Long.parseLong(clickTime));
        entity.setClickID(clickID);
        entity.setEventName(eventName);
        entity.setPageName(pageName);
        entity.setTypeContent(typeContent);
        return save(entity);
    }

    @Override
    public AbstractDao getDao() {
        return AnalyticsManager.getInstance().getDaoSession().getLogEntityDao();
    }

    /**
     * Both bounds are exclusive: with start 1000 and end 2000, rows at 1001 through 1999 go while
     * 1000 and 2000 stay. A start at or above the end removes nothing.
     */
    public int deleteBetweenTimes(long startTime, long endTime, String userId) {
        return getDatabase().delete("log_db",
                "clickTime> ? and clickTime< ? and userID=?",
                new String[]{String.valueOf(startTime), String.valueOf(endTime), userId});
    }
}
