/*
 * Maps TimerInstruct objects to rows of TIMER_INSTRUCT for greenDAO's AbstractDao: bindValues
 * fills insert and update statements, readEntity and readKey rebuild objects from cursor rows, and
 * updateKeyAfterInsert stores the generated id. Its columns follow SceneInstructDao's layout with
 * TIMER_ID in place of SCENE_ID. Bind index is ordinal plus one, cursor index is offset plus
 * ordinal, and one JsonConvert instance converts the JsonObject device status to text and back.
 */
package com.fentezo.baselib.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fentezo.baselib.JsonConvert;
import com.fentezo.baselib.beans.TimerInstruct;
import com.google.gson.JsonObject;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TIMER_INSTRUCT".
*/
public class TimerInstructDao extends AbstractDao<TimerInstruct, Long> {

    public static final String TABLENAME = "TIMER_INSTRUCT";

    /**
     * Properties of entity TimerInstruct.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The nullable Long key can be left unset on a new entity; SQLite then assigns the id,
         * which updateKeyAfterInsert copies back.
         */
        public final static Property AutoId = new Property(0, Long.class, "autoId", true, "_id");
        public final static Property TimerId = new Property(1, int.class, "timerId", false, "TIMER_ID");
        public final static Property InstructId = new Property(2, int.class, "instructId", false, "INSTRUCT_ID");
        public final static Property DeviceType = new Property(3, int.class, "deviceType", false, "DEVICE_TYPE");
        public final static Property DeviceId = new Property(4, int.class, "deviceId", false, "DEVICE_ID");
        public final static Property ExeSceneId = new Property(5, int.class, "exeSceneId", false, "EXE_SCENE_ID");
        public final static Property ExeZoneId = new Property(6, int.class, "exeZoneId", false, "EXE_ZONE_ID");
        public final static Property Delay = new Property(7, int.class, "delay", false, "DELAY");
        /**
         * String type reflects the TEXT column holding converter output; the entity field is a
         * JsonObject.
         */
        public final static Property DeviceStatus = new Property(8, String.class, "deviceStatus", false, "DEVICE_STATUS");
    }

    /**
     * Shared by both bindValues and both readEntity overloads, so written and read JSON go through
     * the same converter.
     */
    private final JsonConvert deviceStatusConverter = new JsonConvert();

    public TimerInstructDao(DaoConfig config) {
        super(config);
    }
    
    public TimerInstructDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No index is created on TIMER_ID, so one timer can own many instruction rows; only _id
        // and DEVICE_STATUS accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"TIMER_INSTRUCT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: autoId
                "\"TIMER_ID\" INTEGER NOT NULL ," + // 1: timerId
                "\"INSTRUCT_ID\" INTEGER NOT NULL ," + // 2: instructId
                "\"DEVICE_TYPE\" INTEGER NOT NULL ," + // 3: deviceType
                "\"DEVICE_ID\" INTEGER NOT NULL ," + // 4: deviceId
                "\"EXE_SCENE_ID\" INTEGER NOT NULL ," + // 5: exeSceneId
                "\"EXE_ZONE_ID\" INTEGER NOT NULL ," + // 6: exeZoneId
                "\"DELAY\" INTEGER NOT NULL ," + // 7: delay
                "\"DEVICE_STATUS\" TEXT);"); // 8: deviceStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TIMER_INSTRUCT\"";
        db.execSQL(sql);
    }

    /**
     * Binds in column order to 1-based indexes, e.g. timerId (ordinal 1) at 2 and the JSON text at
     * 9.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TimerInstruct entity) {
        // Cleared because the statement may be reused; skipped values, a null autoId or a null
        // deviceStatus, must end up NULL instead of holding the last entity's bindings.
        stmt.clearBindings();
 
        Long autoId = entity.getAutoId();
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
        stmt.bindLong(2, entity.getTimerId());
        stmt.bindLong(3, entity.getInstructId());
        stmt.bindLong(4, entity.getDeviceType());
        stmt.bindLong(5, entity.getDeviceId());
        stmt.bindLong(6, entity.getExeSceneId());
        stmt.bindLong(7, entity.getExeZoneId());
        stmt.bindLong(8, entity.getDelay());
 
        JsonObject deviceStatus = entity.getDeviceStatus();
        // A null status is not converted; the column stays NULL and reads back as null.
        if (deviceStatus != null) {
            stmt.bindString(9, deviceStatusConverter.convertToDatabaseValue(deviceStatus));
        }
    }

    /**
     * Mirror of the overload above for Android's SQLiteStatement; change both together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TimerInstruct entity) {
        stmt.clearBindings();
 
        Long autoId = entity.getAutoId();
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
        stmt.bindLong(2, entity.getTimerId());
        stmt.bindLong(3, entity.getInstructId());
        stmt.bindLong(4, entity.getDeviceType());
        stmt.bindLong(5, entity.getDeviceId());
        stmt.bindLong(6, entity.getExeSceneId());
        stmt.bindLong(7, entity.getExeZoneId());
        stmt.bindLong(8, entity.getDelay());
 
        JsonObject deviceStatus = entity.getDeviceStatus();
        if (deviceStatus != null) {
            stmt.bindString(9, deviceStatusConverter.convertToDatabaseValue(deviceStatus));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Constructs a new entity from columns offset to offset+8, passing them in property-ordinal
     * order; offset allows this block to follow other columns in the cursor.
     */
    @Override
    public TimerInstruct readEntity(Cursor cursor, int offset) {
        TimerInstruct entity = new TimerInstruct(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // autoId
            cursor.getInt(offset + 1), // timerId
            cursor.getInt(offset + 2), // instructId
            cursor.getInt(offset + 3), // deviceType
            cursor.getInt(offset + 4), // deviceId
            cursor.getInt(offset + 5), // exeSceneId
            cursor.getInt(offset + 6), // exeZoneId
            cursor.getInt(offset + 7), // delay
            cursor.isNull(offset + 8) ? null : deviceStatusConverter.convertToEntityProperty(cursor.getString(offset + 8)) // deviceStatus
        );
        return entity;
    }
     
    /**
     * Refreshes an existing object in place from the same nine columns.
     */
    @Override
    public void readEntity(Cursor cursor, TimerInstruct entity, int offset) {
        entity.setAutoId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTimerId(cursor.getInt(offset + 1));
        entity.setInstructId(cursor.getInt(offset + 2));
        entity.setDeviceType(cursor.getInt(offset + 3));
        entity.setDeviceId(cursor.getInt(offset + 4));
        entity.setExeSceneId(cursor.getInt(offset + 5));
        entity.setExeZoneId(cursor.getInt(offset + 6));
        entity.setDelay(cursor.getInt(offset + 7));
        entity.setDeviceStatus(cursor.isNull(offset + 8) ? null : deviceStatusConverter.convertToEntityProperty(cursor.getString(offset + 8)));
     }
    
    /**
     * Copies the new row id onto the entity; e.g. row id 15 makes getAutoId() return 15 and hasKey
     * true.
     */
    @Override
    protected final Long updateKeyAfterInsert(TimerInstruct entity, long rowId) {
        entity.setAutoId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TimerInstruct entity) {
        if(entity != null) {
            return entity.getAutoId();
        } else {
            return null;
        }
    }

    /**
     * Requires a non-null entity, unlike the null-safe getKey.
     */
    @Override    
    public boolean hasKey(TimerInstruct entity) {
        return entity.getAutoId() != null;
    }

    /**
     * true lets the base class refresh objects with the in-place readEntity.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
