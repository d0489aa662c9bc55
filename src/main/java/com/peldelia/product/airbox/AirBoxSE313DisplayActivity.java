/*
 * Adapts the air-box screen to a model that reports CO2 in place of formaldehyde. It reuses the
 * fourth value slot (mTvHcho) for CO2. initView relabels that slot and changes its icon before the
 * parent binds the views. refreshDeviceStatus repeats the parent's flow but reads the "co2" key
 * instead of "hcho".
 */
package com.peldelia.product.airbox;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentezo.baselib.cache.DeviceStatusCache;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldelia.R;

public class AirBoxSE313DisplayActivity extends AirBoxDisplayActivity {
    @Override
    protected void initView() {
        ((TextView)findViewById(R.id.tv_tag_hcho)).setText(R.string.co2);
        ((ImageView)findViewById(R.id.iv_hcho)).setImageResource(R.drawable.environment_icon_co2);
        super.initView();
    }

    @Override
    protected void refreshDeviceStatus() {
        // The fallback and the first three readings match the parent. Only the fourth slot
        // changes.
        DeviceStatusInfo statusInfo = DeviceStatusCache.getInstance().getDeviceStatusInfo(device.getDeviceId());
        if (statusInfo == null || statusInfo.getDeviceStatus() == null) {
            mTvTemp.setTextColor(Color.BLACK);
            mTvTemp.setText(R.string.unknown);
            mTvHum.setTextColor(Color.BLACK);
            mTvHum.setText(R.string.unknown);
            mTvPm25.setTextColor(Color.BLACK);
            mTvPm25.setText(R.string.unknown);
            mTvHcho.setTextColor(Color.BLACK);
            mTvHcho.setText(R.string.unknown);
            return;
        }
        JsonObject deviceStatus = statusInfo.getDeviceStatus();
        JsonElement temp = deviceStatus.get("temp");
        setVal(mTvTemp, temp, 0.01F, "0.0", "℃", 1);
        JsonElement hum = deviceStatus.get("hum");
        setVal(mTvHum, hum, 0.01F, "0.0", "%", 2);
        JsonElement pm25 = deviceStatus.get("pm25");
        setVal(mTvPm25, pm25, 0.1F, "0.0", "ug", 3);
        JsonElement co2 = deviceStatus.get("co2");
        // CO2 arrives unscaled and is shown as a whole number with type 5, for example 650 becomes
        // 650ppm.
        setVal(mTvHcho, co2, 1F, "0", "ppm", 5);
    }
}
