// Part of the stand-in for the cloud server and home gateway: version_mgmt (data versions, hardware versions).
package standin.handlers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

import standin.Request;
import standin.State;

/** version_mgmt, answered as the gateway: cfg_ver_query and hard_ver_query. */
public class VersionHandler implements Handler {

    @Override
    public boolean handle(Request r) {
        switch (r.msgName()) {
            case "cfg_ver_query":
                dataVersions(r);
                return true;
            case "hard_ver_query":
                hardVersions(r);
                return true;
            default:
                return false;
        }
    }

    /** version_info: [{module, version}] from the gateway's data versions. */
    private void dataVersions(Request r) {
        State.Gateway g = r.requireGateway();
        if (g == null) {
            return;
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Integer> e : g.versions.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("module", e.getKey());
            o.addProperty("version", e.getValue());
            list.add(o);
        }
        JsonObject body = new JsonObject();
        body.add("version_info", list);
        r.ok(body);
    }

    /** version_info: gateway firmware and the ZigBee coordinator. */
    private void hardVersions(Request r) {
        State.Gateway g = r.requireGateway();
        if (g == null) {
            return;
        }
        JsonArray list = new JsonArray();
        JsonObject gw = new JsonObject();
        gw.addProperty("module", "gateway");
        gw.addProperty("version", g.firmwareVersion);
        list.add(gw);
        JsonObject co = new JsonObject();
        co.addProperty("module", "coordinator");
        co.addProperty("version", g.coordinatorVersion);
        co.addProperty("channel", g.coordinatorChannel);
        co.addProperty("mac", g.coordinatorMac);
        co.addProperty("model", g.coordinatorModel);
        list.add(co);
        JsonObject body = new JsonObject();
        body.add("version_info", list);
        r.ok(body);
    }
}
