/*
 * Maps Room objects to rows of the ROOM table through greenDAO's AbstractDao, keyed by a nullable
 * Long autoId. createTable must run before the other methods. bindValues writes an entity's fields
 * into a statement, readKey and readEntity read a cursor row back, and updateKeyAfterInsert stores
 * the rowid an insert produced. All of them share the column order autoId, roomId, roomName,
 * createTime, so a column change touches Properties, the SQL, both bindValues and both readEntity.
 */
package com.fentezo.baselib.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fentezo.baselib.beans.Room;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ROOM".
*/
public class RoomDao extends AbstractDao<Room, Long> {

    public static final String TABLENAME = "ROOM";

    /**
     * Properties of entity Room.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal n maps to cursor offset + n and bind index n + 1, so CreateTime at 3 is bound at
         * 4.
         */
        public final static Property AutoId = new Property(0, Long.class, "autoId", true, "_id");
        public final static Property RoomId = new Property(1, int.class, "roomId", false, "ROOM_ID");
        public final static Property RoomName = new Property(2, String.class, "roomName", false, "ROOM_NAME");
        public final static Property CreateTime = new Property(3, String.class, "createTime", false, "CREATE_TIME");
    }


    public RoomDao(DaoConfig config) {
        super(config);
    }
    
    public RoomDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The prefix guards both the table and the index. A repeat call with true is a no-op, and
        // with false it fails on the existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The unique index on ROOM_ID allows one row per roomId, and a plain insert of a second
        // row with the same roomId fails with a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "\"ROOM\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: autoId
                "\"ROOM_ID\" INTEGER NOT NULL ," + // 1: roomId
                "\"ROOM_NAME\" TEXT," + // 2: roomName
                "\"CREATE_TIME\" TEXT);"); // 3: createTime
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_ROOM_ROOM_ID ON \"ROOM\"" +
                " (\"ROOM_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ROOM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Room entity) {
        // roomName, createTime and autoId are skipped when null. Clearing first makes them NULL
        // instead of values left from an earlier entity on a reused statement.
        stmt.clearBindings();
 
        Long autoId = entity.getAutoId();
        // Leaving index 1 NULL lets SQLite's AUTOINCREMENT key assign the row's id.
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
        stmt.bindLong(2, entity.getRoomId());
 
        // A null name is stored as NULL and read back as null by readEntity's isNull check.
        String roomName = entity.getRoomName();
        if (roomName != null) {
            stmt.bindString(3, roomName);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(4, createTime);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload for Android's SQLiteStatement, and its indexes must
     * match it.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Room entity) {
        stmt.clearBindings();
 
        Long autoId = entity.getAutoId();
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
        stmt.bindLong(2, entity.getRoomId());
 
        String roomName = entity.getRoomName();
        if (roomName != null) {
            stmt.bindString(3, roomName);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(4, createTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the offset; NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Room readEntity(Cursor cursor, int offset) {
        // roomId is NOT NULL and read directly. The key and both strings are checked for NULL so
        // they come back as null.
        Room entity = new Room(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // autoId
            cursor.getInt(offset + 1), // roomId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // roomName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // createTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Room entity, int offset) {
        // Overwrites every field of an existing Room from the row, including autoId.
        entity.setAutoId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRoomId(cursor.getInt(offset + 1));
        entity.setRoomName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreateTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Room entity, long rowId) {
        // Stores the insert's rowid in autoId, so an insert given rowid 3 leaves autoId 3.
        entity.setAutoId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Room entity) {
        // A null entity and an entity not yet inserted both give null here.
        if(entity != null) {
            return entity.getAutoId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(Room entity) {
        // Needs a non-null entity, because it reads autoId without a check.
        return entity.getAutoId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
