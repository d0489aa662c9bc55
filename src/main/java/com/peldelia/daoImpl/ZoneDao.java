/*
 * Reads and writes zone data in the local database and builds zone_mgmt requests for the gateway
 * side. The query methods read ZoneModel rows and their ZoneModelSensorList rows, which are linked
 * by the modelID column, from the DbManager the caller passes. updateZoneInfo replaces a zone and
 * its sensors. switchZoneInfo marks one zone as on. Storage methods catch and print DbException
 * and return their default value. The two request builders send through
 * NetworkManager.sendClientCmd.
 */
package com.peldelia.daoImpl;

import com.peldelia.bean.ZoneDataModel;
import com.peldelia.bean.ZoneModel;
import com.peldelia.bean.ZoneModelSensorList;
import com.peldelia.dao.IZoneDao;
import com.peldelia.instruct.BwInstructCreator;
import com.peldelia.network.NetworkManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * Zone数据处理类
 */

public class ZoneDao implements IZoneDao {

    @Override
    public List<ZoneModel> getAllZoneInfo(DbManager db) {
        // Sorted by id ascending. If findAll throws, the empty list made above is returned.
        List<ZoneModel> list = new ArrayList<>();
        try {
            list = db.selector(ZoneModel.class).orderBy("id",false).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public List<ZoneModelSensorList> getAllZoneSensorInfo(DbManager db, String zoneId) {
        List<ZoneModelSensorList> list= new ArrayList<>();
        try {
            // Sensor rows belong to a zone through their modelID column, which is compared here
            // with zoneId.
            list = db.selector(ZoneModelSensorList.class).where("modelID","=",zoneId).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public ZoneModel getZoneModelInfo(DbManager db, Integer id) {
        // If the query throws, a new empty ZoneModel is returned in place of a stored row.
        ZoneModel model = new ZoneModel();
        try {
            model = db.selector(ZoneModel.class).where("id","=",id).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * zone_mgmt, zone_edit
     */
    @Override
    public void cmd_gateway_zone_edit(String msgId, String from, String to, String token, ZoneDataModel model)
            throws JSONException {
        JSONObject json = new JSONObject();
        json.put("api_version", "0.1");
        json.put("from", from);
        json.put("to", to);
        json.put("msg_id", msgId);
        json.put("msg_class", "zone_mgmt");
        json.put("msg_name", "zone_edit");
        json.put("msg_type", "set");
        json.put("token", token);

        JSONObject jsonObject = new JSONObject();
        // model and its zone must be non-null. The sensor list is looped over without a null
        // check, so a null list throws NullPointerException.
        ZoneModel zone = model.getZone();
        jsonObject.put("id", zone.getId());
        jsonObject.put("name", zone.getName());
        jsonObject.put("state", zone.getState());
        jsonObject.put("delay", zone.getDelay());

        JSONArray array = new JSONArray();
        List<ZoneModelSensorList> sensorLists = model.getSensorLists();
        // Each sensor is sent as its id and state only, in list order.
        for(ZoneModelSensorList sensor : sensorLists)
        {
            JSONObject object = new JSONObject();
            object.put("id", sensor.getId());
            object.put("state", sensor.getState());
            array.put(object);
        }
        jsonObject.put("sensor_list", array);

        json.put("zone", jsonObject);

        String cmd = json.toString();
        BwInstructCreator bwInstructCreator = new BwInstructCreator();
        String instruction = bwInstructCreator.createFinalInstruction(cmd);

        NetworkManager.sendClientCmd(instruction);
    }

    @Override
    public void updateZoneInfo(DbManager db, ZoneModel model,List<ZoneModelSensorList> sensorLists) {
        // Both arguments must be non-null, or nothing is written.
        if(model!=null && sensorLists != null){
            WhereBuilder builder = WhereBuilder.b();
            try {
                // The stored row is found by id, but the deletes use that row's modelID. So every
                // sensor row and zone row sharing that modelID is removed before the new zone and
                // sensors are saved.
                ZoneModel smodel = db.selector(ZoneModel.class).where("id", "=", model.getId()).findFirst();
                if (smodel != null) {
                    builder.and("modelID", "=", smodel.getModelID());
                    db.delete(ZoneModelSensorList.class, builder);
                    db.delete(ZoneModel.class,builder);
                }
                // If no row had this id, nothing is deleted, and the zone and sensors are only
                // inserted.
                db.saveBindingId(model);
                db.saveBindingId(sensorLists);
            } catch (DbException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * zone_mgmt, zone_switch
     */
    @Override
    public void cmd_gateway_zone_switch(String msgId, String from, String to, String token, Integer id)
            throws JSONException {
        // Switching sends only the target zone id. The local state is updated separately by
        // switchZoneInfo.
        JSONObject json = new JSONObject();
        json.put("api_version", "0.1");
        json.put("from", from);
        json.put("to", to);
        json.put("msg_id", msgId);
        json.put("msg_class", "zone_mgmt");
        json.put("msg_name", "zone_switch");
        json.put("msg_type", "set");
        json.put("token", token);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        json.put("zone", jsonObject);

        String cmd = json.toString();
        BwInstructCreator bwInstructCreator = new BwInstructCreator();
        String instruction = bwInstructCreator.createFinalInstruction(cmd);

        NetworkManager.sendClientCmd(instruction);
    }

    @Override
    public void switchZoneInfo(DbManager db, int id) {
        //首先将清楚上次的模式为on的值
        WhereBuilder bu = WhereBuilder.b();
        bu.and("state","=","on");
        try {
            // The off update runs first, so the chosen zone ends up on even if it was already on.
            // If id matches no row, or the second update fails, every zone is left off.
            db.update(ZoneModel.class,bu,new KeyValue("state","off"));
            WhereBuilder builder = WhereBuilder.b();
            builder.and("id","=",id);
            db.update(ZoneModel.class,builder,new KeyValue("state","on"));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

}
