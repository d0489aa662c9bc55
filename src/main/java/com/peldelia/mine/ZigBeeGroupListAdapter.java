/*
 * Shows device groups in a RecyclerView, with one header row per group and, while the group is
 * expanded, one child row per device; no group has a footer. Each GroupDevice holds its own
 * expanded flag, so getChildrenCount reports zero for a collapsed group, and
 * expandGroup/collapseGroup change that flag and then notify the adapter. Click listeners
 * registered by view id are attached to child rows when those rows are bound.
 */
package com.peldelia.mine;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.peldelia.R;

import java.util.List;

public class ZigBeeGroupListAdapter extends GroupedRecyclerViewAdapter {

    private List<GroupDevice> groupDevices;
    /**
     * Listeners are keyed by child view id, so registering a second listener for the same id
     * replaces the first.
     */
    private SparseArray<ItemChildClickListener> itemChildClickListeners = new SparseArray<>();

    public ZigBeeGroupListAdapter(Context context, List<GroupDevice> groupDevices) {
        super(context);
        this.groupDevices = groupDevices;
    }

    /**
     * Listeners are attached in onBindChildViewHolder, so a registration only reaches child rows
     * bound after it.
     */
    public void addItemChildClickListener(int viewId, ItemChildClickListener listener) {
        itemChildClickListeners.put(viewId, listener);
    }

    @Override
    public int getGroupCount() {
        if (groupDevices == null) {
            return 0;
        }
        return groupDevices.size();
    }

    /**
     * A group has children only when its position is valid, it is expanded and its device list is
     * non-null. For example, an expanded group with 3 devices yields 3, and the same group
     * collapsed yields 0.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        if (groupDevices == null) {
            return 0;
        }
        if (!checkPositionValid(groupDevices, groupPosition)) {
            return 0;
        }
        GroupDevice groupDevice = groupDevices.get(groupPosition);
        if (!groupDevice.isExpanded()) {
            return 0;
        }
        List<Device> devices = groupDevice.getDevices();
        if (devices == null) {
            return 0;
        }
        return devices.size();
    }

    /**
     * Every group gets a header row; hasFooter returns false, so no footer rows are requested.
     */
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
        return R.layout.app_list_item_device_group_head;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.app_list_item_device_group_child;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        if (!checkPositionValid(groupDevices, groupPosition)) {
            return;
        }
        GroupDevice groupDevice = groupDevices.get(groupPosition);
        holder.setText(R.id.tv_group_name, groupDevice.getGroupName());
        holder.setText(R.id.tv_total_count, "" + groupDevice.getTotalCount());
        holder.setText(R.id.tv_cur_new_count, "" + groupDevice.getNewCount());
        ImageView ivStateIcon = holder.get(R.id.iv_group_state_icon);
        // Holders are recycled, so both branches set the rotation: 90 degrees when the group is
        // expanded and 0 when it is collapsed.
        if (groupDevice.isExpanded()) {
            ivStateIcon.setRotation(90);
        } else {
            ivStateIcon.setRotation(0);
        }
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        // If either position is out of range, the method returns early and leaves the row's views
        // unchanged.
        if (!checkPositionValid(groupDevices, groupPosition)) {
            return;
        }
        GroupDevice groupDevice = groupDevices.get(groupPosition);
        List<Device> devices = groupDevice.getDevices();
        if (!checkPositionValid(devices, childPosition)) {
            return;
        }
        Device device = devices.get(childPosition);
        TextView tvDeviceName = holder.get(R.id.tv_device_name);
        tvDeviceName.setText(device.getDeviceName());
        // A getIsNew value of 1 colours the name red and any other value colours it black; both
        // branches are needed because holders are reused.
        if (device.getIsNew() == 1) {
            tvDeviceName.setTextColor(Color.RED);
        } else {
            tvDeviceName.setTextColor(Color.BLACK);
        }
        TextView tvDeviceId = holder.get(R.id.tv_device_id);
        tvDeviceId.setText("ID:" + device.getDeviceId());
        TextView tvRoomName = holder.get(R.id.tv_room_name);
        String roomName = device.getRoomName();
        // A null or empty room name hides the label with GONE so it takes no space, and the old
        // text is cleared.
        if (!TextUtils.isEmpty(roomName)) {
            tvRoomName.setText(roomName);
            tvRoomName.setVisibility(View.VISIBLE);
        } else {
            tvRoomName.setText("");
            tvRoomName.setVisibility(View.GONE);
        }

        // If no listeners are registered, binding ends here.
        if (itemChildClickListeners == null || itemChildClickListeners.size() <= 0) {
            return;
        }
        // For each registered view id, the view is found in the row and given a new click listener
        // that reports the holder and the group and child positions captured at this bind. The new
        // listener replaces whatever an earlier bind set on the recycled view.
        for (int i = 0, count = itemChildClickListeners.size(); i < count; i++) {
            View childView = holder.get(itemChildClickListeners.keyAt(i));
            ItemChildClickListener itemChildClickListener = itemChildClickListeners.valueAt(i);
            childView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemChildClickListener != null) {
                        itemChildClickListener.onClick(holder, groupPosition, childPosition);
                    }
                }
            });
        }
    }

    /**
     * Returns true only for a non-null list with 0 <= position < size; a list of size 3 accepts 0,
     * 1 and 2.
     */
    private boolean checkPositionValid(List list, int position) {
        if (list == null) return false;
        return position >= 0 && position < list.size();
    }


    /**
     * 判断分组的状态是否折叠
     *
     * @param groupPosition The position of the group for which expanded state is to be
     *                      retrieved.
     * @return true if the group is expanded, false if the group is collapsed.
     */
    public boolean isExpanded(int groupPosition) {
        if (checkPositionValid(groupDevices, groupPosition)) {
            return groupDevices.get(groupPosition).isExpanded();
        }
        return false;
    }

    /**
     * The non-animated path refreshes the whole list through notifyDataChanged.
     */
    public void expandGroup(int groupPosition) {
        expandGroup(groupPosition, false );
    }

    /**
     * groupPosition must be a valid index because it goes straight to List.get. The flag is set
     * before notifyChildrenInserted so that getChildrenCount already reports the new children.
     */
    public void expandGroup(int groupPosition, boolean animate) {
        groupDevices.get(groupPosition).setExpanded(true);
        if (animate) {
            notifyChildrenInserted(groupPosition);
        } else {
            notifyDataChanged();
        }
    }

    public void collapseGroup(int groupPosition) {
        collapseGroup(groupPosition, false);
    }

    /**
     * The flag is cleared before notifyChildrenRemoved so that the child count matches the
     * removal; groupPosition must be a valid index.
     */
    public void collapseGroup(int groupPosition, boolean animate) {
        groupDevices.get(groupPosition).setExpanded(false);
        if (animate) {
            notifyChildrenRemoved(groupPosition);
        } else {
            notifyDataChanged();
        }
    }


    /**
     * Callback for clicks on a sub-view of a child row, given the row's holder and its group and
     * child positions.
     */
    public interface ItemChildClickListener {
        void onClick(BaseViewHolder holder, int groupPosition, int childPosition);
    }
}
