/*
 * Declares three gateway version requests that share one parameter shape: gateway account, token,
 * user ID and gateway ID.
 */
package com.peldelia.dao;

import org.json.JSONException;

/**
 * Every method returns void and declares the checked JSONException, so callers get no result back
 * and must catch or rethrow it.
 */
public interface IVersionDao {
    // 请求网关升级
    public void cmd_request_gw_update(String gatewayId, String token, String userId, String gwId) throws JSONException;

    // 请求jar升级
    public void cmd_request_hun_update(String gatewayId, String token, String userId, String gwId) throws JSONException;

    // 请求各软件版本号
    public void cmd_hard_ver_query(String gatewayId, String token, String userId, String gwId) throws JSONException;
}
