/*
 * Parses a device command list reply into DeviceModelCMDList entries and hands them to whichever
 * of eight screens is current, through that screen's mHandler with message code 0. arg1 carries
 * the reply status and arg2 the reply's "end" value. The list is attached as msg.obj even when the
 * status is non-zero, in which case it is empty. Each entry is tagged with the single device_id
 * from the reply's "device" object. If the current screen is none of the eight, the message is
 * built but never sent.
 */
package com.peldelia.controller.DeviceMgmt;

import android.os.Message;

import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.CustomDeviceSettingActivity;
import com.peldelia.activity.DataTransportACActivity;
import com.peldelia.activity.DataTransportBGMusicActivity;
import com.peldelia.activity.IRACActivity;
import com.peldelia.activity.IRDVDActivity;
import com.peldelia.activity.IRPJActivity;
import com.peldelia.activity.IRTelevisionActivity;
import com.peldelia.activity.InstructSelectedActivity;
import com.peldelia.bean.DeviceModelCMDList;
import com.peldelia.inter.devicemgmt.IDeviceCmdQuery;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备指令查询
 */
public class DeviceCmdQuery implements IDeviceCmdQuery {

    @Override
    public void parserDeviceCmdQueryData(JSONObject json) {
        // Created up front so that a non-zero status still posts an empty, non-null list.
        List<DeviceModelCMDList> list = new ArrayList<DeviceModelCMDList>();
        if(null != json){
            try {
                int status = json.getInt("status");
                // "end" is read whatever the status, so a reply missing it fails before any
                // message is built or sent.
                int end = json.getInt("end");
                Message msg = new Message();
                if(status == 0){
                    JSONObject json_device = json.getJSONObject("device");
                    int device_id = json_device.getInt("device_id");
                    JSONArray array = json_device.getJSONArray("cmd_list");
                    // Entries keep the array's order. For example, a cmd_list of three objects
                    // yields three entries in the same order, all with the same device id.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json_array = array.getJSONObject(i);
                        DeviceModelCMDList cmd_list = new DeviceModelCMDList();
                        String name = json_array.getString("name");
                        cmd_list.setName(name);
                        // index and isstudy come as a pair. When index is present, isstudy must be
                        // too, or the JSONException aborts the whole reply.
                        if(!json_array.isNull("index")){
                            int cmd_index = json_array.getInt("index");
                            int isstudy = json_array.getInt("isstudy");
                            cmd_list.setCmdIndex(cmd_index);
                            cmd_list.setIsstudy(isstudy);
                        }
                        // control, back and query form a second group keyed on control, and delay
                        // is optional inside it. An entry may carry both groups, one of them, or
                        // only its name.
                        if(!json_array.isNull("control")){
                            String control = json_array.getString("control");
                            String back = json_array.getString("back");
                            String query = json_array.getString("query");
                            if (!json_array.isNull("delay")) {
                                Integer delay = json_array.getInt("delay");
                                cmd_list.setDelay(delay);
                            }
                            cmd_list.setControl(control);
                            cmd_list.setBack(back);
                            cmd_list.setQuery(query);
                        }
                        cmd_list.setDeviceId(device_id);
                        list.add(cmd_list);
                    }
                }
                msg.what = 0;
                msg.arg2 = end;
                msg.arg1 = status;
                msg.obj = list;
                // The checks run in order and the first matching screen gets the message. Each
                // screen uses its own mHandler rather than the base handler.
                if(BaseActivity.mCurrentActivity instanceof CustomDeviceSettingActivity){
                    ((CustomDeviceSettingActivity)BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
                }else if(BaseActivity.mCurrentActivity instanceof IRTelevisionActivity){
                    ((IRTelevisionActivity)BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
                }else if(BaseActivity.mCurrentActivity instanceof IRACActivity){
                    ((IRACActivity)BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
                }else if(BaseActivity.mCurrentActivity instanceof IRPJActivity){
                    ((IRPJActivity)BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
                }else if(BaseActivity.mCurrentActivity instanceof IRDVDActivity){
                    ((IRDVDActivity)BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
                }else if(BaseActivity.mCurrentActivity instanceof InstructSelectedActivity){
                    ((InstructSelectedActivity)BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
                }else if(BaseActivity.mCurrentActivity instanceof DataTransportACActivity){
                    ((DataTransportACActivity)BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
                }else if(BaseActivity.mCurrentActivity instanceof DataTransportBGMusicActivity){
                    ((DataTransportBGMusicActivity)BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
                }
                
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
