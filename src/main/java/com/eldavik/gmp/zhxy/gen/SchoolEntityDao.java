/*
 * Maps SchoolEntity objects to rows of the cp_register_school table for the greenDAO AbstractDao
 * base class, which calls the methods here. For a write, the base class passes a prepared
 * statement to bindValues, and bindValues fills nine parameters in column order. For a read, it
 * passes a cursor and a starting offset to readKey or readEntity, and these pull the same nine
 * columns back in the same order. After an insert, updateKeyAfterInsert copies the new row id into
 * the entity. The ordinals in Properties, the bind positions and the cursor offsets must stay in
 * step with one another.
 */
package com.eldavik.gmp.zhxy.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.eldavik.gmp.zhxy.greendao.entity.SchoolEntity;

import app.database.AppDaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class SchoolEntityDao extends AbstractDao<SchoolEntity, Long> {

    public static final String TABLENAME = "cp_register_school";

    /**
     * Properties of entity SchoolEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives an ordinal, the Java type, the field name, whether it is the primary
         * key, and the column name. Ordinal n is the offset that readEntity adds to the cursor
         * position, and n + 1 is its bind position. For example, Id (0) binds at 1 and UpdateTime
         * (8) binds at 9.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID_");
        public final static Property Schoolname = new Property(1, String.class, "schoolname", false, "SCHOOL_NAME_");
        public final static Property AreaCode = new Property(2, String.class, "areaCode", false, "AREA_CODE_");
        public final static Property Jianpin = new Property(3, String.class, "jianpin", false, "JIANPIN_");
        public final static Property Pinyin = new Property(4, String.class, "pinyin", false, "PINYIN_");
        public final static Property Index = new Property(5, String.class, "index", false, "INDEX_");
        public final static Property Logo = new Property(6, String.class, "logo", false, "LOGO_");
        /**
         * Enable is a primitive boolean kept in a numeric column: bindValues writes 1 or 0, and
         * readEntity treats any non-zero value as true.
         */
        public final static Property Enable = new Property(7, boolean.class, "enable", false, "ENABLE_");
        public final static Property UpdateTime = new Property(8, String.class, "updateTime", false, "UPDATE_TIME_");
    }


    public SchoolEntityDao(DaoConfig config) {
        super(config);
    }
    
    public SchoolEntityDao(DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Fill the passed statement to perform an INSERT with the given entity.
     *
     * @param stmt   A passed SQLiteStatement specific to SchoolEntity.
     * @param entity The entity to insert into the database.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, SchoolEntity entity) {
        // Clearing first matters because a null string is skipped rather than bound. If the
        // previous entity had a logo and this one has none, slot 7 must read NULL instead of
        // reusing the old logo.
        stmt.clearBindings();

        // getId() returns a Long that is unboxed here, so the id must be set before binding; a
        // null id throws NullPointerException.
        stmt.bindLong(1, entity.getId());

        String schoolname = entity.getSchoolname();
        if (schoolname != null) {
            stmt.bindString(2, schoolname);
        }

        String areaCode = entity.getAreaCode();
        if (areaCode != null) {
            stmt.bindString(3, areaCode);
        }

        String jianpin = entity.getJianpin();
        if (jianpin != null) {
            stmt.bindString(4, jianpin);
        }

        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(5, pinyin);
        }

        String index = entity.getIndex();
        if (index != null) {
            stmt.bindString(6, index);
        }

        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(7, logo);
        }
        stmt.bindLong(8, entity.getEnable() ? 1L : 0L);

        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(9, updateTime);
        }
    }

    /**
     * Same bindings as the SQLiteStatement overload, made through the DatabaseStatement wrapper; a
     * change to one overload must be mirrored in the other.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, SchoolEntity entity) {
        stmt.clearBindings();

        stmt.bindLong(1, entity.getId());

        String schoolname = entity.getSchoolname();
        if (schoolname != null) {
            stmt.bindString(2, schoolname);
        }

        String areaCode = entity.getAreaCode();
        if (areaCode != null) {
            stmt.bindString(3, areaCode);
        }

        String jianpin = entity.getJianpin();
        if (jianpin != null) {
            stmt.bindString(4, jianpin);
        }

        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(5, pinyin);
        }

        String index = entity.getIndex();
        if (index != null) {
            stmt.bindString(6, index);
        }

        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(7, logo);
        }
        stmt.bindLong(8, entity.getEnable() ? 1L : 0L);

        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(9, updateTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is the index of this entity's first column in the cursor row, and the key
        // sits at ordinal 0 from there.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SchoolEntity readEntity(Cursor cursor, int offset) {
        // Builds a new entity from nine columns starting at offset. String columns go through
        // isNull, so SQL NULL becomes Java null, while id and enable are read directly as numbers.
        SchoolEntity entity = new SchoolEntity( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // schoolname
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // areaCode
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // jianpin
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // pinyin
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // index
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // logo
            cursor.getShort(offset + 7) != 0, // enable
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // updateTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SchoolEntity entity, int offset) {
        // Overwrites every field of an existing instance from the row, in the same column order
        // that the constructing readEntity uses.
        entity.setId(cursor.getLong(offset + 0));
        entity.setSchoolname(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAreaCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setJianpin(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPinyin(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIndex(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLogo(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setEnable(cursor.getShort(offset + 7) != 0);
        entity.setUpdateTime(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(SchoolEntity entity, long rowId) {
        // rowId is the id of the row the insert created; storing it keeps the object's id equal to
        // the stored row's key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SchoolEntity entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(SchoolEntity entity) {
        // Throws UnsupportedOperationException for every entity, so this DAO offers no key check.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Reports to the AbstractDao base class that these entities can be updated in place.
        return true;
    }
    
}
