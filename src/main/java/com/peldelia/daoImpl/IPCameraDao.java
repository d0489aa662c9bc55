/*
 * Stores and looks up IP camera records in a local SQLite table through the xUtils DbManager
 * passed to every method. Single-camera operations find a row by loginUserName, sn and uid, with
 * uid compared regardless of ASCII letter case. The exception is updateStatus, which matches on
 * uid alone. Each method catches DbException, prints the stack trace and falls back to a default
 * (an empty list, false, null or no change), so callers cannot tell a database failure from a
 * missing row.
 */
package com.peldelia.daoImpl;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.peldelia.activity.ipc.IPCamera;
import com.peldelia.dao.IIPCameraDao;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class IPCameraDao implements IIPCameraDao {


    @Override
    @NonNull
    public List<IPCamera> getAllIPCamera(DbManager db, String userName, String sn){

        // Starts as an empty list so that the @NonNull return holds when the query throws or
        // findAll yields null.
        List<IPCamera> ipCameras = new ArrayList<>();

        try {
            // Lists every camera stored for this login user and sn; both values compare exactly,
            // with no NOCASE collation.
            List<IPCamera> result = db.selector(IPCamera.class)
                    .where("loginUserName", "=", userName)
                    .and("sn" , "=", sn)
                    .findAll();

            if (result != null) {
                ipCameras = result;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return ipCameras;
    }


    @Override
    public void saveIPCamera(DbManager db, IPCamera ipCamera){
        try {
            // saveBindingId inserts the camera as a new row without checking for duplicates;
            // contain can test for an existing key first.
            db.saveBindingId(ipCamera);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void delIPCamera(DbManager db, IPCamera ipCamera){
        try {
            // Removes every row matching the login user, sn and uid. The trailing COLLATE NOCASE
            // attaches to the uid comparison, so a stored uid AB12 matches a camera uid ab12.
            db.delete(IPCamera.class, WhereBuilder.b("loginUserName", "=", ipCamera.getLoginUserName())
                    .and("sn", "=",  ipCamera.getSn())
                    .and("uid", "=", ipCamera.getUID())
                    .expr("COLLATE NOCASE"));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean contain(DbManager db, IPCamera ipCamera){
        IPCamera camera = null;
        try {
            camera = db.selector(IPCamera.class)
                    .where("loginUserName", "=", ipCamera.getLoginUserName())
                    .and("sn", "=", ipCamera.getSn())
                    .and("uid", "=", ipCamera.getUID())
                    .expr("COLLATE NOCASE")
                    .findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }

        // A DbException leaves camera null, so a failed lookup reads as not contained.
        return camera != null;
    }

    @Override
    public void updateStatus(DbManager db, IPCamera ipCamera){
        try {
            // Matches by uid alone, so every row with that uid, under any login user or sn, gets
            // the new status.
            db.update(IPCamera.class, WhereBuilder.b("uid", "=", ipCamera.getUID()).expr("COLLATE NOCASE"),
                    new KeyValue("status", ipCamera.getStatus()));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateIpCamera(DbManager db, IPCamera oldIpCamera, IPCamera newIpCamera){
        try {
            // Finds the row by the old camera's key and overwrites seven columns from the new
            // camera, including the key columns themselves. snapshot is left as it is, and pwd is
            // taken from getUserPwd.
            db.update(IPCamera.class, WhereBuilder.b("loginUserName", "=", oldIpCamera.getLoginUserName())
                            .and("sn", "=", oldIpCamera.getSn())
                            .and("uid", "=", oldIpCamera.getUID())
                            .expr("COLLATE NOCASE"),
                    new KeyValue("loginUserName", newIpCamera.getLoginUserName()),
                    new KeyValue("name", newIpCamera.getName()),
                    new KeyValue("uid", newIpCamera.getUID()),
                    new KeyValue("userName", newIpCamera.getUserName()),
                    new KeyValue("pwd", newIpCamera.getUserPwd()),
                    new KeyValue("status", newIpCamera.getStatus()),
                    new KeyValue("sn", newIpCamera.getSn()));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateSnapshot(DbManager db, IPCamera ipCamera, byte[] bImage){
        try {
            // Writes the image bytes into the snapshot column of every row matching the camera's
            // key.
            db.update(IPCamera.class, WhereBuilder.b("loginUserName", "=", ipCamera.getLoginUserName())
                            .and("sn", "=", ipCamera.getSn())
                            .and("uid", "=", ipCamera.getUID())
                            .expr("COLLATE NOCASE"),
                    new KeyValue("snapshot", bImage));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean containAllAttr(DbManager db, IPCamera ipCamera){
        IPCamera camera = null;
        try {
            // NOCASE applies only to the uid comparison it follows; pwd, userName and name must
            // match exactly. So after a rename this returns false while contain still returns
            // true.
            camera = db.selector(IPCamera.class)
                    .where("loginUserName", "=", ipCamera.getLoginUserName())
                    .and("sn", "=", ipCamera.getSn())
                    .and("uid", "=", ipCamera.getUID())
                    .expr("COLLATE NOCASE")
                    .and("pwd", "=", ipCamera.getUserPwd())
                    .and("userName", "=", ipCamera.getUserName())
                    .and("name", "=", ipCamera.getName())
                    .findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }

        return camera != null;
    }

    @Override
    @Nullable
    public IPCamera getIPCamera(DbManager db, IPCamera ipCamera){

        IPCamera camera = null;
        try {
            camera = db.selector(IPCamera.class)
                    .where("loginUserName", "=", ipCamera.getLoginUserName())
                    .and("sn", "=", ipCamera.getSn())
                    .and("uid", "=", ipCamera.getUID())
                    .expr("COLLATE NOCASE")
                    .findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }

        // Null when no row matches or the query throws, hence @Nullable.
        return camera;
    }
}
