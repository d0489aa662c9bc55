/*
 * Fills one row per DeviceType, on the layout the caller passes to the constructor. The icon
 * resource and type name come straight from the item, and no click or selection state is kept
 * here.
 */
package com.peldelia.home.adapter;

import android.content.Context;

import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.peldelia.R;
import com.peldelia.home.beans.DeviceType;

import java.util.List;

public class DeviceTypeListAdapter extends BaseQuickAdapter<DeviceType, BaseViewHolder> {
    public DeviceTypeListAdapter(Context context, int layoutRes, List<DeviceType> data) {
        super(context, layoutRes, data);
    }

    @Override
    protected void refreshUi(BaseViewHolder holder, DeviceType item, int position) {
        holder.setImageRes(R.id.iv_product_icon,item.getIconRes());
        holder.setText(R.id.tv_device_type_name,item.getTypeName());
    }

}
