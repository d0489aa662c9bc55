package com.peldelia.utils;

import com.fentezo.baselib.utils.SPUtils;

/**
 * The address of the older version's update and boot-ad file server (port 2234). The code named a
 * fixed address; the app's own server setting ("server_info", key "update_host") can point it at
 * another machine.
 */
public class UpdateServer {

    private static final String DEFAULT_HOST = "203.0.113.10";

    /** "http://host:2234/g/", the root of the server's files. */
    public static String root() {
        return "http://" + SPUtils.getSp("server_info").getString("update_host", DEFAULT_HOST) + ":2234/g/";
    }
}
