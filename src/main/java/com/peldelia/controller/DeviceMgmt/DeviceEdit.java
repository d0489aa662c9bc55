/*
 * Turns a device edit reply or report into a DeviceEditBean and posts it with message code 0 and
 * the status in arg1 to the current screen's base handler. Only a "response" carries a status, and
 * other message types are treated as status 0. On a non-zero status the bean is still sent, but
 * with none of its fields set.
 */
package com.peldelia.controller.DeviceMgmt;

import android.os.Message;

import com.peldelia.activity.BaseActivity;
import com.peldelia.bean.DeviceEditBean;
import com.peldelia.inter.devicemgmt.IDeviceEdit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备编辑
 */
public class DeviceEdit implements IDeviceEdit {

    @Override
    public void parserDeviceEditData(JSONObject json) {
        if(null != json){
            int status = 0;
            try {
                DeviceEditBean editBean = new DeviceEditBean();
                if(json.getString("msg_type").equals("response")){
                    status = json.getInt("status");
                }
                if(status == 0){
                    JSONObject json_device = json.getJSONObject("device");
                    int roomId = json_device.getInt("room_id");
                    String device_name = json_device.getString("device_name");
                    String device_attr = json_device.getString("device_attr");
                    int device_id = json_device.getInt("device_id");
                    // bind_alarm is optional. Without it the setter is not called.
                    if(!json_device.isNull("bind_alarm")){
                        int bind_id = json_device.getInt("bind_alarm");
                        editBean.setBind_alarm(bind_id);
                    }
                    
                    editBean.setRoom_id(roomId);
                    editBean.setDevice_attr(device_attr);
                    editBean.setDevice_name(device_name);
                    editBean.setDevice_id(device_id);
                    // optString gives an empty string when bind_cateye or type_id is absent, so
                    // these two never throw, unlike the required fields above.
                    String bind_cateye=json_device.optString("bind_cateye");
                    editBean.setBind_cateye(bind_cateye);
                    editBean.setType_id(json_device.optString("type_id"));
                }
                // The message is built only after parsing, so any missing required field drops the
                // whole update.
                Message msg = new Message();
                msg.what = 0;
                msg.obj = editBean;
                msg.arg1 = status;
                ((BaseActivity)BaseActivity.mCurrentActivity).handler.sendMessage(msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
