package com.peldelia.dao;

import com.peldelia.bean.WorkModel;

import org.json.JSONException;

/**
 * Both get and config take a WorkModel, so callers must supply one even when only syncing the
 * current mode.
 */
public interface IThermostatDao {
    /**
     * 同步工作状态
     * @param gatewayId
     * @param token     密钥
     * @param userId    用户ID
     * @param gwId      网关ID
     * @param daysworkmode  工作模式
     * @throws JSONException
     */
    public void cmd_gateway_workmode_get(String gatewayId, String token, String userId, String gwId, WorkModel daysworkmode) throws JSONException;

    /**
     * 配置工作模式
     * @param gatewayId
     * @param token     密钥
     * @param userId    用户ID
     * @param gwId      网关ID
     * @param daysworkmode  工作模式
     * @throws JSONException
     */
    public void cmd_gateway_workmode_config(String gatewayId, String token, String userId, String gwId, WorkModel daysworkmode) throws JSONException;
}
