/*
 * Maps ZoneSensor objects to rows of the SQLite table ZONE_SENSOR through greenDAO's AbstractDao,
 * which calls these overrides on insert, update and load. createTable and dropTable manage the
 * schema, bindValues writes an entity into a statement, readKey and readEntity rebuild the key or
 * entity from a cursor row, and updateKeyAfterInsert stores the assigned id. Column position is
 * shared by all of them: ordinal n is bind index n + 1 and cursor column offset + n.
 */
package com.fentezo.baselib.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fentezo.baselib.beans.ZoneSensor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ZONE_SENSOR".
*/
public class ZoneSensorDao extends AbstractDao<ZoneSensor, Long> {

    public static final String TABLENAME = "ZONE_SENSOR";

    /**
     * Properties of entity ZoneSensor.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * AutoId is the only key property and maps to _id; the ordinals 0 to 3 fix where each
         * value is bound and read.
         */
        public final static Property AutoId = new Property(0, Long.class, "autoId", true, "_id");
        /**
         * ZONE_ID is a plain integer column here, with no index and no foreign-key constraint, so
         * the database itself does not check that the zone exists.
         */
        public final static Property ZoneId = new Property(1, int.class, "zoneId", false, "ZONE_ID");
        public final static Property DeviceId = new Property(2, int.class, "deviceId", false, "DEVICE_ID");
        public final static Property State = new Property(3, String.class, "state", false, "STATE");
    }


    public ZoneSensorDao(DaoConfig config) {
        super(config);
    }
    
    public ZoneSensorDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The prefix only affects the CREATE TABLE statement; this table has no index to create.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No unique index is built, so several rows with the same zoneId and deviceId pair can be
        // stored; only _id distinguishes them.
        db.execSQL("CREATE TABLE " + constraint + "\"ZONE_SENSOR\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: autoId
                "\"ZONE_ID\" INTEGER NOT NULL ," + // 1: zoneId
                "\"DEVICE_ID\" INTEGER NOT NULL ," + // 2: deviceId
                "\"STATE\" TEXT);"); // 3: state
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ZONE_SENSOR\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ZoneSensor entity) {
        // Bindings are cleared because statements are reused; a null state is then left unbound
        // and stored as NULL instead of a previous entity's value.
        stmt.clearBindings();
 
        Long autoId = entity.getAutoId();
        // A null autoId leaves parameter 1 NULL so SQLite assigns the id on insert.
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
        stmt.bindLong(2, entity.getZoneId());
        stmt.bindLong(3, entity.getDeviceId());
 
        String state = entity.getState();
        if (state != null) {
            stmt.bindString(4, state);
        }
    }

    /**
     * Same binding as the DatabaseStatement version for the platform SQLiteStatement; keep both in
     * step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ZoneSensor entity) {
        stmt.clearBindings();
 
        Long autoId = entity.getAutoId();
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
        stmt.bindLong(2, entity.getZoneId());
        stmt.bindLong(3, entity.getDeviceId());
 
        String state = entity.getState();
        if (state != null) {
            stmt.bindString(4, state);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id is returned as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ZoneSensor readEntity(Cursor cursor, int offset) {
        // Columns are read from offset on; zoneId and deviceId are read directly as their columns
        // are NOT NULL, while state goes through isNull so a NULL becomes null.
        ZoneSensor entity = new ZoneSensor(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // autoId
            cursor.getInt(offset + 1), // zoneId
            cursor.getInt(offset + 2), // deviceId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // state
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ZoneSensor entity, int offset) {
        // Overwrites each field of an existing instance from the same column positions as the
        // constructor version.
        entity.setAutoId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setZoneId(cursor.getInt(offset + 1));
        entity.setDeviceId(cursor.getInt(offset + 2));
        entity.setState(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ZoneSensor entity, long rowId) {
        // The new row id is written back so later updates or deletes of this object reach its row.
        entity.setAutoId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ZoneSensor entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getAutoId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(ZoneSensor entity) {
        // Dereferences entity, so it must not be null; autoId null means the entity was never
        // inserted.
        return entity.getAutoId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
