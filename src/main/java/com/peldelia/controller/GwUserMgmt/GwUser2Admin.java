/*
 * Posts the status of the reply on the default EventBus as a bare Integer, only while
 * TransferAuthorityActivity is current. A missing or null status becomes -1.
 */
package com.peldelia.controller.GwUserMgmt;

import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.TransferAuthorityActivity;
import com.peldelia.inter.gwusermgmt.IGwUser2Admin;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class GwUser2Admin implements IGwUser2Admin {
    @Override
    public void parserGwUser2AdminData(JSONObject object) {
        try {
            if (object != null) {
                int status = -1;
                if (!object.isNull("status")) {
                    status = object.getInt("status");
                }
                if (BaseActivity.mCurrentActivity instanceof TransferAuthorityActivity) {
                    // The event type is the boxed Integer itself, so every subscriber on the
                    // default bus that accepts an Integer receives it.
                    EventBus.getDefault().post(status);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
