/*
 * Maps Gateway entities onto the GATEWAY table for greenDAO using twelve columns. Their Property
 * ordinals, CREATE TABLE order, bind indexes (ordinal plus one) and cursor positions (offset plus
 * ordinal) must agree. Strings are stored as nullable TEXT, ints as NOT NULL INTEGER, and the key
 * as an autoincrementing _id. bindValues writes a Gateway into a statement, and readEntity
 * rebuilds or refills one from a cursor row. updateKeyAfterInsert stores the new row id back into
 * the object.
 */
package com.fentezo.baselib.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fentezo.baselib.beans.Gateway;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "GATEWAY".
*/
public class GatewayDao extends AbstractDao<Gateway, Long> {

    /**
     * Repeated as a literal inside the SQL of createTable and dropTable.
     */
    public static final String TABLENAME = "GATEWAY";

    /**
     * Properties of entity Gateway.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The only key column; every other Property has the primary-key flag false. greenDAO
         * identifies a gateway by autoId alone, not by mac or userTel.
         */
        public final static Property AutoId = new Property(0, Long.class, "autoId", true, "_id");
        public final static Property UserTel = new Property(1, String.class, "userTel", false, "USER_TEL");
        public final static Property Mac = new Property(2, String.class, "mac", false, "MAC");
        public final static Property DeviceName = new Property(3, String.class, "deviceName", false, "DEVICE_NAME");
        /**
         * privilege, port, uArt and deviceType are ints and so NOT NULL. An unset value is stored
         * as 0.
         */
        public final static Property Privilege = new Property(4, int.class, "privilege", false, "PRIVILEGE");
        public final static Property Ip = new Property(5, String.class, "ip", false, "IP");
        public final static Property Port = new Property(6, int.class, "port", false, "PORT");
        public final static Property NetMode = new Property(7, String.class, "netMode", false, "NET_MODE");
        public final static Property NetMask = new Property(8, String.class, "netMask", false, "NET_MASK");
        public final static Property Dns = new Property(9, String.class, "dns", false, "DNS");
        /**
         * The field is uArt but the column is U_ART. Queries must use this Property or the column
         * name, not the field name.
         */
        public final static Property UArt = new Property(10, int.class, "uArt", false, "U_ART");
        public final static Property DeviceType = new Property(11, int.class, "deviceType", false, "DEVICE_TYPE");
    }


    /**
     * Both constructors pass the config to AbstractDao. The session form also ties this DAO to a
     * DaoSession.
     */
    public GatewayDao(DaoConfig config) {
        super(config);
    }
    
    public GatewayDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS turns a repeat call into a no-op on a database that already holds the
        // table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id means ids only grow, and a deleted gateway's id is not handed out
        // again. MAC and USER_TEL carry no UNIQUE constraint, so inserting the same gateway twice
        // creates two rows.
        db.execSQL("CREATE TABLE " + constraint + "\"GATEWAY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: autoId
                "\"USER_TEL\" TEXT," + // 1: userTel
                "\"MAC\" TEXT," + // 2: mac
                "\"DEVICE_NAME\" TEXT," + // 3: deviceName
                "\"PRIVILEGE\" INTEGER NOT NULL ," + // 4: privilege
                "\"IP\" TEXT," + // 5: ip
                "\"PORT\" INTEGER NOT NULL ," + // 6: port
                "\"NET_MODE\" TEXT," + // 7: netMode
                "\"NET_MASK\" TEXT," + // 8: netMask
                "\"DNS\" TEXT," + // 9: dns
                "\"U_ART\" INTEGER NOT NULL ," + // 10: uArt
                "\"DEVICE_TYPE\" INTEGER NOT NULL );"); // 11: deviceType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, the DROP fails when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GATEWAY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Gateway entity) {
        // The statement is reused across entities, so bindings are cleared first. Otherwise a null
        // field skipped below would keep the last gateway's value.
        stmt.clearBindings();
 
        Long autoId = entity.getAutoId();
        // Left unbound when null, so an insert gets a fresh id from SQLite.
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
 
        String userTel = entity.getUserTel();
        if (userTel != null) {
            stmt.bindString(2, userTel);
        }
 
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(3, mac);
        }
 
        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(4, deviceName);
        }
        // Parameter index is ordinal plus one: privilege is ordinal 4 and binds at 5.
        stmt.bindLong(5, entity.getPrivilege());
 
        String ip = entity.getIp();
        if (ip != null) {
            stmt.bindString(6, ip);
        }
        // port, ordinal 6, binds at 7. As an int it is always written, as 0 if never set.
        stmt.bindLong(7, entity.getPort());
 
        String netMode = entity.getNetMode();
        if (netMode != null) {
            stmt.bindString(8, netMode);
        }
 
        String netMask = entity.getNetMask();
        if (netMask != null) {
            stmt.bindString(9, netMask);
        }
 
        String dns = entity.getDns();
        if (dns != null) {
            stmt.bindString(10, dns);
        }
        stmt.bindLong(11, entity.getUArt());
        // The last column: deviceType, ordinal 11, binds at 12, so the statement has twelve
        // parameters.
        stmt.bindLong(12, entity.getDeviceType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Gateway entity) {
        // Mirror of the DatabaseStatement overload for the platform SQLiteStatement. Keep the two
        // identical when columns change.
        stmt.clearBindings();
 
        Long autoId = entity.getAutoId();
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
 
        String userTel = entity.getUserTel();
        if (userTel != null) {
            stmt.bindString(2, userTel);
        }
 
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(3, mac);
        }
 
        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(4, deviceName);
        }
        stmt.bindLong(5, entity.getPrivilege());
 
        String ip = entity.getIp();
        if (ip != null) {
            stmt.bindString(6, ip);
        }
        stmt.bindLong(7, entity.getPort());
 
        String netMode = entity.getNetMode();
        if (netMode != null) {
            stmt.bindString(8, netMode);
        }
 
        String netMask = entity.getNetMask();
        if (netMask != null) {
            stmt.bindString(9, netMask);
        }
 
        String dns = entity.getDns();
        if (dns != null) {
            stmt.bindString(10, dns);
        }
        stmt.bindLong(11, entity.getUArt());
        stmt.bindLong(12, entity.getDeviceType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset + 0 and returns null for a NULL id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Gateway readEntity(Cursor cursor, int offset) {
        // Column offset + n feeds constructor argument n, in ordinal order. With offset 0, column
        // 6 gives port and column 11 gives deviceType. Only the key and the TEXT columns are
        // checked for NULL.
        Gateway entity = new Gateway(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // autoId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userTel
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mac
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // deviceName
            cursor.getInt(offset + 4), // privilege
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // ip
            cursor.getInt(offset + 6), // port
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // netMode
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // netMask
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // dns
            cursor.getInt(offset + 10), // uArt
            cursor.getInt(offset + 11) // deviceType
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Gateway entity, int offset) {
        // Overwrites every field of the given object from the row, using the same offsets as the
        // constructor form.
        entity.setAutoId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserTel(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMac(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDeviceName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPrivilege(cursor.getInt(offset + 4));
        entity.setIp(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPort(cursor.getInt(offset + 6));
        entity.setNetMode(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setNetMask(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDns(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUArt(cursor.getInt(offset + 10));
        entity.setDeviceType(cursor.getInt(offset + 11));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Gateway entity, long rowId) {
        // Stores the id SQLite assigned, so the same object can later be updated or deleted by
        // key.
        entity.setAutoId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Gateway entity) {
        // A null entity returns null instead of throwing.
        if(entity != null) {
            return entity.getAutoId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(Gateway entity) {
        // An entity counts as stored once autoId is set.
        return entity.getAutoId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True enables the write-back of the generated id after each insert.
        return true;
    }

}
