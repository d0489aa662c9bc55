/*
 * Binds each device to a list row: an icon from its type helper, its name, its MAC and, for
 * gateways only, a device count. Rows are reused, so every branch sets both text and color, and
 * the non-gateway branch clears and hides the count.
 */
package com.peldelia.mine;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.SingleDevice;
import com.fentezo.baselib.constants.BwConstants;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.fentezo.uilibs.utils.ProductIconHelper;
import com.peldelia.R;

import java.util.List;

public class DeviceManageListAdapter extends
        BaseQuickAdapter<SingleDevice, BaseViewHolder> {

    public DeviceManageListAdapter(Context context, int layoutResId,
                                   List<SingleDevice> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void refreshUi(BaseViewHolder holder, SingleDevice item, int position) {
        int deviceType = item.getDeviceType();
        // 图标
        holder.setImageRes(R.id.iv_device_icon,
                ProductIconHelper.getSingleDeviceIconRes(item));
        // 设备名称
        String deviceName = item.getDeviceName();
        TextView tvDeviceName = (TextView) holder.getView(R.id.tv_device_name);
        // An empty or null name is shown as red placeholder text; the black in the other branch
        // undoes that red when the view is reused for a named device.
        if (TextUtils.isEmpty(deviceName)) {
            tvDeviceName.setTextColor(Color.RED);
            tvDeviceName.setText(R.string.no_setting);
        } else {
            tvDeviceName.setTextColor(Color.BLACK);
            tvDeviceName.setText(deviceName);
        }
        // 设备mac
        holder.setText(R.id.tv_device_mac, item.getMac());
        // 子设备数量处理
        TextView tvCount = (TextView) holder.getView(R.id.tv_child_device_count);
        // 如果当前项是网关设备
        if (deviceType == BwConstants.DEVICE_TYPE_GATEWAY) {
            // The count is a total queried from the SDK device module on each bind, not read from
            // this item, so every gateway row shows the same number, e.g. "5个设备" when five are
            // found.
            tvCount.setVisibility(View.VISIBLE);
            // 获取子设备数量
            int deviceSize = BwSDK.getDeviceModule().queryDeviceTotalSize();
            tvCount.setText(deviceSize + "个设备");
        } else {
            // 否则隐藏子设备数量
            tvCount.setText("");
            tvCount.setVisibility(View.GONE);
        }
    }
}
