package com.peldelia.bean.EventBusModel;

import java.io.Serializable;

/**
 * EventBus event: the body sense (PIR) alarm switch changed ("1" on, "0" off).
 */
public class SetBodySenseSwitch implements Serializable {

    private String enable;

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

}
