package com.peldelia.product.doorlock.beans;

import com.fentezo.baselib.functionmodule.device.messagebean.DoorLockID;

import java.util.List;

/**
 * One group of the door lock user list: all ids of one kind (password, fingerprint, IC card).
 * type is the DLPwdType value of the group, name the title shown in the group header. The list is
 * handed to the user edit screen as JSON (plain Gson, field names as written here).
 */
public class GroupDoorLockId {

    private int type;
    private String name;
    private List<DoorLockID> doorLockIDs;

    public GroupDoorLockId() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<DoorLockID> getDoorLockIDs() {
        return doorLockIDs;
    }

    public void setDoorLockIDs(List<DoorLockID> doorLockIDs) {
        this.doorLockIDs = doorLockIDs;
    }
}
