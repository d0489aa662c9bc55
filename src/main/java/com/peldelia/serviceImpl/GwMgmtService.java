/*
 * Implements IGwMgmtService as a thin layer over a GwMgmtDao made in the constructor. Each gateway
 * management call forwards its message id, tel, to, token and one payload to the DAO method of the
 * same name, and any JSONException comes from there.
 */
package com.peldelia.serviceImpl;

import com.peldelia.dao.IGwMgmtDao;
import com.peldelia.daoImpl.GwMgmtDao;
import com.peldelia.service.IGwMgmtService;

import org.json.JSONException;

public class GwMgmtService implements IGwMgmtService {
    private IGwMgmtDao dao;

    public GwMgmtService() {
        dao = new GwMgmtDao();
    }

    @Override
    public void cmd_gateway_zb_net_open(String msgId, String tel, String to, String token, int time) throws JSONException {
        dao.cmd_gateway_zb_net_open(msgId,  tel, to,  token,  time);
    }

    @Override
    public void cmd_gw_alias_set(String msgId, String tel, String to, String token, String Alias) throws JSONException {
        dao.cmd_gw_alias_set(msgId, tel, to, token, Alias);
    }

    /**
     * time1 and time2 are boxed Integers, so a null can reach the DAO; nothing in this method
     * unboxes them.
     */
    @Override
    public void cmd_gw_identify(String msgId, String tel, String to, String token,  Integer time1, Integer time2) throws JSONException {
        dao.cmd_gw_identify( msgId,  tel,  to,  token,  time1,  time2);
    }

    @Override
    public void cmd_set_lauguage(String msgId, String tel, String to, String token, String lauguage) throws JSONException {
        dao.cmd_set_lauguage( msgId,  tel,  to,  token, lauguage);
    }
}
