/*
 * Maps Camera objects to rows of the CAMERA SQLite table for greenDAO. Static methods create and
 * drop the table and its unique index. The two bindValues overloads copy the entity's ten fields
 * into statement parameters 1 to 10 for insert and update, and the readEntity methods read the
 * same columns back from a cursor in the same order. The autoId field is the row key:
 * updateKeyAfterInsert stores the new row id in it, and getKey and hasKey read it so the framework
 * can tell saved entities from unsaved ones.
 */
package com.fentezo.baselib.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fentezo.baselib.beans.Camera;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CAMERA".
*/
public class CameraDao extends AbstractDao<Camera, Long> {

    /**
     * Table name used in the CREATE and DROP statements below.
     */
    public static final String TABLENAME = "CAMERA";

    /**
     * Properties of entity Camera.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column's position, which equals the cursor offset
         * used in readEntity and is one less than the bind index used in bindValues; only this
         * property is marked as the primary key.
         */
        public final static Property AutoId = new Property(0, Long.class, "autoId", true, "_id");
        public final static Property GatewayMac = new Property(1, String.class, "gatewayMac", false, "GATEWAY_MAC");
        public final static Property CameraUid = new Property(2, String.class, "cameraUid", false, "CAMERA_UID");
        public final static Property CameraName = new Property(3, String.class, "cameraName", false, "CAMERA_NAME");
        public final static Property CameraAccount = new Property(4, String.class, "cameraAccount", false, "CAMERA_ACCOUNT");
        public final static Property CameraPassword = new Property(5, String.class, "cameraPassword", false, "CAMERA_PASSWORD");
        /**
         * The four int properties map to NOT NULL columns, so they are always bound and read as
         * plain ints.
         */
        public final static Property RoomId = new Property(6, int.class, "roomId", false, "ROOM_ID");
        public final static Property Type = new Property(7, int.class, "type", false, "TYPE");
        public final static Property Role = new Property(8, int.class, "role", false, "ROLE");
        public final static Property SaveInServer = new Property(9, int.class, "saveInServer", false, "SAVE_IN_SERVER");
    }


    public CameraDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session form lets the framework reach other DAOs of the same DaoSession.
     */
    public CameraDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS "CAMERA", and the
        // index statement gets the same guard, so rerunning it on an existing schema does not
        // fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The unique index on CAMERA_UID together with TYPE makes an insert fail when another row
        // already has the same uid and type; SQLite treats NULL uids as distinct, so rows without
        // a uid never collide.
        db.execSQL("CREATE TABLE " + constraint + "\"CAMERA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: autoId
                "\"GATEWAY_MAC\" TEXT," + // 1: gatewayMac
                "\"CAMERA_UID\" TEXT," + // 2: cameraUid
                "\"CAMERA_NAME\" TEXT," + // 3: cameraName
                "\"CAMERA_ACCOUNT\" TEXT," + // 4: cameraAccount
                "\"CAMERA_PASSWORD\" TEXT," + // 5: cameraPassword
                "\"ROOM_ID\" INTEGER NOT NULL ," + // 6: roomId
                "\"TYPE\" INTEGER NOT NULL ," + // 7: type
                "\"ROLE\" INTEGER NOT NULL ," + // 8: role
                "\"SAVE_IN_SERVER\" INTEGER NOT NULL );"); // 9: saveInServer
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_CAMERA_CAMERA_UID_DESC_TYPE_DESC" +
                " ON \"CAMERA\"" +
                " (\"CAMERA_UID\" DESC,\"TYPE\" DESC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Removes the table together with its index; with ifExists false, dropping a missing table
        // raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CAMERA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Camera entity) {
        // The statement is reused between entities, so old values must be cleared; a null field is
        // then skipped and its parameter stays NULL.
        stmt.clearBindings();
 
        Long autoId = entity.getAutoId();
        if (autoId != null) {
            // A null autoId leaves parameter 1 unbound, so on insert SQLite assigns the next
            // AUTOINCREMENT id.
            stmt.bindLong(1, autoId);
        }
 
        String gatewayMac = entity.getGatewayMac();
        if (gatewayMac != null) {
            stmt.bindString(2, gatewayMac);
        }
 
        String cameraUid = entity.getCameraUid();
        if (cameraUid != null) {
            stmt.bindString(3, cameraUid);
        }
 
        String cameraName = entity.getCameraName();
        if (cameraName != null) {
            stmt.bindString(4, cameraName);
        }
 
        String cameraAccount = entity.getCameraAccount();
        if (cameraAccount != null) {
            stmt.bindString(5, cameraAccount);
        }
 
        String cameraPassword = entity.getCameraPassword();
        if (cameraPassword != null) {
            stmt.bindString(6, cameraPassword);
        }
        // Bind indexes 7 to 10 match columns 6 to 9 of CREATE TABLE; the order must match it and
        // readEntity.
        stmt.bindLong(7, entity.getRoomId());
        stmt.bindLong(8, entity.getType());
        stmt.bindLong(9, entity.getRole());
        stmt.bindLong(10, entity.getSaveInServer());
    }

    /**
     * Same binding as the DatabaseStatement overload, used when the raw Android statement is
     * handed over; any column change must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Camera entity) {
        stmt.clearBindings();
 
        Long autoId = entity.getAutoId();
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }
 
        String gatewayMac = entity.getGatewayMac();
        if (gatewayMac != null) {
            stmt.bindString(2, gatewayMac);
        }
 
        String cameraUid = entity.getCameraUid();
        if (cameraUid != null) {
            stmt.bindString(3, cameraUid);
        }
 
        String cameraName = entity.getCameraName();
        if (cameraName != null) {
            stmt.bindString(4, cameraName);
        }
 
        String cameraAccount = entity.getCameraAccount();
        if (cameraAccount != null) {
            stmt.bindString(5, cameraAccount);
        }
 
        String cameraPassword = entity.getCameraPassword();
        if (cameraPassword != null) {
            stmt.bindString(6, cameraPassword);
        }
        stmt.bindLong(7, entity.getRoomId());
        stmt.bindLong(8, entity.getType());
        stmt.bindLong(9, entity.getRole());
        stmt.bindLong(10, entity.getSaveInServer());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block; for example, with offset 10 in a
        // joined query it reads column 10.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Camera readEntity(Cursor cursor, int offset) {
        // The offset lets one cursor row hold several entities' columns; string and key columns
        // keep null when the cell is NULL.
        Camera entity = new Camera( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // autoId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // gatewayMac
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // cameraUid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cameraName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // cameraAccount
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // cameraPassword
            cursor.getInt(offset + 6), // roomId
            cursor.getInt(offset + 7), // type
            cursor.getInt(offset + 8), // role
            cursor.getInt(offset + 9) // saveInServer
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Camera entity, int offset) {
        // Refills an existing object in place instead of creating a new one, reading the same
        // offsets as the constructor path.
        entity.setAutoId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGatewayMac(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCameraUid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCameraName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCameraAccount(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCameraPassword(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRoomId(cursor.getInt(offset + 6));
        entity.setType(cursor.getInt(offset + 7));
        entity.setRole(cursor.getInt(offset + 8));
        entity.setSaveInServer(cursor.getInt(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Camera entity, long rowId) {
        // After an insert the new row id is stored in autoId, since _id is an INTEGER PRIMARY KEY
        // and therefore equals the rowid.
        entity.setAutoId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Camera entity) {
        // A null entity yields a null key rather than an error.
        if(entity != null) {
            return entity.getAutoId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Camera entity) {
        // True once the entity has a row id, either from an insert or from a read.
        return entity.getAutoId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Rows can be updated in place by their key.
        return true;
    }
    
}
