/*
 * Maps RoomSort objects to rows of the ROOM_SORT table through greenDAO's AbstractDao, keyed by a
 * nullable Long autoId. createTable must run before the rest. bindValues writes autoId, roomId and
 * sortId in that order, and readEntity reads them back from offsets 0 to 2. updateKeyAfterInsert
 * records the rowid of each insert. A change to one of these column positions must be repeated in
 * all of them.
 */
package com.fentezo.baselib.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fentezo.baselib.beans.RoomSort;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ROOM_SORT".
*/
public class RoomSortDao extends AbstractDao<RoomSort, Long> {

    public static final String TABLENAME = "ROOM_SORT";

    /**
     * Properties of entity RoomSort.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal n is cursor offset + n and bind index n + 1, so SortId at 2 is bound at 3.
         */
        public final static Property AutoId = new Property(0, Long.class, "autoId", true, "_id");
        public final static Property RoomId = new Property(1, int.class, "roomId", false, "ROOM_ID");
        public final static Property SortId = new Property(2, int.class, "sortId", false, "SORT_ID");
    }


    public RoomSortDao(DaoConfig config) {
        super(config);
    }
    
    public RoomSortDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The prefix applies to the table and the index alike. A repeat call with false fails on
        // the existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The unique index on ROOM_ID allows one sort row per roomId, and a plain insert of a
        // duplicate roomId fails with a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "\"ROOM_SORT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: autoId
                "\"ROOM_ID\" INTEGER NOT NULL ," + // 1: roomId
                "\"SORT_ID\" INTEGER NOT NULL );"); // 2: sortId
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_ROOM_SORT_ROOM_ID ON \"ROOM_SORT\"" +
                " (\"ROOM_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ROOM_SORT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RoomSort entity) {
        // Clearing first keeps a skipped null autoId at NULL instead of a key left from an earlier
        // bind.
        stmt.clearBindings();
 
        Long autoId = entity.getAutoId();
        // A NULL key lets SQLite's AUTOINCREMENT column assign the rowid on insert.
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
        stmt.bindLong(2, entity.getRoomId());
        stmt.bindLong(3, entity.getSortId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RoomSort entity) {
        // Mirrors the DatabaseStatement overload, and the indexes of the two must stay equal.
        stmt.clearBindings();
 
        Long autoId = entity.getAutoId();
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
        stmt.bindLong(2, entity.getRoomId());
        stmt.bindLong(3, entity.getSortId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads just the key column at the offset and returns null for NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public RoomSort readEntity(Cursor cursor, int offset) {
        // roomId and sortId are NOT NULL and read directly; only autoId needs the isNull check.
        RoomSort entity = new RoomSort(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // autoId
            cursor.getInt(offset + 1), // roomId
            cursor.getInt(offset + 2) // sortId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, RoomSort entity, int offset) {
        // Overwrites all three fields of an existing object from the row.
        entity.setAutoId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRoomId(cursor.getInt(offset + 1));
        entity.setSortId(cursor.getInt(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(RoomSort entity, long rowId) {
        // Stores the rowid from the insert, so rowid 4 becomes autoId 4.
        entity.setAutoId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(RoomSort entity) {
        if(entity != null) {
            return entity.getAutoId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(RoomSort entity) {
        // Needs a non-null entity, unlike getKey, which checks for null.
        return entity.getAutoId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
