/*
 * Holds one About entry's title, info text, version, MAC and channel as plain string properties.
 * It is serializable so it can be passed whole in an intent or bundle.
 */
package com.peldelia.bean;

import java.io.Serializable;

/**
 * One line of the About screen: a gateway/module with its version (hard_ver_query).
 */
public class AboutModel implements Serializable {

    private String title;

    private String info;

    private String version;

    private String mac;

    private String chanel;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getChanel() {
        return chanel;
    }

    public void setChanel(String chanel) {
        this.chanel = chanel;
    }

}
