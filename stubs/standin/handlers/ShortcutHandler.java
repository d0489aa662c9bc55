// Part of the stand-in for the cloud server: appshortcut_mgmt (the quick devices an account keeps for a gateway).
package standin.handlers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.Codes;
import standin.HomeData;
import standin.Request;
import standin.State;

/** appshortcut_mgmt: appshortcut_query / appshortcut_set of "infos" for (sn, account). */
public class ShortcutHandler implements Handler {

    @Override
    public boolean handle(Request r) {
        boolean set;
        switch (r.msgName()) {
            case "appshortcut_query":
                set = false;
                break;
            case "appshortcut_set":
                set = true;
                break;
            default:
                return false;
        }
        State.Account a = r.requireAccount();
        if (a == null) {
            return true;
        }
        State.Gateway gw = r.state.gateway(DeviceHandler.str(r.json, "sn"));
        if (gw == null) {
            gw = r.gateway();
        }
        if (gw == null || gw.member(a.phone) == null) {
            r.fail(Codes.GATEWAY_NOT_EXIST, "gateway not exist");
            return true;
        }
        HomeData h = HomeData.of(gw);
        JsonObject body = new JsonObject();
        if (set) {
            JsonElement infos = r.json.get("infos");
            h.quickDevices.put(a.phone, infos != null && infos.isJsonArray() ? infos.getAsJsonArray().deepCopy() : new JsonArray());
        } else {
            JsonArray infos = h.quickDevices.get(a.phone);
            body.add("infos", infos == null ? new JsonArray() : infos.deepCopy());
        }
        r.ok(body);
        return true;
    }
}
