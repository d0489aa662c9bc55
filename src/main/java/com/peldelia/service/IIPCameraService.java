/*
 * Declares local storage, through an xUtils DbManager, of IP cameras and their preset positions.
 * Cameras have save, existence checks, status, snapshot and full updates, lookup and delete.
 * Positions have save, delete and reads scoped by account id and gateway id.
 */
package com.peldelia.service;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.peldelia.activity.ipc.IPCamera;
import com.peldelia.bean.PresentPosition;

import java.util.List;

import org.xutils.DbManager;

public interface IIPCameraService {
    void saveIPCamera(DbManager db, IPCamera camera);

    boolean contain(DbManager db, IPCamera camera);

    boolean containAllAttr(DbManager db, IPCamera camera);

    void updateStatus(DbManager db, IPCamera camera);

    /**
     * 查询所有ip摄像机
     *
     * @param db          db
     * @param currentUser currentUser
     * @param currentGwId currentGwId
     * @return 返回所有ip设备
     */
    @NonNull
    List<IPCamera> getAllIPCamera(DbManager db, String currentUser, String currentGwId);

    /**
     * Marked Nullable, unlike getAllIPCamera, so callers must check for null.
     */
    @Nullable
    IPCamera getIPCamera(DbManager db, IPCamera oldCamera);

    void updateIpCamera(DbManager db, IPCamera oldCamera, IPCamera newCamera);

    void delIPCamera(DbManager db, IPCamera camera);

    void updateSnapshot(DbManager db, IPCamera ipCamera, byte[] imgBytes);

    void savePresentPosition(DbManager db, PresentPosition presentPosition);

    void deletePresentPosition(DbManager db, PresentPosition presentPosition);

    List<PresentPosition> getAllPresentPosition(DbManager db, String accountId, String gwId);

    /**
     * Looks up one position by index within an account and gateway, and may return null.
     */
    @Nullable
    PresentPosition getIndexPresentPosition(DbManager db, String accountId, String gwId, int index);
}
