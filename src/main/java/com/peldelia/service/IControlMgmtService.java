package com.peldelia.service;

import com.peldelia.bean.DeviceModelCMDList;
import com.peldelia.bean.DeviceState;
import com.peldelia.network.ResponseListener;

import java.util.List;

import org.json.JSONException;

/**
 * Only the door-lock request takes a ResponseListener. The other calls return nothing and may
 * throw JSONException. Each call takes a message type and cmd followed by the user name and
 * password. The state query here takes a list of ids, while IGwService takes a single int.
 */
public interface IControlMgmtService {
    /**
     * 门锁申请开门
     *
     * @param cmd 基本命令
     * @throws JSONException
     */
    void cmd_doorlock_request_open(String type, String cmd, String userName, String password, int deviceId, ResponseListener listener) throws JSONException;

    /**
     * 控制命令区
     *
     * @param cmd cmd
     * @throws JSONException
     */
    void cmd_device_control(String type, String cmd, String userName, String password, DeviceState deviceState) throws JSONException;

    /**
     * 获得设备状态 cmd_gateway_device_state_get
     *
     * @param type       cmd_gateway_device_state_get
     * @param userName   userName
     * @param password   password
     * @param deviceType 设备类型
     * @throws JSONException JSONException
     */
    void cmd_gateway_device_state_get_Id(String type, String cmd, String userName, String password, List<Integer> deviceType) throws JSONException;

    /**
     * 查询设备cmd IR_LEARN
     *
     * @param type       type
     * @param userName   userName
     * @param password   password
     * @param deviceType 设备类型
     */
    void cmd_ir_learn(String type, String cmd, String userName, String password, DeviceModelCMDList deviceType) throws JSONException;

    /**
     * 语音控制 voice_control
     *
     * @param type       type
     * @param userName   userName
     * @param password   password
     */
    void cmd_voice_control(String type, String cmd, String userName, String password) throws JSONException;

}
