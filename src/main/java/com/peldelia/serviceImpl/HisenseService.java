/*
 * Passes each request straight to one HisenseDao held per service instance, so callers work
 * against IHisenseService while the DAO does the work. Every method forwards its arguments in the
 * same order and adds no checks, so null or empty values reach the DAO unchanged and any
 * JSONException it throws reaches the caller.
 */
package com.peldelia.serviceImpl;

import com.peldelia.dao.IHisenseDao;
import com.peldelia.daoImpl.HisenseDao;
import com.peldelia.service.IHisenseService;

import org.json.JSONException;

public class HisenseService implements IHisenseService {
    /**
     * This field is package-private and not final, so code in the same package can swap in another
     * IHisenseDao; otherwise each HisenseService builds its own HisenseDao.
     */
    IHisenseDao dao = new HisenseDao();

    @Override
    public void cmd_hisense_getwifiids(String msgID, String token, String from,
                                       String gatewaySn) throws JSONException {
        dao.cmd_hisense_getwifiids(msgID,token,from,gatewaySn);
    }

    @Override
    public void cmd_hisense_setalias(String msgID, String token, String from,
                                     String wifiId, String gatewaySn, String alias,
                                     String room_id) throws JSONException {
        dao.cmd_hisense_setalias(msgID,token,from,wifiId,gatewaySn,alias,room_id);
    }

    @Override
    public void cmd_hisense_addbinduser(String msgID, String token, String from,
                                        String wifiId, String gatewaySn, String alias,
                                        String room_id) throws JSONException {
        dao.cmd_hisense_addbinduser(msgID,token,from,wifiId,gatewaySn,alias,room_id);
    }

    @Override
    public void cmd_hisense_deletebinduser(String msgID, String token, String from,
                                           String wifiId,
                                           String gatewaySn) throws JSONException {
        dao.cmd_hisense_deletebinduser(msgID,token,from,wifiId,gatewaySn);
    }

    @Override
    public void cmd_hisense_getwifistatus(String msgID, String token, String from,
                                          String wifiId) throws JSONException {
        dao.cmd_hisense_getwifistatus(msgID,token,from,wifiId);
    }

    @Override
    public void cmd_hisense_getdevicestatus(String msgID, String token, String from,
                                            String wifiId, String deviceId, String gatewaySn) throws JSONException {
        dao.cmd_hisense_getdevicestatus(msgID,token,from,wifiId,deviceId,gatewaySn);
    }

    /**
     * Shares its name with the five-argument method above; Java picks this one by its
     * nine-argument list, and it hands deviceId plus the three int values to the matching DAO
     * overload.
     */
    @Override
    public void cmd_hisense_deletebinduser(String msgID, String token, String from,
                                           String wifiId, String deviceId, String gatewaySn,
                                           int cmdCode, int cmdParm, int autoflag) throws JSONException {
        dao.cmd_hisense_deletebinduser(msgID,token,from,wifiId,deviceId,gatewaySn,cmdCode,cmdParm,autoflag);
    }
}
