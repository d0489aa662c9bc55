/*
 * Keeps one process-wide set of database handles: a base database opened by init, and per-user
 * databases named from a login name and a gateway serial. Each per-user database is opened once
 * and cached together with its DaoSession until releaseDb closes it. init must run first, because
 * it stores the Application that later opens the per-user databases. When init finds the older
 * database file, a background thread moves its gateway rows into the base database and its camera
 * rows into the per-user databases, then deletes the old file. getDaoSession and releaseDb are
 * synchronized on the instance, so calls to them from the migration thread and from other threads
 * take turns over the two maps.
 */
package com.fentezo.baselib.greendao;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.Camera;
import com.fentezo.baselib.beans.Gateway;
import com.fentezo.baselib.constants.BwConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbManager {

    /**
     * Created when the class loads; getInstance always returns it, and the private constructor
     * stops other instances from being made.
     */
    private static final DbManager DB_MANAGER = new DbManager();

    /**
     * Static and set only by init; getDatabase hands it to DbOpenHelper, so opening a per-user
     * database depends on init having run first.
     */
    private static Application application;

    private DbManager() {
    }

    //存放数据库的连接，里面存放的都是用户独有的数据库
    private Map<String, SQLiteDatabase> databaseMap = new HashMap<>();
    //存放表的操作DaoSession，里面存放的都是用户独有的
    private Map<String, DaoSession> daoSessionMap = new HashMap<>();

    /**
     * Created only when the old database exists; it runs the one-off data move and is quit at the
     * end of doDataMove, and it stays null otherwise.
     */
    private HandlerThread handlerThread;
    private Handler workHandler;

    /**
     * 初始化
     */
    public void init(Application MyApplication, String dbName) {
        // Opens the base database writable on the calling thread and builds its DaoMaster and
        // session before looking for the old file, because the migration writes gateways through
        // getBaseDaoSession and needs daoSession to be set.
        application = MyApplication;
        DbOpenHelper devOpenHelper = new DbOpenHelper(application, dbName);
        SQLiteDatabase database = devOpenHelper.getWritableDatabase();
        daoMaster = new DaoMaster(database);
        daoSession = daoMaster.newSession();

        dealOldDB(application);
    }

    /**
     * Checks for the old database by its file path rather than by opening it, so a missing file is
     * not created; the move runs on the new thread, and init returns without waiting for it.
     */
    private void dealOldDB(final Context context) {
        File oldDbFile = context.getDatabasePath("smartLifev30");
        if (oldDbFile.exists()) {
            //有旧版本的数据库，把旧版数据库里面的内容搬到新版本里面去
            handlerThread = new HandlerThread("DB_DATA_MOVE");
            handlerThread.start();
            workHandler = new Handler(handlerThread.getLooper());
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    doDataMove(context);
                }
            });
        } else {
            //没有旧版数据库
            LogHelper.d("当前是3.2的数据库");
        }
    }

    /**
     * Reads every table name from sqlite_master and acts only on the two it knows; other tables
     * are ignored, and an absent table simply triggers no move. The old file is deleted whether or
     * not any rows were moved, and the two log lines differ only in whether deleteDatabase
     * reported success.
     */
    private void doDataMove(Context context) {
        LogHelper.d("发现3.0数据库，进行数据库迁移");
        //如果旧版本的数据库存在，则需要迁移到新的数据库
        SQLiteDatabase oldDb = context.openOrCreateDatabase("smartLifev30", Context.MODE_PRIVATE, null);
        //读取所有的表名
        Cursor cursor = oldDb.rawQuery("select name from sqlite_master where type='table'", null);
        String tableName;
        //把网关表和摄像头表搬到新数据库里面
        while (cursor.moveToNext()) {
            tableName = cursor.getString(0);
            if (tableName.equals("tb_gateway")) {
                moveGatewayToNewDb(oldDb);
            } else if (tableName.equals("tb_ip_camera")) {
                moveCameraToNewDb(oldDb);
            }
        }

        cursor.close();
        oldDb.close();
        //删除旧版3.0数据库
        if (context.deleteDatabase("smartLifev30")) {
            LogHelper.d("3.0数据库迁移完成（旧版已清除）,当前是3.2的数据库");
        } else {
            LogHelper.d("3.0数据库迁移完成,当前是3.2的数据库");
        }

        // Stops the worker thread's looper once the move ends, so the thread exists only for this
        // single task.
        if (handlerThread != null) {
            handlerThread.quit();
        }
    }

    private void moveGatewayToNewDb(SQLiteDatabase oldDb) {
        //查询表中列的信息
        Cursor cursor = oldDb.rawQuery("PRAGMA table_info('tb_gateway')", null);
        String columnName;
        boolean isExist = false;
        while (cursor.moveToNext()) {
            columnName = cursor.getString(1);
            if (columnName.equals("userTel")) {
                isExist = true;
            }
        }
        cursor.close();

        if (isExist) {
            //只有包含userTel列的网关表才迁移
            Cursor gatewayCursor = oldDb.rawQuery("select alias,sn,ip,port,privilege,userTel from tb_gateway", null);
            //把网关信息搬到新数据库里面
            String alias, sn, ip, userTel;
            int port, privilege;
            List<Gateway> gatewayList = new ArrayList<>();
            // Maps the old columns onto Gateway: alias becomes the device name, sn becomes the
            // MAC, and every row is marked with the gateway device type before the whole list is
            // inserted or replaced in one transaction on the base session.
            while (gatewayCursor.moveToNext()) {
                alias = gatewayCursor.getString(0);
                sn = gatewayCursor.getString(1);
                ip = gatewayCursor.getString(2);
                port = gatewayCursor.getInt(3);
                privilege = gatewayCursor.getInt(4);
                userTel = gatewayCursor.getString(5);
                Gateway gateway = new Gateway();
                gateway.setDeviceName(alias);
                gateway.setMac(sn);
                gateway.setIp(ip);
                gateway.setPort(port);
                gateway.setPrivilege(privilege);
                gateway.setUserTel(userTel);
                gateway.setDeviceType(BwConstants.DEVICE_TYPE_GATEWAY);
                gatewayList.add(gateway);
            }
            gatewayCursor.close();

            //插入新数据库
            getBaseDaoSession().getGatewayDao().insertOrReplaceInTx(gatewayList);
        }
    }

    /**
     * Groups the old camera rows by the per-user database name built from loginUserName and sn, so
     * each database is opened and written once; for example, rows with loginUserName u1 and sn GW1
     * all go to bw_u1_GW1.db.
     */
    private void moveCameraToNewDb(SQLiteDatabase oldDb) {
        //把IP摄像头信息搬到新数据库里面
        Cursor cameraCursor = oldDb.rawQuery("select uid,loginUserName,sn,name,userName,pwd from tb_ip_camera", null);
        //先把摄像头按用户来分类，然后分别插入对应用户的数据库里面
        Map<String, List<Camera>> cameraMap = new HashMap<>();

        String uid, loginUserName, sn, alias, userName, pwd, dbName;
        List<Camera> cameraList;
        while (cameraCursor.moveToNext()) {
            uid = cameraCursor.getString(0);
            loginUserName = cameraCursor.getString(1);
            sn = cameraCursor.getString(2);
            alias = cameraCursor.getString(3);
            userName = cameraCursor.getString(4);
            pwd = cameraCursor.getString(5);

            dbName = getDbName(loginUserName, sn);
            cameraList = cameraMap.get(dbName);
            if (cameraList == null) {
                cameraList = new ArrayList<>();
                cameraMap.put(dbName, cameraList);
            }

            Camera camera = new Camera();
            camera.setGatewayMac(sn);
            camera.setCameraUid(uid);
            camera.setCameraName(alias);
            camera.setCameraAccount(userName);
            camera.setCameraPassword(pwd);
            camera.setSaveInServer(0);
            cameraList.add(camera);
        }

        cameraCursor.close();

        // Each group is written with insert-or-replace in one transaction per database, so a
        // camera whose key already exists there is overwritten; getDaoSession caches what it
        // opens, so these databases stay open until releaseDb is called for them.
        Set<String> keySet = cameraMap.keySet();
        for (String key : keySet) {
            getDaoSession(key).getCameraDao().insertOrReplaceInTx(cameraMap.get(key));
        }
    }

    //访问新的数据库的DaoMaster和DaoSession
    private DaoMaster daoMaster;
    /**
     * Base database session, set by init; getBaseDaoSession returns null until init has run.
     */
    private DaoSession daoSession;

    public static DbManager getInstance() {
        return DB_MANAGER;
    }


    /**
     * 获取基础数据库的DaoMaster
     */
    public DaoMaster getBaseDaoMaster() {
        return daoMaster;
    }

    /**
     * 获取基础数据库的DaoSession
     */
    public DaoSession getBaseDaoSession() {
        return daoSession;
    }

    /**
     * Opens a per-user database once and keeps the connection in databaseMap, so later calls for
     * the same name reuse it until releaseDb closes and removes it.
     */
    public SQLiteDatabase getDatabase(String dbName) {
        SQLiteDatabase database = databaseMap.get(dbName);
        if (database == null) {
            DbOpenHelper helper = new DbOpenHelper(application, dbName);
            database = helper.getWritableDatabase();
            databaseMap.put(dbName, database);
        }
        return database;
    }

    /**
     * The first request for a name builds a DaoMaster on the cached connection and a session from
     * it; the session then lives in daoSessionMap, so all callers for one name share its identity
     * scope.
     */
    public synchronized DaoSession getDaoSession(String dbName) {
        DaoSession daoSession = daoSessionMap.get(dbName);
        if (daoSession == null) {
            SQLiteDatabase database = getDatabase(dbName);
            daoSession = new DaoMaster(database).newSession();
            daoSessionMap.put(dbName, daoSession);
        }
        return daoSession;
    }

    /**
     * Clears the session's cache before dropping it, then closes the connection; either map may
     * lack the name, and a name that was never opened changes nothing. A DaoSession a caller still
     * holds after this refers to a closed connection.
     */
    public synchronized void releaseDb(String dbName) {
        DaoSession userDaoSession = daoSessionMap.get(dbName);
        if (userDaoSession != null) {
            userDaoSession.clear();
            daoSessionMap.remove(dbName);
        }
        SQLiteDatabase sqLiteDatabase = databaseMap.get(dbName);
        if (sqLiteDatabase != null) {
            sqLiteDatabase.close();
            //连接关闭的时候移除
            databaseMap.remove(dbName);
        }
    }

    /**
     * Derives the database name from the login name and gateway serial, so the same pair always
     * reaches the same cached session.
     */
    public DaoSession getDaoSession(String loginUserName, String gatewaySn) {
        return getDaoSession(getDbName(loginUserName, gatewaySn));
    }

    public void releaseDb(String loginUserName, String gatewaySn) {
        releaseDb(getDbName(loginUserName, gatewaySn));
        Log.e("TAG", "------------- 已关闭数据库");
    }

    /**
     * Plain string concatenation: u1 and GW1 give bw_u1_GW1.db, and a null argument appears as the
     * text null in the name.
     */
    private String getDbName(String loginUserName, String gatewaySn) {
        return "bw_" + loginUserName + "_" + gatewaySn + ".db";
    }
}
