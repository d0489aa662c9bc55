// Part of the stand-in for the home gateway: zone_mgmt (zone list, arm one zone, edit a zone) from HomeData.
package standin.handlers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.Codes;
import standin.HomeData;
import standin.Request;
import standin.State;

/**
 * zone_mgmt: zone_query (zone_list), zone_switch (zone.id becomes the one armed zone, the others
 * are disarmed), zone_edit (zone.id with name, state, delay, sensor_list: the sensors with state "on"
 * are the zone's). A zone lists every IAS Zone sensor, "on" when it is in the zone. Changes are reported.
 */
public class ZoneHandler implements Handler {

    @Override
    public boolean handle(Request r) {
        switch (r.msgName()) {
            case "zone_query":
            case "zone_switch":
            case "zone_edit":
                break;
            default:
                return false;
        }
        State.Gateway gw = r.requireGateway();
        if (gw == null) {
            return true;
        }
        HomeData h = HomeData.of(gw);
        JsonObject zo = r.obj("zone");
        HomeData.Zone zone = h.zones.get(zo.has("id") ? zo.get("id").getAsInt() : -1);
        JsonObject body = new JsonObject();
        switch (r.msgName()) {
            case "zone_query": {
                JsonArray list = new JsonArray();
                for (HomeData.Zone z : h.zones.values()) {
                    list.add(z.toJson(h));
                }
                body.add("zone_list", list);
                r.ok(body);
                return true;
            }
            case "zone_switch": {
                if (zone == null) {
                    r.fail(Codes.PARAM_WRONG, "zone not exist");
                    return true;
                }
                for (HomeData.Zone z : h.zones.values()) {
                    z.state = z == zone ? "on" : "off";
                }
                JsonObject o = new JsonObject();
                o.addProperty("id", zone.id);
                body.add("zone", o);
                break;
            }
            default: {
                if (zone == null) {
                    r.fail(Codes.PARAM_WRONG, "zone not exist");
                    return true;
                }
                String name = DeviceHandler.str(zo, "name");
                if (name != null) {
                    zone.name = name;
                }
                String state = DeviceHandler.str(zo, "state");
                if (state != null) {
                    zone.state = state;
                }
                if (zo.has("delay")) {
                    zone.delay = zo.get("delay").getAsInt();
                }
                JsonElement sensors = zo.get("sensor_list");
                if (sensors != null && sensors.isJsonArray()) {
                    zone.sensors.clear();
                    for (JsonElement e : sensors.getAsJsonArray()) {
                        JsonObject s = e.getAsJsonObject();
                        if (s.has("id") && "on".equals(DeviceHandler.str(s, "state"))) {
                            zone.sensors.add(s.get("id").getAsInt());
                        }
                    }
                }
                body.add("zone", zone.toJson(h));
                break;
            }
        }
        r.ok(body);
        r.server.report(gw.sn, "zone_mgmt", r.msgName(), body);
        return true;
    }
}
