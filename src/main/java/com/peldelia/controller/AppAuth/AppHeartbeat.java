/*
 * Handles a heartbeat reply: a status of 0 resets the ping count on the shared RemoteNettyClient
 * to zero, and any other status leaves the count as it was.
 */
package com.peldelia.controller.AppAuth;

import com.peldelia.inter.appauth.IAppHeartbeat;
import com.peldelia.network.RemoteNettyClient;

import org.json.JSONException;
import org.json.JSONObject;

public class AppHeartbeat implements IAppHeartbeat {

    @Override
    public void parserAppHeartbeat(JSONObject jsonObject) {
        try {
            int status = -1;
            // getInt throws if status is absent or not a number, and the catch below only prints
            // the trace.
            status = jsonObject.getInt("status");
            if(status==0){
                RemoteNettyClient.getInstance().setPingCount(0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
