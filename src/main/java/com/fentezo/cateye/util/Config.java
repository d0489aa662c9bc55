package com.fentezo.cateye.util;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * HTTP addresses of the peephole cloud's web API. The server address is the one the peephole SDK
 * reported at login (ClientResourceSingle: core or non-core distribute IP, "host" or "host:port");
 * the user uid and token come from the same login. Query values are URL-encoded.
 */
public class Config {

    private static final String SCHEME = "https://";
    private static final String API_PATH = "/eques/api/";

    /** Reads the shadow settings of a device (all keys when keys is empty). */
    public static final String API_SHADOW_SETTINGS_QUERY = "get_shadow_settings";
    /** Writes shadow settings: the JSON body carries the properties to change. */
    public static final String API_SHADOW_SETTINGS_UPDATE = "set_shadow_settings";
    /** Reads the shadow state (battery, online, ...) of a device. */
    public static final String API_SHADOW_STATUS_QUERY = "get_shadow_state";

    private Config() {
    }

    /**
     * Shadow settings of devId, limited to the comma-separated keys when keys is not empty.
     * Returns "" when serverIp is empty.
     */
    public static String shadowSettingsQueryUrl(String serverIp, String uid, String token, String devId, String keys) {
        if (isEmpty(serverIp)) {
            return "";
        }
        String url = base(serverIp, API_SHADOW_SETTINGS_QUERY, uid, token, devId);
        if (!isEmpty(keys)) {
            url += "&keys=" + encode(keys);
        }
        return url;
    }

    /**
     * Shadow settings update of devId (POST with a JSON body). Returns "" when serverIp is empty.
     */
    public static String shadowSettingsUpdateUrl(String serverIp, String uid, String token, String devId) {
        if (isEmpty(serverIp)) {
            return "";
        }
        return base(serverIp, API_SHADOW_SETTINGS_UPDATE, uid, token, devId);
    }

    /**
     * Shadow state of devId. Returns "" when serverIp is empty.
     */
    public static String queryShadowStatusUrl(String serverIp, String uid, String token, String devId) {
        if (isEmpty(serverIp)) {
            return "";
        }
        return base(serverIp, API_SHADOW_STATUS_QUERY, uid, token, devId);
    }

    /**
     * A page of the message list (api, for example "get_device_alarm") of deviceId between
     * startTime and endTime, skipping offset messages and returning at most limit. Returns null
     * only when the address is not a valid URL.
     */
    public static URL getMessageListUrl(String serverIp, String api, String uid, String token, String deviceId,
                                        String startTime, String endTime, String offset, String limit) {
        String url = base(serverIp, api, uid, token, deviceId)
                + "&start_time=" + encode(startTime)
                + "&end_time=" + encode(endTime)
                + "&offset=" + encode(offset)
                + "&limit=" + encode(limit);
        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String base(String serverIp, String api, String uid, String token, String deviceId) {
        if (serverIp == null) {
            serverIp = "";
        }
        String host = serverIp.startsWith("http://") || serverIp.startsWith("https://") ? serverIp : SCHEME + serverIp;
        return host + API_PATH + encode(api)
                + "?uid=" + encode(uid)
                + "&token=" + encode(token)
                + "&device_id=" + encode(deviceId);
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().length() == 0;
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
