/*
 * Shows and controls the fan mode of a two-speed fresh air unit, which arrives as the "device"
 * intent extra. onCreate reads the device and asks the presenter for its status. onGetDeviceStatus
 * and onMsgReport both copy the fan_mode value into the shared fanMode field and then call
 * refreshUi, which maps it onto the power button and the low and high speed views. Taps on those
 * views build a one-key DeviceStatusInfo command and hand it to the presenter. The click handlers
 * never change the views themselves; the views change only when a new status is parsed.
 */
package com.peldelia.product.freshair;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.google.gson.JsonObject;
import com.peldelia.R;
import com.peldelia.product.freshair.contract.FreshAirContract;
import com.peldelia.product.freshair.ptr.FreshAirPtr;

import org.json.JSONException;
import org.json.JSONObject;

public class FreshAir332Activity extends BaseMvpActivity<FreshAirContract.Ptr> implements FreshAirContract.View {

    protected Device device;
    /**
     * Stays -1 when the activity starts without a device extra, and that -1 is then used for the
     * status query and for every command.
     */
    private int deviceId = -1;
    /**
     * Holds the last fan_mode seen; it starts empty, which parseToSetMode ignores, so the views
     * keep their layout look until a status arrives.
     */
    protected String fanMode = "";

    private ImageButton mPower;
    private LinearLayout mLlSpeedLow, mLlSpeedHigh;
    private ImageView mSpeedLow, mSpeedHigh;
    private TextView mTvSpeedLow, mTvSpeedHigh;
    private TextView mTvPowerStatus;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = getIntent().getParcelableExtra("device");

        setContentView(R.layout.app_activity_fresh_air332);


        if (device != null) {
            setTitle(device.getDeviceName());
        }
        if (device != null) deviceId = device.getDeviceId();

