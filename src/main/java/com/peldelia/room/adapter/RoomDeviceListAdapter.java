/*
 * Shows a device list split into devices already in a room and devices elsewhere, choosing each
 * row's layout from the RoomDevice's layout type. Type 1 rows show name and ID together, and type
 * 2 rows add the device's current room on a second text view.
 */
package com.peldelia.room.adapter;

import android.content.Context;

import com.fentezo.uilibs.adapter.BaseMulLayoutAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.peldelia.R;
import com.peldelia.room.beans.RoomDevice;

import java.util.List;

public class RoomDeviceListAdapter extends BaseMulLayoutAdapter<RoomDevice, BaseViewHolder> {

    public RoomDeviceListAdapter(Context mContext, List<RoomDevice> mDataList) {
        super(mContext, mDataList);
    }

    @Override
    protected void addLayouts() {
        addLayoutType(1, R.layout.app_list_item_device_in_room);
        addLayoutType(2, R.layout.app_list_item_device_out_room);
    }

    @Override
    protected void dataBindViewHolder(BaseViewHolder holder, RoomDevice item) {
        // Items with a layout type other than 1 or 2, such as RoomDevice's default 0, are left
        // unbound.
        switch (item.getLayoutType()){
            case 1:
                bindViewInRoomDevice(holder,item);
                break;
            case 2:
                bindViewOutRoomDevice(holder,item);
                break;
        }
    }

    private void bindViewOutRoomDevice(BaseViewHolder holder, RoomDevice item) {
        holder.setText(R.id.tv_device_name,item.getDeviceName());
        String roomName = item.getRoomName();
        // A device in room Kitchen with ID 7 reads (Kitchen)(ID:7), and with no room it reads
        // (ID:7).
        if(roomName != null){
            holder.setText(R.id.tv_room_name,"("+roomName + ")(ID:" + item.getDeviceId()+")");
        }else {
            holder.setText(R.id.tv_room_name,"(ID:" + item.getDeviceId()+")");
        }
    }

    private void bindViewInRoomDevice(BaseViewHolder holder, RoomDevice item) {
        holder.setText(R.id.tv_device_name,item.getDeviceName()+"(ID:" + item.getDeviceId()+")");
    }
}
