package com.peldelia.dao;

import com.peldelia.bean.DeviceModelCMDList;
import com.peldelia.bean.DeviceState;
import com.peldelia.network.ResponseListener;

import java.util.List;

import org.json.JSONException;

/**
 * Gateway control commands. Every method takes the same four leading Strings and declares
 * JSONException, so callers must handle it. cmd_doorlock_request_open is the only one taking a
 * ResponseListener, so only its reply comes back through a listener; the others return void and
 * hand nothing back to the caller.
 */
public interface IControlMgmtDao {
    /**
     * 发送控制指令-设备控制
     *
     * @param gatewayId 网关ID
     * @param token     密钥
     * @param userId    用户ID
     * @param gwId      网关ID
     * @param behavior  动作
     *                  device_id	int 		ID
     *                  behavior			动作:
     *                  String类型：
     *                  off：关闭
     *                  on：打开
     *                  连续量：
     *                  open:，hold,close
     *                  conditioner定义
     *                  on
     *                  off
     *                  mode
     *                  fan
     *                  temp
     *
     * @throws JSONException
     */
    void cmd_device_control(String gatewayId, String token, String userId, String gwId, DeviceState behavior) throws JSONException;

    /**
     * 发送控制指令-门锁
     * @param gatewayId 网关ID
     * @param token     密钥
     * @param userId    用户ID
     * @param gwId      网关ID
     * @param dl_id     门锁的dl_id
     * */
    void cmd_doorlock_request_open(String gatewayId, String token, String userId, String gwId, int dl_id, ResponseListener responseListener
    ) throws JSONException;

    /**
     * 获取单个或者多个设备状态(不提供devid_list命令回复所有)
     *
     * @param gatewayId
     * @param token     密钥
     * @param userId    用户ID
     * @param gwId      网关ID
     * @throws JSONException
     */
    void cmd_gateway_device_state_get_Id(String gatewayId, String token, String userId, String gwId, List<Integer> devidList) throws JSONException;

    /**
     * 学习/发送遥控指令
     *
     * @param gatewayId
     * @param token       密钥
     * @param userId      用户ID
     * @param gwId        网关ID
     * @param commandList
     * @throws JSONException
     */
    void cmd_ir_learn(String gatewayId, String token, String userId, String gwId, DeviceModelCMDList commandList) throws JSONException;

    /**
     * 设置遥控器界面
     *
     * @param gatewayId
     * @param token  密钥
     * @param userId 用户ID
     * @param gwId   网关ID
     * @throws JSONException
     */
    void cmd_voice_control(String gatewayId, String token, String userId, String gwId) throws JSONException;
}
