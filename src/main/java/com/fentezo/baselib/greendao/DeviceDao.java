/*
 * Maps Device objects to rows of the DEVICE SQLite table through greenDAO's AbstractDao, which
 * runs inserts, updates, loads and refreshes through the hooks overridden here. Several places all
 * describe one fixed column order: the Properties ordinals, the column list in createTable, the
 * 1-based bind slots in both bindValues overloads and the cursor offsets in both readEntity
 * methods. A column that is added or moved must therefore change in every one of those places
 * together. The row key is the nullable autoId, stored in the _id column; when it is null on
 * insert, SQLite assigns the row id and updateKeyAfterInsert copies it back into the entity. Text
 * fields may be null, while every int field is stored in a NOT NULL column.
 */
package com.fentezo.baselib.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fentezo.baselib.beans.Device;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DEVICE".
*/
public class DeviceDao extends AbstractDao<Device, Long> {

    public static final String TABLENAME = "DEVICE";

    /**
     * Properties of entity Device.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives the ordinal (its place in the column order), the Java type, the
         * entity field name, whether it is the primary key, and the column name; AutoId is the
         * only key and maps to the _id column rather than an AUTO_ID column.
         */
        public final static Property AutoId = new Property(0, Long.class, "autoId", true, "_id");
        /**
         * DEVICE_ID carries a unique index (see createTable), so no two rows can share one
         * deviceId and a plain insert of a duplicate fails with a constraint error.
         */
        public final static Property DeviceId = new Property(1, int.class, "deviceId", false, "DEVICE_ID");
        public final static Property DeviceName = new Property(2, String.class, "deviceName", false, "DEVICE_NAME");
        public final static Property DeviceAttr = new Property(3, String.class, "deviceAttr", false, "DEVICE_ATTR");
        public final static Property ProductId = new Property(4, int.class, "productId", false, "PRODUCT_ID");
        public final static Property ProductType = new Property(5, String.class, "productType", false, "PRODUCT_TYPE");
        public final static Property ProductName = new Property(6, String.class, "productName", false, "PRODUCT_NAME");
        public final static Property SoftVersion = new Property(7, String.class, "softVersion", false, "SOFT_VERSION");
        public final static Property HardVersion = new Property(8, String.class, "hardVersion", false, "HARD_VERSION");
        public final static Property DeviceModel = new Property(9, String.class, "deviceModel", false, "DEVICE_MODEL");
        public final static Property DeviceMac = new Property(10, String.class, "deviceMac", false, "DEVICE_MAC");
        public final static Property GatewayMac = new Property(11, String.class, "gatewayMac", false, "GATEWAY_MAC");
        public final static Property BindAlarmId = new Property(12, int.class, "bindAlarmId", false, "BIND_ALARM_ID");
        public final static Property BindCatEye = new Property(13, String.class, "bindCatEye", false, "BIND_CAT_EYE");
        public final static Property IrDeviceId = new Property(14, String.class, "irDeviceId", false, "IR_DEVICE_ID");
        public final static Property RoomId = new Property(15, int.class, "roomId", false, "ROOM_ID");
        public final static Property NodeId = new Property(16, int.class, "nodeId", false, "NODE_ID");
        public final static Property NodeType = new Property(17, int.class, "nodeType", false, "NODE_TYPE");
        public final static Property EndPoint = new Property(18, int.class, "endPoint", false, "END_POINT");
        public final static Property Address = new Property(19, int.class, "address", false, "ADDRESS");
        public final static Property Com = new Property(20, int.class, "com", false, "COM");
        public final static Property NetworkType = new Property(21, int.class, "networkType", false, "NETWORK_TYPE");
        public final static Property CreateTime = new Property(22, String.class, "createTime", false, "CREATE_TIME");
        public final static Property AcGwId = new Property(23, int.class, "acGwId", false, "AC_GW_ID");
        /**
         * The column name here is AC_GWOUT_ID, not what a plain word split of the field name would
         * give, so hand-written SQL must take the name from this Property's columnName rather than
         * derive it.
         */
        public final static Property AcGWOutId = new Property(24, int.class, "acGWOutId", false, "AC_GWOUT_ID");
        public final static Property BrandId = new Property(25, int.class, "brandId", false, "BRAND_ID");
        public final static Property DeviceTypeId = new Property(26, int.class, "deviceTypeId", false, "DEVICE_TYPE_ID");
        public final static Property BrandCode = new Property(27, int.class, "brandCode", false, "BRAND_CODE");
        public final static Property SmartPanelId = new Property(28, int.class, "smartPanelId", false, "SMART_PANEL_ID");
        public final static Property IsNew = new Property(29, int.class, "isNew", false, "IS_NEW");
        public final static Property LightAddr = new Property(30, int.class, "lightAddr", false, "LIGHT_ADDR");
        public final static Property LightId = new Property(31, int.class, "lightId", false, "LIGHT_ID");
    }


    /**
     * Builds the DAO from table metadata alone, with no session behind it.
     */
    public DeviceDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session is handed to AbstractDao together with the config.
     */
    public DeviceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, both the table statement and the index statement carry IF NOT
        // EXISTS, so calling this on a database that already has them does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Property ordinals: the column with ordinal i is read
        // from cursor index offset + i and bound at statement slot i + 1. Declaring _id as INTEGER
        // PRIMARY KEY AUTOINCREMENT makes SQLite assign ids that are not reused after deletes.
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: autoId
                "\"DEVICE_ID\" INTEGER NOT NULL ," + // 1: deviceId
                "\"DEVICE_NAME\" TEXT," + // 2: deviceName
                "\"DEVICE_ATTR\" TEXT," + // 3: deviceAttr
                "\"PRODUCT_ID\" INTEGER NOT NULL ," + // 4: productId
                "\"PRODUCT_TYPE\" TEXT," + // 5: productType
                "\"PRODUCT_NAME\" TEXT," + // 6: productName
                "\"SOFT_VERSION\" TEXT," + // 7: softVersion
                "\"HARD_VERSION\" TEXT," + // 8: hardVersion
                "\"DEVICE_MODEL\" TEXT," + // 9: deviceModel
                "\"DEVICE_MAC\" TEXT," + // 10: deviceMac
                "\"GATEWAY_MAC\" TEXT," + // 11: gatewayMac
                "\"BIND_ALARM_ID\" INTEGER NOT NULL ," + // 12: bindAlarmId
                "\"BIND_CAT_EYE\" TEXT," + // 13: bindCatEye
                "\"IR_DEVICE_ID\" TEXT," + // 14: irDeviceId
                "\"ROOM_ID\" INTEGER NOT NULL ," + // 15: roomId
                "\"NODE_ID\" INTEGER NOT NULL ," + // 16: nodeId
                "\"NODE_TYPE\" INTEGER NOT NULL ," + // 17: nodeType
                "\"END_POINT\" INTEGER NOT NULL ," + // 18: endPoint
                "\"ADDRESS\" INTEGER NOT NULL ," + // 19: address
                "\"COM\" INTEGER NOT NULL ," + // 20: com
                "\"NETWORK_TYPE\" INTEGER NOT NULL ," + // 21: networkType
                "\"CREATE_TIME\" TEXT," + // 22: createTime
                "\"AC_GW_ID\" INTEGER NOT NULL ," + // 23: acGwId
                "\"AC_GWOUT_ID\" INTEGER NOT NULL ," + // 24: acGWOutId
                "\"BRAND_ID\" INTEGER NOT NULL ," + // 25: brandId
                "\"DEVICE_TYPE_ID\" INTEGER NOT NULL ," + // 26: deviceTypeId
                "\"BRAND_CODE\" INTEGER NOT NULL ," + // 27: brandCode
                "\"SMART_PANEL_ID\" INTEGER NOT NULL ," + // 28: smartPanelId
                "\"IS_NEW\" INTEGER NOT NULL ," + // 29: isNew
                "\"LIGHT_ADDR\" INTEGER NOT NULL ," + // 30: lightAddr
                "\"LIGHT_ID\" INTEGER NOT NULL );"); // 31: lightId
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_DEVICE_DEVICE_ID ON \"DEVICE\"" +
                " (\"DEVICE_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail; with true
        // the call is a no-op in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE\"";
        db.execSQL(sql);
    }

    /**
     * Fills the insert or update statement for one entity. Slot n holds the column with ordinal n
     * - 1, so for example deviceName (ordinal 2) goes to slot 3 and lightId (ordinal 31) to slot
     * 32.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Device entity) {
        // The statement is reused between entities, so this reset matters: a null field skips its
        // bind, and without the reset the slot would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();
 
        // A null autoId leaves slot 1 as NULL, which makes SQLite pick a new row id on insert.
        Long autoId = entity.getAutoId();
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
        // int fields are bound every time because they cannot be null, which satisfies the NOT
        // NULL constraint on their columns; a value of 0 is stored as 0.
        stmt.bindLong(2, entity.getDeviceId());
 
        // Worked case: with deviceName null, slot 3 stays cleared and NULL is written; readEntity
        // later sees isNull at offset + 2 and puts null back into the entity.
        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(3, deviceName);
        }
 
        String deviceAttr = entity.getDeviceAttr();
        if (deviceAttr != null) {
            stmt.bindString(4, deviceAttr);
        }
        stmt.bindLong(5, entity.getProductId());
 
        String productType = entity.getProductType();
        if (productType != null) {
            stmt.bindString(6, productType);
        }
 
        String productName = entity.getProductName();
        if (productName != null) {
            stmt.bindString(7, productName);
        }
 
        String softVersion = entity.getSoftVersion();
        if (softVersion != null) {
            stmt.bindString(8, softVersion);
        }
 
        String hardVersion = entity.getHardVersion();
        if (hardVersion != null) {
            stmt.bindString(9, hardVersion);
        }
 
        String deviceModel = entity.getDeviceModel();
        if (deviceModel != null) {
            stmt.bindString(10, deviceModel);
        }
 
        String deviceMac = entity.getDeviceMac();
        if (deviceMac != null) {
            stmt.bindString(11, deviceMac);
        }
 
        String gatewayMac = entity.getGatewayMac();
        if (gatewayMac != null) {
            stmt.bindString(12, gatewayMac);
        }
        stmt.bindLong(13, entity.getBindAlarmId());
 
        String bindCatEye = entity.getBindCatEye();
        if (bindCatEye != null) {
            stmt.bindString(14, bindCatEye);
        }
 
        String irDeviceId = entity.getIrDeviceId();
        if (irDeviceId != null) {
            stmt.bindString(15, irDeviceId);
        }
        // Slots 16 to 22 cover ordinals 15 to 21 in order, roomId through networkType.
        stmt.bindLong(16, entity.getRoomId());
        stmt.bindLong(17, entity.getNodeId());
        stmt.bindLong(18, entity.getNodeType());
        stmt.bindLong(19, entity.getEndPoint());
        stmt.bindLong(20, entity.getAddress());
        stmt.bindLong(21, entity.getCom());
        stmt.bindLong(22, entity.getNetworkType());
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(23, createTime);
        }
        // Slots 24 to 32 are the trailing int columns, ordinals 23 to 31, ending with lightId in
        // the last column.
        stmt.bindLong(24, entity.getAcGwId());
        stmt.bindLong(25, entity.getAcGWOutId());
        stmt.bindLong(26, entity.getBrandId());
        stmt.bindLong(27, entity.getDeviceTypeId());
        stmt.bindLong(28, entity.getBrandCode());
        stmt.bindLong(29, entity.getSmartPanelId());
        stmt.bindLong(30, entity.getIsNew());
        stmt.bindLong(31, entity.getLightAddr());
        stmt.bindLong(32, entity.getLightId());
    }

    /**
     * Performs the same binding as the DatabaseStatement overload, for callers that pass a plain
     * Android SQLiteStatement. Both overloads must be edited together, or the two paths would
     * write different rows for the same entity.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Device entity) {
        stmt.clearBindings();
 
        Long autoId = entity.getAutoId();
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
        stmt.bindLong(2, entity.getDeviceId());
 
        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(3, deviceName);
        }
 
        String deviceAttr = entity.getDeviceAttr();
        if (deviceAttr != null) {
            stmt.bindString(4, deviceAttr);
        }
        stmt.bindLong(5, entity.getProductId());
 
        String productType = entity.getProductType();
        if (productType != null) {
            stmt.bindString(6, productType);
        }
 
        String productName = entity.getProductName();
        if (productName != null) {
            stmt.bindString(7, productName);
        }
 
        String softVersion = entity.getSoftVersion();
        if (softVersion != null) {
            stmt.bindString(8, softVersion);
        }
 
        String hardVersion = entity.getHardVersion();
        if (hardVersion != null) {
            stmt.bindString(9, hardVersion);
        }
 
        String deviceModel = entity.getDeviceModel();
        if (deviceModel != null) {
            stmt.bindString(10, deviceModel);
        }
 
        String deviceMac = entity.getDeviceMac();
        if (deviceMac != null) {
            stmt.bindString(11, deviceMac);
        }
 
        String gatewayMac = entity.getGatewayMac();
        if (gatewayMac != null) {
            stmt.bindString(12, gatewayMac);
        }
        stmt.bindLong(13, entity.getBindAlarmId());
 
        String bindCatEye = entity.getBindCatEye();
        if (bindCatEye != null) {
            stmt.bindString(14, bindCatEye);
        }
 
        String irDeviceId = entity.getIrDeviceId();
        if (irDeviceId != null) {
            stmt.bindString(15, irDeviceId);
        }
        stmt.bindLong(16, entity.getRoomId());
        stmt.bindLong(17, entity.getNodeId());
        stmt.bindLong(18, entity.getNodeType());
        stmt.bindLong(19, entity.getEndPoint());
        stmt.bindLong(20, entity.getAddress());
        stmt.bindLong(21, entity.getCom());
        stmt.bindLong(22, entity.getNetworkType());
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(23, createTime);
        }
        stmt.bindLong(24, entity.getAcGwId());
        stmt.bindLong(25, entity.getAcGWOutId());
        stmt.bindLong(26, entity.getBrandId());
        stmt.bindLong(27, entity.getDeviceTypeId());
        stmt.bindLong(28, entity.getBrandCode());
        stmt.bindLong(29, entity.getSmartPanelId());
        stmt.bindLong(30, entity.getIsNew());
        stmt.bindLong(31, entity.getLightAddr());
        stmt.bindLong(32, entity.getLightId());
    }

    /**
     * Reads the key from the first column of this entity's block in the cursor. A NULL _id yields
     * null rather than the 0 that getLong would return.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new Device from one cursor row. offset is the index of this entity's first column,
     * which is non-zero when the row also holds columns of other entities; with offset 3, for
     * example, deviceId comes from index 4 and lightId from index 34.
     */
    @Override
    public Device readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, which is the column order. Text
        // columns are checked with isNull so that NULL becomes null, while int columns use getInt
        // directly because they are declared NOT NULL.
        Device entity = new Device(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // autoId
            cursor.getInt(offset + 1), // deviceId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // deviceAttr
            cursor.getInt(offset + 4), // productId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // productType
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // productName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // softVersion
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // hardVersion
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // deviceModel
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // deviceMac
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // gatewayMac
            cursor.getInt(offset + 12), // bindAlarmId
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // bindCatEye
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // irDeviceId
            cursor.getInt(offset + 15), // roomId
            cursor.getInt(offset + 16), // nodeId
            cursor.getInt(offset + 17), // nodeType
            cursor.getInt(offset + 18), // endPoint
            cursor.getInt(offset + 19), // address
            cursor.getInt(offset + 20), // com
            cursor.getInt(offset + 21), // networkType
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // createTime
            cursor.getInt(offset + 23), // acGwId
            cursor.getInt(offset + 24), // acGWOutId
            cursor.getInt(offset + 25), // brandId
            cursor.getInt(offset + 26), // deviceTypeId
            cursor.getInt(offset + 27), // brandCode
            cursor.getInt(offset + 28), // smartPanelId
            cursor.getInt(offset + 29), // isNew
            cursor.getInt(offset + 30), // lightAddr
            cursor.getInt(offset + 31) // lightId
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing Device from the row at offset, so the same object is
     * reloaded instead of replaced. It must set the same fields as the constructor call above, or
     * a refreshed entity would keep stale values.
     */
    @Override
    public void readEntity(Cursor cursor, Device entity, int offset) {
        entity.setAutoId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceId(cursor.getInt(offset + 1));
        entity.setDeviceName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDeviceAttr(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setProductId(cursor.getInt(offset + 4));
        entity.setProductType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setProductName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSoftVersion(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setHardVersion(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDeviceModel(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDeviceMac(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setGatewayMac(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setBindAlarmId(cursor.getInt(offset + 12));
        entity.setBindCatEye(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setIrDeviceId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setRoomId(cursor.getInt(offset + 15));
        entity.setNodeId(cursor.getInt(offset + 16));
        entity.setNodeType(cursor.getInt(offset + 17));
        entity.setEndPoint(cursor.getInt(offset + 18));
        entity.setAddress(cursor.getInt(offset + 19));
        entity.setCom(cursor.getInt(offset + 20));
        entity.setNetworkType(cursor.getInt(offset + 21));
        entity.setCreateTime(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setAcGwId(cursor.getInt(offset + 23));
        entity.setAcGWOutId(cursor.getInt(offset + 24));
        entity.setBrandId(cursor.getInt(offset + 25));
        entity.setDeviceTypeId(cursor.getInt(offset + 26));
        entity.setBrandCode(cursor.getInt(offset + 27));
        entity.setSmartPanelId(cursor.getInt(offset + 28));
        entity.setIsNew(cursor.getInt(offset + 29));
        entity.setLightAddr(cursor.getInt(offset + 30));
        entity.setLightId(cursor.getInt(offset + 31));
     }
    
    /**
     * After an insert, stores the row id SQLite assigned into autoId and returns it as the key, so
     * the entity can then be updated or deleted by key. For example, the first insert with autoId
     * null into a newly created table gets row id 1.
     */
    @Override
    protected final Long updateKeyAfterInsert(Device entity, long rowId) {
        entity.setAutoId(rowId);
        return rowId;
    }
    
    /**
     * Returns null both for a null entity and for one not yet inserted, so the result alone cannot
     * tell these cases apart.
     */
    @Override
    public Long getKey(Device entity) {
        if(entity != null) {
            return entity.getAutoId();
        } else {
            return null;
        }
    }

    /**
     * True once autoId is set, whether by the caller or by updateKeyAfterInsert; the entity passed
     * in must not be null.
     */
    @Override    
    public boolean hasKey(Device entity) {
        return entity.getAutoId() != null;
    }

    /**
     * Returning true lets AbstractDao run updates and in-place refreshes for this entity type.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
