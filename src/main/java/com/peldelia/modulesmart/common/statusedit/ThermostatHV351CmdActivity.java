/*
 * Lets the user compose a command for a thermostat with six system modes and four fan speeds, and
 * returns it as JSON in the "deviceStatus" result extra. initView parses any incoming status into
 * switchOn, modeVal, speedVal and tempVal. The listeners change those fields and call refreshUi,
 * which redraws from them and may also adjust speedVal, and onConfirm turns the same fields into
 * JSON. The needShow methods gate both the visible sections and the keys written, and they are the
 * hooks subclasses override. Temperatures are held as degrees times 100 and run from 5 to 35
 * degrees by default.
 */
package com.peldelia.modulesmart.common.statusedit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.uilibs.activity.BaseActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peldelia.modulesmart.R;
import com.xw.repo.BubbleSeekBar;

import java.util.ArrayList;
import java.util.List;

public class ThermostatHV351CmdActivity extends BaseActivity {
    protected ImageView mIvSwitch;

    protected Button mBtnModeCold;
    protected Button mBtnModeHeat;
    protected Button mBtnModeBlowingIn;
    protected Button mBtnModeFloorHeating;
    protected Button mBtnModeDoubleHeating;
    protected Button mBtnModeFanHeating;
    private ConstraintLayout mClSysMode;

    private Button mBtnSpeedHigh;
    private Button mBtnSpeedMedium;
    private Button mBtnSpeedLow;
    private Button mBtnSpeedAuto;
    private ConstraintLayout mClSpeed;

    protected TextView mTvTemp;
    protected BubbleSeekBar mSeekBar;
    private ConstraintLayout mClTemp;


    /**
     * JSON key for the system mode. The values below double as the mode button tags, except off,
     * which only encodes the switch.
     */
    protected String mode = "sys_mode";
    protected String modeCool = "cool";
    protected String modeHeat = "heat";
    protected String modeFan = "fan_only";
    protected String modeFloorHeat = "floor_heating_only";
    protected String modeDoubleHeat = "floor_heating_air";
    protected String modeFanHeat = "fan_heating";
    protected String modeOff = "off";

    /**
     * Key for the fan speed; auto is the only value whose button can be hidden.
     */
    protected String speed = "fan_mode";
    protected String speedHigh = "high";
    protected String speedMedium = "medium";
    protected String speedLow = "low";
    protected String speedAuto = "auto";

    private List<Button> modeButtons = new ArrayList<>(6);
    private List<Button> speedButtons = new ArrayList<>(4);

    /**
     * Shared selection state. tempVal is in hundredths of a degree, so 500 means 5 degrees, the
     * default minimum.
     */
    protected boolean switchOn = true;
    protected String modeVal = modeCool;
    protected String speedVal = speedHigh;
    protected int tempVal = 500;

    private Device device;
    private JsonObject deviceStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntentData();
        setContentView(R.layout.smart_activity_thermostat_hv351);
        if (device != null) {
            setTitle(device.getDeviceName() + getString(R.string.smart_cmd_choose));
        }
        addTitleConfirmIcon(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
    }

