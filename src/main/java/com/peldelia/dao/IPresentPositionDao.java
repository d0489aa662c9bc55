package com.peldelia.dao;

import android.support.annotation.Nullable;

import com.peldelia.bean.PresentPosition;

import java.util.List;

import org.xutils.DbManager;

/**
 * 现在位置的数据库操作
 */

public interface IPresentPositionDao {
    /**
     * 获取所有现在位置的信息
     */
    List<PresentPosition> getAllPresentPosition(DbManager db, String gwId, String currentGwUserId);

    /**
     * 获取指定空间的天气实体
     */
    @Nullable
    PresentPosition getIndexPresentPosition(DbManager db, String gwId, String currentGwUserId, int position);

    /**
     * 删除现在位置
     */
    void deletePresentPosition(DbManager db, PresentPosition delPresentPosition);

    /**
     * 保存现在位置
     */
    void savePresentPosition(DbManager db, PresentPosition addPresentPosition);

}
