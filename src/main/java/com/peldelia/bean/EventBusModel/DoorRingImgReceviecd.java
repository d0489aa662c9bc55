/*
 * Carries an action string and the file id of the incoming call picture from the event's sender to
 * its subscribers, as plain serializable fields.
 */
package com.peldelia.bean.EventBusModel;

import java.io.Serializable;

/**
 * EventBus event: the picture of an incoming door ring arrived.
 */
public class DoorRingImgReceviecd implements Serializable {

    private String action;

    private String inComingCallPicFid;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getInComingCallPicFid() {
        return inComingCallPicFid;
    }

    public void setInComingCallPicFid(String inComingCallPicFid) {
        this.inComingCallPicFid = inComingCallPicFid;
    }

}
