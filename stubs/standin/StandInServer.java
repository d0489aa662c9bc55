// Part of the stand-in for the cloud server and home gateway: the TCP server, dispatch, request log, reports and UDP discovery switch.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import standin.handlers.AppAuthHandler;
import standin.handlers.AppCommonHandler;
import standin.handlers.GwAppHandler;
import standin.handlers.Handler;
import standin.handlers.UserMgmtHandler;
import standin.handlers.VersionHandler;

/**
 * Stand-in for the cloud server and the home gateway on 127.0.0.1: the app's framing, replies
 * with the request's msg_id, pushed reports, and (when started) UDP gateway discovery. A request
 * whose "to" is a gateway sn is answered as that gateway; the same handlers serve a direct
 * gateway connection.
 */
public class StandInServer {

    private final State state;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private final List<JsonObject> received = new CopyOnWriteArrayList<>();
    private final AtomicInteger reportIds = new AtomicInteger();
    private volatile ServerSocket serverSocket;
    private volatile UdpDiscovery udp;
    /** Print every frame in and out to System.out. */
    public volatile boolean verbose;

    public StandInServer() {
        this(new State());
    }

    public StandInServer(State state) {
        this.state = state;
        register("app_auth", new AppAuthHandler());
        register("app_common", new AppCommonHandler());
        register("gw_common", new AppCommonHandler());
        register("gwapp_mgmt", new GwAppHandler());
        register("user_mgmt", new UserMgmtHandler());
        register("version_mgmt", new VersionHandler());
        register("scene_mgmt", new standin.handlers.SceneHandler());
        register("timer_mgmt", new standin.handlers.TimerHandler());
        register("linkage_mgmt", new standin.handlers.LinkageHandler());
        register("device_mgmt", new standin.handlers.DeviceHandler());
        register("control_mgmt", new standin.handlers.ControlHandler());
        register("room_mgmt", new standin.handlers.RoomHandler());
        register("zone_mgmt", new standin.handlers.ZoneHandler());
        register("appshortcut_mgmt", new standin.handlers.ShortcutHandler());
        register("gateway_mgmt", new standin.handlers.GatewayMgmtHandler());
        register("gwuser_mgmt", new standin.handlers.GwUserHandler());
        register("msg_mgmt", new standin.handlers.MsgHandler());
        register("alone_device_mgmt", new standin.handlers.AloneDeviceHandler());
        register("camera_mgmt", new standin.handlers.CameraHandler());
        standin.handlers.ProductControlHandler.install(this, handlers);
        register("third_auth", new standin.handlers.ThirdAuthHandler());
        standin.handlers.HvacHandler.install(handlers);
        standin.handlers.ConfigFileHandler.install(handlers);
        standin.handlers.LightModuleHandler.install(handlers);
    }

    /** Adds or replaces the handler for one msg_class (tests may put their own). */
    public void register(String msgClass, Handler handler) {
        handlers.put(msgClass, handler);
    }

    public State getState() {
        return state;
    }

    /**
     * Demo data: account 13800000000 / 123456 (two IR code files in the cloud), gateway
     * A1B2C3D4E5F6 "Home" online, owned by it.
     */
    public StandInServer seedDemo() {
        synchronized (state) {
            state.addAccount("13800000000", "123456").irFiles.addAll(List.of("电视_Cedar_A1", "分体空调_Cedar_K2"));
            state.addGateway("A1B2C3D4E5F6", "Home", 1);
            state.bind("A1B2C3D4E5F6", "13800000000", 0).alias = "13800000000";
            state.seedHomeDevices("A1B2C3D4E5F6");
            standin.SmartData.of(state.gateway("A1B2C3D4E5F6")).seedDemo();
            standin.handlers.HvacHandler.seedDemo(state.gateway("A1B2C3D4E5F6"));
        }
        return this;
    }

    /** Listens on 127.0.0.1:tcpPort (0 = a free port). */
    public synchronized StandInServer start(int tcpPort) throws IOException {
        if (serverSocket != null) {
            throw new IllegalStateException("already started");
        }
        final ServerSocket ss = new ServerSocket(tcpPort, 50, InetAddress.getLoopbackAddress());
        serverSocket = ss;
        Thread t = new Thread(() -> acceptLoop(ss), "standin-accept-" + ss.getLocalPort());
        t.setDaemon(true);
        t.start();
        return this;
    }

    public int getPort() {
        ServerSocket ss = serverSocket;
        return ss == null ? -1 : ss.getLocalPort();
    }

