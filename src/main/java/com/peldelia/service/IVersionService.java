/*
 * Declares a hardware version query and gw and hun update requests; each takes a message id, tel,
 * to and token, returns nothing and declares JSONException.
 */
package com.peldelia.service;

import org.json.JSONException;

public interface IVersionService {
    void cmd_hard_ver_query(String msgId, String tel, String to,String token) throws JSONException;
    void cmd_request_gw_update(String msgId, String tel, String to,String token) throws JSONException;
    void cmd_request_hun_update(String msgId, String tel, String to,String token) throws JSONException;
}
