/*
 * Draws an air-quality sensor row showing temperature, humidity, PM2.5 and formaldehyde. While the
 * device is offline only the offline label is shown. While online, each reading is taken from the
 * cached status, scaled, formatted with a unit and colored by ProductUIHelper.isValNormal. With no
 * status, all four readings show the unknown string in black.
 */
package com.peldelia.home.uibinder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.cache.DeviceStatusCache;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.utils.CommonUtils;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldelia.R;
import com.peldelia.helper.ProductUIHelper;
import com.peldelia.home.adapter.HomeDeviceListAdapter;

import java.text.DecimalFormat;

public class AirBoxLayoutBinder extends HomeDeviceLayoutBinder {

    public AirBoxLayoutBinder(int viewType) {
        super(viewType);
    }

    @Override
    public void bindViewHolder(Context context, BaseViewHolder holder, Device device, HomeDeviceListAdapter.OnControlCmdListener controlCmdListener, int mPosition) {
        int id = device.getDeviceId();
        TextView tvTemp = holder.getView(R.id.tv_temp);
        TextView tvHum = holder.getView(R.id.tv_hum);
        TextView tvPM25 = holder.getView(R.id.tv_pm25);
        TextView tvHCoh = holder.getView(R.id.tv_hcho);
        TextView tvOfflineStatus = holder.getView(R.id.tv_offline_status);
        Group gpDataDisplay = holder.getView(R.id.gp_data_display);

        if (DeviceStatusCache.getInstance().deviceIsOnline(id)) {
            tvOfflineStatus.setVisibility(View.GONE);
            gpDataDisplay.setVisibility(View.VISIBLE);
            // Read only after the online check; an offline row never looks at the status.
            DeviceStatusInfo deviceStatusInfo = DeviceStatusCache.getInstance().getDeviceStatusInfo(id);
            if (deviceStatusInfo != null && deviceStatusInfo.getDeviceStatus() != null) {
                JsonObject deviceStatus = deviceStatusInfo.getDeviceStatus();
                // The raw values are scaled integers. For example, temp 2500 × 0.01 gives "25.0℃",
                // pm25 356 × 0.1 gives "35.6ug" and hcho 8 × 0.01 with pattern "0.00" gives
                // "0.08mg". The last argument is the type code passed to isValNormal.
                setVal(tvTemp, deviceStatus.get("temp"), 0.01f, "0.0", "℃", 1);
                setVal(tvHum, deviceStatus.get("hum"), 0.01f, "0.0", "%", 2);
                setVal(tvPM25, deviceStatus.get("pm25"), 0.1f, "0.0", "ug", 3);
                setVal(tvHCoh, deviceStatus.get("hcho"), 0.01f, "0.00", "mg", 4);
            } else {
                tvTemp.setTextColor(Color.BLACK);
                tvTemp.setText(R.string.unknown);
                tvHum.setTextColor(Color.BLACK);
                tvHum.setText(R.string.unknown);
                tvPM25.setTextColor(Color.BLACK);
                tvPM25.setText(R.string.unknown);
                tvHCoh.setTextColor(Color.BLACK);
                tvHCoh.setText(R.string.unknown);
            }
        } else {
            tvOfflineStatus.setVisibility(View.VISIBLE);
            gpDataDisplay.setVisibility(View.GONE);
        }
    }

    /**
     * A missing key shows the unknown string in black. Otherwise the raw value is read as an int,
     * multiplied by warp and formatted with the pattern. The range check gets the raw unscaled
     * int, so isValNormal sees 2500 for 25.0℃. A normal value uses the theme color and anything
     * else uses red.
     */
    private void setVal(TextView tv, JsonElement val, float warp, String format, String unit, int type) {
        if (val == null) {
            tv.setTextColor(Color.BLACK);
            tv.setText(R.string.unknown);
            return;
        }
        int valInt = val.getAsInt();
        String result = new DecimalFormat(format).format(valInt * warp);
        tv.setTextColor(ProductUIHelper.isValNormal(type, valInt) ? CommonUtils.getColor(R.color.app_themeColor) : Color.RED);
        tv.setText(result + unit);
    }
}
