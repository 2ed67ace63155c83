/*
 * Runs the app's DAO classes under Robolectric against real SQLite: the school list DAO, the event
 * log, user data, pub cache and pay cache DAOs, and the schema that AppDaoMaster creates. Each
 * test builds its DAOs fresh, and the @Before step clears the AnalyticsManager and H5CacheDao
 * singletons so they are rebuilt for the current test. Checks go through DAO reads, except where a
 * raw SQL count or a sqlite_master query is needed.
 */
package app.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eldavik.gmp.hnjxy.commonlib.base.BaseApplication;
import com.eldavik.gmp.zhxy.greendao.entity.LogEntity;
import com.eldavik.gmp.zhxy.greendao.entity.PubCacheEntity;
import com.eldavik.gmp.zhxy.greendao.entity.SchoolEntity;
import com.eldavik.gmp.zhxy.greendao.entity.UserDataEntity;

import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.database.AppDaoMaster;
import app.db.AnalyticsManager;
import app.db.AppOpenHelper;

/**
 * The database jobs as the app runs them: the school list in the prebuilt school.db and the
 * cache database behind AnalyticsManager (H5 key/values, event log, user data, pub and pay caches).
 */
@RunWith(RobolectricTestRunner.class)
public class CacheDaoTest {

    @Before
    public void freshSingletons() throws Exception {
        // Each test has its own app data folder; the singletons must not keep the last one's database.
        reset(AnalyticsManager.class, "instance");
        reset(H5CacheDao.class, "instance");
    }

