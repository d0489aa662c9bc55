// Stand-in for the vendor peephole (cat eye) SDK (com.brivaro.*), not served by any registry: only the members the app calls.
package com.brivaro.icvss.core.module.user;

/**
 * A device bound to the logged-in account.
 */
public class Buddy {
    private final String bid;
    private final String uid;
    private final String name;
    private final String nick;

    public Buddy(String bid, String uid, String name, String nick) {
        this.bid = bid;
        this.uid = uid;
        this.name = name;
        this.nick = nick;
    }

    public String getBid() {
        return bid;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getNick() {
        return nick;
    }
}
