/*
 * Stores log entries (user id, click time, click id, event and page names, a content string and an
 * integer type) in SQLite through greenDAO. bindValues writes each field at its property ordinal
 * plus one, and updateKeyAfterInsert puts the new row id back into the entity. The readEntity
 * methods map cursor columns, counted from a given offset, back into fields. The two number fields
 * are primitives, so they are always written and the table declares them NOT NULL, while the text
 * fields may be NULL.
 */
package com.eldavik.gmp.zhxy.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.eldavik.gmp.zhxy.greendao.entity.LogEntity;

import app.database.AppDaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps LogEntity to "log_db". The column names are the plain field names, as LogDao reads them by
 * name.
 */
public class LogEntityDao extends AbstractDao<LogEntity, Long> {

    /**
     * DaoConfig reads this by reflection, so it must match the table name in createTable and
     * dropTable.
     */
    public static final String TABLENAME = "log_db";

    /**
     * Properties of entity LogEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column's position in createTable, so the bind index is the ordinal
         * plus one. Here each column name equals its field name, including the capital ID in
         * userID and clickID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property UserID = new Property(1, String.class, "userID", false, "userID");
        public final static Property ClickTime = new Property(2, long.class, "clickTime", false, "clickTime");
        public final static Property ClickID = new Property(3, String.class, "clickID", false, "clickID");
        public final static Property EventName = new Property(4, String.class, "eventName", false, "eventName");
        public final static Property PageName = new Property(5, String.class, "pageName", false, "pageName");
        public final static Property TypeContent = new Property(6, String.class, "typeContent", false, "typeContent");
        public final static Property Type = new Property(7, int.class, "type", false, "type");
    }


    public LogEntityDao(DaoConfig config) {
        super(config);
    }

    public LogEntityDao(DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS leaves an existing table untouched, even if its columns differ from these.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // clickTime and type are NOT NULL to match their primitive fields. An insert that left
        // them NULL would fail, and bindValues avoids that by always binding them.
        db.execSQL("CREATE TABLE " + constraint + "\"log_db\" (" + //
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"userID\" TEXT," + // 1: userID
                "\"clickTime\" INTEGER NOT NULL ," + // 2: clickTime
                "\"clickID\" TEXT," + // 3: clickID
                "\"eventName\" TEXT," + // 4: eventName
                "\"pageName\" TEXT," + // 5: pageName
                "\"typeContent\" TEXT," + // 6: typeContent
                "\"type\" INTEGER NOT NULL );"); // 7: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"log_db\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, LogEntity entity) {
        // Bindings survive between uses of a cached statement. Clearing them first makes each
        // skipped null field NULL instead of the previous entity's value.
        stmt.clearBindings();

        // Leaving id unbound stores NULL in the AUTOINCREMENT key, so SQLite assigns a new id and
        // never one of a deleted row.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userID = entity.getUserID();
        if (userID != null) {
            stmt.bindString(2, userID);
        }
        // Bound without a null check because the getter returns a primitive long, so this column
        // always gets a value.
        stmt.bindLong(3, entity.getClickTime());

        String clickID = entity.getClickID();
        if (clickID != null) {
            stmt.bindString(4, clickID);
        }

        String eventName = entity.getEventName();
        if (eventName != null) {
            stmt.bindString(5, eventName);
        }

        String pageName = entity.getPageName();
        if (pageName != null) {
            stmt.bindString(6, pageName);
        }

        String typeContent = entity.getTypeContent();
        if (typeContent != null) {
            stmt.bindString(7, typeContent);
        }
        // Index 8 is for ordinal 7. The int from getType is widened to long for the bind.
        stmt.bindLong(8, entity.getType());
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, LogEntity entity) {
        // Does the same steps as the SQLiteStatement overload above, for greenDAO's
        // DatabaseStatement wrapper. A column change must be made in both.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userID = entity.getUserID();
        if (userID != null) {
            stmt.bindString(2, userID);
        }
        stmt.bindLong(3, entity.getClickTime());

        String clickID = entity.getClickID();
        if (clickID != null) {
            stmt.bindString(4, clickID);
        }

        String eventName = entity.getEventName();
        if (eventName != null) {
            stmt.bindString(5, eventName);
        }

        String pageName = entity.getPageName();
        if (pageName != null) {
            stmt.bindString(6, pageName);
        }

        String typeContent = entity.getTypeContent();
        if (typeContent != null) {
            stmt.bindString(7, typeContent);
        }
        stmt.bindLong(8, entity.getType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LogEntity readEntity(Cursor cursor, int offset) {
        // Values are read by position from offset: with offset 0, clickTime is column 2 and type
        // is column 7. Both are read without a null check because the table forbids NULL there.
        LogEntity entity = new LogEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userID
            cursor.getLong(offset + 2), // clickTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // clickID
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // eventName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // pageName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // typeContent
            cursor.getInt(offset + 7) // type
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LogEntity entity, int offset) {
        // Uses the same mapping as the constructor path above, but writes into an existing
        // instance.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setClickTime(cursor.getLong(offset + 2));
        entity.setClickID(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEventName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPageName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTypeContent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setType(cursor.getInt(offset + 7));
     }

    @Override
    public final Long updateKeyAfterInsert(LogEntity entity, long rowId) {
        // Copies SQLite's row id into the entity, so later updates and deletes of this object
        // address its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LogEntity entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LogEntity entity) {
        // Requires a non-null entity. A null id means no key has been assigned.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
