// Part of the stand-in for the home gateway: room_mgmt (room list, add, rename, delete) from HomeData.
package standin.handlers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.Codes;
import standin.HomeData;
import standin.Request;
import standin.State;

/**
 * room_mgmt: room_query (room_list), room_add (room.name -> room with id and create_time),
 * room_edit (room.id, room.name), room_del (room_list[].id; the room's devices become roomless).
 * Changes are reported to every app.
 */
public class RoomHandler implements Handler {

    @Override
    public boolean handle(Request r) {
        switch (r.msgName()) {
            case "room_query":
            case "room_add":
            case "room_edit":
            case "room_del":
                break;
            default:
                return false;
        }
        State.Gateway gw = r.requireGateway();
        if (gw == null) {
            return true;
        }
        HomeData h = HomeData.of(gw);
        JsonObject body = new JsonObject();
        switch (r.msgName()) {
            case "room_query": {
                JsonArray list = new JsonArray();
                for (HomeData.Room room : h.rooms.values()) {
                    list.add(room.toJson());
                }
                body.add("room_list", list);
                r.ok(body);
                return true;
            }
            case "room_add": {
                String name = DeviceHandler.str(r.obj("room"), "name");
                if (name == null || name.isEmpty()) {
                    r.fail(Codes.PARAM_WRONG, "room name missing");
                    return true;
                }
                body.add("room", h.addRoom(name).toJson());
                break;
            }
            case "room_edit": {
                JsonObject ro = r.obj("room");
                HomeData.Room room = h.rooms.get(id(ro));
                if (room == null) {
                    r.fail(Codes.PARAM_WRONG, "room not exist");
                    return true;
                }
                room.name = DeviceHandler.str(ro, "name");
                body.add("room", room.toJson());
                break;
            }
            default: {
                JsonElement list = r.json.get("room_list");
                JsonArray removed = new JsonArray();
                if (list != null && list.isJsonArray()) {
                    for (JsonElement e : list.getAsJsonArray()) {
                        int id = id(e.getAsJsonObject());
                        if (h.rooms.remove(id) != null) {
                            JsonObject o = new JsonObject();
                            o.addProperty("id", id);
                            removed.add(o);
                            for (HomeData.Device d : h.devices.values()) {
                                if (d.roomId == id) {
                                    d.roomId = -1;
                                }
                            }
                        }
                    }
                }
                if (removed.size() == 0) {
                    r.fail(Codes.PARAM_WRONG, "room not exist");
                    return true;
                }
                body.add("room_list", removed);
                break;
            }
        }
        gw.bumpVersion("room");
        r.ok(body);
        r.server.report(gw.sn, "room_mgmt", r.msgName(), body);
        return true;
    }

    private static int id(JsonObject o) {
        JsonElement e = o.get("id");
        return e != null && e.isJsonPrimitive() ? e.getAsInt() : -1;
    }
}
