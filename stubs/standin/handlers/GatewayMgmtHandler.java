// Part of the stand-in for the cloud server and home gateway: gateway_mgmt as the gateway answers it (alias, reboot, network, ZigBee net).
package standin.handlers;

import com.google.gson.JsonObject;

import standin.Codes;
import standin.Request;
import standin.State;

/** gateway_mgmt, answered as the gateway named by "to" (or the one logged in on the connection). */
public class GatewayMgmtHandler implements Handler {

    @Override
    public boolean handle(Request r) {
        switch (r.msgName()) {
            case "gw_alias_set":
                aliasSet(r);
                return true;
            case "set_bwgateway_reboot":
                reboot(r);
                return true;
            case "network_get":
                networkGet(r);
                return true;
            case "network_set":
                networkSet(r);
                return true;
            case "zb_net_open":
                zbNetOpen(r);
                return true;
            case "build_zigbee_network":
                buildZigBee(r);
                return true;
            case "set_language": // the older app: gateway {language}, kept in the data slot "language"
                setLanguage(r);
                return true;
            default:
                return false;
        }
    }

    /** Renames the gateway; the reply carries gateway.alias back. */
    private void aliasSet(Request r) {
        State.Gateway g = r.requireGateway();
        if (g == null) {
            return;
        }
        String alias = r.obj("gateway").has("alias") ? r.obj("gateway").get("alias").getAsString() : null;
        if (alias == null || alias.isEmpty()) {
            r.fail(Codes.COMMON_ERROR, "alias missing");
            return;
        }
        g.alias = alias;
        JsonObject gw = new JsonObject();
        gw.addProperty("alias", alias);
        JsonObject body = new JsonObject();
        body.add("gateway", gw);
        r.ok(body);
    }

    /** Counts reboots in the gateway's data slot "reboots". */
    private void reboot(Request r) {
        State.Gateway g = r.requireGateway();
        if (g == null) {
            return;
        }
        g.data.merge("reboots", 1, (a, b) -> (Integer) a + (Integer) b);
        r.ok();
    }

    /** gateway: {sn, net_mode (0 dhcp, 1 static), ip, port, netmask, gateway, dns}. */
    private void networkGet(Request r) {
        State.Gateway g = r.requireGateway();
        if (g == null) {
            return;
        }
        JsonObject gw = new JsonObject();
        gw.addProperty("sn", g.sn);
        gw.addProperty("net_mode", "static".equals(g.netMode) ? 1 : 0);
        gw.addProperty("ip", g.ip);
        gw.addProperty("port", r.server.getPort());
        gw.addProperty("netmask", g.netmask);
        gw.addProperty("gateway", g.gatewayIp);
        gw.addProperty("dns", g.dns);
        JsonObject body = new JsonObject();
        body.add("gateway", gw);
        r.ok(body);
    }

    private void networkSet(Request r) {
        State.Gateway g = r.requireGateway();
        if (g == null) {
            return;
        }
        JsonObject gw = r.obj("gateway");
        String ip = str(gw, "ip");
        if (ip == null || !ip.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
            r.fail(Codes.COMMON_ERROR, "invalid ip");
            return;
        }
        g.netMode = gw.has("net_mode") && gw.get("net_mode").getAsInt() == 1 ? "static" : "dhcp";
        g.ip = ip;
        if (str(gw, "netmask") != null) {
            g.netmask = str(gw, "netmask");
        }
        if (str(gw, "gateway") != null) {
            g.gatewayIp = str(gw, "gateway");
        }
        if (str(gw, "dns") != null) {
            g.dns = str(gw, "dns");
        }
        r.ok();
    }

    /**
     * Opens (time > 0) or closes (0) ZigBee joining; kept in the data slot "zb_net_open"; time is
     * echoed; then the devices waiting to join do (DeviceHandler.joinPending).
     */
    private void zbNetOpen(Request r) {
        State.Gateway g = r.requireGateway();
        if (g == null) {
            return;
        }
        int time = r.json.has("time") ? r.json.get("time").getAsInt() : 0;
        g.data.put("zb_net_open", time);
        JsonObject body = new JsonObject();
        body.addProperty("time", time);
        r.ok(body);
        DeviceHandler.joinPending(r, g, time);
    }

    /** network_info {mode 0 = gateway chooses, 1 = signal_channel 11..26}: sets the coordinator channel (hex). */
    private void buildZigBee(Request r) {
        State.Gateway g = r.requireGateway();
        if (g == null) {
            return;
        }
        JsonObject info = r.obj("network_info");
        int mode = info.has("mode") ? info.get("mode").getAsInt() : -1;
        int channel;
        if (mode == 0) {
            channel = 15;
        } else if (mode == 1 && info.has("signal_channel")) {
            channel = info.get("signal_channel").getAsInt();
        } else {
            r.fail(Codes.COMMON_ERROR, "invalid network_info");
            return;
        }
        if (channel < 11 || channel > 26) {
            r.fail(Codes.COMMON_ERROR, "invalid channel");
            return;
        }
        g.coordinatorChannel = Integer.toHexString(channel).toUpperCase();
        r.ok();
    }

    private void setLanguage(Request r) {
        State.Gateway g = r.requireGateway();
        if (g == null) {
            return;
        }
        String language = str(r.obj("gateway"), "language");
        if (language == null || language.isEmpty()) {
            r.fail(Codes.COMMON_ERROR, "language missing");
            return;
        }
        g.data.put("language", language);
        r.ok();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : null;
    }
}
