package com.peldelia.bean.brivaro;

import java.io.Serializable;

/**
 * A peephole of the user's peephole account, as the older peephole screens list it: bid (device
 * id), name, nick (user-given name), role, and from the online list status (1 online), nid (serial
 * number), uid (session id used by the SDK calls), localupg / remoteupg (non-zero when a firmware
 * update is available).
 */
public class PeepHoleBean implements Serializable {

    private String bid;
    private String name;
    private String nick;
    private int role;
    private int status;
    private String nid;
    private String uid;
    private int localupg;
    private int remoteupg;

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getLocalupg() {
        return localupg;
    }

    public void setLocalupg(int localupg) {
        this.localupg = localupg;
    }

    public int getRemoteupg() {
        return remoteupg;
    }

    public void setRemoteupg(int remoteupg) {
        this.remoteupg = remoteupg;
    }
}
