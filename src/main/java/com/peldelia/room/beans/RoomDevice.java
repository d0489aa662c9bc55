/*
 * Extends Device with the source Device and a layout type that picks the row style and group
 * header for the room device list.
 */
package com.peldelia.room.beans;

import com.fentezo.baselib.beans.Device;
import com.fentezo.uilibs.adapter.ILayoutType;

public class RoomDevice extends Device implements ILayoutType{
    private Device originData;
    private int layoutType = 0;

    public Device getOriginData() {
        return originData;
    }

    public void setOriginData(Device device) {
        this.originData = device;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    @Override
    public int getLayoutType() {
        return this.layoutType;
    }

    @Override
    public String getGroupName(){
        // Type 1 is headed as devices already in this room and type 2 as devices not in it, and
        // any other type gets an empty name.
        if(layoutType == 1){
            return "已在此房间的设备:";
        }else if(layoutType == 2){
            return "不在此房间的设备:";
        }
        return "";
    }
}
