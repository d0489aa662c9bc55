/*
 * Presents air-conditioner devices grouped under named headers, backed by a list of GroupAcDevice.
 * Every group has a header showing its group name and no footer. Child counts come from each
 * group's device list. Each index read goes through checkPositionValid, so a null list or an
 * out-of-range position gives a zero count or a skipped bind instead of an exception.
 */
package com.peldelia.product.acgateway.adapter;

import android.content.Context;

import com.fentezo.baselib.beans.Device;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.peldelia.R;
import com.peldelia.product.acgateway.bean.GroupAcDevice;

import java.util.List;

public class ACGroupListAdapter extends GroupedRecyclerViewAdapter {

    /**
     * The list passed in is kept, not copied, so the counts and binds read the caller's list as it
     * stands at each call.
     */
    private List<GroupAcDevice> mData;

    public ACGroupListAdapter(Context context, List<GroupAcDevice> data) {
        super(context);
        this.mData = data;
    }

    @Override
    public int getGroupCount() {
        // A null list means zero groups, and therefore no headers or children.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (checkPositionValid(mData, groupPosition)) {
            List<Device> itemData = mData.get(groupPosition).getDevices();
            if (itemData != null) {
                return itemData.size();
            }
        }
        return 0;
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        // Every group gets a header, bound below with its group name.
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
        // Returning 0 is harmless here because hasFooter is false for every group.
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.app_list_item_device_child_of_ac_gw;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        if (checkPositionValid(mData, groupPosition)) {
            GroupAcDevice itemData = mData.get(groupPosition);
            holder.setText(R.id.tv_group_name, itemData.getGroupName());
        }
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        if (checkPositionValid(mData, groupPosition)) {
            List<Device> itemData = mData.get(groupPosition).getDevices();
            if (checkPositionValid(itemData, childPosition)) {
                Device itemChildData = itemData.get(childPosition);
                itemChildData.getAcGwId();
            }
        }
    }

    /**
     * Returns false for a null list or a position outside 0 to size − 1; for example, a list of
     * size 3 accepts positions 0, 1 and 2 only.
     */
    private boolean checkPositionValid(List data, int position) {
        if (data == null) {
            return false;
        }

        return position >= 0 && position < data.size();
    }

}
