/*
 * Maps UserDataEntity objects to the userdatalist table, whose column names equal the field names.
 * createTable and dropTable are static and run raw SQL on a given Database. The AbstractDao base
 * class calls the instance methods to bind an entity's four values for a write, to read them back
 * from a cursor row starting at an offset, and to copy the row id into the entity after an insert.
 */
package com.eldavik.gmp.zhxy.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.eldavik.gmp.zhxy.greendao.entity.UserDataEntity;

import app.database.AppDaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class UserDataEntityDao extends AbstractDao<UserDataEntity, Long> {

    public static final String TABLENAME = "userdatalist";

    /**
     * Properties of entity UserDataEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only this property is marked as the primary key; its ordinal 0 is the offset that
         * readKey and readEntity read it from.
         */
        public final static Property LoginUserId = new Property(0, Long.class, "loginUserId", true, "loginUserId");
        public final static Property CustomPicPath = new Property(1, String.class, "customPicPath", false, "customPicPath");
        public final static Property Userpicurl = new Property(2, String.class, "userpicurl", false, "userpicurl");
        public final static Property Mobile = new Property(3, String.class, "mobile", false, "mobile");
    }


    public UserDataEntityDao(DaoConfig config) {
        super(config);
    }
    
    public UserDataEntityDao(DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table is not an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // loginUserId is INTEGER PRIMARY KEY, so an insert that leaves it NULL gets a new row id
        // from SQLite. The three TEXT columns are NOT NULL, so an insert with a null in any of
        // them fails.
        db.execSQL("CREATE TABLE " + constraint + "\"userdatalist\" (" + //
                "\"loginUserId\" INTEGER PRIMARY KEY ," + // 0: loginUserId
                "\"customPicPath\" TEXT NOT NULL ," + // 1: customPicPath
                "\"userpicurl\" TEXT NOT NULL ," + // 2: userpicurl
                "\"mobile\" TEXT NOT NULL );"); // 3: mobile
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, IF EXISTS is added, so dropping a table that is not there does not
        // raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"userdatalist\"";
        db.execSQL(sql);
    }

    /**
     * Fill the passed statement to perform an INSERT with the given entity.
     *
     * @param stmt   A passed SQLiteStatement specific to UserDataEntity.
     * @param entity The entity to insert into the database.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, UserDataEntity entity) {
        stmt.clearBindings();

        // The key is bound only when it is set. Left unbound after clearBindings, it stays NULL,
        // which lets SQLite pick the row id; updateKeyAfterInsert then stores that id.
        Long loginUserId = entity.getLoginUserId();
        if (loginUserId != null) {
            stmt.bindLong(1, loginUserId);
        }
        // These three values are bound without null checks because their columns are NOT NULL; the
        // entity must carry all three strings before it is written.
        stmt.bindString(2, entity.getCustomPicPath());
        stmt.bindString(3, entity.getUserpicurl());
        stmt.bindString(4, entity.getMobile());
    }

    /**
     * Mirror of the SQLiteStatement overload; keep both in step.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, UserDataEntity entity) {
        stmt.clearBindings();

        Long loginUserId = entity.getLoginUserId();
        if (loginUserId != null) {
            stmt.bindLong(1, loginUserId);
        }
        stmt.bindString(2, entity.getCustomPicPath());
        stmt.bindString(3, entity.getUserpicurl());
        stmt.bindString(4, entity.getMobile());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the key column is checked with isNull, so a row without a key yields null. The
        // string columns in readEntity are read directly, relying on their NOT NULL constraint.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserDataEntity readEntity(Cursor cursor, int offset) {
        UserDataEntity entity = new UserDataEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // loginUserId
            cursor.getString(offset + 1), // customPicPath
            cursor.getString(offset + 2), // userpicurl
            cursor.getString(offset + 3) // mobile
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserDataEntity entity, int offset) {
        entity.setLoginUserId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCustomPicPath(cursor.getString(offset + 1));
        entity.setUserpicurl(cursor.getString(offset + 2));
        entity.setMobile(cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(UserDataEntity entity, long rowId) {
        // rowId is the id SQLite assigned. For example, inserting with loginUserId null and
        // getting rowId 7 leaves the entity with loginUserId 7.
        entity.setLoginUserId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserDataEntity entity) {
        if(entity != null) {
            return entity.getLoginUserId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(UserDataEntity entity) {
        // True once a key has been set, either by the caller or by updateKeyAfterInsert.
        return entity.getLoginUserId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
