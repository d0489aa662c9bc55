// Part of the stand-in for the home gateway: its rooms, devices (with their status), zones and quick devices.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What one gateway keeps about the home: kept in {@code gateway.data("home", HomeData::new)}
 * (use {@link #of(State.Gateway)}). Handlers run under the State lock, so plain collections do.
 */
public class HomeData {

    /** A room. */
    public static class Room {
        public int id;
        public String name;
        public String createTime = State.now();

        public JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("name", name);
            o.addProperty("create_time", createTime);
            return o;
        }
    }

    /** A device of the gateway, with its status. */
    public static class Device {
        public int id;
        public String name;
        public String productType;
        public String attr;
        public String model;
        public String mac;
        public int roomId = -1;
        public int productId = 1;
        /** 0 = ZigBee (the signal check lists these). */
        public int networkType = 0;
        public String softVer = "1.0.0";
        public String hardVer = "1.0.0";
        public String createTime = State.now();
        /** device_status as the gateway reports it; device_control merges into it. */
        public JsonObject status = new JsonObject();
        /** Further device fields sent as they are (acgateway_id, type_id, node_type, ...). */
        public JsonObject extra = new JsonObject();
        /** Signal and route, answered by device_rssi_query / no_sensor_device_rssi_query. */
        public int rssi = -60;
        public String neighbor = "";
        public int neighborType = 0;

        /** The device as device_query lists it. */
        public JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("device_id", id);
            o.addProperty("device_name", name);
            o.addProperty("product_type", productType);
            o.addProperty("device_attr", attr);
            o.addProperty("product_id", productId);
            o.addProperty("model", model);
            o.addProperty("mac", mac);
            o.addProperty("room_id", roomId);
            o.addProperty("network_type", networkType);
            o.addProperty("soft_ver", softVer);
            o.addProperty("hard_ver", hardVer);
            o.addProperty("create_time", createTime);
            o.add("device_status", status.deepCopy());
            for (Map.Entry<String, JsonElement> e : extra.entrySet()) {
                o.add(e.getKey(), e.getValue());
            }
            return o;
        }

        /** {"device_id":..,"device_status":{..}} as device_state_get / device_state_report carry it. */
        public JsonObject statusJson() {
            JsonObject o = new JsonObject();
            o.addProperty("device_id", id);
            o.add("device_status", status.deepCopy());
            return o;
        }
    }

    /** A security zone; state "on" = armed. */
    public static class Zone {
        public int id;
        public String name;
        public String state = "off";
        public int delay = 0;
        public String createTime = State.now();
        /** Ids of the sensors armed in this zone. */
        public final List<Integer> sensors = new ArrayList<>();

        /** The zone with every IAS Zone sensor of home: state "on" for those in the zone, "off" for the others. */
        public JsonObject toJson(HomeData home) {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("name", name);
            o.addProperty("create_time", createTime);
            o.addProperty("state", state);
            o.addProperty("delay", delay);
            JsonArray list = new JsonArray();
            for (Device d : home.devicesOfType("IAS Zone")) {
                JsonObject so = new JsonObject();
                so.addProperty("id", d.id);
                so.addProperty("state", sensors.contains(d.id) ? "on" : "off");
                list.add(so);
            }
            o.add("sensor_list", list);
            return o;
        }
    }

    /** id -> room, in order. */
    public final Map<Integer, Room> rooms = new LinkedHashMap<>();
    /** id -> device, in order. */
    public final Map<Integer, Device> devices = new LinkedHashMap<>();
    /** id -> zone. */
    public final Map<Integer, Zone> zones = new LinkedHashMap<>();
    /** Quick devices per phone: the "infos" entries appshortcut_set saved. */
    public final Map<String, JsonArray> quickDevices = new LinkedHashMap<>();
    /** Wi-Fi (TCP) devices that Discovery_tcp_device finds and bind_tcp_device adds. */
    public final List<JsonObject> tcpDevices = new ArrayList<>();
    /** ZigBee join window open (zb_net_open with a time > 0). */
    public boolean zigbeeJoinOpen;
    /** Devices that join when zb_net_open opens the network (taken one by one). */
    public final List<Device> pendingJoins = new ArrayList<>();
    public int nextRoomId = 1;
    public int nextDeviceId = 1;

    public static HomeData of(State.Gateway gw) {
        return gw.data("home", HomeData::new);
    }

    public Room addRoom(String name) {
        Room r = new Room();
        r.id = nextRoomId++;
        r.name = name;
        rooms.put(r.id, r);
        return r;
    }

    /** Adds a device with the next free id; status is a JSON object text (null = {}). */
    public Device addDevice(String name, String productType, String attr, String model, int roomId, String status) {
        Device d = new Device();
        d.id = nextDeviceId++;
        d.name = name;
        d.productType = productType;
        d.attr = attr;
        d.model = model;
        d.mac = String.format("00124B00%08X", 0x1000 + d.id);
        d.roomId = roomId;
        if (status != null) {
            d.status = JsonParser.parseString(status).getAsJsonObject();
        }
        devices.put(d.id, d);
        return d;
    }

    public Device device(int id) {
        return devices.get(id);
    }

    public List<Device> devicesOfType(String productType) {
        List<Device> list = new ArrayList<>();
        for (Device d : devices.values()) {
            if (productType == null || productType.equals(d.productType)) {
                list.add(d);
            }
        }
        return list;
    }

    public Zone addZone(int id, String name) {
        Zone z = new Zone();
        z.id = id;
        z.name = name;
        zones.put(id, z);
        return z;
    }

    /**
     * The demo home: rooms 1 Living room, 2 Bedroom, 3 Kitchen and one device of each kind the
     * home tab and the control screens know (see the list in the body), zones 1..4 and one Wi-Fi
     * device waiting to be discovered.
     */
    public void seedDemo() {
        Room living = addRoom("Living room");
        Room bed = addRoom("Bedroom");
        Room kitchen = addRoom("Kitchen");
        // lights, sockets, switches
        addDevice("Ceiling light", "On/Off Light", "Light", "HL302-1", living.id, "{\"state\":\"off\"}");     // 1
        addDevice("Socket", "Mains Power Outlet", "Power", "SK321-1", living.id,
                "{\"state\":\"on\",\"power\":1200}");                                                        // 2
        addDevice("Dimmer", "Dimmable Light", "DimmableL", "DL310-1", bed.id,
                "{\"state\":\"on\",\"level\":50}");                                                          // 3
        addDevice("Colour light", "Dimmable Light", "DimmableLC", "DL311-1", bed.id,
                "{\"state\":\"on\",\"level\":80,\"color_temp\":4000}");                                      // 4
        addDevice("Curtain", "Window Covering Device", "Curtain", "MT301-1", living.id,
                "{\"state\":\"off\",\"level\":0}");                                                          // 5
        addDevice("Relay", "On/Off Output", "Light", "OO301-1", kitchen.id, "{\"state\":\"off\"}");         // 6
        // sensors
        addDevice("Temp/Hum", "Temperature Humidity Sensor", "TempHum", "TH301-1", bed.id,
                "{\"temp\":2350,\"hum\":4500}");                                                             // 7
        addDevice("Door contact", "IAS Zone", "ContactS", "CS301-1", living.id,
                "{\"state\":\"online\",\"status\":\"off\"}");                                                // 8
        addDevice("Smoke sensor", "IAS Zone", "SmokeS", "SS301-1", kitchen.id,
                "{\"state\":\"online\",\"status\":\"off\"}");                                                // 9
        addDevice("Presence sensor", "IAS Zone", "HumanExsitS", "HE301-1", bed.id,
                "{\"state\":\"online\",\"status\":\"on\"}");                                                 // 10
        addDevice("Air box", "Air Box", "AirBox", "AB301-1", living.id,
                "{\"temp\":2400,\"hum\":5000,\"pm25\":350,\"hcho\":2}");                                     // 11
        // door lock, smart air switch
        addDevice("Front door", "Door Lock", "DoorLock", "DL501-1", living.id, "{\"state\":\"off\"}");      // 12
        addDevice("Air switch", "smart air switch", "SmartAirSwitch", "SA301-1", kitchen.id,
                "{\"state\":\"on\",\"power\":100,\"vlotage\":2200,\"elec\":50}");                           // 13
        // HVAC
        addDevice("Thermostat", "Thermostat", "CentralAC", "HV301-1", living.id,
                "{\"state\":\"on\",\"sys_mode\":\"cool\",\"fan_mode\":\"auto\",\"coolpoint\":2600,"
                        + "\"heatpoint\":2000,\"temp\":2700}");                                              // 14
        addDevice("Floor heating", "Thermostat", "FloorHeating", "HV302-1", bed.id,
                "{\"state\":\"on\",\"sys_mode\":\"heat\",\"heatpoint\":2200,\"temp\":2000}");               // 15
        addDevice("Fresh air", "New wind controller", "NewWindController", "HV305-1", living.id,
                "{\"state\":\"on\",\"fan_mode\":\"low\"}");                                                  // 16
        // scene selector, IR blaster and an IR TV under it, light module, smart panel, on/off switch
        addDevice("Scene button", "Scene Selector", "SceneSelector", "SC301-1", living.id, "{}");          // 17
        Device ir = addDevice("IR blaster", "IR", "IR", "IR301-1", living.id, "{}");                      // 18
        Device tv = addDevice("TV", "IR", "Television", "IR301-1", living.id, "{}");                      // 19
        tv.extra.addProperty("node_type", ir.id);
        // the blaster and its appliances are one product (the older app lists children by product_id)
        ir.productId = 4;
        tv.productId = 4;
        addDevice("Light module", "Light Module", "Light Module", "LM301-1", kitchen.id, "{\"state\":\"off\"}"); // 20
        addDevice("Wall switch", "On/Off Switch", "Switch", "SW301-1", bed.id, "{}");                       // 21
        addDevice("Air conditioner", "Air Condition", "Air Condition", "AC301-1", bed.id,
                "{\"power\":1520,\"sys_mode\":\"cool\",\"coolpoint\":2600}");                              // 22

        // the four zones the zone tab shows; the door contact in zone 1, the smoke sensor in zone 4
        addZone(1, "Away").sensors.add(8);
        addZone(2, "Home");
        addZone(3, "Night");
        addZone(4, "Always").sensors.add(9);

        // routes for the signal check: the ceiling light reaches the gateway (neighbor_type 0),
        // every other device goes through the ceiling light (neighbor_type 1)
        for (Device d : devices.values()) {
            d.rssi = -40 - 2 * d.id;
            d.neighbor = d.id == 1 ? "" : devices.get(1).mac;
            d.neighborType = d.id == 1 ? 0 : 1;
        }

        // a Wi-Fi device that Discovery_tcp_device finds
        JsonObject wifi = new JsonObject();
        wifi.addProperty("device_mac", "A0B1C2D3E4F5");
        wifi.addProperty("device_name", "Wi-Fi music");
        wifi.addProperty("device_attr", "XWBMusic");
        wifi.addProperty("model", "XW301-1");
        wifi.addProperty("product_type", "Xiangwang Background Music");
        wifi.addProperty("ip", "127.0.0.1");
        wifi.addProperty("port", 8080);
        tcpDevices.add(wifi);

        // a ZigBee device that joins when the net is opened
        Device join = new Device();
        join.name = "New light";
        join.productType = "On/Off Light";
        join.attr = "Light";
        join.model = "HL302-1";
        join.status = JsonParser.parseString("{\"state\":\"off\"}").getAsJsonObject();
        pendingJoins.add(join);
    }
}
