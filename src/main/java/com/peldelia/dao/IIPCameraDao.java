package com.peldelia.dao;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.peldelia.activity.ipc.IPCamera;

import java.util.List;

import org.xutils.DbManager;

/**
 * 类说明     IPCamera 数据库操作
 */
public interface IIPCameraDao {
    /**
     * 保存IPCamera
     */
    void saveIPCamera(DbManager db, IPCamera camera);

    /**
     * 更新状态
     */
    void updateStatus(DbManager mDb, IPCamera ipCamera);

    /**
     * 更新快照
     */
    void updateSnapshot(DbManager mDb, IPCamera ipCamera, byte[] snapshot);

    /**
     * 获取所有的IPCamera信息
     */
    @NonNull
    List<IPCamera> getAllIPCamera(DbManager mDb, String gwId, String currentGwUserId);

    /**
     * 更新IPCamera相关数据
     */
    void updateIpCamera(DbManager mDb, IPCamera oldCamera, IPCamera newCamera);

    /**
     * 删除IPCamera
     */
    void delIPCamera(DbManager mDb, IPCamera ipCamera);

    /**
     * 获取单个IPCamera
     */
    @Nullable
    IPCamera getIPCamera(DbManager mDb, IPCamera ipCamera);

    /**
     * 确定数据库是否存在该摄像机的数据信息(只根据唯一ID进行判断)
     */
    boolean contain(DbManager mDb, IPCamera ipCamera);

    /**
     * 确定数据库是否存在该摄像机的信息： 匹配爱V信息(+唯一ID)
     */
    boolean containAllAttr(DbManager mDb, IPCamera ipCamera);

}
