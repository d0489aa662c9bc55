package com.peldelia.bean.EventBusModel;

import java.io.Serializable;

/**
 * EventBus event / list row of the message settings: a push channel, on/off, and its info.
 */
public class MessageSettingBean implements Serializable {

    private String name;

    private int onOff;

    private String info;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOnOff() {
        return onOff;
    }

    public void setOnOff(int onOff) {
        this.onOff = onOff;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

}
