/*
 * Maps SceneSort objects, which hold a scene id and a sort id, to rows of SCENE_SORT for
 * greenDAO's AbstractDao. bindValues writes autoId, sceneId and sortId to parameters 1 to 3,
 * readEntity reads them back from cursor columns offset to offset+2, and updateKeyAfterInsert
 * stores the generated id on the entity.
 */
package com.fentezo.baselib.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fentezo.baselib.beans.SceneSort;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SCENE_SORT".
*/
public class SceneSortDao extends AbstractDao<SceneSort, Long> {

    public static final String TABLENAME = "SCENE_SORT";

    /**
     * Properties of entity SceneSort.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property AutoId = new Property(0, Long.class, "autoId", true, "_id");
        public final static Property SceneId = new Property(1, int.class, "sceneId", false, "SCENE_ID");
        public final static Property SortId = new Property(2, int.class, "sortId", false, "SORT_ID");
    }


    public SceneSortDao(DaoConfig config) {
        super(config);
    }
    
    public SceneSortDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The unique index on SCENE_ID allows one row per scene, so a plain insert of a second row
        // with sceneId 5 violates the constraint. The same IF NOT EXISTS prefix is applied to the
        // index, so repeated calls with ifNotExists true do not fail on it.
        db.execSQL("CREATE TABLE " + constraint + "\"SCENE_SORT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: autoId
                "\"SCENE_ID\" INTEGER NOT NULL ," + // 1: sceneId
                "\"SORT_ID\" INTEGER NOT NULL );"); // 2: sortId
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_SCENE_SORT_SCENE_ID ON \"SCENE_SORT\"" +
                " (\"SCENE_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite drops the table's indexes along with it, so the unique index needs no separate
        // statement.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCENE_SORT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SceneSort entity) {
        // Cleared first since the statement may be reused; a null autoId then binds as NULL and
        // AUTOINCREMENT assigns the next id.
        stmt.clearBindings();
 
        Long autoId = entity.getAutoId();
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
        stmt.bindLong(2, entity.getSceneId());
        stmt.bindLong(3, entity.getSortId());
    }

    /**
     * Same bindings for Android's SQLiteStatement; keep both overloads in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SceneSort entity) {
        stmt.clearBindings();
 
        Long autoId = entity.getAutoId();
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
        stmt.bindLong(2, entity.getSceneId());
        stmt.bindLong(3, entity.getSortId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SceneSort readEntity(Cursor cursor, int offset) {
        SceneSort entity = new SceneSort(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // autoId
            cursor.getInt(offset + 1), // sceneId
            cursor.getInt(offset + 2) // sortId
        );
        return entity;
    }
     
    /**
     * Refreshes an existing object in place from the same three columns.
     */
    @Override
    public void readEntity(Cursor cursor, SceneSort entity, int offset) {
        entity.setAutoId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSceneId(cursor.getInt(offset + 1));
        entity.setSortId(cursor.getInt(offset + 2));
     }
    
    /**
     * Writes the row id returned by the insert back onto the entity so it now has a key.
     */
    @Override
    protected final Long updateKeyAfterInsert(SceneSort entity, long rowId) {
        entity.setAutoId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SceneSort entity) {
        if(entity != null) {
            return entity.getAutoId();
        } else {
            return null;
        }
    }

    /**
     * Throws on a null entity, unlike getKey, which returns null.
     */
    @Override    
    public boolean hasKey(SceneSort entity) {
        return entity.getAutoId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
