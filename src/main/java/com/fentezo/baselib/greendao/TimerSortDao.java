/*
 * Maps TimerSort objects, holding a timer id and a sort id, to rows of TIMER_SORT for greenDAO's
 * AbstractDao. bindValues writes autoId, timerId and sortId to parameters 1 to 3, readEntity reads
 * them from cursor columns offset to offset+2, and updateKeyAfterInsert copies the generated id
 * onto the entity.
 */
package com.fentezo.baselib.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fentezo.baselib.beans.TimerSort;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TIMER_SORT".
*/
public class TimerSortDao extends AbstractDao<TimerSort, Long> {

    public static final String TABLENAME = "TIMER_SORT";

    /**
     * Properties of entity TimerSort.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property AutoId = new Property(0, Long.class, "autoId", true, "_id");
        public final static Property TimerId = new Property(1, int.class, "timerId", false, "TIMER_ID");
        public final static Property SortId = new Property(2, int.class, "sortId", false, "SORT_ID");
    }


    public TimerSortDao(DaoConfig config) {
        super(config);
    }
    
    public TimerSortDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The unique index on TIMER_ID keeps one sort row per timer: a plain insert of a second
        // row with timerId 4 violates it. The index reuses the IF NOT EXISTS prefix, so repeating
        // the call with ifNotExists true does not fail on it.
        db.execSQL("CREATE TABLE " + constraint + "\"TIMER_SORT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: autoId
                "\"TIMER_ID\" INTEGER NOT NULL ," + // 1: timerId
                "\"SORT_ID\" INTEGER NOT NULL );"); // 2: sortId
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_TIMER_SORT_TIMER_ID ON \"TIMER_SORT\"" +
                " (\"TIMER_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite removes the unique index together with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TIMER_SORT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TimerSort entity) {
        // Reset before binding because the statement may be reused; a null autoId is then NULL and
        // AUTOINCREMENT picks the id.
        stmt.clearBindings();
 
        Long autoId = entity.getAutoId();
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
        stmt.bindLong(2, entity.getTimerId());
        stmt.bindLong(3, entity.getSortId());
    }

    /**
     * Same bindings for Android's SQLiteStatement; edit both overloads together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TimerSort entity) {
        stmt.clearBindings();
 
        Long autoId = entity.getAutoId();
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
        stmt.bindLong(2, entity.getTimerId());
        stmt.bindLong(3, entity.getSortId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TimerSort readEntity(Cursor cursor, int offset) {
        TimerSort entity = new TimerSort(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // autoId
            cursor.getInt(offset + 1), // timerId
            cursor.getInt(offset + 2) // sortId
        );
        return entity;
    }
     
    /**
     * In-place variant that overwrites all three fields of an existing object.
     */
    @Override
    public void readEntity(Cursor cursor, TimerSort entity, int offset) {
        entity.setAutoId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTimerId(cursor.getInt(offset + 1));
        entity.setSortId(cursor.getInt(offset + 2));
     }
    
    /**
     * Stores the row id returned by the insert so the entity now has a key for updates and
     * deletes.
     */
    @Override
    protected final Long updateKeyAfterInsert(TimerSort entity, long rowId) {
        entity.setAutoId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TimerSort entity) {
        if(entity != null) {
            return entity.getAutoId();
        } else {
            return null;
        }
    }

    /**
     * Dereferences the entity, so unlike getKey it needs a non-null argument.
     */
    @Override    
    public boolean hasKey(TimerSort entity) {
        return entity.getAutoId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
