/*
 * Renders the room management list, where each row can show a delete icon, a drag handle and a
 * selection check, each toggled by a chainable setter. refreshUi reads these flags and the
 * selected room ID on every bind, so a change applies to rows bound after the setter is called.
 * Rows also show the room name and a device count.
 */
package com.peldelia.room.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.Room;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.peldelia.R;

import java.util.List;

public class RoomManageListAdapter extends BaseQuickAdapter<Room,BaseViewHolder> {

    private boolean showDelIcon = true;
    private boolean showDragIcon = true;
    private boolean showCheck = false;
    /**
     * Compared with each room's ID to decide which row shows the check, and -1 until set.
     */
    private int selectRoomId = -1;

    public void setSelectRoomId(int selectRoomId) {
        this.selectRoomId = selectRoomId;
    }

    public RoomManageListAdapter setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
        return this;
    }

    public RoomManageListAdapter setShowDragIcon(boolean showDragIcon) {
        this.showDragIcon = showDragIcon;
        return this;
    }

    public RoomManageListAdapter setShowDelIcon(boolean showDelIcon) {
        this.showDelIcon = showDelIcon;
        return this;
    }

    public RoomManageListAdapter(Context mContext, int itemResId, List<Room> datas) {
        super(mContext, itemResId, datas);
    }

    @Override
    protected void refreshUi(BaseViewHolder holder, Room room, int position) {
        ImageView iv_del = (ImageView) holder.getView(R.id.iv_del_room);
        if(showDelIcon){
            // A room ID of -1 gets the gray delete icon instead of the red one.
            if(room.getRoomId() == -1){
                iv_del.setImageResource(R.drawable.app_icon_round_sub_gray);
            }else {
                iv_del.setImageResource(R.drawable.app_icon_round_sub_red);
            }
            iv_del.setVisibility(View.VISIBLE);
        }else {
            iv_del.setVisibility(View.GONE);
        }
        ((View) holder.getView(R.id.iv_drag)).setVisibility(showDragIcon? View.VISIBLE: View.GONE);
        ImageView iv_check = (ImageView) holder.getView(R.id.iv_check);
        if(!showCheck){
            iv_check.setVisibility(View.GONE);
        }else {
            if(selectRoomId == room.getRoomId()){
                iv_check.setVisibility(View.VISIBLE);
            }else {
                // INVISIBLE rather than GONE keeps the check's space, so checked and unchecked
                // rows stay aligned.
                iv_check.setVisibility(View.INVISIBLE);
            }
        }
        holder.setText(R.id.tv_room_name,room.getRoomName());
        List<Device> deviceList = room.getDeviceList();
        // Uses the device list size when a list is present and otherwise the room's sort ID, so a
        // room holding 3 devices shows 3设备.
        int count = deviceList != null? deviceList.size():room.getSortId();
        holder.setText(R.id.tv_device_count,count+"设备");
    }
}
