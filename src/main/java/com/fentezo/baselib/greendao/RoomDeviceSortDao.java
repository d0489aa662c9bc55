/*
 * Maps RoomDeviceSort objects to rows of the ROOM_DEVICE_SORT table through greenDAO's
 * AbstractDao, keyed by a nullable Long autoId. createTable must run first. bindValues then writes
 * autoId, roomId, deviceId and sortId in that order, and readEntity reads them back from the same
 * offsets. updateKeyAfterInsert stores the rowid the insert produced. Properties, the SQL and both
 * directions of mapping all rely on one column order.
 */
package com.fentezo.baselib.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fentezo.baselib.beans.RoomDeviceSort;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ROOM_DEVICE_SORT".
*/
public class RoomDeviceSortDao extends AbstractDao<RoomDeviceSort, Long> {

    public static final String TABLENAME = "ROOM_DEVICE_SORT";

    /**
     * Properties of entity RoomDeviceSort.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal n is cursor offset + n and bind index n + 1, so SortId at 3 is bound at 4.
         */
        public final static Property AutoId = new Property(0, Long.class, "autoId", true, "_id");
        public final static Property RoomId = new Property(1, int.class, "roomId", false, "ROOM_ID");
        public final static Property DeviceId = new Property(2, int.class, "deviceId", false, "DEVICE_ID");
        public final static Property SortId = new Property(3, int.class, "sortId", false, "SORT_ID");
    }


    public RoomDeviceSortDao(DaoConfig config) {
        super(config);
    }
    
    public RoomDeviceSortDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // One prefix covers both the table and the index. With true, a repeat call does nothing;
        // with false, it fails because the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The unique index is on DEVICE_ID alone, not on the room and device together. A deviceId
        // can therefore have one row in the whole table: a row for device 7 in room 1 blocks a
        // plain insert for device 7 in room 2.
        db.execSQL("CREATE TABLE " + constraint + "\"ROOM_DEVICE_SORT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: autoId
                "\"ROOM_ID\" INTEGER NOT NULL ," + // 1: roomId
                "\"DEVICE_ID\" INTEGER NOT NULL ," + // 2: deviceId
                "\"SORT_ID\" INTEGER NOT NULL );"); // 3: sortId
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_ROOM_DEVICE_SORT_DEVICE_ID ON \"ROOM_DEVICE_SORT\"" +
                " (\"DEVICE_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ROOM_DEVICE_SORT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RoomDeviceSort entity) {
        // Clearing makes a skipped null autoId bind as NULL rather than the previous entity's key
        // on a reused statement.
        stmt.clearBindings();
 
        Long autoId = entity.getAutoId();
        // A NULL key at index 1 lets SQLite's AUTOINCREMENT choose the rowid.
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
        stmt.bindLong(2, entity.getRoomId());
        stmt.bindLong(3, entity.getDeviceId());
        stmt.bindLong(4, entity.getSortId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RoomDeviceSort entity) {
        stmt.clearBindings();
 
        Long autoId = entity.getAutoId();
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
        stmt.bindLong(2, entity.getRoomId());
        stmt.bindLong(3, entity.getDeviceId());
        stmt.bindLong(4, entity.getSortId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public RoomDeviceSort readEntity(Cursor cursor, int offset) {
        // The three int columns are NOT NULL and read directly, while autoId is checked so NULL
        // gives null.
        RoomDeviceSort entity = new RoomDeviceSort(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // autoId
            cursor.getInt(offset + 1), // roomId
            cursor.getInt(offset + 2), // deviceId
            cursor.getInt(offset + 3) // sortId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, RoomDeviceSort entity, int offset) {
        // Overwrites every field of an existing object, autoId included, from the row at the
        // offset.
        entity.setAutoId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRoomId(cursor.getInt(offset + 1));
        entity.setDeviceId(cursor.getInt(offset + 2));
        entity.setSortId(cursor.getInt(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(RoomDeviceSort entity, long rowId) {
        // Puts the rowid from the insert into autoId, so rowid 9 becomes autoId 9, and returns it.
        entity.setAutoId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(RoomDeviceSort entity) {
        if(entity != null) {
            // Returns null for a null entity as well as for one without a key.
            return entity.getAutoId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(RoomDeviceSort entity) {
        // Reads autoId without checking entity, so the argument must be non-null.
        return entity.getAutoId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true because RoomDeviceSort has setters that updateKeyAfterInsert and readEntity
        // write through.
        return true;
    }

}
