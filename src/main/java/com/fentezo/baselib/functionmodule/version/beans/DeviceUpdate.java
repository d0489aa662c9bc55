/*
 * Holds one device's update record as four ints (device id, update state, offset, total). It can
 * be passed between Android components as a Parcelable and sorted by state. The Parcel constructor
 * and writeToParcel must handle the ints in the same order, or the fields swap when the object is
 * rebuilt. IUpdateListener delivers lists of these records.
 */
package com.fentezo.baselib.functionmodule.version.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceUpdate implements Parcelable, Comparable<DeviceUpdate> {


    private int device_id;
    private int update_state;
    private int offset;
    private int total;

    public DeviceUpdate() {
    }

    /**
     * Reads the ints in exactly the order writeToParcel writes them; adding a field means adding
     * it at the same position in both methods.
     */
    protected DeviceUpdate(Parcel in) {
        device_id = in.readInt();
        update_state = in.readInt();
        offset = in.readInt();
        total = in.readInt();
    }

    public static final Creator<DeviceUpdate> CREATOR = new Creator<DeviceUpdate>() {
        @Override
        public DeviceUpdate createFromParcel(Parcel in) {
            return new DeviceUpdate(in);
        }

        @Override
        public DeviceUpdate[] newArray(int size) {
            return new DeviceUpdate[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(device_id);
        dest.writeInt(update_state);
        dest.writeInt(offset);
        dest.writeInt(total);
    }

    @Override
    public int compareTo(DeviceUpdate o) {

        // Orders by update_state alone, ascending: states 1 and 3 give 1 - 3 = -2, so the first
        // sorts earlier. Records for different devices with equal states compare as 0.
        return this.update_state - o.getUpdate_state();
    }


    public int getDevice_id() {
        return device_id;
    }

    public void setDevice_id(int device_id) {
        this.device_id = device_id;
    }

    public int getUpdate_state() {
        return update_state;
    }

    public void setUpdate_state(int update_state) {
        this.update_state = update_state;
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

}
