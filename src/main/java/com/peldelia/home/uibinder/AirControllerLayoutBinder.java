/*
 * Draws an air-controller row showing its power in kilowatts. A click opens the power statistics
 * screen for the device. The offline label is always hidden, whatever the online state. The power
 * text comes from the cached "power" value and falls back to "0KW".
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
import com.google.gson.JsonObject;
import com.peldelia.R;
import com.peldelia.home.adapter.HomeDeviceListAdapter;
import com.peldelia.product.common.PowerInfoNewActivity;

import java.text.DecimalFormat;

public class AirControllerLayoutBinder extends HomeDeviceLayoutBinder {

    public AirControllerLayoutBinder(int viewType) {
        super(viewType);
    }

    @Override
    public void bindViewHolder(Context context, BaseViewHolder holder, Device data, HomeDeviceListAdapter.OnControlCmdListener controlCmdListener, int mPosition) {
        TextView tvOfflineStatus = holder.getView(R.id.tv_offline_status);
        // Hidden on every bind; this binder never checks the online state.
        tvOfflineStatus.setVisibility(View.GONE);
        TextView tvPower = holder.getView(R.id.tv_power);
        // Wired before the status is read, so the click works even when there is no cached status
        // or no "power" key.
        initListener(context, tvPower, data);
        DeviceStatusInfo deviceStatusInfo = DeviceStatusCache.getInstance().getDeviceStatusInfo(data.getDeviceId());
        if (deviceStatusInfo != null && deviceStatusInfo.getDeviceStatus() != null) {
            JsonObject jsonObject = deviceStatusInfo.getDeviceStatus();
            JsonElement power = jsonObject.get("power");
            // A missing "power" key shows "0KW" and returns early, the same text as when there is
            // no status.
            if (power == null) {
                tvPower.setText("0KW");
                return;
            }
            int powerVal = power.getAsInt();
            // Multiplies the raw integer by 0.001 and shows three decimals. For example, 1500
            // gives "1.500KW" and 0 gives "0.000KW", which is not the same text as the "0KW"
            // fallback.
            double midVal = powerVal * 0.001;
            DecimalFormat decimalFormat = new DecimalFormat("0.000");
            tvPower.setText(decimalFormat.format(midVal) + "KW");
        } else {
            tvPower.setText("0KW");
        }
    }

    private void initListener(Context context, final TextView textView, final Device device) {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPowerStatistic(context, device);
            }
        });
    }


    /**
     * Passes the whole Device as the "device" extra. That compiles only because Device is
     * Parcelable or Serializable, so the receiving screen gets a copy built from it.
     */
    private void toPowerStatistic(Context context,Device mDevice) {
        Intent intent = new Intent(context, PowerInfoNewActivity.class);
        intent.putExtra("device", mDevice);
        context.startActivity(intent);
    }
}
