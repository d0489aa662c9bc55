/*
 * Maps Version objects, holding a module name, an integer version and an update-success value, to
 * rows of VERSION for greenDAO's AbstractDao. bindValues fills parameters 1 to 4, readEntity reads
 * cursor columns offset to offset+3, and updateKeyAfterInsert stores the generated id; module name
 * is the only nullable field besides the key.
 */
package com.fentezo.baselib.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fentezo.baselib.beans.Version;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "VERSION".
*/
public class VersionDao extends AbstractDao<Version, Long> {

    public static final String TABLENAME = "VERSION";

    /**
     * Properties of entity Version.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property AutoId = new Property(0, Long.class, "autoId", true, "_id");
        public final static Property ModuleName = new Property(1, String.class, "moduleName", false, "MODULE_NAME");
        public final static Property Version = new Property(2, int.class, "version", false, "VERSION");
        /**
         * Stored as an INTEGER rather than a boolean; this DAO places no limit on its values.
         */
        public final static Property UpdateSuccess = new Property(3, int.class, "updateSuccess", false, "UPDATE_SUCCESS");
    }


    public VersionDao(DaoConfig config) {
        super(config);
    }
    
    public VersionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The unique index on MODULE_NAME allows one row per module name, so a plain insert of a
        // second row for the same module violates it. MODULE_NAME itself is nullable, and SQLite
        // unique indexes admit several NULL values, so entities without a name are not limited to
        // one.
        db.execSQL("CREATE TABLE " + constraint + "\"VERSION\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: autoId
                "\"MODULE_NAME\" TEXT," + // 1: moduleName
                "\"VERSION\" INTEGER NOT NULL ," + // 2: version
                "\"UPDATE_SUCCESS\" INTEGER NOT NULL );"); // 3: updateSuccess
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_VERSION_MODULE_NAME ON \"VERSION\"" +
                " (\"MODULE_NAME\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite drops the index together with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VERSION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Version entity) {
        // Cleared first since the statement may be reused; a null autoId or moduleName is then
        // left as NULL rather than the previous entity's value.
        stmt.clearBindings();
 
        Long autoId = entity.getAutoId();
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
 
        // Bound at index 2 only when non-null; version and updateSuccess follow at 3 and 4.
        String moduleName = entity.getModuleName();
        if (moduleName != null) {
            stmt.bindString(2, moduleName);
        }
        stmt.bindLong(3, entity.getVersion());
        stmt.bindLong(4, entity.getUpdateSuccess());
    }

    /**
     * Same bindings for Android's SQLiteStatement; keep both overloads in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Version entity) {
        stmt.clearBindings();
 
        Long autoId = entity.getAutoId();
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
 
        String moduleName = entity.getModuleName();
        if (moduleName != null) {
            stmt.bindString(2, moduleName);
        }
        stmt.bindLong(3, entity.getVersion());
        stmt.bindLong(4, entity.getUpdateSuccess());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Version readEntity(Cursor cursor, int offset) {
        // Argument order follows the ordinals: a NULL MODULE_NAME becomes null through isNull,
        // while the int columns are read directly.
        Version entity = new Version(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // autoId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // moduleName
            cursor.getInt(offset + 2), // version
            cursor.getInt(offset + 3) // updateSuccess
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Version entity, int offset) {
        entity.setAutoId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setModuleName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVersion(cursor.getInt(offset + 2));
        entity.setUpdateSuccess(cursor.getInt(offset + 3));
     }
    
    /**
     * E.g. an insert returning row id 2 sets autoId to 2, after which hasKey is true.
     */
    @Override
    protected final Long updateKeyAfterInsert(Version entity, long rowId) {
        entity.setAutoId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Version entity) {
        if(entity != null) {
            return entity.getAutoId();
        } else {
            return null;
        }
    }

    /**
     * Needs a non-null entity, unlike getKey.
     */
    @Override    
    public boolean hasKey(Version entity) {
        return entity.getAutoId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
