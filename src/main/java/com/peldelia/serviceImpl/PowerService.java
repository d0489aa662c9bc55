/*
 * Forwards power-record work to a private PowerDao made per instance. One method issues the
 * gateway query from a PowerRecord model, and two read or update PowerRecordValue rows through the
 * given DbManager.
 */
package com.peldelia.serviceImpl;

import com.peldelia.bean.PowerRecord;
import com.peldelia.bean.PowerRecordValue;
import com.peldelia.dao.IPowerDao;
import com.peldelia.daoImpl.PowerDao;
import com.peldelia.service.IPowerService;

import java.util.List;

import org.json.JSONException;
import org.xutils.DbManager;

public class PowerService implements IPowerService {

    private IPowerDao dao = new PowerDao();

    @Override
    public void cmd_gateway_power_record_query(String msgID, String from, String to, String token, PowerRecord model) throws JSONException {
        dao.cmd_gateway_power_record_query(msgID,from,to,token,model);
    }

    @Override
    public List<PowerRecordValue> getPowerRecordValueInfo(DbManager db) {
        return dao.getPowerRecordValueInfo(db);
    }

    @Override
    public void updatePowerRecordValue(DbManager db, PowerRecordValue model) {
        dao.updatePowerRecordValue(db,model);
    }
}
