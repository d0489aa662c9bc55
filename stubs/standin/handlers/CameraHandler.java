// Part of the stand-in for the cloud server and home gateway: camera_mgmt (the gateway's list of cameras and peepholes).
package standin.handlers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.Codes;
import standin.Request;
import standin.State;

/**
 * camera_mgmt, answered as the gateway ("info".sn, else the request's gateway): camera_list,
 * camera_add, camera_edit, camera_del. The gateway keeps each camera as the app sent it in "info"
 * (sn, devId, devName, devUsername, devPwd, roomId, type: 1 camera, 5 peephole), in the order of
 * adding, under its data slot "cameras" (devId -> info).
 */
public class CameraHandler implements Handler {

    /** The cameras of gateway g: devId -> info as added. */
    public static Map<String, JsonObject> cameras(State.Gateway g) {
        return g.data("cameras", LinkedHashMap::new);
    }

    @Override
    public boolean handle(Request r) {
        switch (r.msgName()) {
            case "camera_list":
                list(r);
                return true;
            case "camera_add":
            case "camera_edit":
                put(r);
                return true;
            case "camera_del":
                del(r);
                return true;
            default:
                return false;
        }
    }

    private State.Gateway gateway(Request r) {
        State.Gateway g = r.state.gateway(r.obj("info").has("sn") ? str(r.obj("info"), "sn") : null);
        return g != null ? g : r.requireGateway();
    }

    private void list(Request r) {
        State.Gateway g = gateway(r);
        if (g == null) {
            return;
        }
        JsonArray list = new JsonArray();
        for (JsonObject cam : cameras(g).values()) {
            list.add(cam.deepCopy());
        }
        JsonObject body = new JsonObject();
        body.add("camera_list", list);
        r.ok(body);
    }

    /** camera_add adds (or replaces) the camera; camera_edit needs it to be there. */
    private void put(Request r) {
        State.Gateway g = gateway(r);
        if (g == null) {
            return;
        }
        JsonObject info = r.obj("info");
        String devId = str(info, "devId");
        if (devId.isEmpty()) {
            r.fail(Codes.PARAM_WRONG, "devId missing");
            return;
        }
        Map<String, JsonObject> cams = cameras(g);
        JsonObject old = cams.get(devId);
        if ("camera_edit".equals(r.msgName()) && old == null) {
            r.fail(Codes.PARAM_WRONG, "no such camera: " + devId);
            return;
        }
        JsonObject cam = old == null ? new JsonObject() : old;
        for (Map.Entry<String, JsonElement> e : info.entrySet()) {
            cam.add(e.getKey(), e.getValue());
        }
        cam.addProperty("sn", g.sn);
        cams.put(devId, cam);
        r.ok();
    }

    private void del(Request r) {
        State.Gateway g = gateway(r);
        if (g == null) {
            return;
        }
        String devId = str(r.obj("info"), "devId");
        if (cameras(g).remove(devId) == null) {
            r.fail(Codes.PARAM_WRONG, "no such camera: " + devId);
            return;
        }
        r.ok();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }
}
