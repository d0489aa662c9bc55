package com.peldelia.service;

import com.peldelia.bean.DeviceModel;

import java.util.List;

import org.json.JSONException;
import org.xutils.DbManager;

/**
 * Reads environment devices from the local database and requests gateway state by product id. The
 * id is passed as a String, as in the IGwService method of the same name.
 */
public interface IEnvironmentService {

    //-----environment region start-----------------------------------------------------------------------

    /**
     * 获得所有环境信息
     *
     * @param db db
     * @return 返回所有环境设备
     */
    List<DeviceModel> getAllEnvironmentInfo(DbManager db);

    /**
     * 获得设备状态 cmd_gateway_device_state_get_type
     *
     * @param type       cmd_gateway_device_state_get_type
     * @param cmd        cmd
     * @param userName   userName
     * @param password   password
     * @param product_id product_id
     * @throws JSONException JSONException
     */
    void cmd_gateway_device_state_get_type(String type, String cmd, String userName, String password, String product_id) throws JSONException;
    //-----environment region end---------------------------------------------------------------------------------------
}
