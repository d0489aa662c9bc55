/*
 * Implements IDoorLockService by forwarding each door-lock id call unchanged to a DoorLockDao
 * built in the constructor. None of these methods declare JSONException, so callers need no
 * checked-exception handling for them.
 */
package com.peldelia.serviceImpl;

import com.peldelia.bean.DoorLockID;
import com.peldelia.dao.IDoorLockDao;
import com.peldelia.daoImpl.DoorLockDao;
import com.peldelia.network.ResponseListener;
import com.peldelia.service.IDoorLockService;

public class DoorLockService implements IDoorLockService {
    private IDoorLockDao dao;

    public DoorLockService() {
        dao = new DoorLockDao();
    }

    @Override
    public void cmd_gateway_dl_id_query(String msgId, String tel, String to, String token,int deviceId) {
        dao.cmd_gateway_dl_id_query(msgId, tel, to, token,deviceId);
    }

    @Override
    public void cmd_gateway_dl_id_edit(String msgId, String tel, String to, String token, DoorLockID doorLockID) {
        dao.cmd_gateway_dl_id_edit(msgId, tel, to, token, doorLockID);
    }

    @Override
    public void cmd_gateway_dl_id_del(String msgId, String tel, String to, String token, DoorLockID doorLockID) {
        dao.cmd_gateway_dl_id_del(msgId, tel, to, token, doorLockID);
    }

    /**
     * Group deletion takes a listener, while the plain cmd_gateway_dl_id_del above does not.
     */
    @Override
    public void cmd_gateway_dl_id_del_for_group(String msgId, String tel, String to, String token, DoorLockID doorLockID, ResponseListener listener) {
        dao.cmd_gateway_dl_id_del_for_group( msgId,  tel,  to,  token,  doorLockID,  listener);
    }

    /**
     * This overload is chosen when the sixth argument is a boolean, here isSingle, and it carries
     * no callback.
     */
    @Override
    public void cmd_gateway_dl_id_add(String msgId, String tel, String to, String token, DoorLockID doorLockID,boolean isSingle) {
        dao.cmd_gateway_dl_id_add( msgId,  tel,  to,  token,  doorLockID, isSingle);
    }

    /**
     * This overload is chosen when the sixth argument is a ResponseListener. A literal null can
     * only match this one, because the other overload's boolean is a primitive.
     */
    @Override
    public void cmd_gateway_dl_id_add(String msgId, String tel, String to, String token, DoorLockID doorLockID, ResponseListener responseListener) {
        dao.cmd_gateway_dl_id_add( msgId,  tel,  to,  token,  doorLockID,  responseListener);
    }
}
