/*
 * Builds a DeviceModel from a device add reply and posts it with message code 110 and the status
 * in arg1. It goes to the add device screen's handler, or otherwise to the base handler of
 * whatever screen is current. An absent or null status counts as success (0). The "device" object
 * is parsed and attached as msg.obj only on success, so receivers get a null obj for any non-zero
 * status.
 */
package com.peldelia.controller.DeviceMgmt;

import android.os.Message;

import com.peldelia.activity.AddNewDeviceActivity;
import com.peldelia.activity.BaseActivity;
import com.peldelia.bean.DeviceModel;
import com.peldelia.inter.devicemgmt.IDeviceAdd;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备添加
 */
public class DeviceAdd implements IDeviceAdd {

    @Override
    public void parserDeviceAddData(JSONObject json) {
        if (null != json) {
            int status = 0;
            try {
                Message msg = new Message();
                // isNull is also true for a missing key, so a reply without status skips getInt
                // and keeps the default 0.
                if(!json.isNull("status")){
                    status = json.getInt("status");
                }
                if(status == 0){
                    JSONObject json_device = json.getJSONObject("device");
                    
                    DeviceModel device_model = new DeviceModel();
                    String product_type = json_device.getString("product_type");
                    String device_attr = json_device.getString("device_attr");
                    String device_name = json_device.getString("device_name");
                    int parent_id = json_device.getInt("parent_id");
                    int room_id = json_device.getInt("room_id");
                    String create_time = json_device.getString("create_time");
                    int device_id = json_device.getInt("device_id");
                    
                    // type_id is optional. When it is absent, the model's type_id setter is not
                    // called and the field keeps whatever DeviceModel starts with.
                    if(!json_device.isNull("type_id")){
                        String type_id = json_device.getString("type_id");
                        device_model.setType_id(type_id);
                    }
                    
                    device_model.setRoom_id(room_id);
                    // The reply's parent_id is stored through setProduct_id.
                    device_model.setProduct_id(parent_id);
                    device_model.setDevice_attr(device_attr);
                    device_model.setCreate_time(create_time);
                    device_model.setDevice_id(device_id);
                    device_model.setDevice_name(device_name);
                    device_model.setProduct_type(product_type);
                    
                    msg.obj = device_model;
                }
                msg.what = 110;
                msg.arg1 = status;
                
                // Any other current screen is cast to BaseActivity, and its handler receives the
                // message.
                if(BaseActivity.mCurrentActivity instanceof AddNewDeviceActivity){
                    ((AddNewDeviceActivity)BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
                }else{
                    ((BaseActivity)BaseActivity.mCurrentActivity).handler.sendMessage(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
