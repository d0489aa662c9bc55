// Part of the stand-in for the home gateway: thermostat work modes, IR and data-transport command lists, IR learning, baud settings, AC gateway channels and the Wi-Fi background-music speaker.
package standin.handlers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.Codes;
import standin.HomeData;
import standin.Request;
import standin.State;

/**
 * Sits in front of the device_mgmt and control_mgmt handlers ({@link #install}) and answers what
 * they leave out:
 * <ul>
 * <li>device_mgmt: workmode_get / workmode_config (scene work modes of a thermostat),
 * device_cmd_query (a device's IR or data-transport command list, in packs of 80 with end 0/1),
 * device_edit carrying cmd_list (packs collected until end 1, then the list is replaced; keys it
 * learned stay learned),
 * baud_query / baud_set, device_ir_maku_update_download (an IR code file uploaded to the
 * account's files or loaded from them), connect_tcp_device, and Discovery_tcp_device also
 * finding the bound Wi-Fi speakers;</li>
 * <li>control_mgmt: ir_learn (marks the key learned), device_control of IR and data-transport
 * devices (sent to the appliance or the bus: answered, the status is not changed; the bus reports
 * what it reads back), of an AC gateway's central-control entry (applied to its units) and of the
 * Wi-Fi speaker (its player commands change its status, which is reported).</li>
 * </ul>
 * Everything else goes to the wrapped handler.
 */
public class HvacHandler {

    /** What the gateway keeps for these devices: {@code gw.data("hvac", Data::new)}. */
    public static class Data {
        /** device id -> scene name (constant, leave_home) -> workmode object. */
        public final Map<Integer, Map<String, JsonObject>> workModes = new HashMap<>();
        /** device id -> command list (name, control, back, query, index, delay, isstudy). */
        public final Map<Integer, JsonArray> cmds = new HashMap<>();
        /** device id -> packs of a device_edit not finished yet (end 0). */
        public final Map<Integer, JsonArray> pendingCmds = new HashMap<>();
        /** device id -> {baud, parity_bit, stop_bit}. */
        public final Map<Integer, JsonObject> bauds = new HashMap<>();
        /** Every device_status sent to an IR or data-transport device, oldest first ("device_id" added). */
        public final List<JsonObject> sent = new ArrayList<>();
        /** device id -> code files of the account loaded into it ("download"). */
        public final Map<Integer, List<String>> irFiles = new HashMap<>();
        /** Wi-Fi speaker macs the gateway connected to. */
        public final List<String> connected = new ArrayList<>();
    }

    public static Data data(State.Gateway gw) {
        return gw.data("hvac", Data::new);
    }

    /** Puts the wrappers in front of the device_mgmt and control_mgmt handlers of the map. */
    public static void install(Map<String, Handler> handlers) {
        Handler device = handlers.get("device_mgmt");
        Handler control = handlers.get("control_mgmt");
        handlers.put("device_mgmt", r -> {
            if (device(r)) {
                return true;
            }
            boolean handled = device != null && device.handle(r);
            discoveredSpeakers(r);
            return handled;
        });
        handlers.put("control_mgmt", r -> control(r) || (control != null && control.handle(r)));
    }

