package com.peldelia.product.cateye.pic;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

/**
 * Opens HTTPS connections to the peephole cloud (pictures, videos, message lists).
 */
public class HttpsURLConnectionHelp {

    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;

    /**
     * Opens a GET connection to url with the system's certificate checks. Throws IOException when
     * the url is not an https url.
     */
    public static HttpsURLConnection getHttpsConnection(String url) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        if (!(connection instanceof HttpsURLConnection)) {
            throw new IOException("not an https url: " + url);
        }
        HttpsURLConnection conn = (HttpsURLConnection) connection;
        conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
        conn.setReadTimeout(READ_TIMEOUT_MS);
        conn.setRequestMethod("GET");
        conn.setDoInput(true);
        return conn;
    }
}
