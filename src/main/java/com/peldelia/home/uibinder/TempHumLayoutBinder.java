/*
 * Binds a temperature and humidity row from the regular status cache. Offline devices show only
 * the offline label with the data group hidden. Online ones read "temp" and "hum", which are in
 * hundredths, show them with one decimal, and color each by ProductUIHelper.isValNormal: theme
 * color when it returns true, red otherwise. A missing status or value shows the unknown string in
 * black.
 */
package com.peldelia.home.uibinder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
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

public class TempHumLayoutBinder extends HomeDeviceLayoutBinder {

    public TempHumLayoutBinder(@LayoutRes int layoutId) {
        super(layoutId);
    }

    @Override
    public void bindViewHolder(Context context, BaseViewHolder helper, Device device, HomeDeviceListAdapter.OnControlCmdListener onControlCmdListener, int layoutPosition) {
        int deviceId = device.getDeviceId();
        TextView tvTemp = helper.getView(R.id.tv_temp);
        TextView tvHum = helper.getView(R.id.tv_hum);

        TextView tvOfflineStatus = helper.getView(R.id.tv_offline_status);
        Group group = helper.getView(R.id.gp_data_display);
        // Online state comes straight from the cache by device id; both branches set both views so
        // a recycled row never keeps the other state's visibility.
        boolean online = DeviceStatusCache.getInstance().deviceIsOnline(deviceId);
        if (!online) {
            tvOfflineStatus.setVisibility(View.VISIBLE);
            group.setVisibility(View.GONE);
        } else {
            tvOfflineStatus.setVisibility(View.GONE);
            group.setVisibility(View.VISIBLE);
            DeviceStatusInfo deviceStatusInfo = DeviceStatusCache.getInstance().getDeviceStatusInfo(deviceId);
            if (deviceStatusInfo == null || deviceStatusInfo.getDeviceStatus() == null) {
                tvTemp.setTextColor(Color.BLACK);
                tvTemp.setText(R.string.unknown);
                tvHum.setTextColor(Color.BLACK);
                tvHum.setText(R.string.unknown);
                return;
            }
            JsonObject deviceStatus = deviceStatusInfo.getDeviceStatus();
            JsonElement tempElement = deviceStatus.get("temp");
            JsonElement humElement = deviceStatus.get("hum");
            // The last argument is the type code handed to isValNormal: 1 for temperature, 2 for
            // humidity.
            setVal(tvTemp, tempElement, "℃", 1);
            setVal(tvHum, humElement, "%", 2);
        }

    }

    private void setVal(TextView tv, JsonElement element, String unit, int valType) {
        if (element == null) {
            tv.setTextColor(Color.BLACK);
            tv.setText(R.string.unknown);
            return;
        }
        // Raw values are reported in hundredths
        int val = element.getAsInt();
        // Example: a raw 2356 becomes 23.56, is formatted as "23.6" and shown as "23.6℃".
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        double result = val * 0.01;
        String str = decimalFormat.format(result);
        // The range check receives the raw value (2356 in the example), not the scaled one.
        boolean valNormal = ProductUIHelper.isValNormal(valType, val);
        tv.setTextColor(valNormal ? CommonUtils.getColor(R.color.app_themeColor) : Color.RED);
        tv.setText(str + unit);
    }
}
