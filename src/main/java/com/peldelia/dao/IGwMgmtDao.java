package com.peldelia.dao;

import org.json.JSONException;

/**
 * Gateway-level settings. In cmd_gw_identify, identify_device_id and identify_time are boxed
 * Integers, so null can be passed, and the javadoc allows an empty device id. zb_net_open_ctrl is
 * a primitive int and always carries a value.
 */
public interface IGwMgmtDao {
    /**
     * 开启zigbee网络
     * @param gatewayId
     * @param token  密钥
     * @param userId 用户ID
     * @param gwId   网关ID
     * @param zb_net_open_ctrl  操作
     * @throws JSONException
     */
    public void cmd_gateway_zb_net_open(String gatewayId, String token, String userId, String gwId, int zb_net_open_ctrl) throws JSONException;

    /**
     * 网关别名设置
     * @param gatewayId
     * @param token  密钥
     * @param userId 用户ID
     * @param gwId      网关ID
     * @param gatway_alias        别名
     * @throws JSONException
     */
    public void cmd_gw_alias_set(String gatewayId, String token, String userId, String gwId, String gatway_alias) throws JSONException;

    /**
     * 网关识别指令
     * @param gatewayId
     * @param token  密钥
     * @param userId 用户ID
     * @param gwId      网关ID
     * @param identify_device_id  要识别的设备ID   可为空
     * @param identify_time       识别时间
     * @throws JSONException
     */
    public void cmd_gw_identify(String gatewayId, String token, String userId, String gwId, Integer identify_device_id, Integer identify_time) throws JSONException;

    /**
     * 设置语言
     * @param gatewayId
     * @param token  密钥
     * @param userId 用户ID
     * @param gwId      网关ID
     * @param language			语言
     * @throws JSONException
     */
    public void cmd_set_lauguage(String gatewayId, String token, String userId, String gwId, String language) throws JSONException;
}
