/*
 * Binds each Gateway to a list row, filling in its name and MAC and picking a status label and
 * color. The gateway's own online flag is checked first. Only when that flag is not 1 does the
 * adapter look up the shared GatewayScanCache by MAC, to tell a gateway reachable on the local
 * network from one that is offline.
 */
package com.peldelia.login.adpter;

import android.content.Context;
import android.widget.TextView;

import com.fentezo.baselib.beans.Gateway;
import com.fentezo.baselib.cache.GatewayScanCache;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.peldelia.R;

import java.util.List;

public class GatewayListAdapter extends BaseQuickAdapter<Gateway, BaseViewHolder> {
    public GatewayListAdapter(Context context, int layoutResId, List<Gateway> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void refreshUi(BaseViewHolder baseViewHolder, Gateway item, int position) {
        baseViewHolder.setText(R.id.tv_gateway_name, item.getDeviceName());
        baseViewHolder.setText(R.id.tv_gateway_mac, item.getMac());
        TextView view = baseViewHolder.getView(R.id.tv_gateway_status);
        // Only the value 1 counts as online; any other value falls through to the scan-cache
        // lookup.
        if (item.getOnLine() == 1) {
            view.setText(R.string.app_online);
            view.setTextColor(this.mContext.getResources().getColor(R.color.app_themeColor));
        } else {
            // Not online via the server, but reachable on the local network
            final Gateway scannedGateway = GatewayScanCache.getInstance().getScannedGateway(item.getMac());
            if (scannedGateway != null) {
                view.setText("局域网在线");
                view.setTextColor(this.mContext.getResources().getColor(R.color.app_themeColor));
            } else {
                // Offline rows are grey, which sets them apart from the theme color used by both
                // online states.
                view.setText(R.string.app_offline);
                view.setTextColor(this.mContext.getResources().getColor(R.color.grey));
            }
        }
    }
}
