/*
 * Declares a get call and a config call for work mode; each takes a message id, tel, to, token and
 * a WorkModel, returns nothing and declares JSONException.
 */
package com.peldelia.service;

import com.peldelia.bean.WorkModel;

import org.json.JSONException;

public interface IThermostatService {
    void cmd_gateway_workmode_get(String msgId, String tel, String to, String token, WorkModel workModel) throws JSONException;
    void cmd_gateway_workmode_config(String msgId, String tel, String to, String token, WorkModel workModel) throws JSONException;
}