    /**
     * Adds to the demo home (after HomeData.seedDemo): an AC gateway with one indoor unit and a
     * central-control entry for it, an IR
     * air conditioner under the IR blaster, an RS485 interface with a custom device (two commands)
     * and a music device, a three-in-one panel (three devices behind one mac), a ZigBee and a
     * HuaErSi background music, a bound Wi-Fi speaker, then an HV354 floor heating, fresh air units
     * (HV355, HV307, HV332, HV343), an HV344 panel, an air conditioner and a fresh air unit on the bus,
     * and a two-in-one panel (HV342: air conditioner and floor heating behind one mac).
     */
    public static void seedDemo(State.Gateway gw) {
        HomeData h = HomeData.of(gw);
        HomeData.Device ir = null;
        for (HomeData.Device d : h.devicesOfType("IR")) {
            if ("IR".equals(d.attr)) {
                ir = d;
            }
        }
        HomeData.Device acGw = h.addDevice("VRF gateway", "AC gateway", "AC gateway", "HV306-1", 1, "{\"sys_mode\":\"off\"}");
        acGw.productId = 2;
        acGw.extra.addProperty("acoutside_id", -1);
        acGw.extra.addProperty("acgateway_id", -1);
        HomeData.Device unit = h.addDevice("Living AC", "AC gateway", "CentralAC", "HV306-1", 1,
                "{\"sys_mode\":\"cool\",\"coolpoint\":2500,\"heatpoint\":2000,\"wind_level\":\"l\",\"curr_temp\":2650}");
        unit.productId = 2;
        unit.extra.addProperty("acoutside_id", 1);
        unit.extra.addProperty("acgateway_id", 1);
        unit.extra.addProperty("node_type", acGw.id);
        HomeData.Device all = h.addDevice("All ACs", "AC gateway", "AcGatewayCecntralControl", "HV306-1", 1,
                "{\"sys_mode\":\"cool\",\"coolpoint\":2500,\"heatpoint\":2000,\"wind_level\":\"l\"}");
        all.productId = 2;
        all.extra.addProperty("acoutside_id", -1);
        all.extra.addProperty("acgateway_id", -1);
        all.extra.addProperty("node_type", acGw.id);
        JsonArray units = new JsonArray();
        JsonObject u = new JsonObject();
        u.addProperty("device_id", unit.id);
        units.add(u);
        all.extra.add("control_device_list", units);
        if (ir != null) {
            HomeData.Device irAc = h.addDevice("IR air conditioner", "IR", "UnitAC", ir.model, 2, "{}");
            irAc.extra.addProperty("node_type", ir.id);
            irAc.productId = ir.productId;
        }
        HomeData.Device bus = h.addDevice("RS485 bus", "Data Transport", "Data Transport", "DT301-1", 1, "{}");
        bus.productId = 3;
        HomeData.Device custom = h.addDevice("Custom 485", "Data Transport", "CustomDev", "DT301-1", 1, "{}");
        custom.productId = 3;
        custom.extra.addProperty("node_type", bus.id);
        data(gw).cmds.put(custom.id, JsonParser.parseString("["
                + "{\"name\":\"Open\",\"control\":\"01050000FF008C3A\",\"back\":\"\",\"query\":\"\",\"index\":-1,\"delay\":100,\"isstudy\":-1},"
                + "{\"name\":\"Close\",\"control\":\"010500000000CDCA\",\"back\":\"\",\"query\":\"\",\"index\":-1,\"delay\":100,\"isstudy\":-1}"
                + "]").getAsJsonArray());
        HomeData.Device dtMusic = h.addDevice("485 music", "Data Transport", "BMusic", "DT301-1", 1, "{}");
        dtMusic.productId = 3;
        dtMusic.extra.addProperty("node_type", bus.id);
        data(gw).cmds.put(dtMusic.id, JsonParser.parseString("[{\"name\":\"播放\",\"control\":\"B90102\",\"back\":\"\","
                + "\"query\":\"\",\"index\":-1,\"delay\":100,\"isstudy\":-1}]").getAsJsonArray());
        h.addDevice("Music", "Background Music", "BMusic", "MU301-1", 2, "{}");
        h.addDevice("HuaErSi music", "Background Music", "HuaErSiBMusic", "MU302-1", 2, "{}");
        // a three-in-one panel: air conditioner, fresh air and floor heating behind one mac
        HomeData.Device panelAc = h.addDevice("Panel AC", "Thermostat", "Thermostat", "HV359-1", 2,
                "{\"sys_mode\":\"heat\",\"fan_mode\":\"low\",\"coolpoint\":2600,\"heatpoint\":2400,\"temp\":2200}");
        HomeData.Device panelAir = h.addDevice("Panel fresh air", "New wind controller", "NewWindController", "HV359-1", 2,
                "{\"sys_mode\":\"on\",\"fan_mode\":\"low\"}");
        HomeData.Device panelFloor = h.addDevice("Panel floor heating", "Floor heat controller", "FloorHeating", "HV359-1", 2,
                "{\"sys_mode\":\"heat\",\"heatpoint\":2200,\"temp\":2000}");
        panelAir.mac = panelAc.mac;
        panelFloor.mac = panelAc.mac;
        HomeData.Device speaker = h.addDevice("Speaker", "Xiangwang Background Music", "XwBMusic", "MU303-1", 1,
                "{\"power\":\"on\",\"play\":\"off\",\"mode\":\"cycle\",\"source\":\"local\",\"volume\":\"30\","
                        + "\"mute\":0,\"songid\":1,\"songInfo\":{\"title\":\"Song 1\",\"album\":\"Album\","
                        + "\"artist\":\"Artist\",\"duration\":180}}");
        speaker.mac = "B0C1D2E3F4A5";
        h.addDevice("Floor heating 354", "Floor heat controller", "FloorHeating", "HV354-1", 2,
                "{\"sys_mode\":\"heat\",\"heatpoint\":2300,\"temp\":2150,\"work_mode\":\"normal\"}");
        h.addDevice("Fresh air 355", "New wind controller", "NewWindController", "HV355-1", 2, "{\"sys_mode\":\"on\",\"fan_mode\":\"low\"}");
        h.addDevice("Fresh air 307", "New wind controller", "NewWindController", "HV307-1", 2, "{\"sys_mode\":\"on\",\"fan_mode\":\"low\"}");
        h.addDevice("Fresh air 332", "New wind controller", "NewWindController", "HV332-1", 2, "{\"sys_mode\":\"on\",\"fan_mode\":\"low\"}");
        h.addDevice("Fresh air 343", "New wind controller", "NewWindController", "HV343-1", 2, "{\"sys_mode\":\"on\",\"fan_mode\":\"low\"}");
        h.addDevice("Panel 344", "Thermostat", "Thermostat", "HV344-1", 2, "{\"sys_mode\":\"cool\",\"coolpoint\":2600,\"temp\":2500}");
        HomeData.Device dtAc = h.addDevice("485 AC", "Data Transport", "UnitAC", "DT301-1", 1, "{}");
        dtAc.productId = 3;
        dtAc.extra.addProperty("node_type", bus.id);
        HomeData.Device dtAir = h.addDevice("485 fresh air", "Data Transport", "NewWindController", "DT301-1", 1, "{}");
        dtAir.productId = 3;
        dtAir.extra.addProperty("node_type", bus.id);
        data(gw).cmds.put(dtAc.id, JsonParser.parseString("[{\"name\":\"开\",\"control\":\"A10101\",\"back\":\"\","
                + "\"query\":\"\",\"index\":-1,\"delay\":100,\"isstudy\":-1}]").getAsJsonArray());
        data(gw).cmds.put(dtAir.id, JsonParser.parseString("[{\"name\":\"开\",\"control\":\"F10101\",\"back\":\"\","
                + "\"query\":\"\",\"index\":-1,\"delay\":100,\"isstudy\":-1}]").getAsJsonArray());
        // a two-in-one panel (HV342): air conditioner and floor heating behind one mac
        HomeData.Device twoAc = h.addDevice("Panel 342", "Thermostat", "Thermostat", "HV342-1", 2,
                "{\"sys_mode\":\"cool\",\"fan_mode\":\"low\",\"coolpoint\":2500,\"heatpoint\":2400,\"temp\":2600}");
        h.addDevice("Panel 342 floor heating", "Floor heat controller", "FloorHeating", "HV342-1", 2,
                "{\"sys_mode\":\"heat\",\"heatpoint\":2100,\"temp\":2000}").mac = twoAc.mac;
    }

