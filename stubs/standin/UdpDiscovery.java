// Part of the stand-in for the cloud server and home gateway: UDP gateway discovery on loopback (see the app's BwGatewayScanner).
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Answers framed gateway_mgmt/gateway_discovery datagrams with one framed
 * {"gateway":{sn,alias,privilege,online,ip,port,...}} datagram per LAN gateway (the app reads
 * at most 1024 bytes per datagram, so each gateway goes in its own).
 */
public class UdpDiscovery {

    private final StandInServer server;
    private final int listenPort;
    private final int replyPort;
    private DatagramSocket socket;

    UdpDiscovery(StandInServer server, int listenPort, int replyPort) {
        this.server = server;
        this.listenPort = listenPort;
        this.replyPort = replyPort;
    }

    void start() throws IOException {
        socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), listenPort));
        final DatagramSocket s = socket;
        Thread t = new Thread(() -> loop(s), "standin-udp-" + s.getLocalPort());
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return socket == null ? -1 : socket.getLocalPort();
    }

    void stop() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    private void loop(DatagramSocket s) {
        byte[] b = new byte[4096];
        while (!s.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(b, b.length);
                s.receive(p);
                Frames.Decoder decoder = new Frames.Decoder();
                for (String body : decoder.feed(p.getData(), p.getOffset(), p.getLength())) {
                    server.log("<- udp " + body);
                    JsonObject json;
                    try {
                        json = JsonParser.parseString(body).getAsJsonObject();
                    } catch (RuntimeException e) {
                        continue;
                    }
                    server.record(json);
                    if (isDiscovery(json)) {
                        int port = replyPort > 0 ? replyPort : p.getPort();
                        send(server, s, p.getAddress(), port);
                    }
                }
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private static boolean isDiscovery(JsonObject json) {
        return json.has("msg_class") && json.has("msg_name")
                && "gateway_mgmt".equals(json.get("msg_class").getAsString())
                && "gateway_discovery".equals(json.get("msg_name").getAsString());
    }

    /** Sends the discovery answers to address:port without being asked. */
    static void announce(StandInServer server, InetAddress address, int port) throws IOException {
        try (DatagramSocket s = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            send(server, s, address, port);
        }
    }

    private static void send(StandInServer server, DatagramSocket s, InetAddress address, int port) throws IOException {
        for (String body : server.discoveryBodies()) {
            byte[] frame = Frames.encode(body);
            server.log("-> udp " + address.getHostAddress() + ":" + port + " " + body);
            s.send(new DatagramPacket(frame, frame.length, address, port));
        }
    }
}
