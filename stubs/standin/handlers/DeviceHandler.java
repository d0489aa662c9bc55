// Part of the stand-in for the home gateway: device_mgmt (device list, edit, delete, add, signal, Wi-Fi devices) from HomeData.
package standin.handlers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.Codes;
import standin.HomeData;
import standin.Request;
import standin.State;

/**
 * device_mgmt: device_query, device_edit, device_del, device_add, device_rssi_query,
 * no_sensor_device_rssi_query, Discovery_tcp_device, bind_tcp_device. Changes are reported to
 * every app as the gateway does (device_edit, device_del, device_add, device_report).
 * {@link #joinPending} lets devices join after gateway_mgmt/zb_net_open.
 */
public class DeviceHandler implements Handler {

    @Override
    public boolean handle(Request r) {
        State.Gateway gw;
        switch (r.msgName()) {
            case "device_query":
            case "device_edit":
            case "device_del":
            case "device_add":
            case "device_rssi_query":
            case "no_sensor_device_rssi_query":
            case "Discovery_tcp_device":
            case "bind_tcp_device":
                gw = r.requireGateway();
                if (gw == null) {
                    return true;
                }
                break;
            default:
                return false;
        }
        HomeData h = HomeData.of(gw);
        switch (r.msgName()) {
            case "device_query":
                query(r, h);
                break;
            case "device_edit":
                edit(r, gw, h);
                break;
            case "device_del":
                delete(r, gw, h);
                break;
            case "device_add":
                add(r, gw, h);
                break;
            case "device_rssi_query":
                rssi(r, h);
                break;
            case "no_sensor_device_rssi_query":
                noSensorRssi(r, gw, h);
                break;
            case "Discovery_tcp_device":
                discoverTcp(r, gw, h);
                break;
            default:
                bindTcp(r, gw, h);
                break;
        }
        return true;
    }

    /** type_list: [{product_type, device_list}] grouped by product type; an empty filter = all. */
    private void query(Request r, HomeData h) {
        List<String> filter = new ArrayList<>();
        JsonElement tl = r.json.get("type_list");
        if (tl != null && tl.isJsonArray()) {
            for (JsonElement e : tl.getAsJsonArray()) {
                if (e.isJsonObject() && e.getAsJsonObject().has("product_type")) {
                    filter.add(e.getAsJsonObject().get("product_type").getAsString());
                }
            }
        }
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (HomeData.Device d : h.devices.values()) {
            if (filter.isEmpty() || filter.contains(d.productType)) {
                groups.computeIfAbsent(d.productType, k -> new JsonArray()).add(withOldFields(d.toJson(), r.gateway(), d));
            }
        }
        JsonArray typeList = new JsonArray();
        for (Map.Entry<String, JsonArray> e : groups.entrySet()) {
            JsonObject p = new JsonObject();
            p.addProperty("product_type", e.getKey());
            p.add("device_list", e.getValue());
            typeList.add(p);
        }
        JsonObject body = new JsonObject();
        body.add("type_list", typeList);
        r.ok(body);
    }

    /** Applies name, attribute, room and the other sent fields; answers and reports the edit. */
    private void edit(Request r, State.Gateway gw, HomeData h) {
        JsonObject dev = r.obj("device");
        HomeData.Device d = dev.has("device_id") ? h.device(dev.get("device_id").getAsInt()) : null;
        if (d == null) {
            r.fail(Codes.PARAM_WRONG, "device not exist");
            return;
        }
        for (Map.Entry<String, JsonElement> e : dev.entrySet()) {
            String k = e.getKey();
            JsonElement v = e.getValue();
            if (v.isJsonNull()) {
                continue;
            }
            switch (k) {
                case "device_id":
                    break;
                case "device_name":
                    d.name = v.getAsString();
                    break;
                case "device_attr":
                    d.attr = v.getAsString();
                    break;
                case "room_id":
                    d.roomId = v.getAsInt();
                    break;
                default:
                    d.extra.add(k, v);
                    break;
            }
        }
        gw.bumpVersion("device");
        JsonObject body = new JsonObject();
        body.add("device", dev);
        r.ok(body);
        r.server.report(gw.sn, "device_mgmt", "device_edit", body);
    }

