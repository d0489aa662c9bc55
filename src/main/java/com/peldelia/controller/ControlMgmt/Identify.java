/*
 * Tells the device management settings screen that an identify response arrived: with non-null
 * data and that screen in front, it sends empty message 11 to its handler; the contents of data
 * are never read.
 */
package com.peldelia.controller.ControlMgmt;

import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.DeviceManagerSettingActivity;
import com.peldelia.inter.contorlmgmt.IIdentify;

import org.json.JSONObject;

public class Identify implements IIdentify {
    @Override
    public void parserIdentifyData(JSONObject data) {

        if (data != null) {
            if (BaseActivity.mCurrentActivity instanceof DeviceManagerSettingActivity) {
                ((DeviceManagerSettingActivity) BaseActivity.mCurrentActivity).handler.sendEmptyMessage(11);
            }
        }

    }
}
