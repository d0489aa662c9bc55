/*
 * Reads the status of a baud set reply and posts it in arg1 with message code 3 to the IR data
 * transport screen's handler, but only while that screen is current. If status is missing, the
 * error is printed and nothing is sent.
 */
package com.peldelia.controller.DeviceMgmt;

import android.os.Message;

import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.IRDataTransportActivity;
import com.peldelia.inter.devicemgmt.IBaudSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 波特率设置
 */
public class BaudSet implements IBaudSet {

    @Override
    public void parserBaudSetData(JSONObject json) {
        if (null != json) {
            try {
                int status = json.getInt("status");
                Message msg = new Message();
                msg.what = 3;
                msg.arg1 = status;
                if (BaseActivity.mCurrentActivity instanceof IRDataTransportActivity) {
                    ((IRDataTransportActivity) BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