    // ---- device_mgmt ----------------------------------------------------------------------

    private static boolean device(Request r) {
        switch (r.msgName()) {
            case "workmode_get":
            case "workmode_config":
            case "device_cmd_query":
            case "baud_query":
            case "baud_set":
            case "connect_tcp_device":
            case "device_ir_maku_update_download":
                break;
            case "device_edit":
                if (!r.obj("device").has("cmd_list")) {
                    return false;
                }
                break;
            default:
                return false;
        }
        State.Gateway gw = r.requireGateway();
        if (gw == null) {
            return true;
        }
        HomeData h = HomeData.of(gw);
        Data data = data(gw);
        JsonObject dev = r.obj("device");
        if ("connect_tcp_device".equals(r.msgName())) {
            connect(r, h, data, DeviceHandler.str(dev, "mac"));
            return true;
        }
        HomeData.Device d = h.device(intOf(dev, "device_id", intOf(dev, "deviceId", -1)));
        if (d == null) {
            r.fail(Codes.PARAM_WRONG, "device not exist");
            return true;
        }
        switch (r.msgName()) {
            case "device_ir_maku_update_download":
                irFile(r, d, data, dev);
                break;
            case "workmode_get":
                workModeGet(r, d, data);
                break;
            case "workmode_config":
                workModeConfig(r, d, data);
                break;
            case "device_cmd_query":
                cmdQuery(r, d, data);
                break;
            case "device_edit":
                cmdEdit(r, gw, d, data);
                break;
            default:
                baud(r, d, data);
                break;
        }
        return true;
    }

