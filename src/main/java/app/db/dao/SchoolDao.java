/*
 * Keeps a school database that ships as an app asset and is queried and changed in place. On
 * construction it copies the database file from the assets into the app's databases folder if it
 * is absent. It then makes sure the one-row t_date table exists, seeding it from the newest
 * UPDATE_TIME_ in cp_register_school. Every public method opens its own read-write connection
 * through openDb and closes it before returning, so no connection is held between calls. Batch
 * writes run inside a transaction, and the last-update time is kept apart in t_date through
 * getLastTime and saveLastTime.
 */
package app.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.eldavik.gmp.hnjxy.commonlib.base.BaseApplication;
import com.eldavik.gmp.zhxy.app.SystemApplication;
import com.eldavik.gmp.zhxy.greendao.entity.SchoolEntity;

import app.device.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SchoolDao {

    //操作的数据库名称
    private static final String DB_NAME = "school.db";
    // 数据库的包目录
    private static final String DB_PATH = BaseApplication.getAppContext().getFilesDir().getParent()
            + "/databases/";
    //数据库表名
    private static final String SCHOOL_TABLE = "cp_register_school";
    //存放上次时间
    private static final String DATE_TABLE = "t_date";

    public static final String SELECT_ALL_SQL = "select * from cp_register_school where enable_=1";
    /**
     * The same "%key%" pattern is bound to all four placeholders, so a row matches when any one of
     * name, jianpin, pinyin or index contains the key; rows with enable_ other than 1 are dropped.
     */
    public static final String SEARCH_SQL = "select * from cp_register_school where (school_name_ like ? or jianpin_ like ? or pinyin_ like ? or index_ like ?) and enable_=1";
    public static final String INSERT_SCHOOL_SQL = "insert into cp_register_school(id_,school_name_,area_code_,jianpin_,pinyin_,index_,logo_,enable_) values(?,?,?,?,?,?,?,?)";
    private static final String DELETE_SCHOOL_SQL = "delete from cp_register_school where id_=?";
    /**
     * Parameter order is the six text columns, then enable_ at 7, then id_ at 8 in the where
     * clause; updateAll binds them in exactly this order.
     */
    public static final String UPDATE_SCHOOL_SQL = "update cp_register_school set school_name_=?,area_code_=?,jianpin_=?,pinyin_=?,index_=?,logo_= ?,enable_=?where id_=?";
    private static final String INSERT_DATE_SQL = "insert into t_date(lastTime) values(?)";

    /**
     * Does file copying and database work on the calling thread, and throws IllegalStateException
     * when the asset copy fails.
     */
    public SchoolDao() {
        init();
    }

    private void init() {
        // Order matters: the file must exist before createDateTableIfMissing opens it, because
        // openDb uses OPEN_READWRITE without a create flag.
        copyDbIfAbsent(DB_NAME);
        createDateTableIfMissing();
    }

    /**
     * 检测数据库文件是否存在，不存在则从assets复制
     */
    private void copyDbIfAbsent(String dbName) {
        // Checks DB_PATH + DB_NAME rather than the dbName argument; the two agree because init
        // passes DB_NAME.
        File dbFile = new File(DB_PATH + DB_NAME);
        Logger.log("db file path = " + dbFile.getAbsolutePath());
        // An existing file is never overwritten, so once a copy exists, a newer asset database is
        // not copied again.
        if (!dbFile.exists()) {//如果文件不存在，复制
            try {
                copyAsset(DB_PATH, dbName);
            } catch (IOException e) {
                // 删除不完整的文件，下次启动重新复制，本次不打开缺失或不完整的数据库
                dbFile.delete();
                // Rethrown unchecked so the constructor fails instead of carrying on with no
                // database file.
                throw new IllegalStateException("copy " + dbName + " failed", e);
            }
        }
    }

    /**
     * 将assets下的数据库文件复制到应用可操作的databases文件夹下
     *
     * @param path    数据库文件夹路径
     * @param assName 数据库名称
     * @throws IOException
     */
    private void copyAsset(String path, String assName) throws IOException {
        Logger.log("复制 " + DB_NAME + " 到" + path);
        File myFilePath = new File(path + assName);
        File fileDir = new File(path);

        if (!fileDir.exists()) {
            // mkdir creates only the last folder level, so the parent app data folder must already
            // exist.
            fileDir.mkdir();
        }
        // try-with-resources closes both streams even on IOException, which copyDbIfAbsent handles
        // by deleting the partial file.
        try (FileOutputStream fos = new FileOutputStream(myFilePath);
             InputStream is = SystemApplication.getInstance().getAssets().open(assName)) {
            byte[] buffer = new byte[8192];
            int count = 0;
            // The loop ends when read returns -1 at end of stream.
            while ((count = is.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
                fos.flush();
            }
        }
    }

    /**
     * 检测是否存在数据表DATE_TABLE，如果不存在则新建
     */
    private void createDateTableIfMissing() {
        SQLiteDatabase db = openDb();
        // Table name is bound as a parameter; a count of 0 means t_date is absent.
        Cursor cursor = db.rawQuery("SELECT tbl_name FROM sqlite_master WHERE type='table' and name=?", new String[]{DATE_TABLE});
        if (cursor.getCount() == 0) {
            //新建时间表
            db.execSQL("CREATE TABLE t_date (lastTime long NOT NULL)");

            // Seeds t_date with the newest UPDATE_TIME_ of the shipped rows, or 0 when none can be
            // read or parsed.
            long lastTime = readLastUpdateMillis(db);
            SQLiteStatement statement = db.compileStatement(INSERT_DATE_SQL);
            statement.bindLong(1, lastTime);
            statement.executeInsert();
            statement.close();
        }
        // The cursor is closed on both paths, including when the table already exists.
        cursor.close();
        db.close();
    }

    /**
     * 返回一个db实例
     *
     * @return SQLiteDatabase
     */
    private SQLiteDatabase openDb() {
        // Each call returns a new connection that the caller must close; opening fails if the file
        // is missing.
        return SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
    }

    private long readLastUpdateMillis(SQLiteDatabase db) {
        // max() returns a single row even for an empty table, with a null value in that case,
        // which is turned into 0 below.
        Cursor cursor = db.rawQuery("select max(UPDATE_TIME_) from cp_register_school", null);
        String lastUpdate = null;
        if (cursor.moveToFirst()) {
            lastUpdate = cursor.getString(0);
        }
        cursor.close();

        if (TextUtils.isEmpty(lastUpdate)) {
            return 0;
        }
        SimpleDateFormat sdf;
        // The pattern is chosen by length: "yyyy-MM-dd HH:mm:ss" is 19 characters, so any longer
        // value is parsed with the ".SSS" millisecond pattern.
        if (lastUpdate.length() > 19) {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        } else {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
        long time = 0;
        try {
            // Parsed in the device's default time zone; a parse error or any other exception
            // yields 0.
            Date date = sdf.parse(lastUpdate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            time = calendar.getTimeInMillis();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return time;
    }


    /**
     * 清空school_table表和date_table表
     */
    public void clearAll() {
        // Keeps both tables but empties them, so getLastTime returns 0 until saveLastTime runs
        // again.
        SQLiteDatabase db = openDb();
        db.delete(SCHOOL_TABLE, null, null);
        db.delete(DATE_TABLE, null, null);
        db.close();
    }

    /**
     * 根据ID数组从school_table表删除数据
     *
     * @param ids 数组
     */
    public void deleteByIds(long[] ids) {
        SQLiteDatabase db = openDb();
        //通过ID批量删除
        SQLiteStatement statement = db.compileStatement(DELETE_SCHOOL_SQL);
        //开启事务
        db.beginTransaction();

        // One compiled statement is reused and rebound per id; each id removes the matching row,
        // if any. An empty array commits an empty transaction.
        for (long id : ids) {
            statement.bindLong(1, id);
            statement.executeInsert();
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * 读取Date表lastTime栏
     */
    public long getLastTime() {
        // Stays 0 when t_date has no row, for example after clearAll.
        long lastTime = 0;
        SQLiteDatabase db = openDb();

        Cursor cursor = db.rawQuery("select lastTime from t_date", null);
        // Only the first row is read; saveLastTime keeps the table at one row.
        if (cursor.moveToFirst()) {
            lastTime = cursor.getLong(0);
        }
        cursor.close();
        db.close();
        return lastTime;
    }

    /**
     * 更新学校表
     */
    public void replaceAll(List<SchoolEntity> entityList) {
        // A null list is a no-op; an empty list opens the database and commits an empty
        // transaction.
        if (entityList == null) {
            return;
        }
        SQLiteDatabase db = openDb();
        SQLiteStatement psInsert = db.compileStatement(INSERT_SCHOOL_SQL);

        db.beginTransaction();  //手动设置开始事务
        try {
            //使用DELETE-INSERT方式以替代REPLACE INTO
            String sqlDelete = "delete from cp_register_school where id_=?";
            Long id = null;
            // Deleting then inserting each id gives an insert-or-replace keyed on id_. bindLong
            // unboxes getId(), so a null id throws, and the finally block ends the transaction
            // without committing any row.
            for (SchoolEntity entity : entityList) {
                id = entity.getId();
                db.execSQL(sqlDelete, new Long[]{id});
                psInsert.bindLong(1, entity.getId());
                bindText(psInsert, 2, entity.getSchoolname());
                bindText(psInsert, 3, entity.getAreaCode());
                bindText(psInsert, 4, entity.getJianpin());
                bindText(psInsert, 5, entity.getPinyin());
                bindText(psInsert, 6, entity.getIndex());
                bindText(psInsert, 7, entity.getLogo());
                // Boolean stored as 1 or 0, matching the enable_=1 filter used by getAll and
                // search.
                psInsert.bindLong(8, entity.getEnable() ? 1 : 0);
                psInsert.executeInsert();
            }

            // Reached only when every row went in; otherwise endTransaction rolls the whole batch
            // back.
            db.setTransactionSuccessful();
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * 绑定文本参数，null绑定为NULL（bindString不接受null）
     */
    private static void bindText(SQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    /**
     * 获取学校表所有数据
     *
     * @return List<SchoolEntity>
     */
    public List<SchoolEntity> getAll() {
        List<SchoolEntity> entities = new ArrayList<>();
        SQLiteDatabase db = openDb();
        Cursor cursor = db.rawQuery(SELECT_ALL_SQL, null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                SchoolEntity entity = new SchoolEntity();
                // The getCount check skips the loop on no rows; moveToNext starts before the first
                // row, so every row is visited once.
                entity.setId(cursor.getLong(cursor.getColumnIndex("ID_")));
                entity.setSchoolname(cursor.getString(cursor.getColumnIndex("SCHOOL_NAME_")));
                entity.setAreaCode(cursor.getString(cursor.getColumnIndex("AREA_CODE_")));
                entity.setJianpin(cursor.getString(cursor.getColumnIndex("JIANPIN_")));
                entity.setPinyin(cursor.getString(cursor.getColumnIndex("PINYIN_")));
                entity.setIndex(cursor.getString(cursor.getColumnIndex("INDEX_")));
                entity.setLogo(cursor.getString(cursor.getColumnIndex("LOGO_")));
                // Always true for rows returned here, because SELECT_ALL_SQL filters on enable_=1.
                entity.setEnable(cursor.getInt(cursor.getColumnIndex("ENABLE_")) == 1);
                entities.add(entity);
            }
        }
        cursor.close();
        db.close();
        return entities;
    }

    /**
     * 模糊查询学校表
     *
     * @param key 查询的关键字
     * @return List<SchoolEntity>
     */
    public List<SchoolEntity> search(String key) {
        // Wraps the key for a substring LIKE match; '%' or '_' inside the key act as wildcards,
        // and an empty key gives "%%", which matches any non-null value.
        key = "%" + key + "%";
        String[] values = new String[]{key, key, key, key};

        List<SchoolEntity> entities = new ArrayList<>();
        SQLiteDatabase db = openDb();
        Cursor cursor = db.rawQuery(SEARCH_SQL, values);
        // Row mapping is the same as in getAll.
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                SchoolEntity entity = new SchoolEntity();
                entity.setId(cursor.getLong(cursor.getColumnIndex("ID_")));
                entity.setSchoolname(cursor.getString(cursor.getColumnIndex("SCHOOL_NAME_")));
                entity.setAreaCode(cursor.getString(cursor.getColumnIndex("AREA_CODE_")));
                entity.setJianpin(cursor.getString(cursor.getColumnIndex("JIANPIN_")));
                entity.setPinyin(cursor.getString(cursor.getColumnIndex("PINYIN_")));
                entity.setIndex(cursor.getString(cursor.getColumnIndex("INDEX_")));
                entity.setLogo(cursor.getString(cursor.getColumnIndex("LOGO_")));
                entity.setEnable(cursor.getInt(cursor.getColumnIndex("ENABLE_")) == 1);
                entities.add(entity);
            }
        }
        cursor.close();
        db.close();
        return entities;
    }

    /**
     * 保存上次更新时间
     *
     * @param lastTime 时间
     */
    public void saveLastTime(long lastTime) {
        // Delete and insert share one transaction, so t_date ends with exactly one row holding
        // lastTime.
        SQLiteDatabase db = openDb();
        //开启事务
        db.beginTransaction();
        //清除全部date表数据
        db.delete(DATE_TABLE, null, null);
        SQLiteStatement statement = db.compileStatement(INSERT_DATE_SQL);
        statement.bindLong(1, lastTime);
        statement.executeInsert();
        //关闭事务
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * 批量更新学校表
     */
    public void updateAll(List<SchoolEntity> entityList) {
        if (entityList == null) {
            return;
        }
        SchoolEntity entity;
        SQLiteDatabase db = openDb();
        // Update only: an entity whose id_ has no row changes nothing and is not inserted; use
        // replaceAll to add rows.
        SQLiteStatement psUpdate = db.compileStatement(UPDATE_SCHOOL_SQL);
        db.beginTransaction();
        try {
            for (int i = 0, size = entityList.size(); i < size; i++) {
                entity = entityList.get(i);
                bindText(psUpdate, 1, entity.getSchoolname());
                bindText(psUpdate, 2, entity.getAreaCode());
                bindText(psUpdate, 3, entity.getJianpin());
                bindText(psUpdate, 4, entity.getPinyin());
                bindText(psUpdate, 5, entity.getIndex());
                bindText(psUpdate, 6, entity.getLogo());
                psUpdate.bindLong(7, entity.getEnable() ? 1 : 0);
                // id_ is bound last because it fills the where clause placeholder.
                psUpdate.bindLong(8, entity.getId());
                psUpdate.executeInsert();
            }
            db.setTransactionSuccessful();
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
    }

}
