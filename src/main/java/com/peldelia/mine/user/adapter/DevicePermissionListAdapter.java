/*
 * Shows a user's devices in grouped sections, one per GroupPermissionDevice, each with a header
 * row and no footer. A group's permission value sets the layout of all its children. A value of 1
 * gives the permitted layout, whose remove icon reports onSubClick. Any other value gives the
 * unpermitted layout, whose add icon reports onAddClick. Every lookup into mData or a device list
 * goes through checkPositionValid, so a bad position or a null list gives a zero count, an empty
 * binding or an ignored click instead of an exception.
 */
package com.peldelia.mine.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.fentezo.baselib.beans.Device;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.peldelia.R;
import com.peldelia.mine.user.bean.GroupPermissionDevice;

import java.util.List;

public class DevicePermissionListAdapter extends GroupedRecyclerViewAdapter {

    /**
     * Keeps the caller's list as given. Changes the caller makes to it show up after the caller
     * notifies the adapter.
     */
    private List<GroupPermissionDevice> mData;

    /**
     * Null until set, and clicks on the add or remove icons do nothing while it is null.
     */
    private OnItemOptionClickListener onItemOptionClickListener;

    public interface OnItemOptionClickListener{
        void onAddClick(Device device);
        void onSubClick(Device device);
    }

    public void setOnItemOptionClickListener(OnItemOptionClickListener onItemOptionClickListener) {
        this.onItemOptionClickListener = onItemOptionClickListener;
    }

    public DevicePermissionListAdapter(Context context, List<GroupPermissionDevice> data) {
        super(context);
        this.mData = data;
    }

    @Override
    public int getGroupCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Example: with group 0 holding 3 devices and group 1 holding 2, the counts are 3 and 2. A
        // group with a null device list, or a position outside mData, gives 0.
        if (mData != null && checkPositionValid(mData, groupPosition)) {
            GroupPermissionDevice groupDevices = mData.get(groupPosition);
            List<Device> devices = groupDevices.getDevices();
            return devices != null ? devices.size() : 0;
        }
        return 0;
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        return true;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.app_list_item_group_txt;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return 0;
    }

    @Override
    public int getChildLayout(int viewTypes) {
        // viewTypes comes from getChildViewType. A value of 1 picks the permitted layout, and
        // every other value, including the library default for an invalid group, picks the
        // unpermitted one.
        if (viewTypes == 1) {
            return R.layout.app_list_item_device_has_permission;
        }else{
            return R.layout.app_list_item_device_no_permission;
        }
    }

    @Override
    public int getChildViewType(int groupPosition, int childPosition) {
        // The type comes from the group, not from the device, so all children of one group share a
        // layout.
        final boolean groupValid = checkPositionValid(mData, groupPosition);
        if (groupValid) {
            GroupPermissionDevice device = mData.get(groupPosition);
            if (device.getPermission() == 1) {// 有权限
                return 1;
            }else{
                return 0;
            }
        }
        return super.getChildViewType(groupPosition, childPosition);
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        final boolean groupValid = checkPositionValid(mData, groupPosition);
        if (groupValid) {
            GroupPermissionDevice device = mData.get(groupPosition);
            int permission = device.getPermission();
            List<Device> devices = device.getDevices();
            int size = devices != null ? devices.size() : 0;
            // Example: a group with permission 1 and 3 devices shows "可使用设备:3个". A group with
            // permission 0 and a null device list shows "不可使用设备:0个".
            holder.setText(R.id.tv_group_name, (permission == 1) ?
                    "可使用设备:" + size + "个" :
                    "不可使用设备:" + size + "个");
        }
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindChildViewHolder(final BaseViewHolder holder, int groupPosition, int childPosition) {

        final boolean groupValid = checkPositionValid(mData, groupPosition);
        if (groupValid) {
            final GroupPermissionDevice groupPermissionDevice = mData.get(groupPosition);
            final List<Device> devices = groupPermissionDevice.getDevices();
            final boolean childValid = checkPositionValid(devices,childPosition);
            if (childValid) {
                final Device device = devices.get(childPosition);
                holder.setText(R.id.tv_device_name, device.getDeviceName());
                final String roomName = device.getRoomName();
                // An empty or null room name leaves tv_room_name as it was in the holder.
                if (!TextUtils.isEmpty(roomName)) {
                    holder.setText(R.id.tv_room_name, roomName);
                }

                // Reads the type the holder was created with. That type follows the group's
                // permission, so the icon looked up here exists in this layout.
                if (holder.getItemViewType() == 1) {// 设备有权限
                    ImageView ivRemove = holder.get(R.id.iv_remove_device);
                    ivRemove.setOnClickListener(new View.OnClickListener() {// 移除设备权限操作点击事件
                        @Override
                        public void onClick(View v) {
                            if (onItemOptionClickListener == null) return;
                            // Positions are worked out again from the holder when the click
                            // happens, because the groupPosition and childPosition from binding
                            // can be stale after rows move. Example: with group 0 holding 3
                            // children, group 0 takes positions 0 to 3 and group 1's header is at
                            // 4, so adapter position 5 maps to group 1, child 0.
                            final int adapterPosition = holder.getAdapterPosition();
                            final int groupPositionForPosition = getGroupPositionForPosition(adapterPosition);
                            final int childPositionForPosition = getChildPositionForPosition(groupPositionForPosition, adapterPosition);

                            // 以下逻辑处理等同于基层的 groupPosition 和 childPosition
                            final boolean groupValid = checkPositionValid(mData, groupPositionForPosition);
                            // If the looked-up position is invalid, the checks here fail and the
                            // click is dropped without calling the listener.
                            if (groupValid) {
                                GroupPermissionDevice device = mData.get(groupPositionForPosition);
                                final List<Device> devices = device.getDevices();
                                final boolean childValid = checkPositionValid(devices, childPositionForPosition);
                                if (childValid) {
                                    Device device1 = devices.get(childPositionForPosition);
                                    onItemOptionClickListener.onSubClick(device1);
                                }
                            }

                        }
                    });
                } else {// 设备无权限
                    ImageView ivAdd = holder.get(R.id.iv_add_device);
                    ivAdd.setOnClickListener(new View.OnClickListener() {// 添加设备权限操作点击事件
                        @Override
                        public void onClick(View v) {
                            if (onItemOptionClickListener == null) return;
                            // Works out positions the same way as the remove icon, but reports
                            // onAddClick.
                            final int adapterPosition = holder.getAdapterPosition();
                            final int groupPositionForPosition = getGroupPositionForPosition(adapterPosition);
                            final int childPositionForPosition = getChildPositionForPosition(groupPositionForPosition, adapterPosition);

                            // 以下逻辑处理等同于基层的 groupPosition 和 childPosition
                            final boolean groupValid = checkPositionValid(mData, groupPositionForPosition);
                            if (groupValid) {
                                GroupPermissionDevice device = mData.get(groupPositionForPosition);
                                final List<Device> devices = device.getDevices();
                                final boolean childValid = checkPositionValid(devices, childPositionForPosition);
                                if (childValid) {
                                    Device device1 = devices.get(childPositionForPosition);
                                    onItemOptionClickListener.onAddClick(device1);
                                }
                            }

                        }
                    });
                }

            }
        }

    }

    private boolean checkPositionValid(final List list, final int position) {
        // Example: for a list of size 3, positions 0 to 2 pass and -1 or 3 fail. A null list fails
        // for every position.
        return (list == null) ? false : (position >= 0 && position < list.size());
    }

}
