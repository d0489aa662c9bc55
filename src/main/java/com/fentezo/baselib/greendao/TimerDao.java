/*
 * Maps Timer objects to rows of the TIMER table for greenDAO's AbstractDao, which calls bindValues
 * to fill insert and update statements, readEntity and readKey to rebuild objects from cursor
 * rows, and updateKeyAfterInsert to store the generated id. Column position equals property
 * ordinal: bind index is ordinal plus one and cursor index is offset plus ordinal. String fields
 * such as date, time and state are stored and read as plain TEXT with no parsing, and each may be
 * NULL.
 */
package com.fentezo.baselib.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fentezo.baselib.beans.Timer;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TIMER".
*/
public class TimerDao extends AbstractDao<Timer, Long> {

    public static final String TABLENAME = "TIMER";

    /**
     * Properties of entity Timer.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property AutoId = new Property(0, Long.class, "autoId", true, "_id");
        public final static Property TimerId = new Property(1, int.class, "timerId", false, "TIMER_ID");
        public final static Property TimerName = new Property(2, String.class, "timerName", false, "TIMER_NAME");
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        /**
         * DATE and TIME are plain strings; this DAO neither checks nor converts their format.
         */
        public final static Property Date = new Property(4, String.class, "date", false, "DATE");
        public final static Property Time = new Property(5, String.class, "time", false, "TIME");
        public final static Property Repeat = new Property(6, int.class, "repeat", false, "REPEAT");
        public final static Property State = new Property(7, String.class, "state", false, "STATE");
        public final static Property CreateTime = new Property(8, String.class, "createTime", false, "CREATE_TIME");
    }


    public TimerDao(DaoConfig config) {
        super(config);
    }
    
    public TimerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TEXT columns are nullable to match the String fields, while int fields are NOT NULL
        // because they are bound unconditionally. The unique index on TIMER_ID allows one row per
        // timer id, so a plain insert of a second Timer with timerId 3 violates the constraint;
        // ifNotExists also guards the index.
        db.execSQL("CREATE TABLE " + constraint + "\"TIMER\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: autoId
                "\"TIMER_ID\" INTEGER NOT NULL ," + // 1: timerId
                "\"TIMER_NAME\" TEXT," + // 2: timerName
                "\"TYPE\" INTEGER NOT NULL ," + // 3: type
                "\"DATE\" TEXT," + // 4: date
                "\"TIME\" TEXT," + // 5: time
                "\"REPEAT\" INTEGER NOT NULL ," + // 6: repeat
                "\"STATE\" TEXT," + // 7: state
                "\"CREATE_TIME\" TEXT);"); // 8: createTime
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_TIMER_TIMER_ID ON \"TIMER\"" +
                " (\"TIMER_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table also removes IDX_TIMER_TIMER_ID in SQLite.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TIMER\"";
        db.execSQL(sql);
    }

    /**
     * Binds to 1-based parameters in column order, e.g. repeat (ordinal 6) at index 7 and
     * createTime at index 9; each String is bound only when non-null, so missing values become
     * NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Timer entity) {
        // Needed because the statement may be reused: without it a null timerName on this entity
        // would keep the previous entity's bound name.
        stmt.clearBindings();
 
        Long autoId = entity.getAutoId();
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
        stmt.bindLong(2, entity.getTimerId());
 
        String timerName = entity.getTimerName();
        if (timerName != null) {
            stmt.bindString(3, timerName);
        }
        stmt.bindLong(4, entity.getType());
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(5, date);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(6, time);
        }
        stmt.bindLong(7, entity.getRepeat());
 
        String state = entity.getState();
        if (state != null) {
            stmt.bindString(8, state);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(9, createTime);
        }
    }

    /**
     * Same bindings for Android's SQLiteStatement; both overloads must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Timer entity) {
        stmt.clearBindings();
 
        Long autoId = entity.getAutoId();
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
        stmt.bindLong(2, entity.getTimerId());
 
        String timerName = entity.getTimerName();
        if (timerName != null) {
            stmt.bindString(3, timerName);
        }
        stmt.bindLong(4, entity.getType());
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(5, date);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(6, time);
        }
        stmt.bindLong(7, entity.getRepeat());
 
        String state = entity.getState();
        if (state != null) {
            stmt.bindString(8, state);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(9, createTime);
        }
    }

    /**
     * Reads the key from the first column of this entity's block, mapping SQL NULL to null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Creates a new Timer from columns offset to offset+8; each String column is checked with
     * isNull first so SQL NULL becomes Java null, and argument order must match the property
     * ordinals.
     */
    @Override
    public Timer readEntity(Cursor cursor, int offset) {
        Timer entity = new Timer(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // autoId
            cursor.getInt(offset + 1), // timerId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // timerName
            cursor.getInt(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // date
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // time
            cursor.getInt(offset + 6), // repeat
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // state
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // createTime
        );
        return entity;
    }
     
    /**
     * In-place variant that overwrites every field of an already loaded Timer.
     */
    @Override
    public void readEntity(Cursor cursor, Timer entity, int offset) {
        entity.setAutoId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTimerId(cursor.getInt(offset + 1));
        entity.setTimerName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setDate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRepeat(cursor.getInt(offset + 6));
        entity.setState(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCreateTime(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /**
     * Stores the row id returned by the insert; e.g. a returned 7 makes getAutoId() 7, so a later
     * update of this object targets row 7.
     */
    @Override
    protected final Long updateKeyAfterInsert(Timer entity, long rowId) {
        entity.setAutoId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Timer entity) {
        if(entity != null) {
            return entity.getAutoId();
        } else {
            return null;
        }
    }

    /**
     * Needs a non-null entity; returns false when autoId is null, as for a Timer that has not been
     * inserted.
     */
    @Override    
    public boolean hasKey(Timer entity) {
        return entity.getAutoId() != null;
    }

    /**
     * true lets the base class refresh loaded objects through the in-place readEntity.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
