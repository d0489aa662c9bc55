/*
 * Binds device rows with the device name and a check box that mirrors device.isChecked(). The
 * check box only reflects the flag and does not write it back.
 */
package com.peldelia.modulesmart.linkage.adpter;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.peldelia.modulesmart.R;

import java.util.List;

public class LinkageConditionDevListAdapter extends BaseQuickAdapter<Device, BaseViewHolder> {

    public LinkageConditionDevListAdapter(Context context, int layoutId, List<Device> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void refreshUi(BaseViewHolder holder, Device device, int position) {

        TextView tvDeviceName = (TextView) holder.getView(R.id.tv_device_name);
        tvDeviceName.setText(device.getDeviceName());

        //选中状态显示
        CheckBox checkBox = (CheckBox) holder.getView(R.id.check_box);
        // Both states are set explicitly, so a reused row never keeps the previous device's check.
        if (device.isChecked()) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
    }
}
