/*
 * Lets the user compose an air-conditioner command and returns it as a JSON string in the
 * "deviceStatus" result extra. onCreate reads the device and any earlier status from the intent.
 * initView wires the buttons and seek bar and, when a status came in, parses it into switchOn,
 * sceneVal, modeVal, speedVal and tempVal. The listeners change those fields and call refreshUi,
 * which redraws from them, and onConfirm turns the same fields into JSON. The canChoose methods
 * decide both which sections refreshUi shows and which keys generateStatusJson writes, so a
 * subclass changes both at once by overriding them.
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
 * 空调面板指令选择
 */

public class ThermostatACCmdActivity extends BaseActivity {
    protected ImageView mIvSwitch;

    protected Button mBtnSceneNormal;
    protected Button mBtnSceneLeaveHome;
    protected Button mBtnSceneConstantTemp;
    protected ConstraintLayout mClScene;

    protected Button mBtnModeCold;
    protected Button mBtnModeHeat;
    protected Button mBtnModeBlowingIn;
    protected ConstraintLayout mClMode;

    protected Button mBtnSpeedHigh;
    protected Button mBtnSpeedMedium;
    protected Button mBtnSpeedLow;
    protected ConstraintLayout mClSpeed;

    protected TextView mTvTemp;
    protected BubbleSeekBar mSeekBar;
    protected ConstraintLayout mClTemp;

    /**
     * JSON key for the scene. The three values below are what it may carry, and they are also the
     * tags of the scene buttons.
     */
    protected String scene = "work_mode";
    protected String sceneNormal = "normal";
    protected String sceneLeave = "leave_home";
    protected String sceneConstant = "constant";

    /**
     * Key for the system mode. modeOff is written only when the switch is off and is never a
     * button tag here.
     */
    protected String mode = "sys_mode";
    protected String modeCool = "cool";
    protected String modeHeat = "heat";
    protected String modeFan = "fan_only";
    protected String modeOff = "off";

    /**
     * Key for the fan speed, with its three button values below.
     */
    protected String speed = "fan_mode";
    protected String speedHigh = "high";
    protected String speedMedium = "medium";
    protected String speedLow = "low";

    /**
     * Button groups filled in initView at fixed positions; selectButton and the click listeners
     * walk them.
     */
    protected List<Button> sceneButtons = new ArrayList<>(3);
    protected List<Button> modeButtons = new ArrayList<>(3);
    protected List<Button> speedButtons = new ArrayList<>(3);

    /**
     * Current selection shared by parsing, the listeners, refreshUi and generateStatusJson.
     * tempVal is degrees times 100, so 1600 is 16 degrees, the same unit as the coolpoint and
     * heatpoint values in the JSON.
     */
    protected boolean switchOn = true;
    protected String sceneVal = sceneNormal;
    protected String modeVal = modeCool;
    protected String speedVal = speedHigh;
    protected int tempVal = 1600;

    protected Device device;
    /**
     * Status passed in by the caller, or null when the intent had no "deviceStatus" extra.
     */
    protected JsonObject deviceStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills device and deviceStatus before the layout is set; the title line below reads
        // device.
        initIntentData();
        setContentView(R.layout.smart_activity_thermostat_cmd);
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

    protected void initIntentData() {
        Intent intent = getIntent();
        device = intent.getParcelableExtra("device");
        String deviceStatusJson = intent.getStringExtra("deviceStatus");
        if (deviceStatusJson != null) {
            // A string that is not a JSON object makes Gson throw, so the caller must pass an
            // object such as {"sys_mode":"cool"}.
            deviceStatus = JsonParser.parseString(deviceStatusJson).getAsJsonObject();
        }
    }

    /**
     * Mode and fan speed are offered only while on and in the normal scene; leave_home and
     * constant send the scene alone.
     */
    protected boolean canChooseWorkMode(boolean isOpen, String scene) {
        return isOpen && sceneNormal.equals(scene);
    }

    protected boolean canChooseFanSpeed(boolean isOpen, String scene) {
        return isOpen && sceneNormal.equals(scene);
    }

    /**
     * Temperature also needs a mode other than fan_only, so a fan-only command carries no
     * setpoint.
     */
    protected boolean canChooseTemp(boolean isOpen, String scene, String mode) {
        return isOpen && sceneNormal.equals(scene) && !modeFan.equals(mode);
    }

