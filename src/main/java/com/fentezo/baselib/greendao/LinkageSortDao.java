/*
 * Maps LinkageSort objects to rows of the LINKAGE_SORT SQLite table for greenDAO's AbstractDao,
 * keyed by a nullable Long autoId. createTable must run before any other call. After that,
 * AbstractDao writes entities through bindValues, reads rows through readKey and readEntity, and
 * stores each new rowid through updateKeyAfterInsert. All of these share one column order: autoId,
 * linkageId, sortId. A column change has to be made in Properties, the CREATE TABLE text, both
 * bindValues and both readEntity at the same time.
 */
package com.fentezo.baselib.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fentezo.baselib.beans.LinkageSort;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LINKAGE_SORT".
*/
public class LinkageSortDao extends AbstractDao<LinkageSort, Long> {

    public static final String TABLENAME = "LINKAGE_SORT";

    /**
     * Properties of entity LinkageSort.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column position. It equals the cursor offset used in
         * readEntity and is one less than the 1-based bind index, so SortId at 2 is read from
         * offset + 2 and bound at index 3.
         */
        public final static Property AutoId = new Property(0, Long.class, "autoId", true, "_id");
        public final static Property LinkageId = new Property(1, int.class, "linkageId", false, "LINKAGE_ID");
        public final static Property SortId = new Property(2, int.class, "sortId", false, "SORT_ID");
    }


    public LinkageSortDao(DaoConfig config) {
        super(config);
    }
    
    public LinkageSortDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // One prefix guards both the table and the index. A repeat call with true does nothing,
        // while a repeat call with false fails because the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The unique index allows one row per linkageId, so a plain insert of a second row with a
        // stored linkageId fails with a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "\"LINKAGE_SORT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: autoId
                "\"LINKAGE_ID\" INTEGER NOT NULL ," + // 1: linkageId
                "\"SORT_ID\" INTEGER NOT NULL );"); // 2: sortId
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_LINKAGE_SORT_LINKAGE_ID ON \"LINKAGE_SORT\"" +
                " (\"LINKAGE_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LINKAGE_SORT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LinkageSort entity) {
        // Clearing first matters because a null autoId is skipped below. Without it, a reused
        // statement would keep the previous entity's key at index 1 instead of NULL.
        stmt.clearBindings();
 
        Long autoId = entity.getAutoId();
        // A null autoId leaves index 1 NULL, so SQLite's AUTOINCREMENT primary key picks the next
        // rowid on insert.
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
        stmt.bindLong(2, entity.getLinkageId());
        stmt.bindLong(3, entity.getSortId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LinkageSort entity) {
        stmt.clearBindings();
 
        Long autoId = entity.getAutoId();
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
        stmt.bindLong(2, entity.getLinkageId());
        stmt.bindLong(3, entity.getSortId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public LinkageSort readEntity(Cursor cursor, int offset) {
        LinkageSort entity = new LinkageSort(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // autoId
            cursor.getInt(offset + 1), // linkageId
            cursor.getInt(offset + 2) // sortId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LinkageSort entity, int offset) {
        entity.setAutoId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLinkageId(cursor.getInt(offset + 1));
        entity.setSortId(cursor.getInt(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(LinkageSort entity, long rowId) {
        // Writes the rowid SQLite returned back into the entity. An insert given rowid 5 leaves
        // autoId at 5 and returns 5, so hasKey is true afterwards.
        entity.setAutoId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(LinkageSort entity) {
        if(entity != null) {
            return entity.getAutoId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(LinkageSort entity) {
        // Unlike getKey, this reads entity without a null check, so it needs a non-null argument.
        return entity.getAutoId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
