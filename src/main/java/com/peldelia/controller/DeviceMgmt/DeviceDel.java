/*
 * Collects the device ids from a delete reply or report. It posts them as msg.obj with message
 * code 1 and the status in arg1 to the current screen's base handler.
 */
package com.peldelia.controller.DeviceMgmt;

import android.os.Message;

import com.peldelia.activity.BaseActivity;
import com.peldelia.inter.devicemgmt.IDeviceDel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备删除
 */
public class DeviceDel implements IDeviceDel {
    
    /**
     * Replaced with a fresh list on each parse, so a list already handed to an earlier message is
     * not changed by a later parse.
     */
    private List<Integer> list = new ArrayList<Integer>();

    @Override
    public void parserDeviceDelData(JSONObject json) {
        if(null != json){
            try {
                Message msg = new Message();
                list = new ArrayList<Integer>();
                int status = 0;
                // Only a "response" reads status and sets arg2 to 200. Any other msg_type keeps
                // status 0 and arg2 0, so arg2 separates the two kinds for receivers.
                if(json.getString("msg_type").equals("response")){
                    status = json.getInt("status");
                    msg.arg2 = 200;
                }
                if(status == 0){
                    JSONArray array = json.getJSONArray("device_list");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json_array = array.getJSONObject(i);
                        int device_id = json_array.getInt("device_id");
                        list.add(device_id);
                    }
                }
                msg.what = 1;
                msg.arg1 = status;
                msg.obj = list;
                ((BaseActivity)BaseActivity.mCurrentActivity).handler.sendMessage(msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
