package com.peldelia.bean.EventBusModel;

import java.io.Serializable;

/**
 * EventBus event: the gateway unbind reply, with its status.
 */
public class UnBindGw implements Serializable {

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