        // Requests the current state once on start, using the id resolved above.
        getPresenter().getDeviceStatus(deviceId);
    }

    @Override
    protected void initView() {
        mPower = findViewById(R.id.ib_power);
        mTvPowerStatus = findViewById(R.id.tv_power_status);
        mSpeedLow = findViewById(R.id.ib_speed_low);
        mTvSpeedLow = findViewById(R.id.tv_speed_low);
        mSpeedHigh = findViewById(R.id.ib_speed_high);
        mTvSpeedHigh = findViewById(R.id.tv_speed_high);
        mLlSpeedHigh = findViewById(R.id.ll_speed_high);
        mLlSpeedLow = findViewById(R.id.ll_speed_low);

    }

    @Override
    protected void refreshUi() {
        parseToSetMode(fanMode);
    }

    /**
     * Maps a fan_mode string onto the views. "off" clears both speeds and shows power off, while
     * "low" or "high" shows power on and selects only that speed. Null and any other value, the
     * empty string included, leave the views as they are.
     */
    private void parseToSetMode(String mode) {
        if (mode == null) return;
        switch (mode) {
            case "off":
                setPower(false);
                setSelect(mSpeedLow, mTvSpeedLow, false);
                setSelect(mSpeedHigh, mTvSpeedHigh, false);
                break;
            case "low":
                setPower(true);
                setSelect(mSpeedLow, mTvSpeedLow, true);
                setSelect(mSpeedHigh, mTvSpeedHigh, false);

                break;
            case "high":
                setPower(true);
                setSelect(mSpeedLow, mTvSpeedLow, false);
                setSelect(mSpeedHigh, mTvSpeedHigh, true);

                break;
            default:
                break;
        }
    }

    /**
     * Switches the power icon, the status text and the status color together between the running
     * look and the stopped look.
     */
    private void setPower(boolean isOpened) {
        if (isOpened) {
            mPower.setImageResource(R.drawable.app_fl_power_s);
            mTvPowerStatus.setText("已开机");
            mTvPowerStatus.setTextColor(getResources().getColor(R.color.app_themeColor));
        } else {
            mPower.setImageResource(R.drawable.app_freshair_power_red);
            mTvPowerStatus.setText("已关机");
            mTvPowerStatus.setTextColor(getResources().getColor(R.color.red));
        }
    }

    /**
     * Marks a speed as chosen through the image's selected state and gives its label the theme
     * color; an unchosen label turns black.
     */
    private void setSelect(ImageView ib, TextView tv, boolean isSelect) {
        ib.setSelected(isSelect);
        tv.setTextColor(isSelect ? getResources().getColor(R.color.app_themeColor) : getResources().getColor(R.color.black));
    }

    @Override
    protected void initListener() {
        //开关控制
        mPower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeviceStatusInfo deviceStatusInfo = generateControlCmd(deviceId, "fan_mode", "off");
                onCommitControl(deviceStatusInfo);
            }
        });

        //低速
        mLlSpeedLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the command when low is already selected, so repeated taps don't resend
                // the current mode.
                if (mSpeedLow.isSelected()) {
                    return;
                }

                DeviceStatusInfo deviceStatusInfo = generateControlCmd(deviceId, "fan_mode", "low");

                onCommitControl(deviceStatusInfo);

            }
        });

        //高速
        mLlSpeedHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSpeedHigh.isSelected()) {
                    return;
                }

                DeviceStatusInfo deviceStatusInfo = generateControlCmd(deviceId, "fan_mode", "high");

                onCommitControl(deviceStatusInfo);

            }
        });

    }


    /**
     * Wraps one key/value pair, for example fan_mode/low, in a JSON object and builds the command
     * from it.
     */
    private DeviceStatusInfo generateControlCmd(int deviceId, String key, String value) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(key, value);
        return generateControlCmd(deviceId, jsonObject);
    }

    private DeviceStatusInfo generateControlCmd(int deviceId, JsonObject jsonObject) {
        DeviceStatusInfo info = new DeviceStatusInfo();
        info.setDeviceId(deviceId);
        info.setDeviceStatus(jsonObject);


        return info;

    }

    /**
     * Every command, whatever its key, goes through the presenter's controlFloorHeating call.
     */
    private void onCommitControl(DeviceStatusInfo deviceStatusInfo) {
        getPresenter().controlFloorHeating(deviceStatusInfo);
    }

    @Override
    public FreshAirContract.Ptr bindPresenter() {
        return new FreshAirPtr(this);
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public void onQueryDeviceStatus() {
        loadProgress(R.string.loading);
    }

    @Override
    public void onGetDeviceStatus(DeviceStatusInfo info) {
        dismissProgress(null);

        if (info != null) {
            if (info.getDeviceStatus() != null) {
                JsonObject jsonObject = info.getDeviceStatus();

                try {
                    // Round-trips the Gson object through its string form into an org.json
                    // JSONObject, because parseStatus reads it with optString.
                    JSONObject jsonObject1 = new JSONObject(jsonObject.toString());
                    parseStatus(jsonObject1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }

        // Runs even when info or its status is null, and then redraws from the previous fanMode.
        refreshUi();
    }

    private void parseStatus(JSONObject jsonObject) {
        // optString yields "" when fan_mode is missing, so a status without that key leaves the
        // views unchanged on redraw rather than showing the unit off.
        fanMode = jsonObject.optString("fan_mode");
    }

    @Override
    public void onControl() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onControlSuccess() {
        dismissProgress(null);
    }

    @Override
    protected void onMsgReport(String successUrl, String msgType, int messageId, String msgSource) {
        super.onMsgReport(successUrl, msgType, messageId, msgSource);

        // Only device state reports from control_mgmt are handled here; every other message goes
        // only to the superclass.
        if ("control_mgmt".equals(successUrl)) {
            if ("device_state_report".equals(msgType)) {
                try {
                    JSONObject jsonObject = new JSONObject(msgSource);

                    JSONObject device = jsonObject.optJSONObject("device");
                    if (device == null) return;

                    // optInt yields 0 when device_id is absent, so such a report is dropped unless
                    // deviceId happens to be 0.
                    int messageDeviceId = device.optInt("device_id");

                    if (deviceId != messageDeviceId) return;
                    JSONObject deviceStatus = device.optJSONObject("device_status");
                    if (deviceStatus == null) return;
                    parseStatus(deviceStatus);
                    // parseStatus has already updated fanMode on the reporting thread, but the
                    // views may only be touched on the UI thread, so the redraw is posted there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshUi();

                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }

    }
}
