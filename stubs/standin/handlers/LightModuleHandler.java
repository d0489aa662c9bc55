// Part of the stand-in for the home gateway: a light module's loops (device_mgmt load_device_add / load_device_del) in HomeData.
package standin.handlers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.Codes;
import standin.HomeData;
import standin.Request;
import standin.State;

/**
 * Sits in front of the device_mgmt handler ({@link #install}): load_device_add {parent_id,
 * light_addr, nums} adds nums loops (product type Light Module, attr Light, the module's product
 * id, node_type = the module, light_addr, light_id 1..nums) to a light module; load_device_del
 * {device_id (the module), light_addr} removes the module's loops at that address (its children
 * as the app finds them: product type Light Module and the module's product id). Both are
 * answered and then reported (load_device_add with the new loops in child_list, load_device_del
 * with the address), as the app waits for the report. An address the module already uses is
 * refused with status 1100 (switch module occupied), answered and reported.
 */
public class LightModuleHandler {

    /** Puts the wrapper in front of the device_mgmt handler of the map. */
    public static void install(Map<String, Handler> handlers) {
        Handler device = handlers.get("device_mgmt");
        handlers.put("device_mgmt", r -> loads(r) || (device != null && device.handle(r)));
    }

    private static boolean loads(Request r) {
        if (!"load_device_add".equals(r.msgName()) && !"load_device_del".equals(r.msgName())) {
            return false;
        }
        State.Gateway gw = r.requireGateway();
        if (gw == null) {
            return true;
        }
        HomeData h = HomeData.of(gw);
        JsonObject dev = r.obj("device");
        boolean add = "load_device_add".equals(r.msgName());
        HomeData.Device module = h.device(intOf(dev, add ? "parent_id" : "device_id", -1));
        if (module == null || !"Light Module".equals(module.productType) || !"Light Module".equals(module.attr)) {
            r.fail(Codes.PARAM_WRONG, "no such light module");
            return true;
        }
        int addr = intOf(dev, "light_addr", -1);
        List<HomeData.Device> loops = new ArrayList<>();
        for (HomeData.Device d : h.devices.values()) {
            if (d != module && "Light Module".equals(d.productType) && d.productId == module.productId
                    && intOf(d.extra, "light_addr", -1) == addr) {
                loops.add(d);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("device_id", module.id);
        o.addProperty("light_addr", addr);
        JsonObject body = new JsonObject();
        body.add("device", o);
        if (add && !loops.isEmpty()) {
            body.addProperty("status", Codes.SWITCH_MODULE_OCCUPIED);
            r.fail(Codes.SWITCH_MODULE_OCCUPIED, "light address in use");
            r.server.report(gw.sn, "device_mgmt", r.msgName(), body);
            return true;
        }
        if (!add && loops.isEmpty()) {
            r.fail(Codes.PARAM_WRONG, "no loops at this address");
            return true;
        }
        if (add) {
            int nums = intOf(dev, "nums", 0);
            JsonArray children = new JsonArray();
            for (int i = 1; i <= nums; i++) {
                HomeData.Device d = h.addDevice("Loop " + addr + "-" + i, "Light Module", "Light", module.model,
                        module.roomId, "{\"state\":\"off\"}");
                d.productId = module.productId;
                d.extra.addProperty("node_type", module.id);
                d.extra.addProperty("light_addr", addr);
                d.extra.addProperty("light_id", i);
                JsonObject c = DeviceHandler.withOldFields(d.toJson(), gw, d);
                c.addProperty("parent_id", module.id);
                children.add(c);
            }
            o.addProperty("parent_id", module.id);
            o.addProperty("nums", nums);
            o.add("child_list", children);
        } else {
            for (HomeData.Device d : loops) {
                h.devices.remove(d.id);
            }
        }
        gw.bumpVersion("device");
        r.ok(body);
        r.server.report(gw.sn, "device_mgmt", r.msgName(), body);
        return true;
    }

    private static int intOf(JsonObject o, String key, int def) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsInt() : def;
    }
}
