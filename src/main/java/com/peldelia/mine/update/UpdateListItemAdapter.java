/*
 * Binds one device of an update row, showing its room name and device name.
 */
package com.peldelia.mine.update;

import android.text.TextUtils;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peldelia.R;

public class UpdateListItemAdapter extends BaseQuickAdapter<Device, BaseViewHolder> {
    public UpdateListItemAdapter() {
        super(R.layout.app_item_item_update_recycler);
    }

    @Override
    protected void convert(BaseViewHolder holder, Device item) {
        TextView tvName = (TextView) holder.getView(R.id.tvName);
        TextView tvRoom = (TextView) holder.getView(R.id.tvRoom);
        // A null or empty name leaves that TextView's current text unchanged.
        if(!TextUtils.isEmpty(item.getRoomName())){
            tvRoom.setText(item.getRoomName());
        }
        if(!TextUtils.isEmpty(item.getDeviceName())){
            tvName.setText(item.getDeviceName());
        }
    }
}
