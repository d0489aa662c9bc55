/*
 * Turns an IR learn result into a Message for the screen in front. When status is 0 it builds a
 * DeviceModelCMDList from device.id, device.key.index and the optional device.key.name; any other
 * status leaves the message without an obj. Each message sent has what 2 and the status in arg1,
 * and goes to the handler of the first listed activity class matching
 * BaseActivity.mCurrentActivity.
 */
package com.peldelia.controller.ControlMgmt;

import android.os.Message;

import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.CustomDeviceSettingActivity;
import com.peldelia.activity.DVDMoreActivity;
import com.peldelia.activity.DVDNumberActivity;
import com.peldelia.activity.IRACActivity;
import com.peldelia.activity.IRDVDActivity;
import com.peldelia.activity.IRPJActivity;
import com.peldelia.activity.IRTelevisionActivity;
import com.peldelia.activity.PJMoreKeyActivity;
import com.peldelia.activity.TVMoreKeyActivity;
import com.peldelia.activity.TVNumberKeyActivity;
import com.peldelia.activity.UnitACMoreActivity;
import com.peldelia.bean.DeviceModelCMDList;
import com.peldelia.inter.contorlmgmt.IIRLearn;

import org.json.JSONException;
import org.json.JSONObject;

public class IRLearn implements IIRLearn {
    @Override
    public void parserIRLearnData(JSONObject data) {
        // A null data ends the call with nothing sent.
        if (data != null) {
            try {
                Message msg = new Message();
                // A missing status throws before dispatch, so no message goes out.
                int status = data.getInt("status");
                // Only success reads the device block; e.g. status 1 skips straight to dispatch
                // with obj null and arg1 1.
                if (status == 0) {
                    DeviceModelCMDList cmd = new DeviceModelCMDList();
                    JSONObject json = data.getJSONObject("device");
                    int id = json.getInt("id");
                    cmd.setDeviceId(id);
                    JSONObject key = json.getJSONObject("key");
                    // index is required: without it getInt throws and the whole result is dropped,
                    // even though status was 0.
                    Integer index = key.getInt("index");
                    cmd.setCmdIndex(index);
                    // name is optional and stays unset on the command when absent or null.
                    if (!key.isNull("name")) {
                        String name = key.getString("name");
                        cmd.setName(name);
                    }
                    msg.obj = cmd;
                }
                msg.what = 2;
                msg.arg1 = status;// 0 success else error
                // If the current screen matches none of these classes the result is dropped.
                if (BaseActivity.mCurrentActivity instanceof CustomDeviceSettingActivity) {
                    ((CustomDeviceSettingActivity) BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
                } else if (BaseActivity.mCurrentActivity instanceof IRTelevisionActivity) {
                    ((IRTelevisionActivity) BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
                } else if (BaseActivity.mCurrentActivity instanceof TVNumberKeyActivity) {
                    ((TVNumberKeyActivity) BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
                } else if (BaseActivity.mCurrentActivity instanceof TVMoreKeyActivity) {
                    ((TVMoreKeyActivity) BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
                } else if (BaseActivity.mCurrentActivity instanceof IRACActivity) {
                    ((IRACActivity) BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
                } else if (BaseActivity.mCurrentActivity instanceof IRPJActivity) {
                    ((IRPJActivity) BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
                } else if (BaseActivity.mCurrentActivity instanceof IRDVDActivity) {
                    ((IRDVDActivity) BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
                } else if (BaseActivity.mCurrentActivity instanceof PJMoreKeyActivity) {
                    ((PJMoreKeyActivity) BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
                } else if (BaseActivity.mCurrentActivity instanceof DVDMoreActivity) {
                    ((DVDMoreActivity) BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
                } else if (BaseActivity.mCurrentActivity instanceof DVDNumberActivity) {
                    ((DVDNumberActivity) BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
                } else if (BaseActivity.mCurrentActivity instanceof UnitACMoreActivity) {
                    ((UnitACMoreActivity) BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