    private static Map<String, JsonObject> workModesOf(HomeData.Device d, Data data) {
        return data.workModes.computeIfAbsent(d.id, k -> {
            Map<String, JsonObject> m = new HashMap<>();
            boolean floor = "FloorHeating".equals(d.attr) || "Floor heat controller".equals(d.productType);
            m.put("constant", JsonParser.parseString(floor ? "{\"sys_mode\":\"heat\",\"heatpoint\":2200}"
                    : "{\"sys_mode\":\"cool\",\"coolpoint\":2600}").getAsJsonObject());
            m.put("leave_home", JsonParser.parseString(floor ? "{\"sys_mode\":\"heat\",\"heatpoint\":1600}"
                    : "{\"sys_mode\":\"fan_only\"}").getAsJsonObject());
            return m;
        });
    }

    private static void workModeGet(Request r, HomeData.Device d, Data data) {
        JsonElement w = r.obj("device").get("workmode");
        String name = w != null && w.isJsonObject() ? DeviceHandler.str(w.getAsJsonObject(), "name") : null;
        JsonObject mode = workModesOf(d, data).get(name);
        if (mode == null) {
            r.fail(Codes.PARAM_WRONG, "unknown workmode " + name);
            return;
        }
        JsonObject wm = mode.deepCopy();
        wm.addProperty("name", name);
        r.ok(deviceBody(d.id, "workmode", wm));
    }

    private static void workModeConfig(Request r, HomeData.Device d, Data data) {
        JsonElement w = r.obj("device").get("workmode");
        String name = w != null && w.isJsonObject() ? DeviceHandler.str(w.getAsJsonObject(), "name") : null;
        if (name == null || !workModesOf(d, data).containsKey(name)) {
            r.fail(Codes.PARAM_WRONG, "unknown workmode " + name);
            return;
        }
        JsonObject mode = w.getAsJsonObject().deepCopy();
        mode.remove("name");
        workModesOf(d, data).put(name, mode);
        r.ok(deviceBody(d.id, "workmode", w.deepCopy()));
    }

    /** The command list in packs of 80: every pack but the last goes with end 0. */
    private static void cmdQuery(Request r, HomeData.Device d, Data data) {
        JsonArray all = data.cmds.getOrDefault(d.id, new JsonArray());
        int i = 0;
        do {
            JsonArray pack = new JsonArray();
            for (int n = 0; n < 80 && i < all.size(); n++, i++) {
                pack.add(all.get(i).deepCopy());
            }
            JsonObject body = deviceBody(d.id, "cmd_list", pack);
            if (i < all.size()) {
                r.okPart(body);
            } else {
                r.ok(body);
            }
        } while (i < all.size());
    }

