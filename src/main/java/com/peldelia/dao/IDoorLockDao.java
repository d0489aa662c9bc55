package com.peldelia.dao;

import com.peldelia.bean.DoorLockID;
import com.peldelia.network.ResponseListener;

/**
 * 门锁操作数据库的借口类
 */
public interface IDoorLockDao {
    /**
     * 添加门锁ID
     *
     * @param gatewayId   网关ID
     * @param token       密钥
     * @param userId      用户ID
     * @param gwId        网关ID
     * @param dl_id       门锁设备ID
     * @param listener    回调
     */
    void cmd_gateway_dl_id_add(String gatewayId, String token, String userId, String gwId, DoorLockID dl_id, ResponseListener listener);

    /**
     * This overload takes no ResponseListener, so no reply reaches the caller through it. Its
     * Strings are token, md5_token, userId and gwId, and isEnable stands where the other overload
     * has its listener. Both overloads start with four Strings, so passing the values in the other
     * overload's order still compiles.
     */
    void cmd_gateway_dl_id_add(String token, String md5_token, String userId, String gwId, DoorLockID doorlockId, boolean isEnable);

    /**
     * 查询门卡列表
     *
     * @param gatewayId 网关ID
     * @param token  密钥
     * @param userId 用户ID
     * @param gwId   网关ID
     * @param dl_id  门锁设备ID
     */
    void cmd_gateway_dl_id_query(String gatewayId, String token, String userId, String gwId, int dl_id);

    /**
     * 编辑门锁
     *
     * @param gatewayId      网关ID
     * @param token          密钥
     * @param userId         用户ID
     * @param gwId           网关ID
     * @param unlock_code_id 编辑后门锁列表
     */
    void cmd_gateway_dl_id_edit(String gatewayId, String token, String userId, String gwId, DoorLockID unlock_code_id);

    /**
     * 删除门锁
     *
     * @param gatewayId      网关ID
     * @param token          密钥
     * @param userId         用户ID
     * @param gwId           网关ID
     * @param unlock_code_id 要删除的门锁id
     */
    void cmd_gateway_dl_id_del(String gatewayId, String token, String userId, String gwId, DoorLockID unlock_code_id);

    /**
     * 删除门锁
     *
     * @param gatewayId      网关ID
     * @param token          密钥
     * @param userId         用户ID
     * @param gwId           网关ID
     * @param unlock_code_id 要删除的门锁id
     * @param responseListener 回调
     */
    void cmd_gateway_dl_id_del_for_group(String gatewayId, String token, String userId, String gwId, DoorLockID unlock_code_id, ResponseListener responseListener);
}
