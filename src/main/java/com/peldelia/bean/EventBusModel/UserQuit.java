package com.peldelia.bean.EventBusModel;

import java.io.Serializable;

/**
 * EventBus event: the reply to leaving a gateway, with its status.
 */
public class UserQuit implements Serializable {

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
