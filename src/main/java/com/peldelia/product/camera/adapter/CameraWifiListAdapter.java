/*
 * Lists Wi-Fi networks seen by a camera, one row per WifiInfo, showing the SSID and its signal
 * value.
 */
package com.peldelia.product.camera.adapter;

import android.content.Context;

import com.fentezo.baselib.functionmodule.camera.messagebeans.WifiInfo;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.peldelia.R;

import java.util.List;

public class CameraWifiListAdapter extends BaseQuickAdapter<WifiInfo, BaseViewHolder> {

    public CameraWifiListAdapter(Context context, int layoutId, List<WifiInfo> list) {
        super(context, layoutId, list);
    }

    @Override
    protected void refreshUi(BaseViewHolder holder, WifiInfo item, int position) {
        holder.setText(R.id.tv_wifi_name, item.getSsid());
        // The dbm value is printed as is after a signal-strength label, with a "%" suffix.
        holder.setText(R.id.tv_dbm, "信号强度:" + item.getDbm() + "%");
    }
}