    /**
     * Returns the built status under the same "deviceStatus" key this screen reads in
     * initIntentData.
     */
    private void onConfirm() {
        JsonObject statusJson = generateStatusJson();
        Intent intent = new Intent();
        intent.putExtra("deviceStatus", statusJson.toString());
        setResult(BWRequestCode.ACTIVITY_RESULT_OK, intent);
        finish();
    }

    /**
     * Builds the command in the order scene, mode, setpoint, speed, each gated like the matching
     * UI section. Example: on, normal, heat, tempVal 2400 and medium give
     * {"work_mode":"normal","sys_mode":"heat","heatpoint":2400,"fan_mode":"medium"}; on with
     * leave_home gives {"work_mode":"leave_home"}.
     */
    protected JsonObject generateStatusJson() {
        JsonObject statusJson = new JsonObject();
        // Off is encoded as sys_mode off with no other keys, whatever else is selected.
        if (!switchOn) {
            statusJson.addProperty(mode, modeOff);
            return statusJson;
        }

        if (canChooseScene(switchOn)) {
            statusJson.addProperty(scene, sceneVal);
        }

        if (canChooseWorkMode(switchOn, sceneVal)) {
            statusJson.addProperty(mode, modeVal);
        }
        if (canChooseTemp(switchOn, sceneVal, modeVal)) {
            // Only cool and heat have a setpoint key; any other mode value adds neither.
            if (modeCool.equals(modeVal)) {
                statusJson.addProperty("coolpoint", tempVal);
            } else if (modeHeat.equals(modeVal)) {
                statusJson.addProperty("heatpoint", tempVal);
            }
        }
        if (canChooseFanSpeed(switchOn, sceneVal)) {
            statusJson.addProperty(speed, speedVal);
        }

        return statusJson;
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initView() {
        mIvSwitch = findViewById(R.id.iv_switch);

        // The tag is the JSON value the button stands for; the click listeners copy it into
        // sceneVal, modeVal or speedVal.
        mBtnSceneNormal = findViewAndAddToGroup(R.id.btn_normal, sceneNormal, sceneButtons, 0);
        mBtnSceneLeaveHome = findViewAndAddToGroup(R.id.btn_leave_home, sceneLeave, sceneButtons, 1);
        mBtnSceneConstantTemp = findViewAndAddToGroup(R.id.btn_constant_temp, sceneConstant, sceneButtons, 2);
        mClScene = findViewById(R.id.cl_scene);

        mBtnModeCold = findViewAndAddToGroup(R.id.btn_mode_cold, modeCool, modeButtons, 0);
        mBtnModeHeat = findViewAndAddToGroup(R.id.btn_mode_heat, modeHeat, modeButtons, 1);
        mBtnModeBlowingIn = findViewAndAddToGroup(R.id.btn_mode_blowing_in, modeFan, modeButtons, 2);
        mClMode = findViewById(R.id.cl_sys_mode);

        mBtnSpeedHigh = findViewAndAddToGroup(R.id.btn_speed_high, speedHigh, speedButtons, 0);
        mBtnSpeedMedium = findViewAndAddToGroup(R.id.btn_speed_medium, speedMedium, speedButtons, 1);
        mBtnSpeedLow = findViewAndAddToGroup(R.id.btn_speed_low, speedLow, speedButtons, 2);
        mTvTemp = findViewById(R.id.tv_temp);
        mClSpeed = findViewById(R.id.cl_speed);

        mSeekBar = findViewById(R.id.seek_bar);
        // The seek bar works in whole degrees while tempVal is in hundredths.
        mSeekBar.getConfigBuilder()
                .min(getMinTemp())
                .max(getMaxTemp())
                .build();
        // Starts from the minimum before parsing, so a status without a setpoint shows the lowest
        // temperature; here that is 1600.
        tempVal = getMinTemp() * 100;
        mClTemp = findViewById(R.id.cl_temp);
        // Parsing only changes fields; the views reflect it once refreshUi runs.
        if (deviceStatus != null) {
            parseStatus(deviceStatus);
        }
    }

    /**
     * Tags the found button and inserts it at index. Views must be added in index order: a missing
     * view is skipped, and ArrayList.add throws when a later index exceeds the list size. The
     * unchecked cast lets the result go straight into a typed field.
     */
    private <T extends Button> T findViewAndAddToGroup(int viewId, String tag, List<Button> list, int index) {
        Button button = findViewById(viewId);
        if (button != null) {
            button.setTag(tag);
            list.add(index, button);
        }
        return (T) button;
    }

    @Override
    protected void refreshUi() {
        // The switch image's selected state mirrors switchOn, and the switch listener reads it
        // back to toggle.
        mIvSwitch.setSelected(switchOn);
        if (canChooseScene(switchOn)) {
            mClScene.setVisibility(View.VISIBLE);
            selectButton(sceneButtons, sceneVal);
        } else {
            mClScene.setVisibility(View.GONE);
        }
        if (canChooseWorkMode(switchOn, sceneVal)) {
            mClMode.setVisibility(View.VISIBLE);
            selectButton(modeButtons, modeVal);
        } else {
            mClMode.setVisibility(View.GONE);
        }

        if (canChooseFanSpeed(switchOn, sceneVal)) {
            mClSpeed.setVisibility(View.VISIBLE);
            selectButton(speedButtons, speedVal);
        } else {
            mClSpeed.setVisibility(View.GONE);
        }

        if (canChooseTemp(switchOn, sceneVal, modeVal)) {
            mClTemp.setVisibility(View.VISIBLE);
            // Integer division drops any fraction: tempVal 2250 shows 22.
            mSeekBar.setProgress(tempVal / 100);
            mTvTemp.setText(tempVal / 100 + getString(R.string.unit_celsius));
        } else {
            mClTemp.setVisibility(View.GONE);
        }
    }

    /**
     * parseMode must come before parseTemp, because the setpoint key that is read depends on
     * modeVal. Keys missing from the JSON leave the current values.
     */
    protected void parseStatus(JsonObject jsonObject) {
        parseMode(jsonObject);
        parseScene(jsonObject);

        parseSpeed(jsonObject);
        parseTemp(jsonObject);
    }

    private void parseScene(JsonObject jsonObject) {
        JsonElement sceneJson = jsonObject.get(scene);
        if (sceneJson == null) {
            return;
        }
        sceneVal = sceneJson.getAsString();
    }

    private void parseMode(JsonObject jsonObject) {
        JsonElement modeJson = jsonObject.get(mode);
        if (modeJson == null) {
            return;
        }
        String modeString = modeJson.getAsString();
        // Any mode other than off turns the switch on and becomes modeVal. Off keeps the previous
        // modeVal (cool by default), so turning the switch back on shows it again.
        switchOn = !modeOff.equals(modeString);
        if (switchOn) {
            modeVal = modeString;
        }
    }

    private void parseSpeed(JsonObject jsonObject) {
        JsonElement speedJson = jsonObject.get(this.speed);
        if (speedJson == null) {
            return;
        }
        speedVal = speedJson.getAsString();
    }

    /**
     * Reads coolpoint in cool mode and heatpoint in heat mode. For fan_only or any other mode,
     * tempVal keeps the minimum set in initView.
     */
    private void parseTemp(JsonObject jsonObject) {
        JsonElement tempJson = null;
        if (modeCool.equals(modeVal)) {
            tempJson = jsonObject.get("coolpoint");
        } else if (modeHeat.equals(modeVal)) {
            tempJson = jsonObject.get("heatpoint");
        }
        if (tempJson == null) {
            return;
        }
        tempVal = tempJson.getAsInt();
    }

    /**
     * Scene is offered whenever the switch is on. Subclasses can override this hook like the other
     * canChoose methods.
     */
    protected boolean canChooseScene(boolean isSwitchOn) {
        return isSwitchOn;
    }

    @Override
    protected void initListener() {
        mIvSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles from the image state rather than from switchOn; refreshUi keeps the two
                // equal.
                switchOn = !mIvSwitch.isSelected();
                refreshUi();
            }
        });
        for (final Button button : sceneButtons) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the already selected button changes nothing and skips the redraw,
                    // so a group cannot be cleared by clicking.
                    if (button.isSelected()) {
                        return;
                    }
                    sceneVal = (String) button.getTag();
                    refreshUi();
                }
            });
        }
        for (final Button button : modeButtons) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
        // Fires only when the finger lifts, so dragging does not redraw. progress is in whole
        // degrees, so 22 becomes tempVal 2200.
        mSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListenerAdapter() {
            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                tempVal = progress * 100;
                refreshUi();
            }
        });
    }

    /**
     * Selects the one button whose tag equals selectBtnTag and clears the rest. A null or unknown
     * value, such as a scene string no button carries, leaves the whole group unselected.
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
     * Seek bar bounds in whole degrees, also used for the starting tempVal; subclasses override
     * both.
     */
    protected int getMinTemp() {
        return 16;
    }

    protected int getMaxTemp() {
        return 30;
    }
}
