/*
 * Shows each scanned Gateway as a row with its name, MAC and network address.
 */
package com.peldelia.login.adpter;

import android.content.Context;

import com.fentezo.baselib.beans.Gateway;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.peldelia.R;

import java.util.List;

public class ScannedGwListAdapter extends BaseQuickAdapter<Gateway, BaseViewHolder> {
    public ScannedGwListAdapter(Context context, int layoutResId, List<Gateway> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void refreshUi(BaseViewHolder baseViewHolder, Gateway item, int position) {
        baseViewHolder.setText(R.id.tv_gateway_name, item.getDeviceName());
        baseViewHolder.setText(R.id.tv_gateway_mac, item.getMac());
        baseViewHolder.setText(R.id.tv_gateway_address, item.getIp() + ":" + item.getPort());
    }
}
