/*
 * Builds the greenDAO schema for version 14 and hands out sessions. The static createAllTables and
 * dropAllTables run the create or drop of each DAO's table in a fixed order. OpenHelper creates
 * the tables on a new database, and DevOpenHelper upgrades by dropping and rebuilding them, which
 * loses stored rows. A DaoMaster built on an open database registers the DAO classes, and
 * newSession turns that registry into a DaoSession.
 */
package com.fentezo.baselib.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helpers and the base class; raising it makes an existing database on an
     * older version go through onUpgrade.
     */
    public static final int SCHEMA_VERSION = 14;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // A false ifNotExists makes the first table that already exists throw, which stops the
        // rest of the list.
        CameraDao.createTable(db, ifNotExists);
        DeviceDao.createTable(db, ifNotExists);
        DeviceControlCmdDao.createTable(db, ifNotExists);
        DeviceSortDao.createTable(db, ifNotExists);
        GatewayDao.createTable(db, ifNotExists);
        IDBindDao.createTable(db, ifNotExists);
        IRDeviceControlStateDao.createTable(db, ifNotExists);
        LinkageDao.createTable(db, ifNotExists);
        LinkageConditionDao.createTable(db, ifNotExists);
        LinkageResultDao.createTable(db, ifNotExists);
        LinkageSortDao.createTable(db, ifNotExists);
        LinkageTimerDao.createTable(db, ifNotExists);
        RoomDao.createTable(db, ifNotExists);
        RoomDeviceSortDao.createTable(db, ifNotExists);
        RoomSortDao.createTable(db, ifNotExists);
        SceneDao.createTable(db, ifNotExists);
        SceneInstructDao.createTable(db, ifNotExists);
        SceneSortDao.createTable(db, ifNotExists);
        TimerDao.createTable(db, ifNotExists);
        TimerInstructDao.createTable(db, ifNotExists);
        TimerSortDao.createTable(db, ifNotExists);
        VersionDao.createTable(db, ifNotExists);
        ZoneDao.createTable(db, ifNotExists);
        ZoneSensorDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // Each drop also removes that table's indexes, so createAllTables can rebuild the schema
        // afterwards.
        CameraDao.dropTable(db, ifExists);
        DeviceDao.dropTable(db, ifExists);
        DeviceControlCmdDao.dropTable(db, ifExists);
        DeviceSortDao.dropTable(db, ifExists);
        GatewayDao.dropTable(db, ifExists);
        IDBindDao.dropTable(db, ifExists);
        IRDeviceControlStateDao.dropTable(db, ifExists);
        LinkageDao.dropTable(db, ifExists);
        LinkageConditionDao.dropTable(db, ifExists);
        LinkageResultDao.dropTable(db, ifExists);
        LinkageSortDao.dropTable(db, ifExists);
        LinkageTimerDao.dropTable(db, ifExists);
        RoomDao.dropTable(db, ifExists);
        RoomDeviceSortDao.dropTable(db, ifExists);
        RoomSortDao.dropTable(db, ifExists);
        SceneDao.dropTable(db, ifExists);
        SceneInstructDao.dropTable(db, ifExists);
        SceneSortDao.dropTable(db, ifExists);
        TimerDao.dropTable(db, ifExists);
        TimerInstructDao.dropTable(db, ifExists);
        TimerSortDao.dropTable(db, ifExists);
        VersionDao.dropTable(db, ifExists);
        ZoneDao.dropTable(db, ifExists);
        ZoneSensorDao.dropTable(db, ifExists);
    }
    
    /**
     * Leaves onUpgrade to subclasses, so a concrete helper must decide how older schemas are
     * migrated.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Runs only when the database file has no schema yet.
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // The tables cannot exist yet on a new database, so no IF NOT EXISTS guard is needed.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // The old and new versions are only logged; any version change rebuilds the schema the
            // same way.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Drops with IF EXISTS so that tables missing from the old schema do not stop the
            // upgrade.
            dropAllTables(db, true);
            // Recreates every table at SCHEMA_VERSION, leaving them empty.
            onCreate(db);
        }
    }
    
    /**
     * Opens a writable database through DevOpenHelper, so a version change wipes the data before
     * the session is returned.
     */
    public static DaoSession newDevSession(Context context, String name) {
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    /**
     * Wraps the Android database so the rest of the code works against greenDAO's Database
     * interface.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration adds a config for one DAO class to daoConfigMap, which both newSession
        // methods pass to DaoSession; a DAO left out here is missing from sessions.
        registerDaoClass(CameraDao.class);
        registerDaoClass(DeviceDao.class);
        registerDaoClass(DeviceControlCmdDao.class);
        registerDaoClass(DeviceSortDao.class);
        registerDaoClass(GatewayDao.class);
        registerDaoClass(IDBindDao.class);
        registerDaoClass(IRDeviceControlStateDao.class);
        registerDaoClass(LinkageDao.class);
        registerDaoClass(LinkageConditionDao.class);
        registerDaoClass(LinkageResultDao.class);
        registerDaoClass(LinkageSortDao.class);
        registerDaoClass(LinkageTimerDao.class);
        registerDaoClass(RoomDao.class);
        registerDaoClass(RoomDeviceSortDao.class);
        registerDaoClass(RoomSortDao.class);
        registerDaoClass(SceneDao.class);
        registerDaoClass(SceneInstructDao.class);
        registerDaoClass(SceneSortDao.class);
        registerDaoClass(TimerDao.class);
        registerDaoClass(TimerInstructDao.class);
        registerDaoClass(TimerSortDao.class);
        registerDaoClass(VersionDao.class);
        registerDaoClass(ZoneDao.class);
        registerDaoClass(ZoneSensorDao.class);
    }
    
    public DaoSession newSession() {
        // Session scope keeps one object per key within this session, so loading the same row
        // twice returns the same instance.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose the identity scope, for example none, so each load builds a new
        // object.
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
