/*
 * Displays an air-quality box's name and four sensor readings from the device status cache.
 * refreshUi loads the device from the launching intent, shows its name, and calls
 * refreshDeviceStatus. refreshDeviceStatus reads the cached JSON status and passes each field to
 * setVal, which scales, formats, colors and labels it. onMsgReport repeats the refresh on the UI
 * thread whenever a state report concerns this device. The text views come from initView and the
 * device from refreshUi, so both must run before any refresh.
 */
package com.peldelia.product.airbox;

import android.graphics.Color;
import android.os.Bundle;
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

public class AirBoxDisplayActivity extends BaseActivity {

    protected TextView mTvName;
    protected TextView mTvTemp;
    protected TextView mTvHum;
    protected TextView mTvPm25;
    protected TextView mTvHcho;
    /**
     * Set on the first refreshUi from the "device" intent extra and kept after that.
     */
    protected Device device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_air_box_display);
    }


    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        mTvName = findViewById(R.id.tv_device_name);
        mTvTemp = findViewById(R.id.tv_temp);
        mTvHum = findViewById(R.id.tv_hum);
        mTvPm25 = findViewById(R.id.tv_pm25);
        mTvHcho = findViewById(R.id.tv_hcho);
    }

    /**
     * If no status is cached or it has no JSON body, all four values fall back to black "unknown"
     * text. Otherwise each key is read separately, so a single missing key affects only its own
     * view.
     */
    protected void refreshDeviceStatus() {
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
        // Raw values are integers in hundredths, for example temp 2534 × 0.01 = 25.34, which the
        // "0.0" pattern shows as 25.3℃.
        setVal(mTvTemp, temp, 0.01F, "0.0", "℃", 1);
        JsonElement hum = deviceStatus.get("hum");
        setVal(mTvHum, hum, 0.01F, "0.0", "%", 2);
        JsonElement pm25 = deviceStatus.get("pm25");
        // pm25 uses tenths, for example a raw 355 becomes 35.5ug.
        setVal(mTvPm25, pm25, 0.1F, "0.0", "ug", 3);
        JsonElement hcho = deviceStatus.get("hcho");
        // hcho keeps two decimals, so a raw 8 becomes 0.08mg.
        setVal(mTvHcho, hcho, 0.01F, "0.00", "mg", 4);
    }

    /**
     * percent scales the raw integer and format is the DecimalFormat pattern for the result. type
     * selects the category that ProductUIHelper uses to choose the color and the description
     * prefix. Both are chosen from the unscaled raw value, not the displayed number. The output
     * reads "desc:value+suffix".
     */
    protected void setVal(TextView tv, JsonElement jsonElement, float percent, String format, String suffix, int type) {
        if (jsonElement == null) {
            tv.setTextColor(Color.BLACK);
            tv.setText(R.string.unknown);
        } else {
            int source = jsonElement.getAsInt();
            String newVal = new DecimalFormat(format).format(source * percent);
            int color = ProductUIHelper.getValColor(type, source);
            String desc = ProductUIHelper.getValDesc(type, source);
            tv.setTextColor(color);
            tv.setText(desc + ":" + newVal + suffix);
        }
    }


    @Override
    protected void refreshUi() {
        // The device is read only when it is still null, so later refreshes reuse the same object.
        if (device == null) {
            device = getIntent().getParcelableExtra("device");
        }
        setTitle(device.getDeviceName());
        String roomName = device.getRoomName();
        String deviceName = device.getDeviceName();
        // When a room is set, the name is shown as "room-device", for example "Kitchen-Sensor".
        // The window title keeps the bare device name.
        if (roomName != null) {
            deviceName = roomName + "-" + deviceName;
        }
        mTvName.setText(deviceName);
        refreshDeviceStatus();
    }

    @Override
    protected void onMsgReport(String msgType, String msgId, int result, String content) {
        super.onMsgReport(msgType, msgId, result, content);
        if ("control_mgmt".equals(msgType)) {
            if ("device_state_report".equals(msgId)) {
                //判断这个消息是否需要显示
                if (null != getNeedDeviceReport(content, device.getDeviceId())) {
                    // The status views are changed only on the main thread, because the report
                    // callback may arrive on another thread.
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

}
