/*
 * Shows Devices as single-choice rows, each with a name, an online or offline label and a check
 * box. Selection is held only as checkedId. refreshUi compares each row's device id with it and
 * copies the result into both the check box and the Device, so the bound item carries the same
 * checked flag as the screen.
 */
package com.peldelia.home.adapter;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.cache.DeviceStatusCache;
import com.fentezo.baselib.functionmodule.camera.cache.CameraStatusCache;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.peldelia.R;

import java.util.List;

public class QuickDeviceListAdapter extends BaseQuickAdapter<Device, BaseViewHolder> {
    /**
     * Null means no row is checked. Only one id is kept, so setting a new one unchecks the old row
     * once rows are bound again.
     */
    private Integer checkedId;

    public Integer getCheckedId() {
        return checkedId;
    }

    public void setCheckedId(Integer checkedId) {
        this.checkedId = checkedId;
    }

    public QuickDeviceListAdapter(Context context, int layoutRes, List<Device> data) {
        super(context, layoutRes, data);
    }

    @Override
    protected void refreshUi(BaseViewHolder holder, Device item, int position) {
        holder.setText(R.id.tv_device_name, item.getDeviceName());
        boolean isOnline ;
        // Cameras are looked up by MAC in the camera cache; every other product is looked up by
        // device id in the shared device cache.
        if ("BwCamera".equals(item.getProductType())) {
            // camera status 2 means online
            isOnline = CameraStatusCache.getInstance().getCameraStatus(item.getDeviceMac()) == 2;
        } else {
            isOnline = DeviceStatusCache.getInstance().deviceIsOnline(item.getDeviceId());
        }
        TextView tvOnlineStatus = (TextView) holder.getView(R.id.tv_online_state);
        if (isOnline) {
            tvOnlineStatus.setText("在线");
            tvOnlineStatus.setTextColor(mContext.getResources().getColor(R.color.app_themeColor));
        } else {
            tvOnlineStatus.setText("离线");
            tvOnlineStatus.setTextColor(mContext.getResources().getColor(R.color.bw_textColor_sub));
        }
        CheckBox checkBox = holder.getView(R.id.check_box);
        checkBox.setChecked(checkedId != null && checkedId == item.getDeviceId());
        item.setChecked(checkedId != null && checkedId == item.getDeviceId());
    }
}
