package com.peldelia.bean.EventBusModel;

import java.io.Serializable;

/**
 * EventBus event: a peephole nick was changed.
 */
public class UpdateNickSuccess implements Serializable {

    private String nick;

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

}
