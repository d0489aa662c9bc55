// Stand-in for the intercom SDK (com.evideo.weiju), not served by any registry: only the members the app calls.
package com.evideo.weiju.info.voip;

import com.evideo.weiju.info.Info;

/**
 * The account's VoIP login: username, password, domain and port of the VoIP server.
 */
public class VoipInfo extends Info {
    private String username;
    private String password;
    private String domain;
    private int port;

    public VoipInfo() {
    }

    public VoipInfo(String username, String password, String domain, int port) {
        this.username = username;
        this.password = password;
        this.domain = domain;
        this.port = port;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDomain() {
        return domain;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
