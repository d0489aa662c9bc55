/*
 * A plain mutable holder for one Wi-Fi network's ssid, authType, channel, dbm and password, with
 * one getter and setter per field and no validation.
 */
package com.fentezo.baselib.functionmodule.camera.messagebeans;

public class WifiInfo {
    private String ssid;
    /**
     * Any int is accepted and nothing here interprets it. Like channel and dbm, it reads 0 until
     * set.
     */
    private int authType;
    private int channel;
    private int dbm;
    /**
     * Null until set, and stored exactly as given; nothing here checks it against authType.
     */
    private String password;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public int getAuthType() {
        return authType;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getDbm() {
        return dbm;
    }

    public void setDbm(int dbm) {
        this.dbm = dbm;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
