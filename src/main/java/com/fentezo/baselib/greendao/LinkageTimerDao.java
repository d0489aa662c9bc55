/*
 * Maps LinkageTimer objects to rows of the LINKAGE_TIMER table through greenDAO's AbstractDao,
 * using a nullable Long autoId as key. createTable has to run first. bindValues then turns an
 * entity into statement parameters, and readEntity turns a cursor row back into one. Three int
 * columns are NOT NULL and four String columns may hold NULL, and every method handles the two
 * kinds in the same way. The column order autoId, linkageId, type, repeat, startTime, endTime,
 * startDate, endDate is shared by Properties, the CREATE TABLE text, the bind indexes and the
 * cursor offsets.
 */
package com.fentezo.baselib.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fentezo.baselib.beans.LinkageTimer;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LINKAGE_TIMER".
*/
public class LinkageTimerDao extends AbstractDao<LinkageTimer, Long> {

    public static final String TABLENAME = "LINKAGE_TIMER";

    /**
     * Properties of entity LinkageTimer.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals run from 0 to 7. Ordinal n is read from cursor offset + n and bound at index n
         * + 1, so EndDate at 7 is bound at 8.
         */
        public final static Property AutoId = new Property(0, Long.class, "autoId", true, "_id");
        public final static Property LinkageId = new Property(1, int.class, "linkageId", false, "LINKAGE_ID");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property Repeat = new Property(3, int.class, "repeat", false, "REPEAT");
        /**
         * The four time and date fields are stored as plain TEXT, and nothing here checks their
         * format.
         */
        public final static Property StartTime = new Property(4, String.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(5, String.class, "endTime", false, "END_TIME");
        public final static Property StartDate = new Property(6, String.class, "startDate", false, "START_DATE");
        public final static Property EndDate = new Property(7, String.class, "endDate", false, "END_DATE");
    }


    public LinkageTimerDao(DaoConfig config) {
        super(config);
    }
    
    public LinkageTimerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The prefix applies to both the table and the index. With true, a repeat call does
        // nothing; with false, it fails on the existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The unique index on LINKAGE_ID allows one timer row per linkageId, and a plain insert of
        // a duplicate linkageId fails with a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "\"LINKAGE_TIMER\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: autoId
                "\"LINKAGE_ID\" INTEGER NOT NULL ," + // 1: linkageId
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"REPEAT\" INTEGER NOT NULL ," + // 3: repeat
                "\"START_TIME\" TEXT," + // 4: startTime
                "\"END_TIME\" TEXT," + // 5: endTime
                "\"START_DATE\" TEXT," + // 6: startDate
                "\"END_DATE\" TEXT);"); // 7: endDate
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_LINKAGE_TIMER_LINKAGE_ID ON \"LINKAGE_TIMER\"" +
                " (\"LINKAGE_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LINKAGE_TIMER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LinkageTimer entity) {
        // Up to five parameters below are skipped when null. Clearing first makes them bind as
        // NULL instead of keeping the values of the entity last bound to this statement.
        stmt.clearBindings();
 
        Long autoId = entity.getAutoId();
        // A null autoId stays NULL, which makes SQLite's AUTOINCREMENT key choose a new rowid on
        // insert.
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
        stmt.bindLong(2, entity.getLinkageId());
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getRepeat());
 
        // A null string is not bound and is stored as NULL. readEntity maps that back to null
        // through its isNull check, so an empty string and a null value stay distinct.
        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(5, startTime);
        }
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(6, endTime);
        }
 
        String startDate = entity.getStartDate();
        if (startDate != null) {
            stmt.bindString(7, startDate);
        }
 
        String endDate = entity.getEndDate();
        if (endDate != null) {
            stmt.bindString(8, endDate);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload for Android's own statement type. The two
     * must keep identical indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LinkageTimer entity) {
        stmt.clearBindings();
 
        Long autoId = entity.getAutoId();
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
        stmt.bindLong(2, entity.getLinkageId());
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getRepeat());
 
        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(5, startTime);
        }
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(6, endTime);
        }
 
        String startDate = entity.getStartDate();
        if (startDate != null) {
            stmt.bindString(7, startDate);
        }
 
        String endDate = entity.getEndDate();
        if (endDate != null) {
            stmt.bindString(8, endDate);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the given offset and returns null when it holds NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public LinkageTimer readEntity(Cursor cursor, int offset) {
        // The int columns are NOT NULL and are read directly. The key and the string columns are
        // checked with isNull, so NULL comes back as null.
        LinkageTimer entity = new LinkageTimer(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // autoId
            cursor.getInt(offset + 1), // linkageId
            cursor.getInt(offset + 2), // type
            cursor.getInt(offset + 3), // repeat
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // startTime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // endTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // startDate
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // endDate
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LinkageTimer entity, int offset) {
        // Overwrites every field of an existing object, autoId included, from the row at the
        // offset.
        entity.setAutoId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLinkageId(cursor.getInt(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setRepeat(cursor.getInt(offset + 3));
        entity.setStartTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEndTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStartDate(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setEndDate(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(LinkageTimer entity, long rowId) {
        // Copies the rowid from the insert into autoId so getKey returns it afterwards; rowid 12
        // becomes autoId 12.
        entity.setAutoId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(LinkageTimer entity) {
        // Returns null both for a null entity and for one not yet inserted.
        if(entity != null) {
            return entity.getAutoId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(LinkageTimer entity) {
        // Reads entity without a null check, unlike getKey, so the argument has to be non-null.
        return entity.getAutoId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true because LinkageTimer has setters that updateKeyAfterInsert and the
        // three-argument readEntity write through.
        return true;
    }

}
