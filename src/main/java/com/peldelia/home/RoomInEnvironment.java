/*
 * Shows room temperature and humidity from one sensor inside a view group. It is fed either by raw
 * state-report JSON strings or by parsed DeviceStatusInfo objects. The first device to deliver a
 * status that is not offline becomes the bound device, and updates from other devices are ignored
 * until resetValue clears the binding and hides the group. Both paths scale raw readings by 0.01
 * and show one decimal place.
 */
package com.peldelia.home;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldelia.R;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomInEnvironment {
    private TextView mtvTemp;
    private TextView mTvHum;
    private TextView mTvHcho;
    private TextView mTvPm25;
    private Group mGpEnvironment;
    /**
     * Id of the device whose readings are on screen. -1 means none yet, so the next usable status
     * from any device is accepted.
     */
    private int bindDeviceId = -1;

    public RoomInEnvironment(View view) {
        initView(view);
    }

    public void initView(View contentView) {
        mtvTemp = contentView.findViewById(R.id.tv_temperature);
        mTvHum = contentView.findViewById(R.id.tv_hum);
        mTvHcho = contentView.findViewById(R.id.tv_hcho);
        mTvPm25 = contentView.findViewById(R.id.tv_pm25);
        mGpEnvironment = contentView.findViewById(R.id.gp_room_temp);
    }

    public void resetValue() {
        bindDeviceId = -1;
        mGpEnvironment.setVisibility(View.GONE);
    }

    public void bindDataToView(List<DeviceStatusInfo> list) {
        for (DeviceStatusInfo deviceStatusInfo : list) {
            bindDataToView(deviceStatusInfo);
        }
    }

    /**
     * Each early return leaves the display unchanged. This covers messages that are not state
     * reports, unknown devices, devices that are neither a temperature/humidity sensor nor an air
     * box, and reports without a status object.
     */
    public void parseReportToRefreshUi(String message) {
        try{
            JSONObject jsonObject = new JSONObject(message);
            String msg_name = jsonObject.optString("msg_name");
            if (!"device_state_report".equals(msg_name)) {
                return;
            }
            JSONObject deviceObj = jsonObject.optJSONObject("device");
            if (deviceObj == null) {
                return;
            }
            int deviceId = deviceObj.optInt("device_id");
            Device device = BwSDK.getDeviceModule().queryDevice(deviceId);
            if (device == null) {
                return;
            }
            String productType = device.getProductType();
            if (!"Temperature Humidity Sensor".equals(productType)
                    && !"Air Box".equals(productType)) {
                return;
            }
            JSONObject deviceStatus = deviceObj.optJSONObject("device_status");
            if (deviceStatus == null) {
                return;
            }
            if (bindDeviceId == -1 || bindDeviceId == deviceId) {
                String state = deviceStatus.optString("state");
                // An offline status is skipped before binding, so an offline device never claims
                // the display.
                if ("offline".equals(state)) {
                    return;
                }
                // -100000 marks a missing value
                int temp = deviceStatus.optInt("temp", -100000);
                setVal(mtvTemp, "室内温度:", temp, 0.01f, "0.0", "℃");
                int hum = deviceStatus.optInt("hum", -100000);
                setVal(mTvHum, "室内湿度:", hum, 0.01f, "0.0", "%");

                bindDeviceId = deviceId;
                mGpEnvironment.setVisibility(View.VISIBLE);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats a raw reading as label, value and unit. For example, temp 2356 times 0.01 gives
     * 23.56, which the pattern 0.0 shows as 23.6; the missing-value marker clears the text
     * instead.
     */
    private void setVal(TextView textView, String envirType, int srcVal, float vi, String valueFormat, String unit) {
        if (srcVal == -100000) {
            textView.setText("");
            return;
        }
        String text = "";
        DecimalFormat format = new DecimalFormat(valueFormat);
        String val = format.format(srcVal * vi);
        text += envirType + val + unit;
        textView.setText(text);
    }

    /**
     * Follows the same binding rules as the report path but has no product type check, so the
     * caller decides which devices are passed in. A status without a state field is treated as
     * online.
     */
    public void bindDataToView(DeviceStatusInfo deviceStatusInfo) {
        int deviceId = deviceStatusInfo.getDeviceId();
        if (bindDeviceId == -1 || bindDeviceId == deviceId){
            JsonObject deviceStatus = deviceStatusInfo.getDeviceStatus();
            if (deviceStatus != null) {
                JsonElement stateElement = deviceStatus.get("state");
                if (stateElement != null) {
                    String state = stateElement.getAsString();
                    if ("offline".equals(state)) {
                        return;
                    }
                }
                JsonElement tempElement = deviceStatus.get("temp");
                setVal(mtvTemp, "室内温度:", tempElement, 0.01f, "0.0", "℃");
                JsonElement humElement = deviceStatus.get("hum");
                setVal(mTvHum, "室内湿度:", humElement, 0.01f, "0.0", "%");

                bindDeviceId = deviceId;
                mGpEnvironment.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Overload for Gson values: an absent field clears the text, and any other value is read as an
     * int and scaled like the other overload.
     */
    private void setVal(TextView textView, String envirType, JsonElement jsonElement, float vi, String valueFormat, String unit) {
        if (jsonElement == null) {
            textView.setText("");
            return;
        }
        int srcVal = jsonElement.getAsInt();
        String text = "";
        DecimalFormat format = new DecimalFormat(valueFormat);
        String val = format.format(srcVal * vi);
        text += envirType + val + unit;
        textView.setText(text);
    }
}
