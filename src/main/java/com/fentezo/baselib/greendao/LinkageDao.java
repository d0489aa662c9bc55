/*
 * Persists Linkage objects in the LINKAGE table and enforces at most one row per linkageId through
 * a unique index built in createTable. Each row holds the integer linkageId, timeMode and delay,
 * and three optional strings: name, state and creation time. The base DAO binds entities into
 * reused statements through bindValues and rebuilds them from cursors with readEntity. It also
 * writes the SQLite-assigned _id back through updateKeyAfterInsert. Properties ordinals, the
 * CREATE TABLE column order, the bind indices and the cursor offsets all refer to the same seven
 * columns and must change together.
 */
package com.fentezo.baselib.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fentezo.baselib.beans.Linkage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LINKAGE".
*/
public class LinkageDao extends AbstractDao<Linkage, Long> {

    public static final String TABLENAME = "LINKAGE";

    /**
     * Properties of entity Linkage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 6 are column positions in the table and cursor row; the third argument is
         * the entity's property name, and the last is the SQL column name.
         */
        public final static Property AutoId = new Property(0, Long.class, "autoId", true, "_id");
        public final static Property LinkageId = new Property(1, int.class, "linkageId", false, "LINKAGE_ID");
        public final static Property LinkageName = new Property(2, String.class, "linkageName", false, "LINKAGE_NAME");
        public final static Property State = new Property(3, String.class, "state", false, "STATE");
        public final static Property TimeMode = new Property(4, int.class, "TimeMode", false, "TIME_MODE");
        public final static Property Delay = new Property(5, int.class, "delay", false, "DELAY");
        public final static Property CreateTime = new Property(6, String.class, "createTime", false, "CREATE_TIME");
    }


    public LinkageDao(DaoConfig config) {
        super(config);
    }
    
    public LinkageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same constraint prefix goes to both the table and the index, so with ifNotExists
        // true neither statement fails when the schema already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // IDX_LINKAGE_LINKAGE_ID is unique, so a plain insert of a second row with an existing
        // linkageId is rejected by SQLite.
        db.execSQL("CREATE TABLE " + constraint + "\"LINKAGE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: autoId
                "\"LINKAGE_ID\" INTEGER NOT NULL ," + // 1: linkageId
                "\"LINKAGE_NAME\" TEXT," + // 2: linkageName
                "\"STATE\" TEXT," + // 3: state
                "\"TIME_MODE\" INTEGER NOT NULL ," + // 4: TimeMode
                "\"DELAY\" INTEGER NOT NULL ," + // 5: delay
                "\"CREATE_TIME\" TEXT);"); // 6: createTime
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_LINKAGE_LINKAGE_ID ON \"LINKAGE\"" +
                " (\"LINKAGE_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // In SQLite, dropping the table also drops IDX_LINKAGE_LINKAGE_ID, so no separate index
        // drop is needed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LINKAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Linkage entity) {
        // Four of the seven parameters are bound only when non-null, so clearing is what keeps
        // values from the previous entity out of them.
        stmt.clearBindings();
 
        Long autoId = entity.getAutoId();
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
        stmt.bindLong(2, entity.getLinkageId());
 
        String linkageName = entity.getLinkageName();
        // Each null string is left unbound and stored as NULL; for example, a null state leaves
        // index 4 empty while index 5 still gets timeMode.
        if (linkageName != null) {
            stmt.bindString(3, linkageName);
        }
 
        String state = entity.getState();
        if (state != null) {
            stmt.bindString(4, state);
        }
        stmt.bindLong(5, entity.getTimeMode());
        stmt.bindLong(6, entity.getDelay());
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(7, createTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Linkage entity) {
        // This is the Android SQLiteStatement overload, and it must bind the same indices as the
        // DatabaseStatement version.
        stmt.clearBindings();
 
        Long autoId = entity.getAutoId();
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
        stmt.bindLong(2, entity.getLinkageId());
 
        String linkageName = entity.getLinkageName();
        if (linkageName != null) {
            stmt.bindString(3, linkageName);
        }
 
        String state = entity.getState();
        if (state != null) {
            stmt.bindString(4, state);
        }
        stmt.bindLong(5, entity.getTimeMode());
        stmt.bindLong(6, entity.getDelay());
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(7, createTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // getLong would return 0 for a NULL column, so the check keeps a missing key distinct.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Linkage readEntity(Cursor cursor, int offset) {
        // With offset 3, autoId comes from column 3 and createTime from column 9; only the three
        // TEXT columns and the key are null-checked, since the int columns are NOT NULL.
        Linkage entity = new Linkage(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // autoId
            cursor.getInt(offset + 1), // linkageId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // linkageName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // state
            cursor.getInt(offset + 4), // TimeMode
            cursor.getInt(offset + 5), // delay
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // createTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Linkage entity, int offset) {
        // Overwrites all seven fields of an existing object, so a NULL column clears the matching
        // String field to null.
        entity.setAutoId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLinkageId(cursor.getInt(offset + 1));
        entity.setLinkageName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setState(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTimeMode(cursor.getInt(offset + 4));
        entity.setDelay(cursor.getInt(offset + 5));
        entity.setCreateTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Linkage entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY, so the returned rowid is the key and is copied into the
        // entity.
        entity.setAutoId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Linkage entity) {
        if(entity != null) {
            return entity.getAutoId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(Linkage entity) {
        // entity must not be null here, unlike getKey.
        return entity.getAutoId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
