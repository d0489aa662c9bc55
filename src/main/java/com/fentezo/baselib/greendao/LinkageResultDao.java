/*
 * Stores LinkageResult objects in the LINKAGE_RESULT table: six required integers (linkageId,
 * delay, type, sceneId, deviceId, exeZoneId) and a deviceStatus JSON object kept as TEXT. When
 * writing, bindValues binds the integers directly and turns deviceStatus into a string through
 * deviceStatusConverter. When reading, readEntity takes the integers from the cursor and uses the
 * same converter to rebuild the JsonObject. SQLite assigns _id on insert, and updateKeyAfterInsert
 * stores it on the entity. Properties ordinals, the CREATE TABLE column order, the bind indices
 * and the cursor offsets must stay aligned across all eight columns.
 */
package com.fentezo.baselib.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fentezo.baselib.JsonConvert;
import com.fentezo.baselib.beans.LinkageResult;
import com.google.gson.JsonObject;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LINKAGE_RESULT".
*/
public class LinkageResultDao extends AbstractDao<LinkageResult, Long> {

    public static final String TABLENAME = "LINKAGE_RESULT";

    /**
     * Properties of entity LinkageResult.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 7 give each column's position, and DeviceStatus is typed String because
         * that is its form in the database.
         */
        public final static Property AutoId = new Property(0, Long.class, "autoId", true, "_id");
        public final static Property LinkageId = new Property(1, int.class, "linkageId", false, "LINKAGE_ID");
        public final static Property Delay = new Property(2, int.class, "delay", false, "DELAY");
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property SceneId = new Property(4, int.class, "sceneId", false, "SCENE_ID");
        public final static Property DeviceId = new Property(5, int.class, "deviceId", false, "DEVICE_ID");
        public final static Property ExeZoneId = new Property(6, int.class, "exeZoneId", false, "EXE_ZONE_ID");
        public final static Property DeviceStatus = new Property(7, String.class, "deviceStatus", false, "DEVICE_STATUS");
    }

    /**
     * The converter is shared by both bindValues overloads and both readEntity methods, so
     * DEVICE_STATUS is encoded and decoded the same way everywhere.
     */
    private final JsonConvert deviceStatusConverter = new JsonConvert();

    public LinkageResultDao(DaoConfig config) {
        super(config);
    }
    
    public LinkageResultDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The six integer columns are NOT NULL because they back int fields; DEVICE_STATUS is the
        // only nullable non-key column.
        db.execSQL("CREATE TABLE " + constraint + "\"LINKAGE_RESULT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: autoId
                "\"LINKAGE_ID\" INTEGER NOT NULL ," + // 1: linkageId
                "\"DELAY\" INTEGER NOT NULL ," + // 2: delay
                "\"TYPE\" INTEGER NOT NULL ," + // 3: type
                "\"SCENE_ID\" INTEGER NOT NULL ," + // 4: sceneId
                "\"DEVICE_ID\" INTEGER NOT NULL ," + // 5: deviceId
                "\"EXE_ZONE_ID\" INTEGER NOT NULL ," + // 6: exeZoneId
                "\"DEVICE_STATUS\" TEXT);"); // 7: deviceStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LINKAGE_RESULT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LinkageResult entity) {
        // Clearing matters because autoId and deviceStatus are bound only when present; otherwise
        // a reused statement could keep the previous entity's values.
        stmt.clearBindings();
 
        Long autoId = entity.getAutoId();
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
        // Bind index is ordinal plus one, so linkageId at ordinal 1 goes to index 2 and exeZoneId
        // at ordinal 6 to index 7.
        stmt.bindLong(2, entity.getLinkageId());
        stmt.bindLong(3, entity.getDelay());
        stmt.bindLong(4, entity.getType());
        stmt.bindLong(5, entity.getSceneId());
        stmt.bindLong(6, entity.getDeviceId());
        stmt.bindLong(7, entity.getExeZoneId());
 
        JsonObject deviceStatus = entity.getDeviceStatus();
        // A null JsonObject is never passed to the converter and leaves parameter 8 as NULL.
        if (deviceStatus != null) {
            stmt.bindString(8, deviceStatusConverter.convertToDatabaseValue(deviceStatus));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LinkageResult entity) {
        // This SQLiteStatement overload must bind the same eight indices, in the same way, as the
        // DatabaseStatement version above.
        stmt.clearBindings();
 
        Long autoId = entity.getAutoId();
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
        stmt.bindLong(2, entity.getLinkageId());
        stmt.bindLong(3, entity.getDelay());
        stmt.bindLong(4, entity.getType());
        stmt.bindLong(5, entity.getSceneId());
        stmt.bindLong(6, entity.getDeviceId());
        stmt.bindLong(7, entity.getExeZoneId());
 
        JsonObject deviceStatus = entity.getDeviceStatus();
        if (deviceStatus != null) {
            stmt.bindString(8, deviceStatusConverter.convertToDatabaseValue(deviceStatus));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The null check is needed because getLong returns 0 for NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public LinkageResult readEntity(Cursor cursor, int offset) {
        // With offset 2, autoId comes from column 2, the six integers from columns 3 to 8, and
        // deviceStatus from column 9, which is converted only when not NULL.
        LinkageResult entity = new LinkageResult(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // autoId
            cursor.getInt(offset + 1), // linkageId
            cursor.getInt(offset + 2), // delay
            cursor.getInt(offset + 3), // type
            cursor.getInt(offset + 4), // sceneId
            cursor.getInt(offset + 5), // deviceId
            cursor.getInt(offset + 6), // exeZoneId
            cursor.isNull(offset + 7) ? null : deviceStatusConverter.convertToEntityProperty(cursor.getString(offset + 7)) // deviceStatus
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LinkageResult entity, int offset) {
        // Refreshes an existing object in place; a NULL DEVICE_STATUS sets deviceStatus to null
        // instead of keeping the old object.
        entity.setAutoId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLinkageId(cursor.getInt(offset + 1));
        entity.setDelay(cursor.getInt(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setSceneId(cursor.getInt(offset + 4));
        entity.setDeviceId(cursor.getInt(offset + 5));
        entity.setExeZoneId(cursor.getInt(offset + 6));
        entity.setDeviceStatus(cursor.isNull(offset + 7) ? null : deviceStatusConverter.convertToEntityProperty(cursor.getString(offset + 7)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(LinkageResult entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY, the insert's rowid is the key, and it is written
        // into autoId.
        entity.setAutoId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(LinkageResult entity) {
        // A null entity yields a null key here instead of an exception.
        if(entity != null) {
            return entity.getAutoId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(LinkageResult entity) {
        // entity must not be null, since getAutoId is called on it directly.
        return entity.getAutoId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows existing rows to be updated and refreshed through the
        // three-argument readEntity.
        return true;
    }

}
