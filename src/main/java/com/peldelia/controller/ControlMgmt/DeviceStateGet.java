/*
 * Parses a device-state reply into DeviceState objects and posts them, with what = 100, to the
 * screen that shows them. Each device_list entry supplies a device_id and a device_status object.
 * These are collected in the instance's list field and sent as msg.obj, with the status in arg1
 * and, on success, the end value in arg2. The main and video-call screens route to the
 * MainActivity held by MainApplication. A set of device screens use their own handler, and any
 * other screen falls back to the BaseActivity handler.
 */
package com.peldelia.controller.ControlMgmt;

import android.os.Message;

import com.peldelia.activity.AboutActivity;
import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.CodeLibACDevSetActivity;
import com.peldelia.activity.CurtainControlActivity;
import com.peldelia.activity.EnvironmentHomeActivity;
import com.peldelia.activity.FloorHeatingActivity;
import com.peldelia.activity.IRACActivity;
import com.peldelia.activity.LightControlActivity;
import com.peldelia.activity.MainActivity;
import com.peldelia.activity.PowerControlActivity;
import com.peldelia.activity.ThermostatACActivity;
import com.peldelia.activity.WindLockActivity;
import com.peldelia.activity.brivaro.VideoCallActivity;
import com.peldelia.application.MainApplication;
import com.peldelia.bean.DeviceState;
import com.peldelia.inter.contorlmgmt.IDeviceStateGet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备状态获取类
 */
public class DeviceStateGet implements IDeviceStateGet {

    /**
     * Holds the parsed entries; this same list object is what receivers get as msg.obj.
     */
    List<DeviceState> list = new ArrayList<>();

    @Override
    public void parserDeviceStateData(JSONObject json) {
        JSONArray jsonArray;
        if (json != null) {
            try {
                int status = -1;
                Message msg = new Message();
                // optInt returns 0 when status is absent or not numeric, so such a reply takes the
                // success path and then needs end and device_list.
                status = json.optInt("status");

                if (status == 0) {
                    // end and device_list are required on success; if either is missing, the
                    // exception skips the send.
                    int end = json.getInt("end");
                    jsonArray = json.getJSONArray("device_list");

                    // Every element must be an object with an integer device_id and a
                    // device_status object; one malformed entry throws, which stops both the loop
                    // and the send.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jso = jsonArray.getJSONObject(i);
                        Integer device_id = jso.getInt("device_id");
                        JSONObject device_status = jso.getJSONObject("device_status");
                        DeviceState deviceState = new DeviceState();
                        deviceState.setDeviceId(device_id);
                        // device_status is stored as the raw JSONObject, and its fields are left
                        // for the receiving screen to read.
                        deviceState.setDeviceStatus(device_status);
                        list.add(deviceState);
                    }
                    // arg2 stays at the Message default of 0 when status is not 0.
                    msg.arg2 = end;
                }
                msg.arg1 = status;
                msg.obj = list;
                msg.what = 100;
                // VideoCallActivity is treated like MainActivity: the message goes to
                // MainActivity's handler, found through the application object, not to the
                // video-call screen.
                if (BaseActivity.mCurrentActivity instanceof MainActivity || BaseActivity.mCurrentActivity instanceof VideoCallActivity) {
                    MainApplication mainApplication = (MainApplication) BaseActivity.mCurrentActivity.getApplicationContext();
                    MainActivity mainActivity = mainApplication.getMainActivity();
                    mainActivity.handler.sendMessage(msg);
                } else {
                    // Only the first matching type receives the message; LightControlActivity uses
                    // its mhandler field.
                    if (BaseActivity.mCurrentActivity instanceof EnvironmentHomeActivity) {
                        ((EnvironmentHomeActivity) BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
                    } else if (BaseActivity.mCurrentActivity instanceof LightControlActivity) {
                        ((LightControlActivity) BaseActivity.mCurrentActivity).mhandler.sendMessage(msg);
                    } else if (BaseActivity.mCurrentActivity instanceof CurtainControlActivity) {
                        ((CurtainControlActivity) BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
                    } else if (BaseActivity.mCurrentActivity instanceof PowerControlActivity) {
                        ((PowerControlActivity) BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
                    } else if (BaseActivity.mCurrentActivity instanceof FloorHeatingActivity) {
                        ((FloorHeatingActivity) BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
                    } else if (BaseActivity.mCurrentActivity instanceof ThermostatACActivity) {
                        ((ThermostatACActivity) BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
                    } else if (BaseActivity.mCurrentActivity instanceof WindLockActivity) {
                        ((WindLockActivity) BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
                    } else if (BaseActivity.mCurrentActivity instanceof CodeLibACDevSetActivity) {
                        ((CodeLibACDevSetActivity) BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
                    } else if (BaseActivity.mCurrentActivity instanceof IRACActivity) {
                        ((IRACActivity) BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
                    }else if (BaseActivity.mCurrentActivity instanceof AboutActivity) {
                        ((AboutActivity) BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
                    } else {
                        ((BaseActivity) BaseActivity.mCurrentActivity).handler.sendMessage(msg);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


}
