/*
 * Binds each Device to a list row showing its name, an optional room, its id, and the outdoor and
 * indoor unit addresses from getAcGWOutId and getAcGwId. The layout and list given to the
 * constructor are passed straight to the base adapter.
 */
package com.peldelia.product.acgateway.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.peldelia.R;

import java.util.List;

public class ACListAdapter extends BaseQuickAdapter<Device, BaseViewHolder> {

    public ACListAdapter(Context context, int layoutResId, List<Device> datas) {
        super(context, layoutResId, datas);
    }

    @Override
    protected void refreshUi(BaseViewHolder holder, Device item, int position) {
        holder.setText(R.id.tv_device_name, item.getDeviceName());

        String room = item.getRoomName();
        TextView tvRoom = (TextView) holder.getView(R.id.tv_room_name);
        // An empty room both clears the text and hides the view, so a recycled row cannot keep
        // showing the previous device's room.
        if (!TextUtils.isEmpty(room)) {
            tvRoom.setText(room);
            tvRoom.setVisibility(View.VISIBLE);
        } else {
            tvRoom.setText("");
            tvRoom.setVisibility(View.GONE);
        }

        // The id is shown with a prefix, for example device 12 gives "ID:12".
        holder.setText(R.id.tv_device_id, "ID:" + item.getDeviceId());
        holder.setText(R.id.tv_out_address, "室外分机:" + item.getAcGWOutId());
        holder.setText(R.id.tv_in_address, "室内分机:" + item.getAcGwId());
    }
}
