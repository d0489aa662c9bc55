package com.peldelia.service;

import org.json.JSONException;

/**
 * ledEff and time are Integer, so null can be passed, unlike the int time of
 * cmd_gateway_zb_net_open.
 */
public interface IGwMgmtService {

    void cmd_gateway_zb_net_open(String strType, String strCmd, String userName, String password, int time) throws JSONException;

    /**
     * 设置语言
     *
     * @param userName userName
     * @param password password
     * @param language 语言
     */
    void cmd_set_lauguage(String type, String cmd, String userName, String password, String language) throws JSONException;

    /**
     * 网关别名设置
     *
     * @param userName userName
     * @param password password
     * @param alias    别名
     */
    void cmd_gw_alias_set(String type, String cmd, String userName, String password, String alias) throws JSONException;

    /**
     * 灯效 gw_identify
     *
     * @param userName userName
     * @param password password
     * @param ledEff   灯效
     * @param time     时间
     */
    void cmd_gw_identify(String strType, String strCmd, String userName, String password, Integer ledEff, Integer time) throws JSONException;



}