    /**
     * One pack of a command list edit: packs are collected until the one with end 1 (or no end),
     * which replaces the device's list; name, attribute and room are applied too. Each pack is
     * answered with its own commands and end.
     */
    private static void cmdEdit(Request r, State.Gateway gw, HomeData.Device d, Data data) {
        JsonObject dev = r.obj("device");
        JsonArray pack = dev.get("cmd_list").isJsonArray() ? dev.getAsJsonArray("cmd_list") : new JsonArray();
        // the gateway keeps the codes it learned: a key it learned stays learned
        pack = pack.deepCopy();
        for (JsonElement e : data.cmds.getOrDefault(d.id, new JsonArray())) {
            JsonObject old = e.getAsJsonObject();
            if (intOf(old, "isstudy", 0) != 1) {
                continue;
            }
            for (JsonElement n : pack) {
                JsonObject c = n.getAsJsonObject();
                if (String.valueOf(DeviceHandler.str(old, "name")).equals(DeviceHandler.str(c, "name"))) {
                    c.addProperty("isstudy", 1);
                }
            }
        }
        JsonArray pending = data.pendingCmds.computeIfAbsent(d.id, k -> new JsonArray());
        pending.addAll(pack.deepCopy());
        JsonElement endEl = r.json.get("end");
        int end = endEl != null && endEl.isJsonPrimitive() ? endEl.getAsInt() : 1;
        JsonObject reply = dev.deepCopy();
        reply.add("cmd_list", pack);
        JsonObject body = new JsonObject();
        body.add("device", reply);
        body.addProperty("end", end);
        if (end != 1) {
            r.send(merge(r.reply(), body));
            return;
        }
        data.pendingCmds.remove(d.id);
        data.cmds.put(d.id, pending);
        String name = DeviceHandler.str(dev, "device_name");
        if (name != null) {
            d.name = name;
        }
        String attr = DeviceHandler.str(dev, "device_attr");
        if (attr != null) {
            d.attr = attr;
        }
        if (dev.has("room_id") && dev.get("room_id").isJsonPrimitive()) {
            d.roomId = dev.get("room_id").getAsInt();
        }
        gw.bumpVersion("device");
        r.send(merge(r.reply(), body));
    }

    /**
     * An IR code file ({deviceId, cmd download|update, file_name}) moved between the account's
     * files in the cloud and the blaster: "update" uploads the device's codes under that name,
     * "download" loads a file the account has.
     */
    private static void irFile(Request r, HomeData.Device d, Data data, JsonObject dev) {
        String cmd = DeviceHandler.str(dev, "cmd");
        String file = DeviceHandler.str(dev, "file_name");
        if (file == null || file.isEmpty() || !("download".equals(cmd) || "update".equals(cmd))) {
            r.fail(Codes.PARAM_WRONG, "cmd or file_name missing");
            return;
        }
        State.Account account = r.requireAccount();
        if (account == null) {
            return;
        }
        if ("update".equals(cmd)) {
            if (!account.irFiles.contains(file)) {
                account.irFiles.add(file);
            }
        } else {
            if (!account.irFiles.contains(file)) {
                r.fail(Codes.PARAM_WRONG, "no file " + file);
                return;
            }
            List<String> files = data.irFiles.computeIfAbsent(d.id, k -> new ArrayList<>());
            if (!files.contains(file)) {
                files.add(file);
            }
        }
        JsonObject body = new JsonObject();
        body.add("device", dev.deepCopy());
        r.ok(body);
    }

    private static void baud(Request r, HomeData.Device d, Data data) {
        JsonObject b = data.bauds.computeIfAbsent(d.id,
                k -> JsonParser.parseString("{\"baud\":9600,\"parity_bit\":0,\"stop_bit\":1}").getAsJsonObject());
        if ("baud_set".equals(r.msgName())) {
            JsonObject dev = r.obj("device");
            for (String k : new String[]{"baud", "parity_bit", "stop_bit"}) {
                if (dev.has(k)) {
                    b.add(k, dev.get(k));
                }
            }
        }
        JsonObject o = b.deepCopy();
        o.addProperty("device_id", d.id);
        JsonObject body = new JsonObject();
        body.add("device", o);
        r.ok(body);
    }

    private static void connect(Request r, HomeData h, Data data, String mac) {
        if (speakerByMac(h, mac) == null) {
            r.fail(Codes.PARAM_WRONG, "device not found");
            return;
        }
        if (!data.connected.contains(mac)) {
            data.connected.add(mac);
        }
        r.ok();
    }

    /** After the wrapped handler answered Discovery_tcp_device: the bound speakers are found too. */
    private static void discoveredSpeakers(Request r) {
        if (!"Discovery_tcp_device".equals(r.msgName()) || !r.isAnswered()) {
            return;
        }
        State.Gateway gw = r.gateway();
        String type = DeviceHandler.str(r.obj("device"), "device_type");
        for (HomeData.Device d : HomeData.of(gw).devicesOfType("Xiangwang Background Music")) {
            if (type != null && !type.equals(d.productType)) {
                continue;
            }
            JsonObject dev = new JsonObject();
            dev.addProperty("device_type", d.productType);
            dev.addProperty("mac", d.mac);
            dev.addProperty("ip", "127.0.0.1");
            dev.addProperty("port", 8080);
            JsonObject body = new JsonObject();
            body.add("device", dev);
            r.server.report(gw.sn, "device_mgmt", "Discovery_tcp_device", body);
        }
    }

