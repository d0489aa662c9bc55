/*
 * Maps Zone objects to rows of the SQLite table ZONE through greenDAO's AbstractDao, which calls
 * these overrides when it inserts, updates and loads rows. createTable and dropTable manage the
 * schema, the bindValues methods copy an entity's fields into a statement, readKey and readEntity
 * turn a cursor row back into a key or an entity, and updateKeyAfterInsert stores the id SQLite
 * assigned. All of them share one column order: Properties ordinal n is CREATE TABLE column n,
 * bind index n + 1 and cursor column offset + n. Adding or moving a column therefore means
 * changing every one of these places together.
 */
package com.fentezo.baselib.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fentezo.baselib.beans.Zone;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ZONE".
*/
public class ZoneDao extends AbstractDao<Zone, Long> {

    public static final String TABLENAME = "ZONE";

    /**
     * Properties of entity Zone.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * AutoId is the only property flagged as primary key (fourth argument true) and maps to
         * the _id column; the first argument is the ordinal that fixes its bind and cursor
         * position.
         */
        public final static Property AutoId = new Property(0, Long.class, "autoId", true, "_id");
        /**
         * zoneId and delay are primitive int, so they cannot be null, which matches their NOT NULL
         * columns; ZONE_ID additionally carries the unique index built in createTable.
         */
        public final static Property ZoneId = new Property(1, int.class, "zoneId", false, "ZONE_ID");
        public final static Property ZoneName = new Property(2, String.class, "zoneName", false, "ZONE_NAME");
        public final static Property CreateTime = new Property(3, String.class, "createTime", false, "CREATE_TIME");
        public final static Property ZoneStatus = new Property(4, String.class, "zoneStatus", false, "ZONE_STATUS");
        public final static Property Delay = new Property(5, int.class, "delay", false, "DELAY");
    }


    public ZoneDao(DaoConfig config) {
        super(config);
    }
    
    public ZoneDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes on both the table and the index statement, so with ifNotExists true
        // a second call on an existing schema does nothing instead of failing on either object.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // A row inserted with NULL in _id gets a fresh id, and AUTOINCREMENT keeps SQLite from
        // reusing ids of deleted rows. The unique index means a second zone with an existing
        // zoneId, e.g. two zones both with 3, is rejected with a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "\"ZONE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: autoId
                "\"ZONE_ID\" INTEGER NOT NULL ," + // 1: zoneId
                "\"ZONE_NAME\" TEXT," + // 2: zoneName
                "\"CREATE_TIME\" TEXT," + // 3: createTime
                "\"ZONE_STATUS\" TEXT," + // 4: zoneStatus
                "\"DELAY\" INTEGER NOT NULL );"); // 5: delay
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_ZONE_ZONE_ID ON \"ZONE\"" +
                " (\"ZONE_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ZONE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Zone entity) {
        // A statement may be reused for many entities, so old bindings are cleared first; a null
        // field is then simply left unbound and stored as NULL rather than the previous entity's
        // value.
        stmt.clearBindings();
 
        Long autoId = entity.getAutoId();
        // A null autoId leaves parameter 1 unbound (NULL), which lets SQLite choose the id on
        // insert.
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
        stmt.bindLong(2, entity.getZoneId());
 
        String zoneName = entity.getZoneName();
        if (zoneName != null) {
            stmt.bindString(3, zoneName);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(4, createTime);
        }
 
        String zoneStatus = entity.getZoneStatus();
        if (zoneStatus != null) {
            stmt.bindString(5, zoneStatus);
        }
        stmt.bindLong(6, entity.getDelay());
    }

    /**
     * Binds exactly like the DatabaseStatement version above, for the platform SQLiteStatement;
     * the two must change in step when a column changes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Zone entity) {
        stmt.clearBindings();
 
        Long autoId = entity.getAutoId();
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
        stmt.bindLong(2, entity.getZoneId());
 
        String zoneName = entity.getZoneName();
        if (zoneName != null) {
            stmt.bindString(3, zoneName);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(4, createTime);
        }
 
        String zoneStatus = entity.getZoneStatus();
        if (zoneStatus != null) {
            stmt.bindString(5, zoneStatus);
        }
        stmt.bindLong(6, entity.getDelay());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id comes back as null rather than 0, so an unsaved row is not mistaken for key
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * offset is the cursor index of this entity's first column, so the same code reads a row whose
     * columns start anywhere. Nullable text columns go through isNull to map to null; zoneId and
     * delay are read directly because their columns are NOT NULL.
     */
    @Override
    public Zone readEntity(Cursor cursor, int offset) {
        Zone entity = new Zone(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // autoId
            cursor.getInt(offset + 1), // zoneId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // zoneName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // createTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // zoneStatus
            cursor.getInt(offset + 5) // delay
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Zone entity, int offset) {
        // Overwrites every field of an existing instance, using the same column positions as the
        // constructor version above.
        entity.setAutoId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setZoneId(cursor.getInt(offset + 1));
        entity.setZoneName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreateTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setZoneStatus(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDelay(cursor.getInt(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Zone entity, long rowId) {
        // Writes the new row id back into the entity so later updates or deletes of the same
        // object address its row; the returned value is used as the entity's key.
        entity.setAutoId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Zone entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getAutoId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(Zone entity) {
        // Unlike getKey this dereferences entity, so it must not be null; an entity that was never
        // inserted (autoId null) reports no key.
        return entity.getAutoId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets update calls be made for Zone entities.
        return true;
    }

}
