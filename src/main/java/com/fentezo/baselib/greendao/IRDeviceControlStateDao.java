/*
 * Stores IRDeviceControlState objects in the IRDEVICE_CONTROL_STATE table, with two required
 * integer ids and an optional cmd string per row. The base DAO writes entities through bindValues
 * and reads them back through readKey and the two readEntity methods. After an insert it gives the
 * generated key to updateKeyAfterInsert. Properties ordinals, the column order in createTable, the
 * one-based bind indices and the cursor offsets all describe the same four columns, so changing
 * one means changing the others.
 */
package com.fentezo.baselib.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fentezo.baselib.beans.IRDeviceControlState;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "IRDEVICE_CONTROL_STATE".
*/
public class IRDeviceControlStateDao extends AbstractDao<IRDeviceControlState, Long> {

    public static final String TABLENAME = "IRDEVICE_CONTROL_STATE";

    /**
     * Properties of entity IRDeviceControlState.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinals 0 to 3 match the column order in createTable and the offsets added in
         * readEntity.
         */
        public final static Property AutoId = new Property(0, Long.class, "autoId", true, "_id");
        public final static Property DeviceId = new Property(1, int.class, "deviceId", false, "DEVICE_ID");
        public final static Property DeviceTypeId = new Property(2, int.class, "deviceTypeId", false, "DEVICE_TYPE_ID");
        public final static Property Cmd = new Property(3, String.class, "cmd", false, "CMD");
    }


    public IRDeviceControlStateDao(DaoConfig config) {
        super(config);
    }
    
    public IRDeviceControlStateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // DEVICE_ID and DEVICE_TYPE_ID are NOT NULL because they map to int fields, while CMD may
        // hold NULL because it maps to a String.
        db.execSQL("CREATE TABLE " + constraint + "\"IRDEVICE_CONTROL_STATE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: autoId
                "\"DEVICE_ID\" INTEGER NOT NULL ," + // 1: deviceId
                "\"DEVICE_TYPE_ID\" INTEGER NOT NULL ," + // 2: deviceTypeId
                "\"CMD\" TEXT);"); // 3: cmd
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IRDEVICE_CONTROL_STATE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, IRDeviceControlState entity) {
        // Clearing first matters because autoId and cmd are bound only when non-null; otherwise
        // values from the previous entity would stay in the reused statement.
        stmt.clearBindings();
 
        Long autoId = entity.getAutoId();
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
        stmt.bindLong(2, entity.getDeviceId());
        stmt.bindLong(3, entity.getDeviceTypeId());
 
        String cmd = entity.getCmd();
        // A null cmd is left unbound, so the CMD column is written as NULL and reads back as null.
        if (cmd != null) {
            stmt.bindString(4, cmd);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, IRDeviceControlState entity) {
        // This overload uses the Android SQLiteStatement instead of greenDAO's DatabaseStatement
        // wrapper, and it must bind exactly what the other overload binds.
        stmt.clearBindings();
 
        Long autoId = entity.getAutoId();
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
        stmt.bindLong(2, entity.getDeviceId());
        stmt.bindLong(3, entity.getDeviceTypeId());
 
        String cmd = entity.getCmd();
        if (cmd != null) {
            stmt.bindString(4, cmd);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The isNull check is needed because getLong returns 0 for NULL, and 0 would look like a
        // real key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public IRDeviceControlState readEntity(Cursor cursor, int offset) {
        // With offset 4, autoId comes from column 4, deviceId from 5, deviceTypeId from 6 and cmd
        // from 7; the int columns are NOT NULL, so they skip the isNull check.
        IRDeviceControlState entity = new IRDeviceControlState(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // autoId
            cursor.getInt(offset + 1), // deviceId
            cursor.getInt(offset + 2), // deviceTypeId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // cmd
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, IRDeviceControlState entity, int offset) {
        // Unlike the other readEntity, this one overwrites every field of an existing object in
        // place instead of creating a new one.
        entity.setAutoId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceId(cursor.getInt(offset + 1));
        entity.setDeviceTypeId(cursor.getInt(offset + 2));
        entity.setCmd(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(IRDeviceControlState entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY, so the rowid from the insert is the key and is written
        // back into the entity.
        entity.setAutoId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(IRDeviceControlState entity) {
        // A null entity gives a null key here instead of throwing.
        if(entity != null) {
            return entity.getAutoId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(IRDeviceControlState entity) {
        return entity.getAutoId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
