/*
 * Lets the user pick an air-conditioner command (power, system mode, fan speed, target
 * temperature) and returns it to the caller as a JSON string. The incoming "device" parcel
 * supplies the title, and the optional "deviceStatus" JSON is parsed into the switchOn, modeVal,
 * speedVal and tempVal fields. The click and seek-bar listeners change those fields and call
 * refreshUi, which redraws the screen from them. onConfirm serialises the same fields with
 * generateStatusJson. initView must run before refreshUi and initListener, because it looks up the
 * views and fills the button groups they use.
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

/**
 * 空调的扩展控制命令指令选择
 */
public class ACExtCmdActivity extends BaseActivity {

    /**
     * JSON keys and the value strings written under them. They are protected and non-final, but
     * modeVal and speedVal copy modeCool and speedLow during this class's field initialisation,
     * before any subclass initialiser runs.
     */
    protected String mode = "sys_mode";
    protected String modeCool = "cool";
    protected String modeHeat = "heat";
    protected String modeFan = "wind";
    protected String modeDehumidify = "dehumidify";
    protected String modeOff = "off";

    protected String speed = "wind_level";
    protected String speedHigh = "h";
    protected String speedMedium = "m";
    protected String speedLow = "l";

    private Device device;
    private JsonObject deviceStatus;

    //System mode
    private ConstraintLayout mClSysMode;
    protected Button mBtnModeCold;
    protected Button mBtnModeHeat;
    protected Button mBtnModeBlowingIn;
    protected Button mBtnModeDehumidify;
    /**
     * Each group's buttons carry their JSON value as the view tag, so selectButton and the click
     * listeners map tags to values without a switch statement.
     */
    private List<Button> modeButtons = new ArrayList<>(4);
    //Fan speed
    private ConstraintLayout mClSpeed;
    private Button mBtnSpeedHigh;
    private Button mBtnSpeedMedium;
    private Button mBtnSpeedLow;
    private List<Button> speedButtons = new ArrayList<>(3);
    //Temp SeekBar
    private ConstraintLayout mClTemp;
    protected TextView mTvTemp;
    protected BubbleSeekBar mSeekBar;
    //switch
    protected ImageView mIvSwitch;