    /**
     * Nulls a private static field by reflection; for a static field the object argument of set is
     * ignored, hence null.
     */
    private static void reset(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * Builds a school row with area code 4101, an index taken from the upper-cased first letter of
     * jianpin (nls gives N), and a logo URL built from the id.
     */
    private static SchoolEntity school(long id, String name, String jianpin, boolean enable) {
        SchoolEntity s = new SchoolEntity();
        s.setId(id);
        s.setSchoolname(name);
        s.setAreaCode("4101");
        s.setJianpin(jianpin);
        s.setPinyin(jianpin + "pinyin");
        s.setIndex(jianpin.substring(0, 1).toUpperCase());
        s.setLogo("http://logo/" + id + ".png");
        s.setEnable(enable);
        return s;
    }

    // ---- school list (school.db copied from the assets) ----

    @Test
    public void schoolList_addAndUpdateTakeSchoolsWithoutLogoOrPinyin() {
        // The school table is prebuilt, so the test looks up only its own id 900101 and does not
        // count rows.
        SchoolDao dao = new SchoolDao();
        SchoolEntity added = school(900101, "No Logo School", "nls", true);
        added.setLogo(null);
        dao.replaceAll(Arrays.asList(added));
        // replaceAll accepts a school whose logo is null and stores it as null.
        assertNull(findById(dao.getAll(), 900101).getLogo());

        SchoolEntity changed = school(900101, "No Logo School East", "nlse", true);
        changed.setPinyin(null);
        changed.setLogo(null);
        // updateAll rewrites the row with the same id: the name changes and the null pinyin
        // replaces the old one.
        dao.updateAll(Arrays.asList(changed));
        SchoolEntity stored = findById(dao.getAll(), 900101);
        assertEquals("No Logo School East", stored.getSchoolname());
        assertNull(stored.getPinyin());
    }

    private static SchoolEntity findById(List<SchoolEntity> list, long id) {
        for (SchoolEntity s : list) {
            if (s.getId() == id) {
                return s;
            }
        }
        // Throwing fails the test with the missing id instead of a later NullPointerException.
        throw new AssertionError("no school " + id);
    }

    // ---- H5 key/value store ----

    // ---- event log ----

    @Test
    public void eventLog_insertQueryBeforeTimeAndDelete() {
        LogDao dao = new LogDao();
        // insertLogEntry returns true on success; the u2 row at 1500 later shows that queries
        // filter by user.
        assertTrue(dao.insertLogEntry("u1", 1000L, LogDao.LOG_TYPE_1, "c1", "open", "home", "a"));
        assertTrue(dao.insertLogEntry("u1", 2000L, LogDao.LOG_TYPE_2, "c2", "tap", "mine", "b"));
        assertTrue(dao.insertLogEntry("u1", 3000L, LogDao.LOG_TYPE_3, "c3", "tap", "mine", "c"));
        assertTrue(dao.insertLogEntry("u2", 1500L, LogDao.LOG_TYPE_1, "c4", "open", "home", "d"));

        // Strictly before 3000: c1 at 1000 and c2 at 2000 qualify, c3 at exactly 3000 does not,
        // and u2 is excluded.
        List<LogEntity> before = dao.queryBeforeTime(3000L, "u1");
        assertEquals(2, before.size());
        LogEntity first = before.get(0);
        assertEquals("c1", first.getClickID());
        assertEquals(1000L, first.getClickTime());
        assertEquals("open", first.getEventName());
        assertEquals("home", first.getPageName());
        assertEquals("a", first.getTypeContent());
        assertEquals(LogDao.LOG_TYPE_1, first.getType());
        // Of c1 (LOG_TYPE_1) and c2 (LOG_TYPE_2), only one counts as above LOG_TYPE_1.
        assertEquals(1, dao.queryBeforeTimeAboveType(3000L, "u1", LogDao.LOG_TYPE_1).size());

        // Deletion matches on both the id and the user id, and returns true when a row was
        // removed.
        assertTrue(dao.deleteByIdAndUserId(first.getId(), "u1"));
        assertEquals(1, dao.queryBeforeTime(3000L, "u1").size());
        // With c1 gone, u1 has c2 at 2000 and c3 at 3000, both before 5000, so 2 rows are deleted.
        assertEquals(2, dao.deleteBeforeTime(5000L, "u1"));
        assertTrue(dao.queryBeforeTime(Long.MAX_VALUE, "u1").isEmpty());
        assertEquals("other users stay", 1, dao.queryBeforeTime(Long.MAX_VALUE, "u2").size());

        // insertEventLog saves through greenDAO; its entity has no id, so it is inserted.
        assertTrue(dao.insertEventLog("2500", "u3", "c9", "share", "detail", "x"));
        // insertEventLog takes the click time as a string; the row is absent before 2500 but found
        // before 2501, so 2500 was stored exactly.
        assertTrue("stored at its click time", dao.queryBeforeTime(2500L, "u3").isEmpty());
        assertEquals(2500L, dao.queryBeforeTime(2501L, "u3").get(0).getClickTime());
    }

    @Test
    public void eventLog_typedDeletesAndQueriesKeepToTheUser() {
        LogDao dao = new LogDao();
        // Both users get the same three rows at 1000, 2000 and 2500, so any mixing across users
        // would change the counts.
        for (String user : new String[]{"u1", "u2"}) {
            dao.insertLogEntry(user, 1000L, LogDao.LOG_TYPE_1, "c1", "open", "home", "a");
            dao.insertLogEntry(user, 2000L, LogDao.LOG_TYPE_2, "c2", "tap", "mine", "b");
            dao.insertLogEntry(user, 2500L, LogDao.LOG_TYPE_3, "c3", "tap", "mine", "c");
        }
        List<LogEntity> typed = dao.queryBeforeTimeOfType(3000L, "u1", LogDao.LOG_TYPE_2);
        assertEquals(1, typed.size());
        assertEquals("u1", typed.get(0).getUserID());

        // Deletes only u1's LOG_TYPE_1 row at 1000, returning the count 1.
        assertEquals(1, dao.deleteBeforeTimeOfType(3000L, "u1", LogDao.LOG_TYPE_1));
        // u1's two remaining rows, LOG_TYPE_2 and LOG_TYPE_3, both count as above LOG_TYPE_1,
        // which leaves u1 empty.
        assertEquals(2, dao.deleteBeforeTimeAboveType(3000L, "u1", LogDao.LOG_TYPE_1));
        assertTrue(dao.queryBeforeTime(3000L, "u1").isEmpty());
        assertEquals("other users stay", 3, dao.queryBeforeTime(3000L, "u2").size());
    }

    // ---- user data, pub cache, pay cache ----

    @Test
    public void userData_findByMobileAndDeleteAll() {
        UserDataDao dao = new UserDataDao();
        dao.getDao().insert(new UserDataEntity(null, "/sdcard/me.png", "http://pic/me.png", "13800000000"));
        dao.getDao().insert(new UserDataEntity(null, "/sdcard/you.png", "http://pic/you.png", "13900000000"));

        UserDataEntity found = dao.findByMobile("13900000000");
        assertEquals("http://pic/you.png", found.getUserpicurl());
        // getLoginUserId is filled after the insert, although null was passed to the constructor.
        assertNotNull(found.getLoginUserId());
        // A miss gives an entity with a null mobile rather than null itself.
        assertNull("no match gives an empty entity", dao.findByMobile("000").getMobile());

        // deleteAll returns the number of removed rows, 2.
        assertEquals(2, dao.deleteAll());
        assertNull(dao.findByMobile("13900000000").getMobile());
    }

    @Test
    public void pubCache_saveRecordInsertsThenUpdates() {
        PubCacheDao dao = new PubCacheDao();
        // No row for id 7 exists yet, so the lookup answers null.
        assertNull(dao.getRecordById(7));

        dao.saveRecord(7, "campus-news");
        PubCacheEntity saved = dao.getRecordById(7);
        assertEquals("campus-news", saved.getName());
        assertTrue(saved.getCreateTime() > 0);
        // A first save sets createTime and updateTime to the same clock value.
        assertEquals(saved.getCreateTime(), saved.getUpdateTime());

        dao.saveRecord(7, "campus-notice");
        PubCacheEntity updated = dao.getRecordById(7);
        assertEquals("campus-notice", updated.getName());
        // A second save with the same id updates in place: the name changes and createTime is
        // kept.
        assertEquals(saved.getCreateTime(), updated.getCreateTime());
        assertTrue("a clock time", updated.getUpdateTime() >= saved.getCreateTime());

        // saveRecord skips an empty name, so id 8 stays absent.
        dao.saveRecord(8, "");
        assertNull("empty names are not stored", dao.getRecordById(8));
        dao.deleteAll();
        // getRecordById may answer from the session cache, so check the table itself.
        Cursor c = dao.getDatabase().rawQuery("select count(*) from s_pub_cache", null);
        // moveToFirst must run before getInt, since a new cursor sits before the first row.
        c.moveToFirst();
        assertEquals(0, c.getInt(0));
        c.close();
    }

    @Test
    public void payCache_countsPerMethodAndDate() {
        PayCacheDao dao = new PayCacheDao();
        // insertPayRecord returns a positive number on insert; each row holds a method, a day and
        // a count.
        assertTrue(dao.insertPayRecord("alipay", "2024-05-01", 2) > 0);
        dao.insertPayRecord("wechat", "2024-05-01", 3);
        dao.insertPayRecord("card", "2024-04-30", 1);

        // The two rows on that day hold 2 and 3, which sum to 5; a day with no rows sums to 0.
        assertEquals(5, dao.sumPayCountByDate("2024-05-01"));
        assertEquals(0, dao.sumPayCountByDate("2024-01-01"));
        assertEquals(3, dao.getPayCountByMethodAndDate("wechat", "2024-05-01"));

        dao.insertPayRecord("wechat", "2024-05-02", 1);
        // updatePayCount returns the number of rows changed, 1, and sets the count to 4 only for
        // that method and day.
        assertEquals(1, dao.updatePayCount("wechat", "2024-05-02", 4));
        assertEquals(4, dao.getPayCountByMethodAndDate("wechat", "2024-05-02"));
        assertEquals("the other day keeps its count", 3, dao.getPayCountByMethodAndDate("wechat", "2024-05-01"));

        // Deletes strictly earlier days: the two rows of the first day and the one of the day
        // before it, 3 rows in all; the row on the given day stays with count 4.
        assertEquals(3, dao.deleteBeforeDate("2024-05-02"));
        assertEquals(4, dao.sumPayCountByDate("2024-05-02"));
    }

    // ---- schema rules ----

    @Test
    public void cacheSchema_leavesSchoolTableAloneAndUpgradeKeepsRows() {
        // An in-memory database (create with a null cursor factory) keeps this schema check away
        // from the app's files.
        SQLiteDatabase raw = SQLiteDatabase.create(null);
        StandardDatabase db = new StandardDatabase(raw);
        // Builds the cache tables only; the school table belongs to the separate school.db.
        AppDaoMaster.createAllTables(db, false);
        List<String> tables = new ArrayList<>();
        Cursor c = raw.rawQuery("select name from sqlite_master where type='table'", null);
        while (c.moveToNext()) {
            tables.add(c.getString(0));
        }
        c.close();
        assertTrue(tables.containsAll(Arrays.asList("h5_cache", "log_db", "pay_cache", "s_pub_cache", "userdatalist")));
        assertFalse(tables.contains("cp_register_school"));

        raw.execSQL("insert into h5_cache(h5_key, h5_value) values(?, ?)", new Object[]{"k", "v"});
        // onUpgrade runs on the in-memory db passed in; the h5_cache row inserted above must
        // survive the step from version 1 to 2.
        new AppOpenHelper(BaseApplication.getAppContext(), "unused.db").onUpgrade(db, 1, 2);
        c = raw.rawQuery("select h5_value from h5_cache where h5_key=?", new String[]{"k"});
        assertTrue(c.moveToFirst());
        assertEquals("v", c.getString(0));
        c.close();
        raw.close();
    }
}
