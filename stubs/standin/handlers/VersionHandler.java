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
            case "request_gw_update":
            case "request_hub_update":
                firmwareUpdate(r);
                return true;
            case "request_device_update":
            case "query_device_update_state":
            case "cancel_device_update":
                deviceUpdate(r);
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

    /**
     * request_gw_update / request_hub_update. A new firmware is offered by putting its version in
     * the gateway's data slot "gw_update_version" / "hub_update_version": then the reply is
     * update_state 1 (downloading), the version is installed and update_state 2 (updating) is
     * reported; without one the reply is update_state 0 (already the latest).
     */
    private void firmwareUpdate(Request r) {
        State.Gateway g = r.requireGateway();
        if (g == null) {
            return;
        }
        boolean gw = "request_gw_update".equals(r.msgName());
        String next = (String) g.data.remove(gw ? "gw_update_version" : "hub_update_version");
        JsonObject body = new JsonObject();
        body.addProperty("update_state", next == null ? 0 : 1);
        r.ok(body);
        if (next != null) {
            if (gw) {
                g.firmwareVersion = next;
            } else {
                g.coordinatorVersion = next;
            }
            JsonObject report = new JsonObject();
            report.addProperty("update_state", 2);
            r.server.report(g.sn, "version_mgmt", r.msgName(), report);
        }
    }

    /**
     * Sub-device firmware: the states are kept in the data slot "device_updates" (device_id ->
     * update_state; missing = 0, up to date). request sets 1 (updating) for a device listed in
     * "device_update_available"; cancel sets 0; a query without ids lists every device being
     * updated. Replies device: [{device_id, update_state}].
     */
    @SuppressWarnings("unchecked")
    private void deviceUpdate(Request r) {
        State.Gateway g = r.requireGateway();
        if (g == null) {
            return;
        }
        Map<Integer, Integer> states = g.data("device_updates", java.util.HashMap::new);
        java.util.List<Integer> ids = new java.util.ArrayList<>();
        com.google.gson.JsonElement d = r.json.get("device");
        if (d != null && d.isJsonArray()) {
            for (com.google.gson.JsonElement e : d.getAsJsonArray()) {
                ids.add(e.getAsJsonObject().get("device_id").getAsInt());
            }
        } else if (d != null && d.isJsonObject() && d.getAsJsonObject().has("device_id")) {
            ids.add(d.getAsJsonObject().get("device_id").getAsInt());
        }
        if (ids.isEmpty() && "query_device_update_state".equals(r.msgName())) {
            ids.addAll(states.keySet()); // no ids: every device being updated
        }
        java.util.Set<Integer> available = g.data("device_update_available", java.util.HashSet::new);
        JsonArray list = new JsonArray();
        for (Integer id : ids) {
            int state = states.getOrDefault(id, 0);
            if ("request_device_update".equals(r.msgName())) {
                if (state == 1) {
                    state = 2; // already updating
                } else if (available.remove(id)) {
                    states.put(id, 1);
                    state = 1;
                }
            } else if ("cancel_device_update".equals(r.msgName())) {
                states.remove(id);
                state = 0;
            }
            JsonObject o = new JsonObject();
            o.addProperty("device_id", id);
            o.addProperty("update_state", state);
            list.add(o);
        }
        JsonObject body = new JsonObject();
        body.add("device", list);
        r.ok(body);
    }
}
