package com.peldelia.bean.EventBusModel;

import java.io.Serializable;

/**
 * EventBus event: close the video call of this session.
 */
public class CloseVideo implements Serializable {

    private String uid;

    private String sid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

}
