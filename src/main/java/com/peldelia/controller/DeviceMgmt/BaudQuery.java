/*
 * Turns a baud query reply into a Bundle holding the device id, baud, parity bit and stop bit. It
 * posts that Bundle with message code 2 to the IR data transport screen's handler. If another
 * screen is current, the message is dropped. If a field is missing, the JSONException is only
 * printed and nothing is posted.
 */
package com.peldelia.controller.DeviceMgmt;

import android.os.Bundle;
import android.os.Message;

import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.IRDataTransportActivity;
import com.peldelia.inter.devicemgmt.IBaudQuery;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 波特率查询
 */
public class BaudQuery implements IBaudQuery {

    @Override
    public void parserBaudQueryData(JSONObject json) {
        if (null != json) {
            try {
                // All four fields sit under "device". Baud is read as a string and the other three
                // as ints.
                JSONObject json_device = json.getJSONObject("device");
                int devide_id = json_device.getInt("device_id");
                String baud = json_device.getString("baud");
                int parity_bit = json_device.getInt("parity_bit");
                int stop_bit = json_device.getInt("stop_bit");
                
                Bundle bundle = new Bundle();
                bundle.putInt("device_id", devide_id);
                bundle.putString("baud", baud);
                bundle.putInt("parity_bit", parity_bit);
                bundle.putInt("stop_bit", stop_bit);
                
                Message msg = new Message();
                msg.setData(bundle);
                msg.what = 2;
                if (BaseActivity.mCurrentActivity instanceof IRDataTransportActivity) {
                    ((IRDataTransportActivity) BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