    private static HomeData.Device speakerByMac(HomeData h, String mac) {
        for (HomeData.Device d : h.devicesOfType("Xiangwang Background Music")) {
            if (d.mac != null && d.mac.equalsIgnoreCase(mac)) {
                return d;
            }
        }
        return null;
    }

    // ---- control_mgmt ---------------------------------------------------------------------

    private static boolean control(Request r) {
        if (!"ir_learn".equals(r.msgName()) && !"device_control".equals(r.msgName())) {
            return false;
        }
        State.Gateway gw = r.gateway();
        if (gw == null) {
            return false;
        }
        HomeData h = HomeData.of(gw);
        Data data = data(gw);
        if ("ir_learn".equals(r.msgName())) {
            irLearn(r, h, data);
            return true;
        }
        JsonObject dev = r.obj("device");
        HomeData.Device d = h.device(intOf(dev, "device_id", -1));
        if (d == null) {
            return false;
        }
        JsonElement st = dev.get("device_status");
        JsonObject status = st != null && st.isJsonObject() ? st.getAsJsonObject() : new JsonObject();
        if ("IR".equals(d.productType) || "Data Transport".equals(d.productType)) {
            JsonObject s = status.deepCopy();
            s.addProperty("device_id", d.id);
            data.sent.add(s);
            r.ok(deviceBody(d.id, "device_status", status.deepCopy()));
            if ("Data Transport".equals(d.productType) && status.has("cmd")) {
                busAnswer(r, gw, d, data, status.get("cmd").getAsString());
            }
            return true;
        }
        if ("AC gateway".equals(d.productType) && "AcGatewayCecntralControl".equals(d.attr)) {
            centralControl(r, gw, h, d, status);
            return true;
        }
        if ("Xiangwang Background Music".equals(d.productType)) {
            speaker(r, gw, d, status);
            return true;
        }
        if ("HuaErSiBMusic".equals(d.attr)) {
            HuaErSiPlayer.control(r, gw, d, status);
            return true;
        }
        return false;
    }

    /**
     * What the bus reads back after a command went out: the command's "back" frame from the
     * device's list (the command itself when it has none), reported under the RS485 interface
     * (the parent, as the app listens) with {"cmd": frame}.
     */
    private static void busAnswer(Request r, State.Gateway gw, HomeData.Device d, Data data, String sent) {
        String back = sent;
        for (JsonElement e : data.cmds.getOrDefault(d.id, new JsonArray())) {
            JsonObject c = e.getAsJsonObject();
            String b = DeviceHandler.str(c, "back");
            if ((sent.equals(DeviceHandler.str(c, "control")) || sent.equals(DeviceHandler.str(c, "query")))
                    && b != null && !b.isEmpty()) {
                back = b;
            }
        }
        int parent = intOf(d.extra, "node_type", d.id);
        JsonObject st = new JsonObject();
        st.addProperty("cmd", back);
        r.server.report(gw.sn, "control_mgmt", "device_state_report", deviceBody(parent, "device_status", st));
    }

