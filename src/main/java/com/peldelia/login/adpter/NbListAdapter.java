/*
 * Fills a list row for each Device with its name, serial number and an icon that ProductIconHelper
 * picks from the device, using the row layout passed to the constructor.
 */
package com.peldelia.login.adpter;

import android.content.Context;

import com.fentezo.baselib.beans.Device;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.fentezo.uilibs.utils.ProductIconHelper;
import com.peldelia.R;

import java.util.List;

public class NbListAdapter extends BaseQuickAdapter<Device, BaseViewHolder> {
    public NbListAdapter(Context context, int layoutResId, List<Device> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void refreshUi(BaseViewHolder baseViewHolder, Device item, int position) {
        baseViewHolder.setText(R.id.tv_nb_device_name, item.getDeviceName());
        baseViewHolder.setText(R.id.tv_nb_device_sn, item.getSerialNum());
        baseViewHolder.setImageRes(R.id.iv_device_icon, ProductIconHelper.getZigBeeDeviceIconRes(item));
    }
}
