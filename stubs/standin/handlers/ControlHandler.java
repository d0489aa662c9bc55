// Part of the stand-in for the home gateway: control_mgmt (device status, identify, device control) from HomeData.
package standin.handlers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import standin.Codes;
import standin.HomeData;
import standin.Request;
import standin.State;

/**
 * control_mgmt: device_state_get (by device.type, by device_list ids, or all), identify, and
 * device_control: the sent device_status is merged into the device's status, answered, and then
 * reported as control_mgmt/device_state_report {"device":{"device_id","device_status"}} to every app
 * (a ZigBee background-music player answers its commands itself: {@link ZigBeeMusicPlayer}).
 */
public class ControlHandler implements Handler {

    @Override
    public boolean handle(Request r) {
        switch (r.msgName()) {
            case "device_state_get":
            case "identify":
            case "device_control":
            case "voice_control":
                break;
            default:
                return false;
        }
        State.Gateway gw = r.requireGateway();
        if (gw == null) {
            return true;
        }
        HomeData h = HomeData.of(gw);
        switch (r.msgName()) {
            case "device_state_get":
                stateGet(r, h);
                break;
            case "identify": {
                HomeData.Device d = h.device(id(r.obj("device")));
                if (d == null) {
                    r.fail(Codes.PARAM_WRONG, "device not exist");
                } else {
                    r.ok();
                }
                break;
            }
            case "voice_control":
                voice(r, gw, h);
                break;
            default:
                control(r, gw, h);
                break;
        }
        return true;
    }

    /**
     * The older app's voice_control {txt}: the device whose name the text holds (the longest match)
     * is switched on ("开"/"on") or off ("关"/"off") as by device_control; the answer's txt says what
     * was done (VoiceControlActivity shows it).
     */
    private void voice(Request r, State.Gateway gw, HomeData h) {
        String txt = r.find("txt");
        String said = txt == null ? "" : txt.toLowerCase();
        HomeData.Device found = null;
        for (HomeData.Device d : h.devices.values()) {
            if (d.name != null && !d.name.isEmpty() && said.contains(d.name.toLowerCase())
                    && (found == null || d.name.length() > found.name.length())) {
                found = d;
            }
        }
        String verb = found == null ? said : said.replace(found.name.toLowerCase(), " ");
        String state = verb.contains("关") || verb.contains("off") ? "off"
                : verb.contains("开") || verb.contains("on") ? "on" : null;
        JsonObject body = new JsonObject();
        if (found == null || state == null) {
            body.addProperty("txt", found == null ? "没有找到设备: " + txt : "不知道要做什么: " + txt);
            r.ok(body);
            return;
        }
        found.status.addProperty("state", state);
        body.addProperty("txt", ("on".equals(state) ? "已打开" : "已关闭") + found.name);
        r.ok(body);
        JsonObject report = new JsonObject();
        report.add("device", found.statusJson());
        r.server.report(gw.sn, "control_mgmt", "device_state_report", report);
    }

    private void stateGet(Request r, HomeData h) {
        JsonArray out = new JsonArray();
        JsonElement ids = r.json.get("device_list");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement e : ids.getAsJsonArray()) {
                HomeData.Device d = h.device(id(e.getAsJsonObject()));
                if (d != null) {
                    out.add(d.statusJson());
                }
            }
        } else {
            String type = DeviceHandler.str(r.obj("device"), "type");
            for (HomeData.Device d : h.devicesOfType(type == null || type.isEmpty() ? null : type)) {
                out.add(d.statusJson());
            }
        }
        JsonObject body = new JsonObject();
        body.add("device_list", out);
        r.ok(body);
    }

    /** Merges device.device_status into the device, answers, reports device_state_report. */
    private void control(Request r, State.Gateway gw, HomeData h) {
        JsonObject dev = r.obj("device");
        HomeData.Device d = h.device(id(dev));
        if (d == null) {
            r.fail(Codes.PARAM_WRONG, "device not exist");
            return;
        }
        JsonElement st = dev.get("device_status");
        if ("Background Music".equals(d.productType) && !"HuaErSiBMusic".equals(d.attr)
                && st != null && st.isJsonObject()) {
            ZigBeeMusicPlayer.control(r, gw, d, st.getAsJsonObject());
            return;
        }
        if (st != null && st.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : st.getAsJsonObject().entrySet()) {
                d.status.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        JsonObject body = new JsonObject();
        body.add("device", d.statusJson());
        r.ok(body);
        r.server.report(gw.sn, "control_mgmt", "device_state_report", body);
    }

    private static int id(JsonObject o) {
        JsonElement e = o == null ? null : o.get("device_id");
        return e != null && e.isJsonPrimitive() ? e.getAsInt() : -1;
    }
}
