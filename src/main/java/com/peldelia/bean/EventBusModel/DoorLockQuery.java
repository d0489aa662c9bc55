package com.peldelia.bean.EventBusModel;

import com.peldelia.bean.DoorLockID;
import java.io.Serializable;
import java.util.List;

/**
 * EventBus event: one page of a door lock id query; end is 1 on the last page.
 */
public class DoorLockQuery implements Serializable {

    private List<DoorLockID> list;

    private int end;

    public DoorLockQuery(List<DoorLockID> list, int end) {
        this.list = list;
        this.end = end;
    }

    public List<DoorLockID> getList() {
        return list;
    }

    public void setList(List<DoorLockID> list) {
        this.list = list;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

}
