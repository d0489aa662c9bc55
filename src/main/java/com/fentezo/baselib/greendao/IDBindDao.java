/*
 * Maps IDBind objects to rows of the IDBIND table, which stores an integer parentId and childId
 * under an auto-incremented _id key. The greenDAO base class calls these methods: bindValues fills
 * reused insert and update statements, readKey and readEntity turn cursor rows back into objects,
 * and updateKeyAfterInsert copies the new row id into the object. Column positions are shared by
 * Properties, the CREATE TABLE text, the bind indices and the cursor offsets, so all four must
 * change together.
 */
package com.fentezo.baselib.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fentezo.baselib.beans.IDBind;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "IDBIND".
*/
public class IDBindDao extends AbstractDao<IDBind, Long> {

    public static final String TABLENAME = "IDBIND";

    /**
     * Properties of entity IDBind.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column's position in the table and in a cursor row, and true
         * marks the primary key.
         */
        public final static Property AutoId = new Property(0, Long.class, "autoId", true, "_id");
        public final static Property ParentId = new Property(1, int.class, "parentId", false, "PARENT_ID");
        public final static Property ChildId = new Property(2, int.class, "childId", false, "CHILD_ID");
    }


    public IDBindDao(DaoConfig config) {
        super(config);
    }
    
    public IDBindDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true this runs CREATE TABLE IF NOT EXISTS, so calling it on a database
        // that already has the table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"IDBIND\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: autoId
                "\"PARENT_ID\" INTEGER NOT NULL ," + // 1: parentId
                "\"CHILD_ID\" INTEGER NOT NULL );"); // 2: childId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IDBIND\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, IDBind entity) {
        // Statements are reused between entities, so without clearing, an entity with no id could
        // keep the previous entity's _id bound.
        stmt.clearBindings();
 
        Long autoId = entity.getAutoId();
        // An unbound _id stays SQL NULL, and SQLite then assigns the next key; bind indices are
        // one-based, so column 0 goes to index 1.
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
        stmt.bindLong(2, entity.getParentId());
        stmt.bindLong(3, entity.getChildId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, IDBind entity) {
        stmt.clearBindings();
 
        Long autoId = entity.getAutoId();
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
        stmt.bindLong(2, entity.getParentId());
        stmt.bindLong(3, entity.getChildId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // getLong returns 0 for a NULL column, so the null check keeps a missing key apart from id
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public IDBind readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row; with offset 2, autoId comes from
        // column 2, parentId from 3 and childId from 4.
        IDBind entity = new IDBind(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // autoId
            cursor.getInt(offset + 1), // parentId
            cursor.getInt(offset + 2) // childId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, IDBind entity, int offset) {
        entity.setAutoId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setParentId(cursor.getInt(offset + 1));
        entity.setChildId(cursor.getInt(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(IDBind entity, long rowId) {
        // _id is declared INTEGER PRIMARY KEY, so the SQLite rowid returned by the insert is the
        // _id value.
        entity.setAutoId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(IDBind entity) {
        if(entity != null) {
            return entity.getAutoId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(IDBind entity) {
        // Unlike getKey, this dereferences entity, so entity must not be null.
        return entity.getAutoId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
