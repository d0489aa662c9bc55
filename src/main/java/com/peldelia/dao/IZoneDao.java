package com.peldelia.dao;

import com.peldelia.bean.ZoneDataModel;
import com.peldelia.bean.ZoneModel;
import com.peldelia.bean.ZoneModelSensorList;

import java.util.List;

import org.json.JSONException;
import org.xutils.DbManager;

/**
 * cmd_gateway_zone_switch takes the usual four leading Strings under other names (gwAccount,
 * gwUserToken, gwUserId, serialId) and a boxed Integer disarming, so null is possible by type.
 * getZoneModelInfo takes the zone id as an Integer, but getAllZoneSensorInfo takes it as a String,
 * so callers must convert between them.
 */
public interface IZoneDao {
    /**
     * 编辑防护组
     *
     * @param gatewayId
     * @param token
     * @param userId
     * @param gwId           网关ID
     * @param zoneDataModel  防护组数据
     * @throws JSONException
     */
    public void cmd_gateway_zone_edit(String gatewayId, String token, String userId, String gwId, ZoneDataModel zoneDataModel) throws JSONException;

    /**
     * 设置开启布防或者解除报警
     * @param gwAccount
     * @param gwUserToken
     * @param gwUserId
     * @param serialId
     * @param disarming
     * @throws JSONException
     */
    public void cmd_gateway_zone_switch(String gwAccount, String gwUserToken, String gwUserId, String serialId, Integer disarming) throws JSONException;

    /**
     * 获取所有布防信息
     *
     * @param dbManager
     * @return
     */
    List<ZoneModel> getAllZoneInfo(DbManager dbManager);

    /**
     * 通过id获取布防信息
     *
     * @param dbManager
     * @param zoneId
     * @return
     */
    ZoneModel getZoneModelInfo(DbManager dbManager, Integer zoneId);

    /**
     * 通过ID获取防护内的所有传感器
     *
     * @param dbManager
     * @param zoneId
     * @return
     */
    List<ZoneModelSensorList> getAllZoneSensorInfo(DbManager dbManager, String zoneId);

    /**
     * 切换状态
     *
     * @param dbManager
     * @param id
     */
    void switchZoneInfo(DbManager dbManager, int id);

    /**
     * 更新状态
     *
     * @param dbManager
     * @param info
     * @param sensorInfoList
     */
    void updateZoneInfo(DbManager dbManager, ZoneModel info, List<ZoneModelSensorList> sensorInfoList);
}
