/*
 * A home-screen banner view that shows weather text and the indoor temperature and humidity of one
 * sensor device. Readings arrive either as parsed Gson status objects through bindDataToView or as
 * a raw JSON report string through parseReportToRefreshUi. Both paths skip other devices and
 * offline states, write scaled readings into the labels, then record the device id in bindDeviceId
 * so later data from other devices is ignored. resetEnvironmentValue clears that id and hides the
 * readings, letting the next accepted device take over.
 */
package com.peldelia.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldelia.R;
import com.peldelia.home.weather.Weather;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultBanner extends ConstraintLayout {
    private TextView mtvTemp;
    private TextView mTvHum;
    private TextView mTvHcho;
    private TextView mTvPm25;
    private Group mGpEnvironment;
    private TextView mTvWeather;
    /**
     * -1 means no device is bound yet; any other value is the only device id whose readings are
     * still shown.
     */
    private int bindDeviceId = -1;

    public DefaultBanner(Context context) {
        this(context, null);
    }

    public DefaultBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated into this view before initView, or the findViewById lookups
        // would find no children.
        LayoutInflater.from(context).inflate(R.layout.app_layout_banner_default, this);
        initView();
    }

    private void initView() {
        mTvWeather = findViewById(R.id.tv_weather);
        mtvTemp = findViewById(R.id.tv_temperature);
        mTvHum = findViewById(R.id.tv_hum);
        mTvHcho = findViewById(R.id.tv_hcho);
        mTvPm25 = findViewById(R.id.tv_pm25);
        mGpEnvironment = findViewById(R.id.gp_room_temp);
    }

    public void setWeatherInfo(Weather weather) {
        mTvWeather.setVisibility(VISIBLE);
        mTvWeather.setText(weather.toString());
    }

    /**
     * Unbinds the device so the next accepted status, from any device, can fill and show the
     * readings again.
     */
    public void resetEnvironmentValue() {
        bindDeviceId = -1;
        mGpEnvironment.setVisibility(GONE);
    }

    /**
     * Once an entry binds, later entries with a different id return early, so the first usable
     * entry in the list wins.
     */
    public void bindDataToView(List<DeviceStatusInfo> deviceStatusInfoList) {
        for (DeviceStatusInfo deviceStatusInfo : deviceStatusInfoList) {
            bindDataToView(deviceStatusInfo);
        }
    }

    private void bindDataToView(DeviceStatusInfo info) {
        int deviceId = info.getDeviceId();
        if (bindDeviceId != -1 && bindDeviceId != deviceId) {
            return;
        }

        JsonObject statusInfo = info.getDeviceStatus();
        if (statusInfo == null) {
            return;
        }

        JsonElement stateVal = statusInfo.get("state");
        // An offline status returns before any label changes, so the last shown values stay on
        // screen.
        if (stateVal != null && "offline".equals(stateVal.getAsString())) {
            return;
        }

        JsonElement tempVal = statusInfo.get("temp");
        // Raw values are hundredths: a temp of 2356 becomes 23.56 and is shown as 23.6 with the ℃
        // suffix.
        setVal(mtvTemp, "室内温度:", tempVal, 0.01f, "0.0", "℃");

        JsonElement humVal = statusInfo.get("hum");
        setVal(mTvHum, "室内湿度:", humVal, 0.01f, "0.0", "%");

        // Binding happens only after the values are written, so a skipped or offline status never
        // claims the view.
        bindDeviceId = deviceId;
        mGpEnvironment.setVisibility(VISIBLE);
    }

    private void setVal(TextView textView, String prefix, JsonElement jsonElement, float scale, String formatMode, String suffix) {
        // A missing key empties the whole label, prefix included, while the other reading may
        // still be shown.
        if (jsonElement == null) {
            textView.setText("");
            return;
        }
        int val = jsonElement.getAsInt();
        float f = val * scale;
        DecimalFormat df = new DecimalFormat(formatMode);
        String format = df.format(f);
        textView.setText(prefix + format + suffix);
    }

    public void parseReportToRefreshUi(String reportMsg) {
        try {
            JSONObject msg = new JSONObject(reportMsg);
            String msgName = msg.optString("msg_name");
            if (!"device_state_report".equals(msgName)) {
                return;
            }

            JSONObject device = msg.optJSONObject("device");
            if (device == null) {
                return;
            }
            int deviceId = device.optInt("device_id");
            // The device is looked up in the SDK only to check its product type; unknown ids and
            // other product types are ignored.
            Device queriedDevice = BwSDK.getDeviceModule().queryDevice(deviceId);
            if (queriedDevice == null) {
                return;
            }
            String productType = queriedDevice.getProductType();
            if (!"Temperature Humidity Sensor".equals(productType) && !"Air Box".equals(productType)) {
                return;
            }

            JSONObject deviceStatus = device.optJSONObject("device_status");
            if (deviceStatus == null) {
                return;
            }

            // The bound-device check runs only after the report has passed the type and status
            // checks.
            if (bindDeviceId != -1 && bindDeviceId != deviceId) {
                return;
            }

            String state = deviceStatus.optString("state");
            if ("offline".equals(state)) {
                return;
            }
            // -100000 marks a value missing from the report
            int temp = deviceStatus.optInt("temp", -100000);
            // If both readings are missing, both labels are emptied but the group is still made
            // visible.
            setVal(mtvTemp, "室内温度:", temp, 0.01f, "0.0", "℃");

            int hum = deviceStatus.optInt("hum", -100000);
            setVal(mTvHum, "室内湿度:", hum, 0.01f, "0.0", "%");

            bindDeviceId = deviceId;
            mGpEnvironment.setVisibility(VISIBLE);

        } catch (JSONException e) {
            // Only the JSONObject constructor can throw here, since the opt calls return defaults,
            // so malformed text leaves the view unchanged.
            e.printStackTrace();
        }
    }

    private void setVal(TextView textView, String prefix, int val, float scale, String formatMode, String suffix) {
        // A real reading of exactly -100000 is also shown as blank.
        if (val == -100000) {
            textView.setText("");
            return;
        }
        float f = val * scale;
        DecimalFormat df = new DecimalFormat(formatMode);
        String format = df.format(f);
        textView.setText(prefix + format + suffix);
    }
}