    /** Closes the listener, every client connection and the UDP responder. */
    public synchronized void stop() {
        stopUdp();
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException ignored) {
            }
            serverSocket = null;
        }
        for (Session s : sessions) {
            s.close();
        }
        sessions.clear();
    }

    /**
     * Starts the UDP discovery responder on 127.0.0.1:listenPort (0 = free port; the app
     * broadcasts to 7103). It answers gateway_mgmt/gateway_discovery with one frame per LAN
     * gateway, sent to the sender's address at replyPort (the app listens on 7102; 0 = the
     * sender's own port). Off unless started.
     */
    public synchronized UdpDiscovery startUdp(int listenPort, int replyPort) throws IOException {
        stopUdp();
        udp = new UdpDiscovery(this, listenPort, replyPort);
        udp.start();
        return udp;
    }

    public synchronized void stopUdp() {
        if (udp != null) {
            udp.stop();
            udp = null;
        }
    }

    public UdpDiscovery getUdp() {
        return udp;
    }

    /** Sends the discovery answers unasked to host:port (e.g. "127.0.0.1", 7102 while the app scans). */
    public void announceGateways(String host, int port) throws IOException {
        UdpDiscovery.announce(this, InetAddress.getByName(host), port);
    }

    /** The {"gateway":{...}} bodies discovery sends, one per gateway with lan = true. */
    public List<String> discoveryBodies() {
        List<String> list = new ArrayList<>();
        synchronized (state) {
            for (State.Gateway g : state.gateways.values()) {
                if (!g.lan) {
                    continue;
                }
                JsonObject gw = new JsonObject();
                gw.addProperty("sn", g.sn);
                gw.addProperty("alias", g.alias);
                gw.addProperty("privilege", 0);
                gw.addProperty("online", g.online);
                gw.addProperty("ip", g.ip);
                gw.addProperty("port", getPort());
                gw.addProperty("net_mode", "static".equals(g.netMode) ? 1 : 0); // as network_get; the older app reads an int
                gw.addProperty("netmask", g.netmask);
                gw.addProperty("gateway", g.gatewayIp);
                gw.addProperty("dns", g.dns);
                gw.addProperty("uart", g.uart);
                JsonObject body = new JsonObject();
                body.add("gateway", gw);
                list.add(body.toString());
            }
        }
        return list;
    }

    // ---- reports ------------------------------------------------------------------------

    /** Pushes one JSON text as it is to every connected client. */
    public void report(String json) {
        log("-> report " + json);
        for (Session s : sessions) {
            s.send(json);
        }
    }

    /**
     * Pushes a report as the server (fromSn "" or null) or as gateway fromSn to every connected
     * client, with "to" set to the phone logged in on that connection (the app drops reports not
     * addressed to its current user). body's members go to the top level.
     */
    public void report(String fromSn, String msgClass, String msgName, JsonObject body) {
        for (Session s : sessions) {
            JsonObject r = new JsonObject();
            r.addProperty("api_version", "0.1");
            r.addProperty("msg_id", "SRV-" + reportIds.incrementAndGet());
            r.addProperty("from", fromSn == null ? "" : fromSn);
            r.addProperty("to", s.phone == null ? "" : s.phone);
            r.addProperty("token", "");
            r.addProperty("msg_class", msgClass);
            r.addProperty("msg_name", msgName);
            r.addProperty("msg_type", "report");
            r.addProperty("status", 0);
            if (body != null) {
                for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                    r.add(e.getKey(), e.getValue());
                }
            }
            log("-> report " + r);
            s.send(r.toString());
        }
    }

    /** Number of open client connections. */
    public int connectionCount() {
        return sessions.size();
    }

    // ---- request log --------------------------------------------------------------------

    /** Every request received (TCP and UDP), oldest first. */
    public List<JsonObject> getReceived() {
        return new ArrayList<>(received);
    }

    /** The received requests with this msg_class and msg_name. */
    public List<JsonObject> getReceived(String msgClass, String msgName) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : received) {
            if (msgClass.equals(str(o, "msg_class")) && msgName.equals(str(o, "msg_name"))) {
                list.add(o);
            }
        }
        return list;
    }

    /** The last received request with this msg_class/msg_name, or null. */
    public JsonObject lastReceived(String msgClass, String msgName) {
        List<JsonObject> list = getReceived(msgClass, msgName);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** Waits up to timeoutMs for a request with this msg_class/msg_name (already received counts); null on timeout. */
    public JsonObject awaitReceived(String msgClass, String msgName, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            JsonObject o = lastReceived(msgClass, msgName);
            if (o != null || System.currentTimeMillis() >= end) {
                synchronized (state) {
                    return o;
                }
            }
            Thread.sleep(20);
        }
    }

    public void clearReceived() {
        received.clear();
    }

    // ---- internals ----------------------------------------------------------------------

    private void acceptLoop(ServerSocket ss) {
        while (!ss.isClosed()) {
            try {
                Socket socket = ss.accept();
                socket.setTcpNoDelay(true);
                Session s = new Session(this, socket);
                sessions.add(s);
                Thread t = new Thread(s, "standin-client-" + socket.getPort());
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    void removeSession(Session s) {
        sessions.remove(s);
    }

    void record(JsonObject json) {
        received.add(json);
    }

    /** One frame body from a client: record it, dispatch it by msg_class, answer it. */
    void onFrame(Session session, String body) {
        log("<- " + body);
        JsonObject json;
        try {
            json = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            log("not a JSON object, ignored: " + body);
            return;
        }
        Request r = new Request(this, session, json);
        Handler h = handlers.get(r.msgClass());
        boolean handled = false;
        try {
            // recorded under the state's lock, so awaitReceived returns once the request is handled
            synchronized (state) {
                record(json);
                handled = h != null && h.handle(r);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            if (!r.isAnswered()) {
                r.fail(Codes.COMMON_ERROR, "stand-in error: " + e);
            }
            return;
        }
        if (!handled && !r.isAnswered()) {
            if (r.msgName().endsWith("_query")) {
                r.ok();
            } else {
                r.fail(Codes.MSG_NAME_INVALID, "unsupported");
            }
        }
    }

    void log(String s) {
        if (verbose) {
            System.out.println("[standin] " + s);
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }

    /** Runs the stand-in with the demo data: {@code StandInServer [tcpPort=17030] [udpListenPort]}. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 17030;
        StandInServer server = new StandInServer().seedDemo();
        server.verbose = true;
        server.start(port);
        System.out.println("stand-in server on 127.0.0.1:" + server.getPort());
        if (args.length > 1) {
            UdpDiscovery u = server.startUdp(Integer.parseInt(args[1]), 7102);
            System.out.println("UDP discovery on 127.0.0.1:" + u.getPort());
        }
        Thread.currentThread().join();
    }
}
