// Part of the stand-in for the cloud server and home gateway: app_common (heartbeat).
package standin.handlers;

import standin.Request;

/** app_common: app_heartbeat (cloud "get", gateway "ping"), and gw_common: gw_heartbeat, answered with status 0. */
public class AppCommonHandler implements Handler {
    @Override
    public boolean handle(Request r) {
        // gw_common/gw_heartbeat (msg_type "ping") is the older app's heartbeat on the LAN link
        if ("app_heartbeat".equals(r.msgName()) || "gw_heartbeat".equals(r.msgName())) {
            r.ok();
            return true;
        }
        return false;
    }
}
