package com.peldelia.dao;

import com.peldelia.bean.DeviceModel;

import java.util.List;

import org.json.JSONException;
import org.xutils.DbManager;

public interface IEnvironmentDao {

    /**
     * 获取生活类型的所有设备 Living type
     *
     * @param gatewayId
     * @param token     密钥
     * @param userId    用户ID
     * @param gwId      网关ID
     * @param condition
     * @throws JSONException
     */
    void cmd_gateway_device_state_get_type(String gatewayId, String token, String userId, String gwId, String condition) throws JSONException;

    /**
     * Reads from the passed DbManager and takes none of the gateway credentials the command above
     * needs.
     */
    List<DeviceModel> getAllEnvironmentInfo(DbManager mDb);
}
