/*
 * Binds gateway records to rows of the gw_list_item layout, one row per item of the inherited
 * data. getView reuses a recycled row's tagged ViewHolder, or inflates a new row and lets xUtils
 * fill a holder from its annotated ids. bindView then writes the alias, a status label and the
 * serial line, and each item's privilege picks its view type.
 */
package com.peldelia.adapter.gatewayPageAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.adapter.AbstractAdapter;
import com.peldelia.bean.GatewayInfo;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 网关适配器
 */
public class GatewayAdapter extends AbstractAdapter<GatewayInfo> {

    /**
     * Built once from the constructor's context and reused for every row that has to be inflated.
     */
    private LayoutInflater inflater;

    public GatewayAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gw_list_item, parent, false);
            viewHolder = new ViewHolder();
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        bindView(viewHolder, position);
        return convertView;
    }

    /**
     * With two view types, getItemViewType must return 0 or 1, so every item's privilege has to be
     * one of those values.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getPrivilege();
    }

    private void bindView(ViewHolder viewHolder, int position) {
        GatewayInfo gatewayInfo = getItem(position);
        viewHolder.name.setText(gatewayInfo.getAlias());
        // The ip view shows an online or offline label here rather than an address.
        if (gatewayInfo.getOnline() == 1) {
            viewHolder.ip.setText(context.getResources().getString(R.string.device_online));
        } else {
            viewHolder.ip.setText(context.getResources().getString(R.string.device_offline));
        }
        // A non-empty IP overrides the flag: an item with online 0 and a non-empty IP still ends
        // up showing the online label.
        if (gatewayInfo.getIp() != null && !gatewayInfo.getIp().equals("")) {
            viewHolder.ip.setText(context.getResources().getString(R.string.device_online));
        }
        // Null and empty serials both fall back to the no-device text after the serial prefix.
        if (gatewayInfo.getSn() != null && !gatewayInfo.getSn().equals("")) {
            viewHolder.sn.setText(context.getResources().getString(R.string.sn_no) + gatewayInfo.getSn());
        } else {
            viewHolder.sn.setText(context.getResources().getString(R.string.sn_no) +
            context.getResources().getString(R.string.no_device_for_search));
        }
    }

    private class ViewHolder {
        @ViewInject(R.id.hareware_name)
        private TextView name = null;
        @ViewInject(R.id.hareware_sn)
        private TextView sn = null;
        @ViewInject(R.id.hareware_ip)
        private TextView ip = null;
    }
}
