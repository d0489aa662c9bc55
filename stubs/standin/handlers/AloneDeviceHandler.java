// Part of the stand-in for the cloud server: alone_device_mgmt (NB devices bound to the account, not to a gateway).
package standin.handlers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import standin.Codes;
import standin.Request;
import standin.StandInServer;
import standin.State;

/**
 * alone_device_mgmt, answered by the cloud. Every NB device the cloud knows is in
 * State.aloneDevices (serialNum -> Nb); a bound one has an owner (account phone).
 */
public class AloneDeviceHandler implements Handler {

    /** One NB device: the device JSON the app reads (serialNum, device_name, product_type, ...) and its state. */
    public static class Nb {
        public final JsonObject device = new JsonObject();
        public JsonObject status = new JsonObject();
        public String owner;
    }

    /** Makes an unbound NB device known to the cloud (as a factory would). */
    public static Nb addKnown(State state, String serialNum, String productType, String name) {
        Nb nb = new Nb();
        nb.device.addProperty("serialNum", serialNum);
        nb.device.addProperty("product_type", productType);
        nb.device.addProperty("device_name", name);
        nb.device.addProperty("device_attr", "");
        nb.device.addProperty("netType", "nb");
        state.aloneDevices.put(serialNum, nb);
        return nb;
    }

    public static Nb get(State state, String serialNum) {
        return serialNum == null ? null : (Nb) state.aloneDevices.get(serialNum);
    }

    @Override
    public boolean handle(Request r) {
        switch (r.msgName()) {
            case "alone_device_dvcinfo":
                info(r);
                return true;
            case "alone_device_bind":
                bind(r);
                return true;
            case "alone_device_unbind":
                unbind(r);
                return true;
            case "alone_device_update":
                update(r);
                return true;
            case "alone_device_list":
                list(r);
                return true;
            case "alone_device_state_get":
                states(r);
                return true;
            case "alone_device_control":
                control(r);
                return true;
            default:
                return false;
        }
    }

    private static Nb known(Request r, String serialNum) {
        Nb nb = get(r.state, serialNum);
        if (nb == null) {
            r.fail(Codes.PARAM_WRONG, "no such device: " + serialNum);
        }
        return nb;
    }

    /** The requester's own device; null after answering an error. */
    private static Nb mine(Request r, String serialNum) {
        State.Account a = r.requireAccount();
        if (a == null) {
            return null;
        }
        Nb nb = known(r, serialNum);
        if (nb != null && !a.phone.equals(nb.owner)) {
            r.fail(Codes.PARAM_WRONG, "device not bound to this account");
            return null;
        }
        return nb;
    }

    private void info(Request r) {
        if (r.requireAccount() == null) {
            return;
        }
        Nb nb = known(r, r.find("serialNum"));
        if (nb == null) {
            return;
        }
        JsonObject body = new JsonObject();
        body.add("device", nb.device.deepCopy());
        r.ok(body);
    }

    private void bind(Request r) {
        State.Account a = r.requireAccount();
        if (a == null) {
            return;
        }
        JsonObject d = r.obj("device");
        Nb nb = known(r, str(d, "serialNum"));
        if (nb == null) {
            return;
        }
        if (nb.owner != null) {
            r.fail(Codes.GATEWAY_HAD_BOUND, "device already bound");
            return;
        }
        nb.owner = a.phone;
        copy(d, nb.device);
        r.ok();
    }

    private void unbind(Request r) {
        Nb nb = mine(r, r.find("serialNum"));
        if (nb == null) {
            return;
        }
        nb.owner = null;
        r.ok();
    }

    private void update(Request r) {
        JsonObject d = r.obj("device");
        Nb nb = mine(r, str(d, "serialNum"));
        if (nb == null) {
            return;
        }
        copy(d, nb.device);
        r.ok();
    }

    private void list(Request r) {
        State.Account a = r.requireAccount();
        if (a == null) {
            return;
        }
        JsonArray devices = new JsonArray();
        for (Object o : r.state.aloneDevices.values()) {
            Nb nb = (Nb) o;
            if (a.phone.equals(nb.owner)) {
                devices.add(nb.device.deepCopy());
            }
        }
        JsonObject body = new JsonObject();
        body.add("devices", devices);
        r.ok(body);
    }

    private void states(Request r) {
        State.Account a = r.requireAccount();
        if (a == null) {
            return;
        }
        JsonArray devices = new JsonArray();
        JsonObject q = r.obj("query");
        if (q.has("serialNums") && q.get("serialNums").isJsonArray()) {
            for (JsonElement e : q.getAsJsonArray("serialNums")) {
                Nb nb = get(r.state, e.getAsString());
                if (nb != null && a.phone.equals(nb.owner)) {
                    devices.add(state(nb));
                }
            }
        }
        JsonObject body = new JsonObject();
        body.add("devices", devices);
        r.ok(body);
    }

    /** device {serialNum, device_status}: merges the status, answers, then reports alone_device_state_report. */
    private void control(Request r) {
        JsonObject d = r.obj("device");
        Nb nb = mine(r, str(d, "serialNum"));
        if (nb == null) {
            return;
        }
        if (d.has("device_status") && d.get("device_status").isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : d.getAsJsonObject("device_status").entrySet()) {
                nb.status.add(e.getKey(), e.getValue());
            }
        }
        r.ok();
        JsonObject body = new JsonObject();
        body.add("device", state(nb));
        StandInServer server = r.server;
        server.report("", "alone_device_mgmt", "alone_device_state_report", body);
    }

    private static JsonObject state(Nb nb) {
        JsonObject s = new JsonObject();
        s.addProperty("serialNum", nb.device.get("serialNum").getAsString());
        s.add("device_status", nb.status.deepCopy());
        return s;
    }

    private static void copy(JsonObject from, JsonObject to) {
        for (String k : new String[]{"device_name", "device_attr", "room_id", "product_type"}) {
            if (from.has(k) && !from.get(k).isJsonNull()) {
                to.add(k, from.get(k));
            }
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : null;
    }
}
