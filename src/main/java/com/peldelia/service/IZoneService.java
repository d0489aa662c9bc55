/*
 * Declares the zone calls. cmd_gateway_zone_switch and cmd_gateway_zone_edit take a message id,
 * tel, to and token and declare JSONException. The rest read and write ZoneModel rows and their
 * sensor lists through a DbManager that the caller supplies; the sensor lookup keys by a String
 * id, while getZoneModelInfo takes an Integer.
 */
package com.peldelia.service;

import com.peldelia.bean.ZoneDataModel;
import com.peldelia.bean.ZoneModel;
import com.peldelia.bean.ZoneModelSensorList;

import java.util.List;

import org.json.JSONException;
import org.xutils.DbManager;

public interface IZoneService {
    void cmd_gateway_zone_switch(String msgId, String tel, String to, String token,Integer id) throws JSONException;
    void cmd_gateway_zone_edit(String msgId, String tel, String to, String token,ZoneDataModel zoneDataModel) throws JSONException;
    List<ZoneModel> getAllZoneInfo(DbManager db);
    List<ZoneModelSensorList> getAllZoneSensorInfo(DbManager db, String id);
    void updateZoneInfo(DbManager db, ZoneModel zoneItem, List<ZoneModelSensorList> list);
    void switchZoneInfo(DbManager db, int id);
    ZoneModel getZoneModelInfo(DbManager db, Integer id);
}
