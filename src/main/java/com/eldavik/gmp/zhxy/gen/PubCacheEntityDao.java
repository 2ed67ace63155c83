/*
 * Keeps named entries with creation and update times and a version number in SQLite through
 * greenDAO. bindValues writes each field at its property ordinal plus one, and
 * updateKeyAfterInsert stores the resulting row id in the entity. The readEntity methods rebuild
 * fields from cursor columns counted from an offset. The time and version fields are primitives,
 * so this DAO always writes a number to them, even though the table lets them hold NULL.
 */
package com.eldavik.gmp.zhxy.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.eldavik.gmp.zhxy.greendao.entity.PubCacheEntity;

import app.database.AppDaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps PubCacheEntity to "s_pub_cache", with the column names of PubCacheDao's SQL. The number
 * columns may hold NULL, because PubCacheDao inserts rows without a version; NULL reads back as 0.
 */
public class PubCacheEntityDao extends AbstractDao<PubCacheEntity, Long> {

    /**
     * DaoConfig reads this through reflection, so keep it equal to the name in createTable and
     * dropTable.
     */
    public static final String TABLENAME = "s_pub_cache";

    /**
     * Properties of entity PubCacheEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals follow createTable's column order. The two time columns are named create_time
         * and update_time, and QueryBuilder conditions on these properties use those names.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property CreateTime = new Property(1, long.class, "createTime", false, "create_time");
        public final static Property Name = new Property(2, String.class, "name", false, "name");
        public final static Property UpdateTime = new Property(3, long.class, "updateTime", false, "update_time");
        public final static Property Version = new Property(4, int.class, "version", false, "version");
    }


    public PubCacheEntityDao(DaoConfig config) {
        super(config);
    }

    public PubCacheEntityDao(DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // id is INTEGER PRIMARY KEY without AUTOINCREMENT. A NULL id still gets a new key, but
        // SQLite may reuse a deleted row's id: after the row with the largest id 5 is deleted, the
        // next insert can get 5 again.
        db.execSQL("CREATE TABLE " + constraint + "\"s_pub_cache\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"create_time\" INTEGER," + // 1: createTime
                "\"name\" TEXT," + // 2: name
                "\"update_time\" INTEGER," + // 3: updateTime
                "\"version\" INTEGER);"); // 4: version
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"s_pub_cache\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, PubCacheEntity entity) {
        // Clears bindings left from an earlier use of the statement, so an unbound id or name goes
        // in as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The primitive longs and the int are bound directly, so rows written here have numbers in
        // columns that allow NULL.
        stmt.bindLong(2, entity.getCreateTime());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.getUpdateTime());
        // version is an int, widened to long for the bind at index 5.
        stmt.bindLong(5, entity.getVersion());
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, PubCacheEntity entity) {
        // Mirrors the SQLiteStatement overload for greenDAO's DatabaseStatement. Both must change
        // together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCreateTime());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.getUpdateTime());
        stmt.bindLong(5, entity.getVersion());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PubCacheEntity readEntity(Cursor cursor, int offset) {
        // Numbers are read without a null check. With offset 0, createTime is column 1, updateTime
        // is column 3 and version is column 4.
        PubCacheEntity entity = new PubCacheEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // createTime
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.getLong(offset + 3), // updateTime
            cursor.getInt(offset + 4) // version
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PubCacheEntity entity, int offset) {
        // Uses the same mapping as the constructor path, filling an existing instance.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCreateTime(cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUpdateTime(cursor.getLong(offset + 3));
        entity.setVersion(cursor.getInt(offset + 4));
     }

    @Override
    public final Long updateKeyAfterInsert(PubCacheEntity entity, long rowId) {
        // The new row id becomes the entity's key, so later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PubCacheEntity entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PubCacheEntity entity) {
        // Needs a non-null entity.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
