package com.peldelia.service;

import com.peldelia.bean.DoorLockID;
import com.peldelia.network.ResponseListener;

/**
 * None of these methods declare JSONException. Two of them report back through a ResponseListener.
 * Prefer the listener form of cmd_gateway_dl_id_add, because the isAdmin overload is deprecated.
 */
public interface IDoorLockService {

    /**
     * 门锁id查询
     *
     * @param doorLockID 设备model
     */
    void cmd_gateway_dl_id_query(String type, String cmd, String userName, String password, int doorLockID);

    /**
     * 门锁id添加
     *
     * @param doorLockID 设备model
     * @param isAdmin    是否是管理员
     */
    @Deprecated
    void cmd_gateway_dl_id_add(String type, String cmd, String userName, String password, DoorLockID doorLockID, boolean isAdmin);

    /**
     * 门锁id添加
     *
     * @param doorLockID 设备model
     * @param listener   事件返回
     */
    void cmd_gateway_dl_id_add(String type, String cmd, String userName, String password, DoorLockID doorLockID, ResponseListener listener);

    /**
     * 门锁id删除
     *
     * @param doorLockID 设备model
     */
    void cmd_gateway_dl_id_del(String type, String cmd, String userName, String password, DoorLockID doorLockID);

    /**
     * 门锁id为成员删除用户
     *
     * @param doorLockID 设备model
     * @param listener   事件返回
     */
    void cmd_gateway_dl_id_del_for_group(String type, String cmd, String userName, String password, DoorLockID doorLockID, ResponseListener listener);

    /**
     * 门锁id编辑
     *
     * @param doorLockID 设备model
     */
    void cmd_gateway_dl_id_edit(String type, String cmd, String userName, String password, DoorLockID doorLockID);


}
