package com.peldelia.mine.update;

import com.fentezo.baselib.beans.Device;

import java.util.List;

/**
 * One row of the firmware update list: the devices of one node that share an update state, with
 * the icon of the first device, the transfer offset and total, and whether the row is checked.
 */
public class UpdateListBean {
    private int noteId;
    private int resId;
    private int state;
    private int offset;
    private int total;
    private boolean checked;
    private List<Device> devices;

    public int getNoteId() {
        return noteId;
    }

    public void setNoteId(int noteId) {
        this.noteId = noteId;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public List<Device> getDevices() {
        return devices;
    }

    public void setDevices(List<Device> devices) {
        this.devices = devices;
    }
}
