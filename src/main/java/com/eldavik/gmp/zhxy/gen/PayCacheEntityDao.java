/*
 * Keeps per-payment-method entries (a method id, an integer count and a click date stored as text)
 * in SQLite through greenDAO. Inserts go through bindValues, which places each field at its
 * property ordinal plus one, and then updateKeyAfterInsert stores the new row id in the entity.
 * Queries come back through readEntity, which reads columns from a given cursor offset. The count
 * is a primitive int, so it is always bound and its column is NOT NULL.
 */
package com.eldavik.gmp.zhxy.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.eldavik.gmp.zhxy.greendao.entity.PayCacheEntity;

import app.database.AppDaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps PayCacheEntity to "pay_cache". The column names are the plain field names, as PayCacheDao
 * uses them in its SQL.
 */
public class PayCacheEntityDao extends AbstractDao<PayCacheEntity, Long> {

    /**
     * DaoConfig reads this through reflection, so it must match the name used in createTable and
     * dropTable.
     */
    public static final String TABLENAME = "pay_cache";

    /**
     * Properties of entity PayCacheEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals give the column positions in createTable, and each column is named after its
         * field.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property PayMethodId = new Property(1, String.class, "payMethodId", false, "payMethodId");
        public final static Property PayMethodCount = new Property(2, int.class, "payMethodCount", false, "payMethodCount");
        public final static Property ClickDate = new Property(3, String.class, "clickDate", false, "clickDate");
    }


    public PayCacheEntityDao(DaoConfig config) {
        super(config);
    }

    public PayCacheEntityDao(DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on id stops SQLite from reusing the ids of deleted rows when it picks a
        // key for a NULL id.
        db.execSQL("CREATE TABLE " + constraint + "\"pay_cache\" (" + //
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"payMethodId\" TEXT," + // 1: payMethodId
                "\"payMethodCount\" INTEGER NOT NULL ," + // 2: payMethodCount
                "\"clickDate\" TEXT);"); // 3: clickDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"pay_cache\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, PayCacheEntity entity) {
        // Clears earlier bindings of the reused statement, so a null field here is written as NULL
        // rather than the last entity's value.
        stmt.clearBindings();

        // For example, an entity with a null id, payMethodId "a", count 3 and a null clickDate
        // binds index 2 to "a" and index 3 to 3. Indexes 1 and 4 stay NULL, and SQLite then picks
        // the id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String payMethodId = entity.getPayMethodId();
        if (payMethodId != null) {
            stmt.bindString(2, payMethodId);
        }
        // Always bound, since the count is an int, so the NOT NULL column never gets NULL from
        // here.
        stmt.bindLong(3, entity.getPayMethodCount());

        String clickDate = entity.getClickDate();
        if (clickDate != null) {
            stmt.bindString(4, clickDate);
        }
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, PayCacheEntity entity) {
        // Mirrors the SQLiteStatement overload for greenDAO's DatabaseStatement. Keep both in step
        // when columns change.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String payMethodId = entity.getPayMethodId();
        if (payMethodId != null) {
            stmt.bindString(2, payMethodId);
        }
        stmt.bindLong(3, entity.getPayMethodCount());

        String clickDate = entity.getClickDate();
        if (clickDate != null) {
            stmt.bindString(4, clickDate);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PayCacheEntity readEntity(Cursor cursor, int offset) {
        // With offset 0 the columns map as id 0, payMethodId 1, payMethodCount 2 and clickDate 3.
        // The count is read without a null check because its column is NOT NULL.
        PayCacheEntity entity = new PayCacheEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // payMethodId
            cursor.getInt(offset + 2), // payMethodCount
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // clickDate
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PayCacheEntity entity, int offset) {
        // Uses the same column mapping as above, filling an existing instance.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPayMethodId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPayMethodCount(cursor.getInt(offset + 2));
        entity.setClickDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    @Override
    public final Long updateKeyAfterInsert(PayCacheEntity entity, long rowId) {
        // The entity takes the new row id, so it can later be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PayCacheEntity entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PayCacheEntity entity) {
        // Needs a non-null entity.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
