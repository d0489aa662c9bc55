// Part of the stand-in for the cloud server and home gateway: one connected TCP client.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/** One TCP client (the app's cloud or gateway connection). Reads frames on its own thread. */
public class Session implements Runnable {

    private final StandInServer server;
    private final Socket socket;
    private final OutputStream out;

    /** Phone of the account logged in on this connection (cloud login or gateway login), or null. */
    public volatile String phone;
    /** Server token handed to this connection, or null. */
    public volatile String serverToken;
    /** Gateway logged in on this connection (user_mgmt/user_login), or null. */
    public volatile String gatewaySn;

    Session(StandInServer server, Socket socket) throws IOException {
        this.server = server;
        this.socket = socket;
        this.out = socket.getOutputStream();
    }

    @Override
    public void run() {
        Frames.Decoder decoder = new Frames.Decoder();
        byte[] b = new byte[8192];
        try (InputStream in = socket.getInputStream()) {
            int n;
            while ((n = in.read(b)) > 0) {
                for (String body : decoder.feed(b, 0, n)) {
                    server.onFrame(this, body);
                }
            }
        } catch (IOException e) {
            // closed
        } finally {
            close();
            server.removeSession(this);
        }
    }

    /** Sends one framed JSON text. */
    public synchronized void send(String json) {
        try {
            out.write(Frames.encode(json));
            out.flush();
        } catch (IOException e) {
            close();
        }
    }

    public boolean isOpen() {
        return !socket.isClosed();
    }

    public void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
