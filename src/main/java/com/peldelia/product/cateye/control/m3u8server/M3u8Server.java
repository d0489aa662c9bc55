package com.peldelia.product.cateye.control.m3u8server;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * A small HTTP server on 127.0.0.1:1141 that serves local files to the video player:
 * "http://127.0.0.1:1141/<absolute path>" answers with the file at that path (GET and HEAD), when
 * it lies inside the folder given to {@link #execute}. It lets the player open a locally stored
 * m3u8 play list and its slices.
 */
public class M3u8Server {

    public static final int PORT = 1141;

    private static ServerSocket serverSocket;

    private static File root;

    /**
     * Starts the server if it does not run yet; only files inside folder are served.
     */
    public static synchronized void execute(String folder) {
        // root is replaced on every call, even while the server already runs, so a later call
        // switches the served folder without a restart.
        root = new File(folder);
        if (serverSocket != null && !serverSocket.isClosed()) {
            return;
        }
        try {
            // Backlog 16 bounds the queue of pending connections, and binding to the loopback
            // address keeps the port unreachable from other hosts. If binding fails, the exception
            // is only printed and no thread starts.
            final ServerSocket socket = new ServerSocket(PORT, 16, InetAddress.getByName("127.0.0.1"));
            serverSocket = socket;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The local socket is passed rather than the static field, so the loop keeps
                    // watching the socket it started with after finish nulls the field.
                    accept(socket);
                }
            }, "m3u8-server");
            // Daemon threads do not keep the process alive once all non-daemon threads have ended.
            thread.setDaemon(true);
            thread.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the server; nothing happens when it does not run.
     */
    public static synchronized void finish() {
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Nulling the field lets the next execute bind a fresh socket.
            serverSocket = null;
        }
    }

    private static void accept(ServerSocket socket) {
        while (!socket.isClosed()) {
            try {
                // Blocks until a client connects; closing the socket in finish makes this throw,
                // and the catch below ends the loop.
                final Socket client = socket.accept();
                Thread worker = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(client);
                    }
                }, "m3u8-server-client");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                // closed by finish()
                return;
            }
        }
    }

    private static void serve(Socket client) {
        // try-with-resources closes the socket on every path, including the early returns, which
        // matches the Connection: close header sent in every reply.
        try (Socket s = client) {
            // ISO-8859-1 maps each byte to one char, so the bytes of a percent-escaped target pass
            // through unchanged until URLDecoder handles them.
            BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            String requestLine = reader.readLine();
            if (requestLine == null) {
                return;
            }
            // skip the headers
            String header;
            // Reading up to the blank line consumes the whole request before replying; a null
            // means the client closed the connection early.
            while ((header = reader.readLine()) != null && !header.isEmpty()) {
                // nothing to read from them
            }
            OutputStream out = s.getOutputStream();
            String[] parts = requestLine.split(" ");
            // Example: "GET /sdcard/a.m3u8 HTTP/1.1" splits into three parts. A request line
            // without a target, or with any method other than GET or HEAD, gets a 405.
            if (parts.length < 2 || !("GET".equals(parts[0]) || "HEAD".equals(parts[0]))) {
                writeStatus(out, "405 Method Not Allowed");
                return;
            }
            String path = parts[1];
            int query = path.indexOf('?');
            if (query >= 0) {
                path = path.substring(0, query);
            }
            path = URLDecoder.decode(path, "UTF-8");
            // Collapses leading duplicate slashes, e.g. "///sdcard/a.ts" becomes "/sdcard/a.ts".
            while (path.startsWith("//")) {
                path = path.substring(1);
            }
            File file = new File(path);
            // Canonical paths resolve ".." and symbolic links before the prefix test. Appending
            // the separator keeps a sibling folder such as /data/video2 from matching the root
            // /data/video. Missing files, folders and paths outside root all get a 404.
            if (!file.isFile() || !file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
                writeStatus(out, "404 Not Found");
                return;
            }
            // Content-Length is the file size for HEAD as well, so a HEAD reply reports what GET
            // would send.
            String head = "HTTP/1.1 200 OK\r\n"
                    + "Content-Type: " + contentType(file.getName()) + "\r\n"
                    + "Content-Length: " + file.length() + "\r\n"
                    + "Connection: close\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.ISO_8859_1));
            if ("GET".equals(parts[0])) {
                byte[] buffer = new byte[8192];
                try (InputStream in = new FileInputStream(file)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            out.flush();
        } catch (IOException e) {
            // the player went away
        }
    }

    private static void writeStatus(OutputStream out, String status) throws IOException {
        String response = "HTTP/1.1 " + status + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n";
        out.write(response.getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }

    /**
     * The type is chosen by suffix alone and case-sensitively, so "A.TS" falls back to
     * application/octet-stream.
     */
    private static String contentType(String name) {
        if (name.endsWith(".m3u8")) {
            return "application/vnd.apple.mpegurl";
        }
        if (name.endsWith(".ts")) {
            return "video/mp2t";
        }
        if (name.endsWith(".mp4")) {
            return "video/mp4";
        }
        return "application/octet-stream";
    }
}