    /**
     * A central-control entry of an AC gateway: the command goes to the entry and every indoor unit
     * in its control_device_list; answered, then each is reported.
     */
    private static void centralControl(Request r, State.Gateway gw, HomeData h, HomeData.Device d, JsonObject status) {
        List<HomeData.Device> targets = new ArrayList<>();
        targets.add(d);
        JsonElement list = d.extra.get("control_device_list");
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                HomeData.Device unit = h.device(intOf(e.getAsJsonObject(), "device_id", -1));
                if (unit != null) {
                    targets.add(unit);
                }
            }
        }
        for (HomeData.Device t : targets) {
            for (Map.Entry<String, JsonElement> e : status.entrySet()) {
                t.status.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        r.ok(deviceBody(d.id, "device_status", d.status.deepCopy()));
        for (HomeData.Device t : targets) {
            r.server.report(gw.sn, "control_mgmt", "device_state_report", deviceBody(t.id, "device_status", t.status.deepCopy()));
        }
    }

    /** Learns key {name, index} of device "id": the key is stored (or marked) as learned. */
    private static void irLearn(Request r, HomeData h, Data data) {
        JsonObject dev = r.obj("device");
        HomeData.Device d = h.device(intOf(dev, "id", -1));
        JsonElement k = dev.get("key");
        if (d == null || k == null || !k.isJsonObject()) {
            r.fail(Codes.PARAM_WRONG, "device or key missing");
            return;
        }
        String name = DeviceHandler.str(k.getAsJsonObject(), "name");
        int index = intOf(k.getAsJsonObject(), "index", -1);
        JsonArray list = data.cmds.computeIfAbsent(d.id, x -> new JsonArray());
        JsonObject cmd = null;
        for (JsonElement e : list) {
            JsonObject c = e.getAsJsonObject();
            if (name != null && name.equals(DeviceHandler.str(c, "name"))) {
                cmd = c;
            }
        }
        if (cmd == null) {
            cmd = new JsonObject();
            cmd.addProperty("name", name);
            list.add(cmd);
        }
        cmd.addProperty("index", index);
        cmd.addProperty("isstudy", 1);
        JsonObject learned = deviceBody(d.id, "key", k.deepCopy());
        learned.getAsJsonObject("device").addProperty("id", d.id); // the older app reads device.id (IRLearn)
        r.ok(learned);
    }

    /** The Wi-Fi speaker's player: applies the command, answers and reports the whole status. */
    private static void speaker(Request r, State.Gateway gw, HomeData.Device d, JsonObject cmd) {
        JsonObject s = d.status;
        JsonObject extra = null;
        for (Map.Entry<String, JsonElement> e : cmd.entrySet()) {
            String k = e.getKey();
            JsonElement v = e.getValue();
            switch (k) {
                case "getdeviceinfo":
                    break;
                case "getsonglist":
                    extra = new JsonObject();
                    JsonArray songs = new JsonArray();
                    for (int i = 1; i <= 3; i++) {
                        songs.add(song(i));
                    }
                    JsonObject sl = new JsonObject();
                    sl.add("songs", songs);
                    extra.add("songlist", sl);
                    break;
                case "songid":
                    s.add("songid", v);
                    s.add("songInfo", song(v.getAsInt()));
                    s.addProperty("play", "on");
                    break;
                case "play":
                    String p = v.getAsString();
                    if ("prev".equals(p) || "next".equals(p)) {
                        int id = intOf(s, "songid", 1) + ("next".equals(p) ? 1 : -1);
                        id = id < 1 ? 3 : id > 3 ? 1 : id;
                        s.addProperty("songid", id);
                        s.add("songInfo", song(id));
                        s.addProperty("play", "on");
                    } else {
                        s.add("play", v);
                    }
                    break;
                default:
                    s.add(k, v.deepCopy());
                    break;
            }
        }
        JsonObject st = s.deepCopy();
        if (extra != null) {
            for (Map.Entry<String, JsonElement> e : extra.entrySet()) {
                st.add(e.getKey(), e.getValue());
            }
        }
        JsonObject body = deviceBody(d.id, "device_status", st);
        r.ok(body);
        r.server.report(gw.sn, "control_mgmt", "device_state_report", body);
    }

    private static JsonObject song(int id) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("title", "Song " + id);
        o.addProperty("album", "Album");
        o.addProperty("artist", "Artist");
        o.addProperty("duration", 180 + id);
        return o;
    }

    // ---- helpers --------------------------------------------------------------------------

    static JsonObject deviceBody(int id, String key, JsonElement value) {
        JsonObject dev = new JsonObject();
        dev.addProperty("device_id", id);
        dev.add(key, value);
        JsonObject body = new JsonObject();
        body.add("device", dev);
        return body;
    }

    private static JsonObject merge(JsonObject r, JsonObject body) {
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            r.add(e.getKey(), e.getValue());
        }
        return r;
    }

    static int intOf(JsonObject o, String key, int dflt) {
        JsonElement e = o == null ? null : o.get(key);
        try {
            return e != null && e.isJsonPrimitive() ? e.getAsInt() : dflt;
        } catch (NumberFormatException ex) {
            return dflt;
        }
    }
}
