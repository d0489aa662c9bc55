/*
 * Maps Scene objects to rows of the SCENE table through greenDAO's AbstractDao, keyed by a
 * nullable Long autoId. createTable must run first. bindValues then writes all eleven fields, and
 * readEntity reads them back. Two nullable text columns, sceneName and createTime, sit between NOT
 * NULL int columns. Every method handles the same fixed positions, so each field keeps one index
 * across Properties, the SQL, the binds and the cursor reads. Inserting a new entity sets its
 * autoId through updateKeyAfterInsert.
 */
package com.fentezo.baselib.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fentezo.baselib.beans.Scene;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SCENE".
*/
public class SceneDao extends AbstractDao<Scene, Long> {

    public static final String TABLENAME = "SCENE";

    /**
     * Properties of entity Scene.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals run from 0 to 10. Ordinal n is read from cursor offset + n and bound at index n
         * + 1, so SmartPanelId at 10 is bound at 11.
         */
        public final static Property AutoId = new Property(0, Long.class, "autoId", true, "_id");
        public final static Property SceneId = new Property(1, int.class, "sceneId", false, "SCENE_ID");
        /**
         * SceneName and CreateTime are the only nullable columns besides the key. Every other
         * field is an int stored NOT NULL.
         */
        public final static Property SceneName = new Property(2, String.class, "sceneName", false, "SCENE_NAME");
        public final static Property SceneType = new Property(3, int.class, "sceneType", false, "SCENE_TYPE");
        public final static Property SceneDeviceId = new Property(4, int.class, "sceneDeviceId", false, "SCENE_DEVICE_ID");
        public final static Property RoomId = new Property(5, int.class, "roomId", false, "ROOM_ID");
        public final static Property Delay = new Property(6, int.class, "delay", false, "DELAY");
        public final static Property CreateTime = new Property(7, String.class, "createTime", false, "CREATE_TIME");
        public final static Property PictureId = new Property(8, int.class, "pictureId", false, "PICTURE_ID");
        public final static Property Status = new Property(9, int.class, "status", false, "STATUS");
        public final static Property SmartPanelId = new Property(10, int.class, "smartPanelId", false, "SMART_PANEL_ID");
    }


    public SceneDao(DaoConfig config) {
        super(config);
    }
    
    public SceneDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // One prefix guards both the table and the index. With true, a repeat call does nothing;
        // with false, it fails because the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The unique index on SCENE_ID allows one row per sceneId, and a plain insert of a second
        // scene with the same sceneId fails with a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "\"SCENE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: autoId
                "\"SCENE_ID\" INTEGER NOT NULL ," + // 1: sceneId
                "\"SCENE_NAME\" TEXT," + // 2: sceneName
                "\"SCENE_TYPE\" INTEGER NOT NULL ," + // 3: sceneType
                "\"SCENE_DEVICE_ID\" INTEGER NOT NULL ," + // 4: sceneDeviceId
                "\"ROOM_ID\" INTEGER NOT NULL ," + // 5: roomId
                "\"DELAY\" INTEGER NOT NULL ," + // 6: delay
                "\"CREATE_TIME\" TEXT," + // 7: createTime
                "\"PICTURE_ID\" INTEGER NOT NULL ," + // 8: pictureId
                "\"STATUS\" INTEGER NOT NULL ," + // 9: status
                "\"SMART_PANEL_ID\" INTEGER NOT NULL );"); // 10: smartPanelId
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_SCENE_SCENE_ID ON \"SCENE\"" +
                " (\"SCENE_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCENE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Scene entity) {
        // autoId, sceneName and createTime are skipped when null. Clearing first makes them NULL
        // rather than values from an earlier entity bound to a reused statement.
        stmt.clearBindings();
 
        Long autoId = entity.getAutoId();
        // A NULL key at index 1 makes SQLite's AUTOINCREMENT column choose the rowid on insert.
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
        stmt.bindLong(2, entity.getSceneId());
 
        // A null name is stored as NULL, and readEntity's isNull check maps it back to null.
        String sceneName = entity.getSceneName();
        if (sceneName != null) {
            stmt.bindString(3, sceneName);
        }
        stmt.bindLong(4, entity.getSceneType());
        stmt.bindLong(5, entity.getSceneDeviceId());
        stmt.bindLong(6, entity.getRoomId());
        stmt.bindLong(7, entity.getDelay());
 
        // createTime is stored as plain TEXT, and no format is checked here.
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(8, createTime);
        }
        // Indexes resume after the nullable createTime at 8, so pictureId, status and smartPanelId
        // go to 9, 10 and 11 whether or not createTime was bound.
        stmt.bindLong(9, entity.getPictureId());
        stmt.bindLong(10, entity.getStatus());
        stmt.bindLong(11, entity.getSmartPanelId());
    }

    /**
     * Same bindings as the DatabaseStatement overload, for Android's SQLiteStatement. Both must
     * change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Scene entity) {
        stmt.clearBindings();
 
        Long autoId = entity.getAutoId();
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
        stmt.bindLong(2, entity.getSceneId());
 
        String sceneName = entity.getSceneName();
        if (sceneName != null) {
            stmt.bindString(3, sceneName);
        }
        stmt.bindLong(4, entity.getSceneType());
        stmt.bindLong(5, entity.getSceneDeviceId());
        stmt.bindLong(6, entity.getRoomId());
        stmt.bindLong(7, entity.getDelay());
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(8, createTime);
        }
        stmt.bindLong(9, entity.getPictureId());
        stmt.bindLong(10, entity.getStatus());
        stmt.bindLong(11, entity.getSmartPanelId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the offset and returns null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Scene readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order exactly. The int columns are read directly, and the
        // key and the two text columns are checked for NULL so they come back as null.
        Scene entity = new Scene(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // autoId
            cursor.getInt(offset + 1), // sceneId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // sceneName
            cursor.getInt(offset + 3), // sceneType
            cursor.getInt(offset + 4), // sceneDeviceId
            cursor.getInt(offset + 5), // roomId
            cursor.getInt(offset + 6), // delay
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // createTime
            cursor.getInt(offset + 8), // pictureId
            cursor.getInt(offset + 9), // status
            cursor.getInt(offset + 10) // smartPanelId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Scene entity, int offset) {
        // Overwrites every field of an existing Scene from the row at the offset, including
        // autoId.
        entity.setAutoId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSceneId(cursor.getInt(offset + 1));
        entity.setSceneName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSceneType(cursor.getInt(offset + 3));
        entity.setSceneDeviceId(cursor.getInt(offset + 4));
        entity.setRoomId(cursor.getInt(offset + 5));
        entity.setDelay(cursor.getInt(offset + 6));
        entity.setCreateTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPictureId(cursor.getInt(offset + 8));
        entity.setStatus(cursor.getInt(offset + 9));
        entity.setSmartPanelId(cursor.getInt(offset + 10));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Scene entity, long rowId) {
        // Stores the rowid SQLite returned in autoId and returns it, so rowid 20 leaves autoId 20.
        entity.setAutoId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Scene entity) {
        // Returns null for a null entity and for one that has not been inserted yet.
        if(entity != null) {
            return entity.getAutoId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(Scene entity) {
        // Reads autoId without checking entity, so the argument must be non-null.
        return entity.getAutoId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true because Scene has setters that updateKeyAfterInsert and the three-argument
        // readEntity write through.
        return true;
    }

}
