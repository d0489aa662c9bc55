/*
 * Binds one home-list row for an air-controller device. It hides the offline label, shows the
 * current power read from the shared DeviceStatusCache, and makes the power text open the power
 * statistics screen. The cache is read only while binding, so the shown power changes only when
 * the adapter binds the row again.
 */
package com.peldelia.home.uibinder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.cache.DeviceStatusCache;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.google.gson.JsonElement;
import com.peldelia.R;
import com.peldelia.home.adapter.HomeDeviceListAdapter;
import com.peldelia.product.common.PowerInfoActivity;

import java.text.DecimalFormat;

public class AirControllerLayoutBind extends HomeDeviceLayoutBinder {

    public AirControllerLayoutBind(int resId) {
        super(resId);
    }

    @Override
    public void bindViewHolder(Context context, BaseViewHolder holder, Device device, HomeDeviceListAdapter.OnControlCmdListener listener, int position) {
        // The offline label is hidden for this row type whatever the device state is.
        TextView onlineStatus = holder.getView(R.id.tv_offline_status);
        onlineStatus.setVisibility(View.GONE);
        TextView tvPower = holder.getView(R.id.tv_power);
        // Each bind sets a new listener, which replaces the one left on a recycled row, so a tap
        // opens the device now bound.
        initListener(context, tvPower, device);
        DeviceStatusInfo deviceStatusInfo = DeviceStatusCache.getInstance().getDeviceStatusInfo(device.getDeviceId());
        if (deviceStatusInfo != null && deviceStatusInfo.getDeviceStatus() != null) {
            JsonElement jsonElement = deviceStatusInfo.getDeviceStatus().get("power");
            if (jsonElement != null) {
                // The raw value is scaled by 0.001 and shown with three decimals. For example,
                // 1500 becomes "1.500KW" and 7 becomes "0.007KW".
                int pos = jsonElement.getAsInt();
                DecimalFormat df = new DecimalFormat("0.000");
                tvPower.setText(df.format(pos * 0.001D) + "KW");
            } else {
                // A missing "power" key and a missing cached status both show "0KW", with no
                // decimals.
                tvPower.setText("0KW");
            }
        } else {
            tvPower.setText("0KW");
        }
    }

    private void initListener(final Context context, TextView tvPower, final Device device) {
        tvPower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPowerStatistic(context, device);
            }
        });
    }

    private void toPowerStatistic(Context context, Device device) {
        Intent intent = new Intent(context, PowerInfoActivity.class);
        // Passing Device as an extra compiles only because Device is Serializable or Parcelable.
        intent.putExtra("device", device);
        context.startActivity(intent);
    }

}
