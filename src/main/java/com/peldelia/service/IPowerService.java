/*
 * Declares power-record handling: stored record values are updated and read through a DbManager,
 * and a query command is built from a PowerRecord.
 */
package com.peldelia.service;

import com.peldelia.bean.PowerRecord;
import com.peldelia.bean.PowerRecordValue;

import java.util.List;

import org.json.JSONException;
import org.xutils.DbManager;

public interface IPowerService {
    void updatePowerRecordValue(DbManager db, PowerRecordValue powerRecordValues);

    List<PowerRecordValue> getPowerRecordValueInfo(DbManager db);


    void cmd_gateway_power_record_query(String type, String cmd, String userName, String password, PowerRecord powerRecord) throws JSONException;

}
