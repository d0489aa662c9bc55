/*
 * Passes a reply's status in arg1 and, on status 0, its time value in arg2 to
 * DeviceManagerSettingActivity's handler as message 0, only while that activity is current.
 */
package com.peldelia.controller.GatewayMgmt;

import android.os.Message;

import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.DeviceManagerSettingActivity;
import com.peldelia.inter.gatewaymgmt.IZbNetOpen;

import org.json.JSONException;
import org.json.JSONObject;

public class ZbNetOpen implements IZbNetOpen {
    @Override
    public void parserZbNetOpenData(JSONObject object) {
        if (object != null) {
            try {
                Message msg = new Message();
                // status is required: a missing key makes getInt throw, and the catch then drops
                // the reply without sending a message.
                int status = object.getInt("status");
                if (status == 0) {
                    int time = object.getInt("time");
                    msg.arg2 = time;
                }
                // On a non-zero status arg2 keeps the Message default of 0, so the handler must
                // check arg1 before trusting arg2.
                msg.arg1 = status;
                msg.what = 0;
                if (BaseActivity.mCurrentActivity instanceof DeviceManagerSettingActivity) {
                    ((DeviceManagerSettingActivity) BaseActivity.mCurrentActivity).handler.sendMessage(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
