/*
 * Shows gateways found by a search in gw_list_item rows, reusing recycled rows and their tagged
 * ViewHolder. Unlike the gateway list, the third line shows the IP address after a prefix. An
 * empty serial or IP is replaced by the no-device text.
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

public class SearchGwAdapter extends AbstractAdapter<GatewayInfo>{

    private Context mContext;
    private LayoutInflater inflater;

    public SearchGwAdapter(Context context) {
        super(context);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a freshly inflated row gets a new holder; a recycled row already carries its holder
        // in the tag set below.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.gw_list_item,parent ,false);
            viewHolder = new ViewHolder();
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        bindView(viewHolder, position);
        return convertView;
    }

    private void bindView(ViewHolder viewHolder, int position) {
        GatewayInfo gatewayInfo = getItem(position);
        viewHolder.name.setText(gatewayInfo.getAlias());
        // isEmpty is called directly, so the serial and IP must be non-null here; only the empty
        // string takes the fallback branch.
        if(gatewayInfo.getSn().isEmpty()) {
            viewHolder.sn.setText(context.getString(R.string.sn_no) +
                    context.getString(R.string.no_device_for_search));
        } else {
            viewHolder.sn.setText(context.getString(R.string.sn_no) + gatewayInfo.getSn());
        }
        // A non-empty IP is appended after the ip_address prefix; an empty one gets the no-device
        // text instead.
        if(gatewayInfo.getIp().isEmpty()) {
            viewHolder.ip.setText(context.getString(R.string.ip_address) +
            context.getString(R.string.no_device_for_search));
        } else {
            viewHolder.ip.setText(context.getString(R.string.ip_address) + gatewayInfo.getIp());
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
