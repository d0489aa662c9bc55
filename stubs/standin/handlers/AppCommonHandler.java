// Part of the stand-in for the cloud server and home gateway: app_common (heartbeat).
package standin.handlers;

import standin.Request;

/** app_common: app_heartbeat (cloud "get", gateway "ping") answered with status 0. */
public class AppCommonHandler implements Handler {
    @Override
    public boolean handle(Request r) {
        if ("app_heartbeat".equals(r.msgName())) {
            r.ok();
            return true;
        }
        return false;
    }
}
