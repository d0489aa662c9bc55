/*
 * Binds a cat-eye row from the cat-eye status cache, keyed by the device MAC. The row shows the
 * online or offline string and hides the cover only when the device is online.
 */
package com.peldelia.home.uibinder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.cache.CatEyeStatusCache;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.peldelia.R;
import com.peldelia.home.adapter.HomeDeviceListAdapter;

public class CatEyeLayoutBinder extends HomeDeviceLayoutBinder {

    public CatEyeLayoutBinder(int layoutRes) {
        super(layoutRes);
    }

    @Override
    public void bindViewHolder(Context context, BaseViewHolder holder, Device device, HomeDeviceListAdapter.OnControlCmdListener listener, int position) {
        String mac = device.getDeviceMac();
        boolean status = CatEyeStatusCache.getInstance().isOnline(mac);
        TextView tvCover = (TextView) holder.getView(R.id.tv_cover);
        TextView tvOnlineStatus = (TextView) holder.getView(R.id.tv_offline_status);
        // Both branches set the visibility of both views and the label text, so a recycled holder
        // never keeps the previous device's state. The status label is visible in either case.
        if (status) {
            tvCover.setVisibility(View.GONE);
            tvOnlineStatus.setVisibility(View.VISIBLE);
            tvOnlineStatus.setText(R.string.app_online);
        } else {
            tvCover.setVisibility(View.VISIBLE);
            tvOnlineStatus.setVisibility(View.VISIBLE);
            tvOnlineStatus.setText(R.string.app_offline);
        }
    }

}