    /** Removes the listed devices (and the children of an interface device) from rooms, zones and the list. */
    private void delete(Request r, State.Gateway gw, HomeData h) {
        JsonElement list = r.json.get("device_list");
        if (list == null || !list.isJsonArray()) {
            r.fail(Codes.PARAM_WRONG, "device_list missing");
            return;
        }
        JsonArray removed = new JsonArray();
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            int id = o.has("device_id") ? o.get("device_id").getAsInt() : -1;
            HomeData.Device d = h.devices.remove(id);
            if (d == null) {
                continue;
            }
            JsonObject ro = new JsonObject();
            ro.addProperty("device_id", id);
            removed.add(ro);
            for (HomeData.Zone z : h.zones.values()) {
                z.sensors.remove(Integer.valueOf(id));
            }
            for (JsonArray q : h.quickDevices.values()) {
                for (int i = q.size() - 1; i >= 0; i--) {
                    JsonObject qo = q.get(i).getAsJsonObject();
                    if (qo.has("deviceId") && qo.get("deviceId").getAsInt() == id) {
                        q.remove(i);
                    }
                }
            }
        }
        if (removed.size() == 0) {
            r.fail(Codes.PARAM_WRONG, "device not exist");
            return;
        }
        gw.bumpVersion("device");
        JsonObject body = new JsonObject();
        body.add("device_list", removed);
        r.ok(body);
        r.server.report(gw.sn, "device_mgmt", "device_del", body);
    }

    /** A child device (IR appliance, AC unit, ...) under parent_id; answers the new device. */
    private void add(Request r, State.Gateway gw, HomeData h) {
        JsonObject dev = r.obj("device");
        String type = str(dev, "product_type");
        if (type == null) {
            r.fail(Codes.PARAM_WRONG, "product_type missing");
            return;
        }
        int parentId = dev.has("parent_id") ? dev.get("parent_id").getAsInt() : -1;
        HomeData.Device parent = h.device(parentId);
        HomeData.Device d = h.addDevice(str(dev, "device_name"), type, str(dev, "device_attr"),
                str(dev, "model") != null ? str(dev, "model") : parent != null ? parent.model : null,
                dev.has("room_id") ? dev.get("room_id").getAsInt() : -1, null);
        if (parent != null) {
            d.productId = parent.productId;
            d.extra.addProperty("node_type", parent.id);
        }
        for (String k : new String[]{"type_id", "acoutside_id", "acgateway_id"}) {
            if (dev.has(k)) {
                d.extra.add(k, dev.get(k));
            }
        }
        // a code-library appliance: device_type, brand, brand_code (and type_id) in its status,
        // listed on the device too (where device_query's readers take them)
        if (dev.has("device_status") && dev.get("device_status").isJsonObject()) {
            d.status = dev.getAsJsonObject("device_status").deepCopy();
            for (String k : new String[]{"type_id", "device_type", "brand", "brand_code"}) {
                if (d.status.has(k) && !d.extra.has(k)) {
                    d.extra.add(k, d.status.get(k));
                }
            }
        }
        gw.bumpVersion("device");
        JsonObject o = withOldFields(d.toJson(), gw, d);
        o.addProperty("parent_id", parentId);
        JsonObject body = new JsonObject();
        body.add("device", o);
        // reported before the answer: the app stores a reported device without its status, the
        // answered one with it (brand, device_type, brand_code), so the answer must come last
        r.server.report(gw.sn, "device_mgmt", "device_add", body);
        r.ok(body);
    }

    /** By type (device.type) or by ids (device_list[].device_id): device_list[{device_id, rssi, mac}]. */
    private void rssi(Request r, HomeData h) {
        List<HomeData.Device> list = new ArrayList<>();
        JsonElement ids = r.json.get("device_list");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement e : ids.getAsJsonArray()) {
                HomeData.Device d = h.device(e.getAsJsonObject().get("device_id").getAsInt());
                if (d != null) {
                    list.add(d);
                }
            }
        } else {
            list = h.devicesOfType(str(r.obj("device"), "type"));
        }
        JsonArray out = new JsonArray();
        for (HomeData.Device d : list) {
            out.add(rssiJson(d));
        }
        JsonObject body = new JsonObject();
        body.add("device_list", out);
        r.ok(body);
    }

    /** Answers at once, then reports each asked device's signal and route under "info", one report a mac. */
    private void noSensorRssi(Request r, State.Gateway gw, HomeData h) {
        r.ok();
        JsonElement macs = r.json.get("device_list");
        if (macs == null || !macs.isJsonArray()) {
            return;
        }
        for (JsonElement e : macs.getAsJsonArray()) {
            String mac = str(e.getAsJsonObject(), "mac");
            for (HomeData.Device d : h.devices.values()) {
                if (d.mac != null && d.mac.equalsIgnoreCase(mac)) {
                    JsonObject body = new JsonObject();
                    body.add("info", rssiJson(d));
                    r.server.report(gw.sn, "device_mgmt", "no_sensor_device_rssi_query", body);
                    break;
                }
            }
        }
    }

    private static JsonObject rssiJson(HomeData.Device d) {
        JsonObject o = new JsonObject();
        o.addProperty("device_id", d.id);
        o.addProperty("product_type", d.productType);
        o.addProperty("rssi", d.rssi);
        o.addProperty("mac", d.mac);
        o.addProperty("neighbor", d.neighbor);
        o.addProperty("neighbor_type", d.neighborType);
        return o;
    }

    /** Answers, then reports each Wi-Fi device of the asked type (any type when none is given). */
    private void discoverTcp(Request r, State.Gateway gw, HomeData h) {
        r.ok();
        String type = str(r.obj("device"), "device_type");
        for (JsonObject t : h.tcpDevices) {
            if (type != null && !type.equals(str(t, "product_type"))) {
                continue;
            }
            JsonObject dev = new JsonObject();
            dev.addProperty("device_type", str(t, "product_type"));
            dev.addProperty("mac", str(t, "device_mac"));
            dev.addProperty("ip", str(t, "ip"));
            dev.add("port", t.get("port"));
            JsonObject body = new JsonObject();
            body.add("device", dev);
            r.server.report(gw.sn, "device_mgmt", "Discovery_tcp_device", body);
        }
    }

    /** Adds the discovered Wi-Fi device by mac with the sent name, attribute and room. */
    private void bindTcp(Request r, State.Gateway gw, HomeData h) {
        JsonObject dev = r.obj("device");
        String mac = str(dev, "mac");
        JsonObject found = null;
        for (JsonObject t : h.tcpDevices) {
            if (mac != null && mac.equalsIgnoreCase(str(t, "device_mac"))) {
                found = t;
            }
        }
        if (found == null) {
            r.fail(Codes.PARAM_WRONG, "device not found");
            return;
        }
        h.tcpDevices.remove(found);
        HomeData.Device d = h.addDevice(str(dev, "device_name"), str(dev, "product_type"), str(dev, "device_attr"),
                str(found, "model"), dev.has("room_id") ? dev.get("room_id").getAsInt() : -1, "{\"state\":\"off\"}");
        d.mac = mac;
        gw.bumpVersion("device");
        JsonObject o = dev.deepCopy();
        o.addProperty("deviceId", d.id);
        o.addProperty("model", d.model);
        JsonObject body = new JsonObject();
        body.add("device", o);
        r.ok(body);
        JsonObject rep = new JsonObject();
        rep.add("device", withOldFields(d.toJson(), gw, d));
        r.server.report(gw.sn, "device_mgmt", "device_report", rep);
    }

    /**
     * After gateway_mgmt/zb_net_open was answered (called by its handler): while open (time > 0)
     * every device waiting in HomeData.pendingJoins joins: it is added and reported
     * (device_report, then dev_info_report).
     */
    public static void joinPending(Request r, State.Gateway gw, int time) {
        HomeData h = HomeData.of(gw);
        h.zigbeeJoinOpen = time > 0;
        while (h.zigbeeJoinOpen && !h.pendingJoins.isEmpty()) {
            HomeData.Device j = h.pendingJoins.remove(0);
            HomeData.Device d = h.addDevice(j.name, j.productType, j.attr, j.model, j.roomId, null);
            d.status = j.status.deepCopy();
            d.extra = j.extra.deepCopy();
            gw.bumpVersion("device");
            JsonObject rep = new JsonObject();
            rep.add("device", withOldFields(d.toJson(), gw, d));
            r.server.report(gw.sn, "device_mgmt", "device_report", rep);
            JsonObject info = new JsonObject();
            info.addProperty("device_id", d.id);
            info.addProperty("model", d.model);
            info.addProperty("mac", d.mac);
            info.addProperty("soft_ver", d.softVer);
            info.addProperty("hard_ver", d.hardVer);
            JsonObject infoRep = new JsonObject();
            infoRep.add("device", info);
            r.server.report(gw.sn, "device_mgmt", "dev_info_report", infoRep);
        }
    }

    /**
     * The device fields the older app requires in device_query / device_add / device_report
     * (controller.DeviceMgmt.DeviceQuery reads them with getInt/getString): sn (the gateway),
     * product_name, com, node_type, endpoint, node_id, address; -1 where the gateway has none, as
     * the current app's Device bean defaults them. Fields already there are kept.
     */
    static JsonObject withOldFields(JsonObject o, State.Gateway gw, HomeData.Device d) {
        if (!o.has("sn") && gw != null) {
            o.addProperty("sn", gw.sn);
        }
        if (!o.has("product_name")) {
            o.addProperty("product_name", d.productType);
        }
        for (String k : new String[]{"com", "node_type", "endpoint", "node_id", "address"}) {
            if (!o.has(k)) {
                o.addProperty(k, -1);
            }
        }
        return o;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }
}
