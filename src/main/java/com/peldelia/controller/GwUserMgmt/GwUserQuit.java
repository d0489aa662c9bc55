/*
 * Wraps the status of a quit reply in a UserQuit event and posts it on the default EventBus, but
 * only while GatewayActivity is current. A missing or null status becomes -1.
 */
package com.peldelia.controller.GwUserMgmt;

import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.GatewayActivity;
import com.peldelia.bean.EventBusModel.UserQuit;
import com.peldelia.inter.gwusermgmt.IGwUserQuit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class GwUserQuit implements IGwUserQuit {
    @Override
    public void parserGwUserQuitData(JSONObject object) {
        if (object != null) {
            try {
                int status = -1;
                if (!object.isNull("status")) {
                    status = object.getInt("status");
                }
                UserQuit userQuit = new UserQuit();
                userQuit.setStatus(status);
                // GwAppUnBind uses the same GatewayActivity check and posts UnBindGw on the same
                // bus, so subscribers tell the two replies apart only by event type.
                if (BaseActivity.mCurrentActivity instanceof GatewayActivity) {
                    EventBus.getDefault().post(userQuit);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
