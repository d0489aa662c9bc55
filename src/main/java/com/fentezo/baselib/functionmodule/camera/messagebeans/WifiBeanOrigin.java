/*
 * A plain holder for a camera's Wi-Fi settings. Each private field has a getter and setter pair
 * that only returns or stores the value, with no checks and no defaults beyond Java's, so
 * validation is left to whoever fills the bean. Callers set the fields they need and then read
 * them back one by one to build the PPPPWifiSetting call. The fields do not depend on each other
 * inside the bean, so changing authtype leaves the key fields as they were.
 */
package com.fentezo.baselib.functionmodule.camera.messagebeans;

/**
 * Wi-Fi settings sent to a camera with NativeCaller.PPPPWifiSetting, one field per argument in
 * the order of that call. Unset ints are 0 and unset strings null.
 */
public class WifiBeanOrigin {
    /** camera uid */
    private String did;
    /** 1 turns the Wi-Fi interface on */
    private int enable;
    /**
     * Network name, stored exactly as given, including null or empty, with no length check.
     */
    private String ssid;
    private int channel;
    /** 0 infrastructure */
    private int mode;
    /** 0 open, 1 WEP, other values WPA/WPA2 */
    private int authtype;
    /**
     * encryp and keyformat are carried as plain ints. Nothing here ties them to authtype, so a
     * caller changing the security type sets them separately.
     */
    private int encryp;
    private int keyformat;
    /** index of the WEP key in use */
    private int defkey;
    /** WEP key 1 (authtype 1) */
    private String key1;
    /**
     * The other three WEP key slots. Like key1 they stay null unless set, and defkey chooses among
     * the four.
     */
    private String key2;
    private String key3;
    private String key4;
    /**
     * Each keyN_bits value goes with keyN by its number. It is 0 when never set, just like every
     * other unset int here.
     */
    private int key1_bits;
    private int key2_bits;
    private int key3_bits;
    private int key4_bits;
    /** WPA passphrase (authtype 2 and above) */
    private String wpa_psk;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getAuthtype() {
        return authtype;
    }

    /**
     * There is no range check, so any int is kept, including negative values. By the field note,
     * every value other than 0 and 1 counts as the WPA/WPA2 branch.
     */
    public void setAuthtype(int authtype) {
        this.authtype = authtype;
    }

    public int getEncryp() {
        return encryp;
    }

    public void setEncryp(int encryp) {
        this.encryp = encryp;
    }

    public int getKeyformat() {
        return keyformat;
    }

    public void setKeyformat(int keyformat) {
        this.keyformat = keyformat;
    }

    public int getDefkey() {
        return defkey;
    }

    public void setDefkey(int defkey) {
        this.defkey = defkey;
    }

    public String getKey1() {
        return key1;
    }

    public void setKey1(String key1) {
        this.key1 = key1;
    }

    public String getKey2() {
        return key2;
    }

    public void setKey2(String key2) {
        this.key2 = key2;
    }

    public String getKey3() {
        return key3;
    }

    public void setKey3(String key3) {
        this.key3 = key3;
    }

    public String getKey4() {
        return key4;
    }

    public void setKey4(String key4) {
        this.key4 = key4;
    }

    public int getKey1_bits() {
        return key1_bits;
    }

    public void setKey1_bits(int key1_bits) {
        this.key1_bits = key1_bits;
    }

    public int getKey2_bits() {
        return key2_bits;
    }

    public void setKey2_bits(int key2_bits) {
        this.key2_bits = key2_bits;
    }

    public int getKey3_bits() {
        return key3_bits;
    }

    public void setKey3_bits(int key3_bits) {
        this.key3_bits = key3_bits;
    }

    public int getKey4_bits() {
        return key4_bits;
    }

    public void setKey4_bits(int key4_bits) {
        this.key4_bits = key4_bits;
    }

    public String getWpa_psk() {
        return wpa_psk;
    }

    /**
     * Stored whatever authtype is set to. Setting a WEP or open type does not clear an earlier
     * passphrase.
     */
    public void setWpa_psk(String wpa_psk) {
        this.wpa_psk = wpa_psk;
    }
}
