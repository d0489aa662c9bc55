/*
 * Draws device groups as a grouped list. Each group has a header with its name, its count and an
 * arrow, followed by its devices when the group is expanded. The GroupDevice list passed to the
 * constructor is kept by reference, and each group's expanded flag is the only expand state.
 * getChildrenCount reports zero for collapsed groups, so expandGroup and collapseGroup flip that
 * flag first and then notify the view. Click handling is registered per view id and attached
 * during each child bind.
 */
package com.peldelia.product.light_module.adapter;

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
import com.peldelia.mine.GroupDevice;

import java.util.List;

public class LightModuleDevListAdapter extends GroupedRecyclerViewAdapter {
    private List<GroupDevice> groupDevices;
    /**
     * Maps a child view id to its click callback; registering the same id again replaces the
     * earlier callback.
     */
    private SparseArray<ItemChildClickListener> itemChildClickListeners;
    private DelGroupClickListener delGroupClickListener;

    public interface ItemChildClickListener {
        void onClick(com.donkingliang.groupedadapter.holder.BaseViewHolder holder, int groupPos, int childPos);
    }

    public interface DelGroupClickListener {
        void onClick(com.donkingliang.groupedadapter.holder.BaseViewHolder holder, int groupPos);
    }

    /**
     * The list is held, not copied, so the caller must notify the adapter after changing it.
     */
    public LightModuleDevListAdapter(Context context, List<GroupDevice> groupDevices) {
        super(context);
        itemChildClickListeners = new SparseArray<>();
        this.groupDevices = groupDevices;
    }

    /**
     * Applies only to children bound after this call, because listeners are attached in
     * onBindChildViewHolder.
     */
    public void addItemChildClickListener(int id, ItemChildClickListener itemChildClickListener) {
        itemChildClickListeners.put(id, itemChildClickListener);
    }

    public void setDelGroupClickListener(DelGroupClickListener delGroupClickListener) {
        this.delGroupClickListener = delGroupClickListener;
    }

    @Override
    public int getGroupCount() {
        return groupDevices == null ? 0 : groupDevices.size();
    }

    @Override
    public int getChildrenCount(int groupPos) {
        if (groupDevices == null) {
            return 0;
        }

        // An out-of-range group reports no children instead of throwing.
        if (!checkPositionValid(groupDevices, groupPos)) {
            return 0;
        }

        GroupDevice groupDevice = groupDevices.get(groupPos);
        // Collapsed groups report zero children; this is how collapsing hides rows.
        if (!groupDevice.isExpanded()) {
            return  0;
        }

        List<Device> devices = groupDevice.getDevices();
        if (devices == null) {
            return 0;
        }
        return devices.size();
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPos) {
        if (!checkPositionValid(groupDevices, groupPos)) {
            return;
        }
        GroupDevice groupDevice = groupDevices.get(groupPos);
        holder.setText(R.id.tv_group_name, groupDevice.getGroupName());
        // Shows the group's total count with the suffix "路"; for example, a total of 4 is shown as
        // "4路".
        holder.setText(R.id.tv_total_count, groupDevice.getTotalCount() + "路");
        ImageView imgGroupIcon = holder.get(R.id.iv_group_state_icon);
        // The arrow points one way when collapsed and is turned 90 degrees when expanded.
        if (groupDevice.isExpanded()) {
            imgGroupIcon.setRotation(90);
        } else {
            imgGroupIcon.setRotation(0);
        }
        final ImageView imgDelGroup = holder.get(R.id.iv_delete);
        // The callback captures the groupPos from bind time, so it reports that position until the
        // header is bound again.
        imgDelGroup.setOnClickListener(v -> {
            if (delGroupClickListener != null) {
                delGroupClickListener.onClick(holder, groupPos);
            }
        });
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPos) {

    }

    @Override
    public void onBindChildViewHolder(final BaseViewHolder holder, final int groupPos, final int childPos) {
        if (!checkPositionValid(groupDevices, groupPos)) {
            return;
        }
        List<Device> devices = groupDevices.get(groupPos).getDevices();
        if (!checkPositionValid(devices, childPos)) {
            return;
        }
        Device device = devices.get(childPos);
        TextView tvDeviceName = holder.get(R.id.tv_device_name);
        tvDeviceName.setText(device.getDeviceName());

        // Only an isNew value of exactly 1 turns the name red; every other value shows it in
        // black.
        if (device.getIsNew() == 1) {
            tvDeviceName.setTextColor(Color.RED);
        } else {
            tvDeviceName.setTextColor(Color.BLACK);
        }

        TextView tvDeviceId = holder.get(R.id.tv_device_id);
        tvDeviceId.setText("ID:" + device.getDeviceId());
        TextView tvRoomName = holder.get(R.id.tv_room_name);
        String roomName = device.getRoomName();
        // A null or empty room name hides the view and also clears its text, so a recycled row
        // keeps no stale room.
        if (!TextUtils.isEmpty(roomName)) {
            tvRoomName.setText(roomName);
            tvRoomName.setVisibility(View.VISIBLE);
        } else {
            tvRoomName.setText("");
            tvRoomName.setVisibility(View.GONE);
        }

        if (itemChildClickListeners != null && itemChildClickListeners.size() > 0) {
            for (int i = 0, count = itemChildClickListeners.size(); i < count; i++) {
                // Each registered id is looked up in this child's holder, and ids absent from the
                // child layout are skipped because their view is null.
                final View childView = holder.get(itemChildClickListeners.keyAt(i));
                final ItemChildClickListener itemChildClickListener = itemChildClickListeners.valueAt(i);
                if (childView != null) {
                    childView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemChildClickListener != null) {
                                itemChildClickListener.onClick(holder, groupPos, childPos);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public boolean hasHeader(int groupPos) {
        return true;
    }

    /**
     * hasFooter is false for every group, so no footer view is requested.
     */
    @Override
    public boolean hasFooter(int groupPos) {
        return false;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.app_list_item_light_module_device_group_head;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.app_list_item_device_group_child;
    }

    /**
     * Returns false for a null list or a position outside 0 to size-1, for example position 3 in a
     * three-item list.
     */
    private boolean checkPositionValid(List list, int position) {
        if (list == null) {
            return false;
        }
        if (position < 0 || position >= list.size()) {
            return false;
        }
        return true;
    }

    /**
     * Gets whether the specified group is expanded.
     */
    public boolean isExpanded(int groupPosition) {
        if (checkPositionValid(groupDevices, groupPosition)) {
            return groupDevices.get(groupPosition).isExpanded();
        }
        return false;
    }

    public void expandGroup(int groupPosition) {
        expandGroup(groupPosition, false);
    }

    /**
     * Does no bounds check, so an invalid groupPosition throws IndexOutOfBoundsException.
     */
    public void expandGroup(int groupPosition, boolean animate) {
        // The flag is set before notifying, so the new child count from getChildrenCount is
        // already visible when the insert animation asks for it.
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
     * Like expandGroup: an invalid position throws, the flag is cleared first, and animate chooses
     * a removal animation or a full refresh.
     */
    public void collapseGroup(int groupPosition, boolean animate) {
        groupDevices.get(groupPosition).setExpanded(false);
        if (animate) {
            notifyChildrenRemoved(groupPosition);
        } else {
            notifyDataChanged();
        }
    }

}
