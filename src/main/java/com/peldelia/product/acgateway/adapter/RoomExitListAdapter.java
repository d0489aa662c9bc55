/*
 * Binds each Room in the list to a row that shows only its name in tv_name, using the layout and
 * list given to the constructor and passed on to the base adapter.
 */
package com.peldelia.product.acgateway.adapter;

import android.content.Context;

import com.fentezo.baselib.beans.Room;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.peldelia.R;

import java.util.List;

public class RoomExitListAdapter extends BaseQuickAdapter<Room, BaseViewHolder> {

    public RoomExitListAdapter(Context context, int layoutResId, List<Room> datas) {
        super(context, layoutResId, datas);
    }

    @Override
    protected void refreshUi(BaseViewHolder holder, Room roomInfo, int position) {
        holder.setText(R.id.tv_name, roomInfo.getRoomName());
    }
}
