/*
 * Maps DeviceSort objects, each pairing a deviceId with a sortId, to rows of the DEVICE_SORT table
 * through greenDAO's AbstractDao hooks. The Property ordinals, the column list in createTable, the
 * bind slots and the cursor offsets all share one column order: _id, DEVICE_ID, SORT_ID. The key
 * autoId is left to SQLite on insert when it is null, then copied back into the entity.
 */
package com.fentezo.baselib.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fentezo.baselib.beans.DeviceSort;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DEVICE_SORT".
*/
public class DeviceSortDao extends AbstractDao<DeviceSort, Long> {

    public static final String TABLENAME = "DEVICE_SORT";

    /**
     * Properties of entity DeviceSort.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property AutoId = new Property(0, Long.class, "autoId", true, "_id");
        /**
         * A unique index on DEVICE_ID allows at most one row per deviceId, so a plain insert of a
         * second row for the same device fails.
         */
        public final static Property DeviceId = new Property(1, int.class, "deviceId", false, "DEVICE_ID");
        public final static Property SortId = new Property(2, int.class, "sortId", false, "SORT_ID");
    }


    public DeviceSortDao(DaoConfig config) {
        super(config);
    }
    
    public DeviceSortDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the table and its index are each created only if absent.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_SORT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: autoId
                "\"DEVICE_ID\" INTEGER NOT NULL ," + // 1: deviceId
                "\"SORT_ID\" INTEGER NOT NULL );"); // 2: sortId
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_DEVICE_SORT_DEVICE_ID ON \"DEVICE_SORT\"" +
                " (\"DEVICE_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE_SORT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeviceSort entity) {
        // Clearing resets the reused statement, so a null autoId leaves slot 1 as NULL rather than
        // holding the previous entity's id, and SQLite assigns a new one.
        stmt.clearBindings();
 
        Long autoId = entity.getAutoId();
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
        stmt.bindLong(2, entity.getDeviceId());
        stmt.bindLong(3, entity.getSortId());
    }

    /**
     * Mirrors the DatabaseStatement overload for a plain Android SQLiteStatement; the two must
     * stay in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DeviceSort entity) {
        stmt.clearBindings();
 
        Long autoId = entity.getAutoId();
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
        stmt.bindLong(2, entity.getDeviceId());
        stmt.bindLong(3, entity.getSortId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * With offset k, the key is read from index k, deviceId from k + 1 and sortId from k + 2.
     */
    @Override
    public DeviceSort readEntity(Cursor cursor, int offset) {
        DeviceSort entity = new DeviceSort(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // autoId
            cursor.getInt(offset + 1), // deviceId
            cursor.getInt(offset + 2) // sortId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DeviceSort entity, int offset) {
        entity.setAutoId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceId(cursor.getInt(offset + 1));
        entity.setSortId(cursor.getInt(offset + 2));
     }
    
    /**
     * Copies the assigned row id into autoId so later updates and deletes by key find the row.
     */
    @Override
    protected final Long updateKeyAfterInsert(DeviceSort entity, long rowId) {
        entity.setAutoId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DeviceSort entity) {
        if(entity != null) {
            return entity.getAutoId();
        } else {
            return null;
        }
    }

    /**
     * Needs a non-null entity, unlike getKey, which returns null for one.
     */
    @Override    
    public boolean hasKey(DeviceSort entity) {
        return entity.getAutoId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
