/*
 * Shows the temperature, humidity and battery level of one device, which is passed in the
 * launching intent under the key "device", reading the values from DeviceStatusCache. initView
 * fills the views once. After that, each device_state_report control message that
 * getNeedDeviceReport matches to this device id rereads the cache and repaints the views on the UI
 * thread.
 */
package com.peldelia.product.temhum;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.cache.DeviceStatusCache;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.activity.BaseActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldelia.R;
import com.peldelia.helper.ProductUIHelper;

import java.text.DecimalFormat;

public class TempHumDisplayActivity extends BaseActivity {
    private ImageView mIvBattery;
    private TextView mTvName;
    private TextView mTvTemp;
    private TextView mTvHum;
    private Device device;

    @Override
    protected void initListener() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The device is read before super.onCreate, so it is already set for any setup the base
        // class runs; initView and refreshDeviceStatus require it to be non-null.
        device = getIntent().getParcelableExtra("device");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_temp_hum_display);
        if (device != null) {
            setTitle(device.getDeviceName());
        }

    }

    @Override
    protected void initView() {
        mIvBattery = (ImageView) findViewById(R.id.iv_battery);
        mTvName = (TextView) findViewById(R.id.tv_device_name);
        mTvTemp = (TextView) findViewById(R.id.tv_temp);
        mTvHum = (TextView) findViewById(R.id.tv_hum);
        String roomName = device.getRoomName();
        String deviceName = device.getDeviceName();
        String title = deviceName;
        // Without a room the title is the bare device name; otherwise a room "Kitchen" and a name
        // "Sensor" give "Kitchen-Sensor".
        if (roomName != null) {
            title = roomName + "-" + deviceName;
        }
        mTvName.setText(title);
        refreshDeviceStatus();
    }

    private void refreshDeviceStatus() {
        DeviceStatusInfo deviceStatusInfo = DeviceStatusCache.getInstance().getDeviceStatusInfo(device.getDeviceId());
        // When there is no cached status, both readings show unknown in black and the battery icon
        // is hidden.
        if (deviceStatusInfo == null || deviceStatusInfo.getDeviceStatus() == null) {
            mTvTemp.setTextColor(Color.BLACK);
            mTvTemp.setText(R.string.unknown);
            mTvHum.setTextColor(Color.BLACK);
            mTvHum.setText(R.string.unknown);
            mIvBattery.setVisibility(View.GONE);
            return;
        }
        JsonObject deviceStatus = deviceStatusInfo.getDeviceStatus();

        JsonElement tempElement = deviceStatus.get("temp");
        // The last argument, 1 here and 2 for humidity, is passed on to ProductUIHelper to pick
        // the color and description.
        setVal(mTvTemp, tempElement, 0.01f, "0.0", "℃", 1);

        JsonElement humElement = deviceStatus.get("hum");
        setVal(mTvHum, humElement, 0.01f, "0.0", "%", 2);

        JsonElement batteryElement = deviceStatus.get("power");
        if (batteryElement == null) {
            mIvBattery.setVisibility(View.GONE);
        } else {
            mIvBattery.setVisibility(View.VISIBLE);
            int batteryInt = batteryElement.getAsInt();
            // Bands: 0 maps to app_battery_low, 1–24 to app_battery_1, 25–49 to _2, 50–74 to _3,
            // 75–99 to _4, and 100 or more to full. For example, 60 gives app_battery_3, and a
            // negative value falls into the under-25 branch.
            if (batteryInt == 0) {
                mIvBattery.setImageResource(R.drawable.app_battery_low);
            } else if (batteryInt < 25) {
                mIvBattery.setImageResource(R.drawable.app_battery_1);
            } else if (batteryInt < 50) {
                mIvBattery.setImageResource(R.drawable.app_battery_2);
            } else if (batteryInt < 75) {
                mIvBattery.setImageResource(R.drawable.app_battery_3);
            } else if (batteryInt < 100) {
                mIvBattery.setImageResource(R.drawable.app_battery_4);
            } else {
                mIvBattery.setImageResource(R.drawable.app_battery_full);
            }
        }
    }

    // Scales the raw value by rate and shows it with its level description and color
    private void setVal(TextView tempView, JsonElement tempElement, float rate, String format, String unit, int where) {
        if (tempElement == null) {
            tempView.setTextColor(Color.BLACK);
            tempView.setText(R.string.unknown);
            return;
        }

        // Color and description use the raw integer, and only the shown number is scaled. For
        // example, raw 2534 times 0.01 formats with "0.0" to "25.3", displayed as desc:25.3℃.
        int temp = tempElement.getAsInt();
        String tmpFormat = new DecimalFormat(format).format(temp * rate);
        int tempColor = ProductUIHelper.getValColor(where, temp);
        String tempDesc = ProductUIHelper.getValDesc(where, temp);
        tempView.setTextColor(tempColor);
        tempView.setText(tempDesc + ":" + tmpFormat + unit);
    }

    @Override
    protected void refreshUi() {
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void onMsgReport(String action, String serviceMode, int errorCode, String message) {
        super.onMsgReport(action, serviceMode, errorCode, message);
        // Only matching state reports trigger a refresh, which rereads the cache instead of
        // parsing the message. runOnUiThread is used because views may only be touched on the UI
        // thread.
        if ("control_mgmt".equals(action)) {
            if ("device_state_report".equals(serviceMode)
                    && getNeedDeviceReport(message, device.getDeviceId()) != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshDeviceStatus();
                    }
                });
            }
        }
    }
}