    /**
     * Editing state shared by parsing, the listeners, refreshUi and generateStatusJson. tempVal is
     * in hundredths of a degree: 1600 is 16 °C.
     */
    protected boolean switchOn = true;
    protected String modeVal = modeCool;
    protected String speedVal = speedLow;
    protected int tempVal = 1600;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the title is set, because the title needs the device read from the intent.
        initIntentData();
        setContentView(R.layout.smart_activity_ac_ext_cmd);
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
     * A missing "deviceStatus" extra leaves deviceStatus null, and the defaults then apply. A
     * string that is not a JSON object makes getAsJsonObject throw.
     */
    private void initIntentData() {
        Intent intent = getIntent();
        device = intent.getParcelableExtra("device");
        String deviceStatusStr = intent.getStringExtra("deviceStatus");
        if (deviceStatusStr != null) {
            deviceStatus = JsonParser.parseString(deviceStatusStr).getAsJsonObject();
        }
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initView() {
        mIvSwitch = (ImageView) findViewById(R.id.iv_switch);
        // Indices 0..3 and 0..2 are passed in ascending order. List.add(index, …) throws if the
        // index exceeds the current size, so a missing earlier button breaks the later adds.
        mBtnModeCold = findViewAndAddToGroup(R.id.btn_mode_cold, modeCool, modeButtons, 0);
        mBtnModeHeat = findViewAndAddToGroup(R.id.btn_mode_heat, modeHeat, modeButtons, 1);
        mBtnModeBlowingIn = findViewAndAddToGroup(R.id.btn_mode_blowing_in, modeFan, modeButtons, 2);
        mBtnModeDehumidify = findViewAndAddToGroup(R.id.btn_mode_dehumidify, modeDehumidify, modeButtons, 3);
        mBtnSpeedHigh = findViewAndAddToGroup(R.id.btn_speed_high, speedHigh, speedButtons, 0);
        mBtnSpeedMedium = findViewAndAddToGroup(R.id.btn_speed_medium, speedMedium, speedButtons, 1);
        mBtnSpeedLow = findViewAndAddToGroup(R.id.btn_speed_low, speedLow, speedButtons, 2);
        mTvTemp = (TextView) findViewById(R.id.tv_temp);
        mSeekBar = (BubbleSeekBar) findViewById(R.id.seek_bar);
        // The seek bar works in whole degrees between getMinTemp and getMaxTemp, while tempVal
        // stores hundredths.
        mSeekBar.getConfigBuilder()
                .min(getMinTemp())
                .max(getMaxTemp())
                .build();

        mClSysMode = (ConstraintLayout) findViewById(R.id.cl_sys_mode);
        mClSpeed = (ConstraintLayout) findViewById(R.id.cl_speed);
        mClTemp = (ConstraintLayout) findViewById(R.id.cl_temp);
        //初始化默认温度
        this.tempVal = getMinTemp() * 100;

        if (deviceStatus != null) {
            parseStatus(deviceStatus);
        }
    }

    /**
     * Returns null without touching the group when the view is absent. The unchecked cast lets
     * callers assign the result to any Button subtype.
     */
    private <T extends Button> T findViewAndAddToGroup(int resId, String value, List<Button> group, int index) {
        Button button = findViewById(resId);
        if (button != null) {
            button.setTag(value);
            group.add(index, button);
        }
        return (T) button;
    }

    private void parseStatus(JsonObject status) {
        // parseMode must come first, because parseTemp picks "coolpoint" or "heatpoint" from the
        // modeVal that parseMode sets.
        parseMode(status);
        parseSpeed(status);
        parseTemp(status);
    }

    private void parseMode(JsonObject status) {
        JsonElement element = status.get(mode);
        if (element == null) {
            return;
        }
        String modeStr = element.getAsString();
        //Determine if the device switch is on
        this.switchOn = !modeOff.equals(modeStr);
        if (switchOn) {
            this.modeVal = modeStr;
        }
    }

    private void parseSpeed(JsonObject status) {
        JsonElement element = status.get(speed);
        if (element == null) {
            return;
        }
        this.speedVal = element.getAsString();
    }

    private void parseTemp(JsonObject status) {
        JsonElement element;
        // Only cool mode reads "coolpoint". Heat, fan, dehumidify and any unknown mode read
        // "heatpoint", matching the key chosen in generateStatusJson.
        if (modeCool.equals(modeVal)) {
            element = status.get("coolpoint");
        } else {
            element = status.get("heatpoint");
        }
        if (element == null) {
            return;
        }
        this.tempVal = element.getAsInt();
    }

    private void onConfirm() {
        JsonObject generatedStatus = generateStatusJson();
        Intent data = new Intent();
        data.putExtra("deviceStatus", generatedStatus.toString());
        setResult(BWRequestCode.ACTIVITY_RESULT_OK, data);
        finish();
    }

    /**
     * Off produces only {"sys_mode":"off"}. On always writes the mode and speed, and adds the
     * setpoint unless the mode is fan. For example, heat at 24 °C with low speed gives sys_mode
     * "heat", heatpoint 2400 and wind_level "l".
     */
    private JsonObject generateStatusJson() {
        JsonObject generatedStatus = new JsonObject();

        if (!switchOn) {
            generatedStatus.addProperty(mode, modeOff);
            return generatedStatus;
        }

        generatedStatus.addProperty(mode, modeVal);

        if (needShowTempSelection(switchOn, modeVal)) {
            if (modeCool.equals(modeVal)) {
                generatedStatus.addProperty("coolpoint", tempVal);
            } else {
                generatedStatus.addProperty("heatpoint", tempVal);
            }
        }

        if (needShowSpeedSelection(switchOn, modeVal)) {
            generatedStatus.addProperty(speed, speedVal);
        }

        return generatedStatus;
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
            selectButton(speedButtons, speedVal);
        } else {
            mClSpeed.setVisibility(View.GONE);
        }

        if (needShowTempSelection(switchOn, modeVal)) {
            mClTemp.setVisibility(View.VISIBLE);
            // Converts hundredths to degrees by integer division: 2650 shows as 26. A value
            // outside 16..30 displays as 16, but tempVal is not changed, so the out-of-range value
            // is still the one sent on confirm.
            int tempCelsius = tempVal / 100;
            if (tempCelsius < getMinTemp() || tempCelsius > getMaxTemp()) {
                tempCelsius = getMinTemp();
            }
            mSeekBar.setProgress(tempCelsius);
            mTvTemp.setText(tempCelsius + getString(R.string.unit_celsius));
        } else {
            mClTemp.setVisibility(View.GONE);
        }
    }

    /**
     * Protected hooks that subclasses can override. Here mode and speed follow the switch only,
     * and temperature is also hidden in fan mode.
     */
    protected boolean needShowModeSelection(boolean switchOn) {
        return switchOn;
    }

    protected boolean needShowSpeedSelection(boolean switchOn, String modeVal) {
        return switchOn;
    }

    protected boolean needShowTempSelection(boolean switchOn, String modeVal) {
        return switchOn && !modeFan.equals(modeVal);
    }

    @Override
    protected void initListener() {
        mIvSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // refreshUi sets the icon's selected state to switchOn, so reading isSelected and
                // negating it toggles the switch.
                switchOn = !mIvSwitch.isSelected();
                refreshUi();
            }
        });

        for (Button modeButton : modeButtons) {
            modeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Button modeButton = (Button) v;
                    // Clicking the already-selected button is ignored. Otherwise the tag becomes
                    // the new value and the screen is redrawn.
                    if (modeButton.isSelected()) {
                        return;
                    }
                    modeVal = (String) v.getTag();
                    refreshUi();
                }
            });
        }

        for (Button speedBtn : speedButtons) {
            speedBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Button speedBtn = (Button) v;
                    if (speedBtn.isSelected()) {
                        return;
                    }

                    speedVal = (String) v.getTag();

                    refreshUi();
                }
            });
        }

        mSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListenerAdapter() {
            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                // Takes the progress only when the finger lifts and scales degrees back to
                // hundredths: 22 becomes 2200.
                tempVal = progress * 100;
                refreshUi();
            }
        });
    }

    /**
     * A null value deselects every button in the group.
     */
    private void selectButton(List<Button> buttons, String value) {
        for (Button modeButton : buttons) {
            if (value != null && value.equals(modeButton.getTag())) {
                modeButton.setSelected(true);
                continue;
            }
            modeButton.setSelected(false);
        }
    }

    protected int getMinTemp() {
        return 16;
    }

    protected int getMaxTemp() {
        return 30;
    }
}
