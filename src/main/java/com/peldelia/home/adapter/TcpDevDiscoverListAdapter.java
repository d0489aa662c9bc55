/*
 * Fills one row per TcpDevice with three plain text fields: its device name, MAC and IP, each
 * copied from the item without formatting. The name goes into the tv_music_name view of the layout
 * the caller supplies.
 */
package com.peldelia.home.adapter;

import android.content.Context;

import com.fentezo.baselib.functionmodule.device.messagebean.TcpDevice;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.peldelia.R;

import java.util.List;

public class TcpDevDiscoverListAdapter extends BaseQuickAdapter<TcpDevice, BaseViewHolder> {
    public TcpDevDiscoverListAdapter(Context context, int layoutRes, List<TcpDevice> data) {
        super(context, layoutRes, data);
    }

    @Override
    protected void refreshUi(BaseViewHolder holder, TcpDevice item, int position) {
        holder.setText(R.id.tv_music_name, item.getDeviceName());
        holder.setText(R.id.tv_mac, item.getDeviceMac());
        holder.setText(R.id.tv_ip, item.getIp());
    }
}
