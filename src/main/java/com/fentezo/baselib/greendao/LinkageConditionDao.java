/*
 * Persists LinkageCondition objects in the LINKAGE_CONDITION table: three required integers
 * (linkageId, deviceId, condition) plus a deviceStatus JSON object kept as TEXT. Writing runs
 * through bindValues, which turns the JsonObject into a string with deviceStatusConverter. Reading
 * runs through readEntity, which uses the same converter to turn the stored string back into a
 * JsonObject. The key flows the usual way: SQLite assigns _id on insert, and updateKeyAfterInsert
 * stores it on the entity. Properties ordinals, the CREATE TABLE column order, the bind indices
 * and the cursor offsets must stay aligned.
 */
package com.fentezo.baselib.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fentezo.baselib.JsonConvert;
import com.fentezo.baselib.beans.LinkageCondition;
import com.google.gson.JsonObject;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LINKAGE_CONDITION".
*/
public class LinkageConditionDao extends AbstractDao<LinkageCondition, Long> {

    public static final String TABLENAME = "LINKAGE_CONDITION";

    /**
     * Properties of entity LinkageCondition.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * DeviceStatus is typed String here because that is the column's database type, while the
         * entity holds it as a JsonObject.
         */
        public final static Property AutoId = new Property(0, Long.class, "autoId", true, "_id");
        public final static Property LinkageId = new Property(1, int.class, "linkageId", false, "LINKAGE_ID");
        public final static Property DeviceId = new Property(2, int.class, "deviceId", false, "DEVICE_ID");
        public final static Property Condition = new Property(3, int.class, "condition", false, "CONDITION");
        public final static Property DeviceStatus = new Property(4, String.class, "deviceStatus", false, "DEVICE_STATUS");
    }

    /**
     * One converter per DAO instance handles both directions for DEVICE_STATUS: JsonObject to
     * String when binding, and String to JsonObject when reading.
     */
    private final JsonConvert deviceStatusConverter = new JsonConvert();

    public LinkageConditionDao(DaoConfig config) {
        super(config);
    }
    
    public LinkageConditionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only DEVICE_STATUS may be NULL; the other non-key columns back int fields and are
        // declared NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"LINKAGE_CONDITION\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: autoId
                "\"LINKAGE_ID\" INTEGER NOT NULL ," + // 1: linkageId
                "\"DEVICE_ID\" INTEGER NOT NULL ," + // 2: deviceId
                "\"CONDITION\" INTEGER NOT NULL ," + // 3: condition
                "\"DEVICE_STATUS\" TEXT);"); // 4: deviceStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LINKAGE_CONDITION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LinkageCondition entity) {
        // Clearing stops a previous entity's _id or deviceStatus from staying bound when this
        // entity leaves them null.
        stmt.clearBindings();
 
        Long autoId = entity.getAutoId();
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
        stmt.bindLong(2, entity.getLinkageId());
        stmt.bindLong(3, entity.getDeviceId());
        // Bind index is the column ordinal plus one, so condition at ordinal 3 goes to index 4.
        stmt.bindLong(4, entity.getCondition());
 
        JsonObject deviceStatus = entity.getDeviceStatus();
        // The converter is called only for a non-null JsonObject; a null one leaves DEVICE_STATUS
        // as NULL.
        if (deviceStatus != null) {
            stmt.bindString(5, deviceStatusConverter.convertToDatabaseValue(deviceStatus));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LinkageCondition entity) {
        stmt.clearBindings();
 
        Long autoId = entity.getAutoId();
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
        stmt.bindLong(2, entity.getLinkageId());
        stmt.bindLong(3, entity.getDeviceId());
        stmt.bindLong(4, entity.getCondition());
 
        JsonObject deviceStatus = entity.getDeviceStatus();
        if (deviceStatus != null) {
            // This must stay identical to the DatabaseStatement overload above, including the
            // conversion of deviceStatus.
            stmt.bindString(5, deviceStatusConverter.convertToDatabaseValue(deviceStatus));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The null check keeps an absent key from being read as 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public LinkageCondition readEntity(Cursor cursor, int offset) {
        // With offset 0, columns 0 to 4 fill autoId, linkageId, deviceId, condition and
        // deviceStatus in order; a NULL DEVICE_STATUS becomes null without calling the converter.
        LinkageCondition entity = new LinkageCondition(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // autoId
            cursor.getInt(offset + 1), // linkageId
            cursor.getInt(offset + 2), // deviceId
            cursor.getInt(offset + 3), // condition
            cursor.isNull(offset + 4) ? null : deviceStatusConverter.convertToEntityProperty(cursor.getString(offset + 4)) // deviceStatus
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LinkageCondition entity, int offset) {
        // Refreshes an existing object from the row and replaces its deviceStatus with a freshly
        // converted JsonObject, or with null.
        entity.setAutoId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLinkageId(cursor.getInt(offset + 1));
        entity.setDeviceId(cursor.getInt(offset + 2));
        entity.setCondition(cursor.getInt(offset + 3));
        entity.setDeviceStatus(cursor.isNull(offset + 4) ? null : deviceStatusConverter.convertToEntityProperty(cursor.getString(offset + 4)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(LinkageCondition entity, long rowId) {
        // The rowid returned by the insert equals _id because _id is an INTEGER PRIMARY KEY.
        entity.setAutoId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(LinkageCondition entity) {
        if(entity != null) {
            return entity.getAutoId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(LinkageCondition entity) {
        // entity must not be null, since this calls getAutoId directly.
        return entity.getAutoId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
