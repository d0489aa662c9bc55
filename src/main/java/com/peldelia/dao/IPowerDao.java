package com.peldelia.dao;

import com.peldelia.bean.PowerRecord;
import com.peldelia.bean.PowerRecordValue;

import java.util.List;

import org.json.JSONException;
import org.xutils.DbManager;

/**
 * 用电接口类
 */

public interface IPowerDao {
    /**
     * 电量查询
     * @param gatewayId
     * @param token     密钥
     * @param userId    用户ID
     * @param gwId      网关ID
     * @param power_record  用电集合类
     * @throws JSONException
     */
    void cmd_gateway_power_record_query(String gatewayId, String token, String userId, String gwId, PowerRecord power_record) throws JSONException;

    /**
     * 获取多个回路
     * @param mDb
     * @return
     */
    List<PowerRecordValue> getPowerRecordValueInfo(DbManager mDb);

    /**
     * 更改多个回路名称和状态
     * @param mDb
     * @param data
     */
    void updatePowerRecordValue(DbManager mDb, PowerRecordValue data);
}
