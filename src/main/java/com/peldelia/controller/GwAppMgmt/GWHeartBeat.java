/*
 * Resets the ping count of the shared GatewayNettyClient to 0 when a heartbeat reply carries
 * status 0. A missing or null status maps to -1, so such a reply leaves the count as it was.
 */
package com.peldelia.controller.GwAppMgmt;

import com.peldelia.inter.gwappmgmt.IGWHeartBeat;
import com.peldelia.network.GatewayNettyClient;

import org.json.JSONException;
import org.json.JSONObject;

public class GWHeartBeat implements IGWHeartBeat {
    @Override
    public void parserGWHeartBeat(JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                int status = jsonObject.isNull("status") ? -1 : jsonObject.getInt("status");
                if (status == 0) {
                    GatewayNettyClient.getInstance().setPingCount(0);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
