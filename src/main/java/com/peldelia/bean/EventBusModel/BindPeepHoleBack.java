package com.peldelia.bean.EventBusModel;

import java.io.Serializable;

/**
 * EventBus event: a peephole was bound (its name and nick).
 */
public class BindPeepHoleBack implements Serializable {

    private String name;

    private String nick;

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

}
