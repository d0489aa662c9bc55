/*
 * Maps DeviceControlCmd entities to rows of the DEVICE_CONTROL_CMD SQLite table for greenDAO.
 * createTable and dropTable build or remove the table. bindValues copies an entity's fields into
 * an insert or update statement, and readKey and readEntity turn a cursor row back into a key or
 * an entity. All of these share one column order: the Property ordinals, the CREATE TABLE list,
 * the bind indexes (ordinal plus one) and the cursor positions (offset plus ordinal) must line up.
 * Adding or moving a column therefore means changing every one of them.
 */
package com.fentezo.baselib.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fentezo.baselib.beans.DeviceControlCmd;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DEVICE_CONTROL_CMD".
*/
public class DeviceControlCmdDao extends AbstractDao<DeviceControlCmd, Long> {

    /**
     * The same name also appears as a literal inside the CREATE and DROP SQL below. Renaming it
     * means editing those strings too.
     */
    public static final String TABLENAME = "DEVICE_CONTROL_CMD";

    /**
     * Properties of entity DeviceControlCmd.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property lists its ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal is the column's position everywhere below, so AutoId at 0 is read at
         * offset + 0 and bound at parameter 1.
         */
        public final static Property AutoId = new Property(0, Long.class, "autoId", true, "_id");
        /**
         * Declared as int, so the column is NOT NULL and always bound. The same holds for
         * CmdIndex, CmdDelay and IsStudy.
         */
        public final static Property DeviceId = new Property(1, int.class, "deviceId", false, "DEVICE_ID");
        public final static Property CmdName = new Property(2, String.class, "cmdName", false, "CMD_NAME");
        public final static Property CmdControl = new Property(3, String.class, "cmdControl", false, "CMD_CONTROL");
        public final static Property CmdBack = new Property(4, String.class, "cmdBack", false, "CMD_BACK");
        public final static Property CmdQuery = new Property(5, String.class, "cmdQuery", false, "CMD_QUERY");
        public final static Property CmdIndex = new Property(6, int.class, "cmdIndex", false, "CMD_INDEX");
        public final static Property CmdDelay = new Property(7, int.class, "cmdDelay", false, "CMD_DELAY");
        public final static Property IsStudy = new Property(8, int.class, "isStudy", false, "IS_STUDY");
    }


    /**
     * Both constructors pass the config to AbstractDao. The second also ties this DAO to a
     * DaoSession.
     */
    public DeviceControlCmdDao(DaoConfig config) {
        super(config);
    }
    
    public DeviceControlCmdDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS. Calling it on a
        // database that already has the table then does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT. Inserting with a null autoId lets SQLite pick
        // the next id, and ids of deleted rows are not reused.
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_CONTROL_CMD\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: autoId
                "\"DEVICE_ID\" INTEGER NOT NULL ," + // 1: deviceId
                "\"CMD_NAME\" TEXT," + // 2: cmdName
                "\"CMD_CONTROL\" TEXT," + // 3: cmdControl
                "\"CMD_BACK\" TEXT," + // 4: cmdBack
                "\"CMD_QUERY\" TEXT," + // 5: cmdQuery
                "\"CMD_INDEX\" INTEGER NOT NULL ," + // 6: cmdIndex
                "\"CMD_DELAY\" INTEGER NOT NULL ," + // 7: cmdDelay
                "\"IS_STUDY\" INTEGER NOT NULL );"); // 8: isStudy
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist fails instead of being
        // ignored.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE_CONTROL_CMD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeviceControlCmd entity) {
        // The statement is reused across entities, so clearing comes first. A null string skipped
        // below must bind as NULL, not keep the previous entity's value.
        stmt.clearBindings();
 
        Long autoId = entity.getAutoId();
        // A null autoId is left unbound (NULL), which on insert asks SQLite for a new id. A set id
        // is written so the row keeps that id.
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
        // Bind index is ordinal plus one because SQLite parameters count from 1. For example,
        // deviceId, ordinal 1, goes to parameter 2.
        stmt.bindLong(2, entity.getDeviceId());
 
        String cmdName = entity.getCmdName();
        // Null strings are skipped so their parameter stays NULL, which the TEXT columns allow.
        if (cmdName != null) {
            stmt.bindString(3, cmdName);
        }
 
        String cmdControl = entity.getCmdControl();
        if (cmdControl != null) {
            stmt.bindString(4, cmdControl);
        }
 
        String cmdBack = entity.getCmdBack();
        if (cmdBack != null) {
            stmt.bindString(5, cmdBack);
        }
 
        String cmdQuery = entity.getCmdQuery();
        if (cmdQuery != null) {
            stmt.bindString(6, cmdQuery);
        }
        // Primitive getters cannot return null, matching the NOT NULL columns: cmdIndex (ordinal
        // 6) binds at 7, cmdDelay at 8 and isStudy at 9.
        stmt.bindLong(7, entity.getCmdIndex());
        stmt.bindLong(8, entity.getCmdDelay());
        stmt.bindLong(9, entity.getIsStudy());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DeviceControlCmd entity) {
        // Same bindings as the DatabaseStatement overload, but for the platform SQLiteStatement.
        // Any change to one must be made to the other.
        stmt.clearBindings();
 
        Long autoId = entity.getAutoId();
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
        stmt.bindLong(2, entity.getDeviceId());
 
        String cmdName = entity.getCmdName();
        if (cmdName != null) {
            stmt.bindString(3, cmdName);
        }
 
        String cmdControl = entity.getCmdControl();
        if (cmdControl != null) {
            stmt.bindString(4, cmdControl);
        }
 
        String cmdBack = entity.getCmdBack();
        if (cmdBack != null) {
            stmt.bindString(5, cmdBack);
        }
 
        String cmdQuery = entity.getCmdQuery();
        if (cmdQuery != null) {
            stmt.bindString(6, cmdQuery);
        }
        stmt.bindLong(7, entity.getCmdIndex());
        stmt.bindLong(8, entity.getCmdDelay());
        stmt.bindLong(9, entity.getIsStudy());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, 0 for a plain query. The key is
        // the first of those columns and comes back null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DeviceControlCmd readEntity(Cursor cursor, int offset) {
        // Reads columns offset through offset + 8 in ordinal order. With offset 3, _id comes from
        // column 3 and IS_STUDY from column 11. Nullable columns go through isNull so a NULL stays
        // null in the entity.
        DeviceControlCmd entity = new DeviceControlCmd(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // autoId
            cursor.getInt(offset + 1), // deviceId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // cmdName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cmdControl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // cmdBack
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // cmdQuery
            cursor.getInt(offset + 6), // cmdIndex
            cursor.getInt(offset + 7), // cmdDelay
            cursor.getInt(offset + 8) // isStudy
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DeviceControlCmd entity, int offset) {
        // Refills an existing entity in place, overwriting every field from the same column layout
        // as the constructor form above.
        entity.setAutoId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceId(cursor.getInt(offset + 1));
        entity.setCmdName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCmdControl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCmdBack(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCmdQuery(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCmdIndex(cursor.getInt(offset + 6));
        entity.setCmdDelay(cursor.getInt(offset + 7));
        entity.setIsStudy(cursor.getInt(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DeviceControlCmd entity, long rowId) {
        // Copies the row id SQLite assigned back into the entity, so a later update or delete of
        // the same object finds its row.
        entity.setAutoId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DeviceControlCmd entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getAutoId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(DeviceControlCmd entity) {
        // True once the entity has an id, whether it was inserted, loaded or given one by the
        // caller.
        return entity.getAutoId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true makes the base class call updateKeyAfterInsert after inserts, so the
        // generated id lands in the entity.
        return true;
    }

}
