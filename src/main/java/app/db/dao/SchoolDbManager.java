/*
 * Opens the school database, first copying a prebuilt school.db out of the app assets into the
 * databases directory if no file is there yet, then builds a greenDAO session over it.
 * Construction runs in a fixed order: the file must exist before the helper opens it, the t_date
 * table is created and seeded before the write session opens, and query logging is switched on
 * last. School data is read through the session or through direct SQL on the helper's database,
 * including a LIKE search over several name columns. Times are taken from the latest UPDATE_TIME_
 * text and parsed into milliseconds.
 */
package app.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.eldavik.gmp.hnjxy.commonlib.base.BaseApplication;
import com.eldavik.gmp.zhxy.app.SystemApplication;
import com.eldavik.gmp.zhxy.greendao.entity.SchoolEntity;

import app.database.AppDaoMaster;
import app.database.AppDaoSession;
import app.db.AppOpenHelper;
import app.device.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class SchoolDbManager {
    private static final String DATABASE_NAME = "school.db";
    private AppDaoSession daoSession;
    /**
     * Set in initialize and used by every open method; releaseResources closes it and sets it to
     * null.
     */
    private AppDaoMaster.DropAllOpenHelper dbHelper;
    private static final String INSERT_DATE_SQL = "insert into t_date(lastTime) values(?)";
    private static final String DATE_TABLE_NAME = "t_date";
    /**
     * The same pattern is bound to all four placeholders, and only rows with enable_ = 1 match.
     */
    public static final String SEARCH_SCHOOL_SQL = "select * from cp_register_school where (school_name_ like ? or jianpin_ like ? or pinyin_ like ? or index_ like ?) and enable_=1";

    public SchoolDbManager() {
        initialize();
    }

    /**
     * The copy happens only when the file is absent, so an existing file is never replaced with a
     * newer asset; a failed copy deletes the partial file, so the next start copies again, and
     * throws, so no missing or partial database is opened.
     */
    private void ensureDatabaseFile(String databaseName) {
        // The parent of the files directory plus /databases/ is the folder an open helper uses for
        // a bare name such as school.db, so the copy lands where the helper below opens it.
        String databaseFilePath = BaseApplication.getAppContext().getFilesDir().getParent() + "/databases/";
        File originalDb = new File(databaseFilePath + databaseName);
        Logger.info("db file path = " + originalDb.getAbsolutePath());
        try {
            if (!originalDb.exists()) {
                copyAssetDatabase(databaseFilePath, databaseName);
            }
        } catch (Exception e) {
            originalDb.delete();
            throw new IllegalStateException("copy " + databaseName + " failed", e);
        }
    }

    private void releaseResources() {
        if (dbHelper != null) {
            // Each field is set to null after release, so a second call does nothing.
            dbHelper.close();
            dbHelper = null;
        }

        if (daoSession != null) {
            // 清除数据实体缓存对象
            daoSession.clearAllIdentityScopes();
            daoSession = null;
        }
    }

    /**
     * A missing parent of the databases directory is not created, since mkdir creates one level
     * only; the streams are closed even if the copy throws.
     */
    private void copyAssetDatabase(String databaseFilePath, String databaseName) throws IOException {
        Logger.info("复制 school.db 到" + databaseFilePath);
        String databaseFile = databaseFilePath + databaseName;

        // 检查database目录是否存在
        File dir = new File(databaseFilePath);
        if (!dir.exists()) {
            dir.mkdir();
        }
        // 创建输出流，输入流，结束时释放
        try (FileOutputStream os = new FileOutputStream(databaseFile);
             InputStream is = SystemApplication.getInstance().getAssets().open(databaseName)) {
            // 缓冲区
            byte[] buffer = new byte[8192];
            // The loop stops once read returns -1 at the end of the stream, and each chunk is
            // flushed as it is written.
            int length;
            //把数据库文件读取到缓冲区中，再写入到输出流中
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
                os.flush();
            }
        }
    }

    private void createDateTableIfMissing() {
        // The check and the seeding use the helper's database directly, before any session exists.
        SQLiteDatabase db = openWritableDb();
        String checkSql = "SELECT tbl_name FROM sqlite_master WHERE type='table' and name=?";
        Cursor cursor = db.rawQuery(checkSql,
                new String[]{DATE_TABLE_NAME});
        // No matching sqlite_master row means the table is absent, so creation and seeding run
        // once per database file.
        if (cursor.getCount() == 0) {
            db.execSQL("CREATE TABLE t_date (lastTime long NOT NULL)");
            // Seeds t_date with the newest school update time, or 0 when the table is empty or the
            // text does not parse.
            long lastTime = queryLastUpdateMillis();
            SQLiteStatement statement = db.compileStatement(INSERT_DATE_SQL);
            statement.bindLong(1, lastTime);
            statement.executeInsert();
            statement.close();
        }

        cursor.close();
        // Closing the database here is undone by the next getWritableDatabase call, which opens it
        // again for the session.
        db.close();
    }



    /**
     * Sets greenDAO's static flags, so the SQL and bound values of every QueryBuilder in the
     * process are logged, not only this manager's.
     */
    public static void enableQueryLogging() {
        // Log Sql
        QueryBuilder.LOG_SQL = true;
        // Log parameter
        QueryBuilder.LOG_VALUES = true;
    }

    private long queryLastUpdateMillis() {
        SQLiteDatabase db = openReadableDb();
        // max over text gives the lexically greatest value, which is the latest time when all
        // values share one format.
        String sql = "select max(UPDATE_TIME_) from cp_register_school";
        Cursor cursor = db.rawQuery(sql, null);
        String lastTime = null;

        if (cursor.moveToFirst()) {
            lastTime = cursor.getString(0);
        }
        cursor.close();

        if (TextUtils.isEmpty(lastTime)) {
            return 0;
        }

        SimpleDateFormat sdf;
        // 19 is the length of "yyyy-MM-dd HH:mm:ss", so longer text, such as one ending in ".123",
        // is read as carrying milliseconds. Parsing uses the default time zone.
        if (lastTime.length() > 19) {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        } else {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }

        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(sdf.parse(lastTime));
            return calendar.getTimeInMillis();
        } catch (Exception e) {
            e.printStackTrace();
            // A parse failure returns 0, the same as an empty table.
            return 0;
        }
    }

    private AppOpenHelper createOpenHelper(@NonNull Context context, @Nullable String name) {
        // Releases the current helper and session first, so the new helper replaces them.
        releaseResources();
        return new AppOpenHelper(context, name);
    }

    private SQLiteDatabase openReadableDb() {
        return dbHelper.getReadableDatabase();
    }

    private SQLiteDatabase openWritableDb() {
        return dbHelper.getWritableDatabase();
    }

    private void initialize() {
        ensureDatabaseFile(DATABASE_NAME);
        // The null third argument selects the default cursor factory.
        dbHelper = new AppDaoMaster.DropAllOpenHelper(BaseApplication.getAppContext(), DATABASE_NAME, null);
        createDateTableIfMissing();
        openWriteSession();
        enableQueryLogging();
    }

    public AppDaoSession getDaoSession() {
        return daoSession;
    }


    /**
     * Reads cp_register_school, not t_date, and converts the value as queryLastUpdateMillis does:
     * null, empty or unparseable text gives 0.
     */
    public long getLastUpdateTime() {
        SQLiteDatabase db = openReadableDb();
        String sql = "select max(UPDATE_TIME_) from cp_register_school";
        Cursor cursor = db.rawQuery(sql, null);
        String lastTime = null;

        if (cursor.moveToFirst()) {
            lastTime = cursor.getString(0);
        }
        cursor.close();

        if (TextUtils.isEmpty(lastTime)) {
            return 0;
        }

        SimpleDateFormat sdf;
        if (lastTime.length() > 19) {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        } else {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }

        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(sdf.parse(lastTime));
            return calendar.getTimeInMillis();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public void insertOrReplaceSchools(List<SchoolEntity> schoolList) {
        // Runs in one transaction, and rows with existing keys are replaced.
        getDaoSession().getSchoolEntityDao().insertOrReplaceInTx(schoolList);
    }

    public void openReadSession() throws SQLiteException {
        SQLiteDatabase db = openReadableDb();
        AppDaoMaster daoMaster = new AppDaoMaster(db);
        // Replaces the current session; the earlier one is not cleared.
        daoSession = daoMaster.newSession();
    }

    public void openWriteSession() throws SQLiteException {
        SQLiteDatabase db = openWritableDb();
        AppDaoMaster daoMaster = new AppDaoMaster(db);
        daoSession = daoMaster.newSession();
    }

    public List<SchoolEntity> loadAllSchools() {
        return getDaoSession().getSchoolEntityDao().loadAll();
    }

    public List<SchoolEntity> searchSchools(String schoolName) {
        // Wraps the input for a contains match, so "abc" becomes "%abc%". A percent sign or
        // underscore in the input acts as a wildcard, and null becomes "%null%".
        String likeParams = "%" + schoolName + "%";
        String[] params = new String[]{
                likeParams,
                likeParams,
                likeParams,
                likeParams
        };
        List<SchoolEntity> schoolList = new ArrayList<>();
        SQLiteDatabase db = openReadableDb();
        Cursor cursor = db.rawQuery(SEARCH_SCHOOL_SQL, params);
        if (cursor.getCount() > 0) {
            // A fresh cursor starts before the first row, so moveToNext visits every row.
            while (cursor.moveToNext()) {
                SchoolEntity entity = new SchoolEntity();
                entity.setId(cursor.getLong(cursor.getColumnIndex("ID_")));
                entity.setSchoolname(cursor.getString(cursor.getColumnIndex("SCHOOL_NAME_")));
                entity.setAreaCode(cursor.getString(cursor.getColumnIndex("AREA_CODE_")));
                entity.setJianpin(cursor.getString(cursor.getColumnIndex("JIANPIN_")));
                entity.setPinyin(cursor.getString(cursor.getColumnIndex("PINYIN_")));
                entity.setIndex(cursor.getString(cursor.getColumnIndex("INDEX_")));
                // Any ENABLE_ value other than 1 maps to false, though the query already limits
                // results to 1.
                entity.setEnable(cursor.getInt(cursor.getColumnIndex("ENABLE_")) == 1);
                schoolList.add(entity);
            }
        }
        cursor.close();
        return schoolList;
    }

    public void saveLastUpdateTime(long lastUpadateTime) {
        ContentValues values = new ContentValues();
        values.put("lastTime", lastUpadateTime);
        // Adds a new row on each call rather than replacing one; "lastTime" is the column SQLite
        // may fill with null if values were empty.
        openReadableDb().insert(DATE_TABLE_NAME, "lastTime", values);
    }

    public void updateSchools(List<SchoolEntity> schoolList) {
        // Updates rows by key in one transaction.
        getDaoSession().getSchoolEntityDao().updateInTx(schoolList);
    }
}
