/*
 * Persists cached H5 entries (user id, key, value and save time, all stored as text) in SQLite
 * through greenDAO. createTable and dropTable run the DDL. On insert greenDAO calls bindValues,
 * which writes each field at its property ordinal plus one, and then updateKeyAfterInsert copies
 * the new row id back into the entity. On query, the two readEntity methods rebuild or refill an
 * entity from a cursor, reading columns relative to the offset they are given. Both bindValues
 * overloads and both readers must keep the column order of createTable.
 */
package com.eldavik.gmp.zhxy.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.eldavik.gmp.zhxy.greendao.entity.H5CacheEntity;

import app.database.AppDaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps H5CacheEntity to "h5_cache", with the column names that H5CacheDao's raw SQL uses.
 */
public class H5CacheEntityDao extends AbstractDao<H5CacheEntity, Long> {

    /**
     * DaoConfig reads this constant by reflection, so it must stay equal to the table name in
     * createTable and dropTable.
     */
    public static final String TABLENAME = "h5_cache";

    /**
     * Properties of entity H5CacheEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position in createTable, and its bind index is the ordinal
         * plus one. The last argument is the real column name, so a QueryBuilder condition on
         * UserId compares against "user_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "user_id");
        public final static Property H5Key = new Property(2, String.class, "h5Key", false, "h5_key");
        public final static Property H5Value = new Property(3, String.class, "h5Value", false, "h5_value");
        public final static Property SaveTime = new Property(4, String.class, "saveTime", false, "save_time");
    }


    public H5CacheEntityDao(DaoConfig config) {
        super(config);
    }

    public H5CacheEntityDao(DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left as it is, and its columns are not
        // changed to match these.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because id is INTEGER PRIMARY KEY AUTOINCREMENT, an insert with a NULL id lets SQLite
        // pick a row id above any it has handed out, so ids of deleted rows are not reused.
        db.execSQL("CREATE TABLE " + constraint + "\"h5_cache\" (" + //
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"user_id\" TEXT," + // 1: userId
                "\"h5_key\" TEXT," + // 2: h5Key
                "\"h5_value\" TEXT," + // 3: h5Value
                "\"save_time\" TEXT);"); // 4: saveTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"h5_cache\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, H5CacheEntity entity) {
        // Bindings stay on a reused statement until cleared. Without this, a null field would be
        // written with the previous entity's value instead of NULL.
        stmt.clearBindings();

        // A null id is left unbound, so SQLite stores NULL in the key and replaces it with a new
        // row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String h5Key = entity.getH5Key();
        if (h5Key != null) {
            stmt.bindString(3, h5Key);
        }

        String h5Value = entity.getH5Value();
        if (h5Value != null) {
            stmt.bindString(4, h5Value);
        }

        String saveTime = entity.getSaveTime();
        if (saveTime != null) {
            stmt.bindString(5, saveTime);
        }
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, H5CacheEntity entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String h5Key = entity.getH5Key();
        if (h5Key != null) {
            stmt.bindString(3, h5Key);
        }

        String h5Value = entity.getH5Value();
        if (h5Value != null) {
            stmt.bindString(4, h5Value);
        }

        String saveTime = entity.getSaveTime();
        if (saveTime != null) {
            stmt.bindString(5, saveTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public H5CacheEntity readEntity(Cursor cursor, int offset) {
        // Columns are read relative to offset: with offset 3, as when three other columns come
        // first in a cursor, userId is read from column 4. Each text column keeps NULL as null.
        H5CacheEntity entity = new H5CacheEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // h5Key
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // h5Value
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // saveTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, H5CacheEntity entity, int offset) {
        // Fills an existing instance in place, with the same column mapping as the constructor
        // path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setH5Key(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setH5Value(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSaveTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }

    @Override
    public final Long updateKeyAfterInsert(H5CacheEntity entity, long rowId) {
        // After an insert the entity takes SQLite's row id, so a later update or delete of the
        // same object addresses its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(H5CacheEntity entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(H5CacheEntity entity) {
        // Expects a non-null entity.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