    /**
     * device may be null, and deviceStatus stays null without the extra. A value that is not a
     * JSON object makes Gson throw.
     */
    private void initIntentData() {
        Intent intent = getIntent();
        device = intent.getParcelableExtra("device");
        String deviceStatusJson = intent.getStringExtra("deviceStatus");
        if (deviceStatusJson != null) {
            deviceStatus = JsonParser.parseString(deviceStatusJson).getAsJsonObject();
        }
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initView() {
        mIvSwitch = findViewById(R.id.iv_switch);

        // Each tag is the sys_mode value sent for that button. Indices must run in order, because
        // ArrayList.add at an index past the current size throws if an earlier view was missing.
        mBtnModeCold = findViewAndAddToGroup(R.id.btn_mode_cold, modeCool, modeButtons, 0);
        mBtnModeHeat = findViewAndAddToGroup(R.id.btn_mode_heat, modeHeat, modeButtons, 1);
        mBtnModeBlowingIn = findViewAndAddToGroup(R.id.btn_mode_blowing_in, modeFan, modeButtons, 2);
        mBtnModeFloorHeating = findViewAndAddToGroup(R.id.btn_mode_floor_heating, modeFloorHeat, modeButtons, 3);
        mBtnModeDoubleHeating = findViewAndAddToGroup(R.id.btn_mode_double_heating, modeDoubleHeat, modeButtons, 4);
        mBtnModeFanHeating = findViewAndAddToGroup(R.id.btn_mode_fan_heating, modeFanHeat, modeButtons, 5);

        mBtnSpeedHigh = findViewAndAddToGroup(R.id.btn_speed_high, speedHigh, speedButtons, 0);
        mBtnSpeedMedium = findViewAndAddToGroup(R.id.btn_speed_medium, speedMedium, speedButtons, 1);
        mBtnSpeedLow = findViewAndAddToGroup(R.id.btn_speed_low, speedLow, speedButtons, 2);
        mBtnSpeedAuto = findViewAndAddToGroup(R.id.btn_speed_auto, speedAuto, speedButtons, 3);
        mTvTemp = findViewById(R.id.tv_temp);

        mSeekBar = findViewById(R.id.seek_bar);
        // The seek bar runs in whole degrees from getMinTemp to getMaxTemp. tempVal is reset to
        // that minimum in hundredths before parsing, so a status with no setpoint starts at the
        // lowest value.
        mSeekBar.getConfigBuilder()
                .min(getMinTemp())
                .max(getMaxTemp())
                .build();
        mClSysMode = findViewById(R.id.cl_sys_mode);
        mClSpeed = findViewById(R.id.cl_speed);
        mClTemp = findViewById(R.id.cl_temp);
        tempVal = getMinTemp() * 100;
        if (deviceStatus != null) {
            parseStatus(deviceStatus);
        }
    }

    /**
     * Tags the found button with its JSON value and inserts it at index; a missing view is skipped
     * and returned as null.
     */
    private <T extends Button> T findViewAndAddToGroup(int viewId, String tag, List<Button> list, int index) {
        Button button = findViewById(viewId);
        if (button != null) {
            button.setTag(tag);
            list.add(index, button);
        }
        return (T) button;
    }

    /**
     * parseMode runs first because parseTemp picks its key from modeVal.
     */
    private void parseStatus(JsonObject jsonObject) {
        parseMode(jsonObject);
        parseSpeed(jsonObject);
        parseTemp(jsonObject);
    }

    private void parseMode(JsonObject jsonObject) {
        JsonElement modeJson = jsonObject.get(mode);
        if (modeJson == null) {
            return;
        }
        String modeString = modeJson.getAsString();
        // Off turns the switch off and keeps the previous modeVal. Any other string, even one no
        // button carries, becomes modeVal.
        switchOn = !modeOff.equals(modeString);
        if (switchOn) {
            modeVal = modeString;
        }
    }

    private void parseSpeed(JsonObject jsonObject) {
        JsonElement speedJson = jsonObject.get(speed);
        if (speedJson == null) {
            return;
        }
        speedVal = speedJson.getAsString();
    }

    private void parseTemp(JsonObject jsonObject) {
        JsonElement tempJson = null;
        // Only cool reads coolpoint; every other mode, including fan_only and the floor-heating
        // ones, reads heatpoint.
        if (modeCool.equals(modeVal)) {
            tempJson = jsonObject.get("coolpoint");
        } else {
            tempJson = jsonObject.get("heatpoint");
        }
        if (tempJson == null) {
            return;
        }
        tempVal = tempJson.getAsInt();
    }

    /**
     * Returns the result under the same key this screen reads in initIntentData.
     */
    private void onConfirm() {
        JsonObject statusJson = generateStatusJson();
        Intent intent = new Intent();
        intent.putExtra("deviceStatus", statusJson.toString());
        setResult(BWRequestCode.ACTIVITY_RESULT_OK, intent);
        finish();
    }

    /**
     * Off yields {"sys_mode":"off"} alone. Otherwise sys_mode is always written, a setpoint unless
     * the mode is fan_only, and fan_mode unless it is floor_heating_only. Example: fan_heating,
     * 2000 and low give {"sys_mode":"fan_heating","heatpoint":2000,"fan_mode":"low"};
     * floor_heating_only at 2500 gives {"sys_mode":"floor_heating_only","heatpoint":2500}.
     */
    private JsonObject generateStatusJson() {
        JsonObject statusJson = new JsonObject();
        if (!switchOn) {
            statusJson.addProperty(mode, modeOff);
            return statusJson;
        }
        statusJson.addProperty(mode, modeVal);

        if (needShowTempSelection(switchOn, modeVal)) {
            if (modeCool.equals(modeVal)) {
                statusJson.addProperty("coolpoint", tempVal);
            } else {
                statusJson.addProperty("heatpoint", tempVal);
            }
        }
        if (needShowSpeedSelection(switchOn, modeVal)) {
            statusJson.addProperty(speed, speedVal);
        }
        return statusJson;
    }

    @Override
    protected void refreshUi() {
        mIvSwitch.setSelected(switchOn);
        if (needShowModeSelection(switchOn)) {
            mClSysMode.setVisibility(View.VISIBLE);
            selectButton(modeButtons, modeVal);
        } else {
            mClSysMode.setVisibility(View.GONE);
        }
        if (needShowSpeedSelection(switchOn, modeVal)) {
            mClSpeed.setVisibility(View.VISIBLE);
            // When auto is hidden, low becomes the last button of the row and takes the
            // right-rounded background. With auto shown, low sits in the middle with square
            // corners.
            if (needShowAutoSpeed(switchOn, modeVal)) {
                mBtnSpeedAuto.setVisibility(View.VISIBLE);
                mBtnSpeedLow.setBackgroundResource(R.drawable.smart_selector_rect_no_radius);
            } else {
                mBtnSpeedAuto.setVisibility(View.GONE);
                mBtnSpeedLow.setBackgroundResource(R.drawable.smart_selector_rect_right_radius);
                // A hidden auto selection falls back to high here. Because this changes speedVal,
                // the command built later also sends high: switching from heat with auto to
                // fan_only leaves high selected.
                if (speedAuto.equals(speedVal)) {
                    speedVal = speedHigh;
                }
            }
            selectButton(speedButtons, speedVal);
        } else {
            mClSpeed.setVisibility(View.GONE);
        }
        if (needShowTempSelection(switchOn, modeVal)) {
            mClTemp.setVisibility(View.VISIBLE);
            // Only the display is clamped. A tempVal of 4000 gives 40, which is above 35, so the
            // bar and label show 5 while tempVal keeps 4000 until the bar is moved.
            int temp = tempVal / 100;
            if (temp < getMinTemp() || temp > getMaxTemp()) {
                temp = getMinTemp();
            }
            mSeekBar.setProgress(temp);
            mTvTemp.setText(temp + getString(R.string.unit_celsius));
        } else {
            mClTemp.setVisibility(View.GONE);
        }
    }

    protected boolean needShowModeSelection(boolean isSwitchOn) {
        return isSwitchOn;
    }

    /**
     * No setpoint in fan_only mode.
     */
    protected boolean needShowTempSelection(boolean isSwitchOn, String modeVal) {
        return isSwitchOn && (!modeFan.equals(modeVal));
    }

    /**
     * No fan speed in floor_heating_only mode.
     */
    protected boolean needShowSpeedSelection(boolean isSwitchOn, String modeVal) {
        return isSwitchOn && (!modeFloorHeat.equals(modeVal));
    }

    /**
     * Auto speed is offered in every on mode except fan_only and floor_heating_only.
     */
    protected boolean needShowAutoSpeed(boolean isSwitchOn, String modeVal) {
        return isSwitchOn && (!modeFan.equals(modeVal)) && (!modeFloorHeat.equals(modeVal));
    }

    @Override
    protected void initListener() {
        mIvSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles from the image state, which refreshUi keeps equal to switchOn.
                switchOn = !mIvSwitch.isSelected();
                refreshUi();
            }
        });
        for (final Button button : modeButtons) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the already selected button changes nothing and skips the redraw.
                    if (button.isSelected()) {
                        return;
                    }
                    modeVal = (String) button.getTag();
                    refreshUi();
                }
            });
        }
        for (final Button button : speedButtons) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (button.isSelected()) {
                        return;
                    }
                    speedVal = (String) button.getTag();
                    refreshUi();
                }
            });
        }
        // Runs only when the finger lifts. progress is in whole degrees, so 24 stores tempVal
        // 2400.
        mSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListenerAdapter() {
            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                tempVal = progress * 100;
                refreshUi();
            }
        });
    }

    /**
     * Marks only the button whose tag equals the value; null or an unknown value clears the whole
     * group.
     */
    private void selectButton(List<Button> buttonGroup, String selectBtnTag) {
        for (Button button : buttonGroup) {
            if (selectBtnTag == null || !selectBtnTag.equals(button.getTag())) {
                button.setSelected(false);
            } else {
                button.setSelected(true);
            }
        }
    }

    /**
     * Bounds in whole degrees for the seek bar, the display clamp and the starting tempVal.
     */
    protected int getMinTemp() {
        return 5;
    }

    protected int getMaxTemp() {
        return 35;
    }
}
