/*
 * Edits a thermostat command as JSON and returns it as the activity result. initIntentData reads
 * the device and an optional prior status. initView configures the temperature slider, parses that
 * status into switchOn, sceneVal, modeVal, speedVal and tempVal, and then builds the three option
 * adapters. The click listeners and refreshUi keep each row's visibility and selection in step
 * with those fields, and the confirm icon turns them into the deviceStatus result through
 * generateStatusJson. Subclasses change the offered modes, the temperature range and whether the
 * scene row shows by overriding the protected hooks.
 */
package com.peldelia.modulesmart.common.statusedit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.uilibs.activity.BaseActivity;
import com.fentezo.uilibs.dialog.Option;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peldelia.modulesmart.R;
import com.peldelia.modulesmart.common.adapter.ThermostaCmdAdapter;
import com.xw.repo.BubbleSeekBar;

import java.util.ArrayList;
import java.util.List;

public class ThermostaCmdActivity extends BaseActivity {

    private Device device;
    /**
     * Prior command parsed from the deviceStatus extra; it stays null when the extra is absent,
     * and then the field defaults below are used.
     */
    private JsonObject deviceStatus;

    protected View ll_switch;
    protected View ll_scene;
    protected View ll_mode;
    protected View cl_temp;
    protected View ll_speed;

    protected ImageView mIvSwitch;

    protected RecyclerView rv_scene_cmd;
    private ThermostaCmdAdapter mSceneAdapter;

    protected RecyclerView rv_mode_cmd;
    private ThermostaCmdAdapter mModeAdapter;

    protected RecyclerView rv_speed_cmd;
    private ThermostaCmdAdapter mSpeedAdapter;

    protected TextView mTvTemp;
    protected BubbleSeekBar mSeekBar;

    /**
     * JSON keys (scene, mode, speed) and the string values they take. parseStatus reads the same
     * names that generateStatusJson writes, so a returned status can be parsed again.
     */
    protected String scene = "work_mode";
    protected String sceneNormal = "normal";
    protected String sceneLeave = "leave_home";
    protected String sceneConstant = "constant";
    protected String mode = "sys_mode";
    protected String modeCool = "cool";
    protected String modeHeat = "heat";
    protected String modeFan = "fan_only";
    protected String modedry = "dry";
    protected String modeFloorHeat = "floor_heating_only";
    protected String modeDoubleHeat = "floor_heating_air";
    protected String modeFanHeat = "fan_heating";
    protected String modeOff = "off";
    protected String speed = "fan_mode";
    protected String speedHigh = "high";
    protected String speedMedium = "medium";
    protected String speedLow = "low";
    protected String speedAuto = "auto";

    /**
     * Null until the matching getSupport method builds them; each later call clears and refills
     * the same list.
     */
    protected List<Option> sceneOptions = null;
    protected List<Option> modeOptions = null;
    protected List<Option> speedOptions = null;

    protected boolean switchOn = true;
    protected String sceneVal = sceneNormal;
    protected String modeVal = modeCool;
    protected String speedVal = speedHigh;
    /**
     * Set point in hundredths of a degree Celsius, so 2400 is 24 °C. The 500 here is replaced in
     * initView by getMinTemp() * 100 before any parsed value is applied.
     */
    protected int tempVal = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntentData();
        setContentView(R.layout.smart_activity_thermostat_cmd_status);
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

    private void initIntentData() {
        Intent intent = getIntent();
        device = intent.getParcelableExtra("device");
        String statusJson = intent.getStringExtra("deviceStatus");
        if (statusJson != null) {
            // JsonParser throws if the extra is not valid JSON, and getAsJsonObject throws if it
            // is not an object.
            deviceStatus = JsonParser.parseString(statusJson).getAsJsonObject();
        }
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initView() {
        ll_switch = findViewById(R.id.ll_switch);
        ll_scene = findViewById(R.id.ll_scene);
        ll_mode = findViewById(R.id.ll_mode);
        ll_speed = findViewById(R.id.ll_speed);
        cl_temp = findViewById(R.id.cl_temp);

        mIvSwitch = findViewById(R.id.iv_switch);
        rv_scene_cmd = findViewById(R.id.rv_scene_cmd);
        rv_mode_cmd = findViewById(R.id.rv_mode_cmd);
        rv_speed_cmd = findViewById(R.id.rv_speed_cmd);
        mTvTemp = findViewById(R.id.tv_temp);
        mSeekBar = findViewById(R.id.seek_bar);

        // The slider works in whole degrees. tempVal is then reset to the minimum in hundredths
        // (16 becomes 1600) so that a parsed set point below can override it.
        mSeekBar.getConfigBuilder().min(getMinTemp()).max(getMaxTemp()).build();
        tempVal = (getMinTemp()) * 100;

        // Parsing runs before initAdatpter so that each adapter is created with the parsed
        // selection.
        if (deviceStatus != null) {
            parseStatus(deviceStatus);
        }

        initAdatpter();
    }

    private void initAdatpter() {
        getSupportScenes();
        mSceneAdapter = new ThermostaCmdAdapter(sceneOptions, sceneVal);
        rv_scene_cmd.setAdapter(mSceneAdapter);

        getSupportModes();
        mModeAdapter = new ThermostaCmdAdapter(modeOptions, modeVal);
        rv_mode_cmd.setAdapter(mModeAdapter);

        // Built after the mode so that the auto option matches the parsed switchOn and modeVal.
        getSupportWindSpeed(modeVal);
        mSpeedAdapter = new ThermostaCmdAdapter(speedOptions, speedVal);
        rv_speed_cmd.setAdapter(mSpeedAdapter);
    }

    private void parseStatus(JsonObject cmd) {
        // parseMode must run before parseTemp, which picks coolpoint or heatpoint from modeVal.
        parseScene(cmd);
        parseMode(cmd);
        parseSpeed(cmd);
        parseTemp(cmd);
    }

    private void parseScene(JsonObject cmd) {
        JsonElement sceneJson = cmd.get(scene);
        if (sceneJson == null) {
            return;
        }
        sceneVal = sceneJson.getAsString();
    }

    private void parseMode(JsonObject cmd) {
        JsonElement modeJson = cmd.get(mode);
        if (modeJson == null) {
            return;
        }
        String modeString = modeJson.getAsString();
        // An off status clears switchOn and leaves modeVal at its previous value (cool unless
        // already set), so parseTemp then reads coolpoint.
        switchOn = !modeOff.equals(modeString);
        if (switchOn) {
            modeVal = modeString;
        }
    }

    private void parseSpeed(JsonObject cmd) {
        JsonElement speedJson = cmd.get(speed);
        if (speedJson == null) {
            return;
        }
        speedVal = speedJson.getAsString();
    }

    private void parseTemp(JsonObject cmd) {
        JsonElement tempJson = null;
        // Only cool uses coolpoint; every other mode, including heat and dry, uses heatpoint.
        if (modeCool.equals(modeVal)) {
            tempJson = cmd.get("coolpoint");
        } else {
            tempJson = cmd.get("heatpoint");
        }
        if (tempJson == null) {
            return;
        }
        tempVal = tempJson.getAsInt();
    }

    private void onConfirm() {
        JsonObject cmd = generateStatusJson();
        Intent intent = new Intent();
        intent.putExtra("deviceStatus", cmd.toString());
        setResult(BWRequestCode.ACTIVITY_RESULT_OK, intent);
        finish();
    }

    /**
     * When off, the output is only {"sys_mode":"off"}. Otherwise it holds sys_mode, work_mode when
     * the scene row is shown, a set point unless the mode is fan_only, and fan_mode unless the
     * mode is floor_heating_only. For example, cool at 24 °C on high in the normal scene gives
     * {"sys_mode":"cool","work_mode":"normal","coolpoint":2400,"fan_mode":"high"}.
     */
    private JsonObject generateStatusJson() {
        JsonObject status = new JsonObject();
        if (!switchOn) {
            status.addProperty(mode, modeOff);
            return status;
        }
        status.addProperty(mode, modeVal);
        if (showScenes(switchOn)) {
            status.addProperty(scene, sceneVal);
        }
        // Same key choice as parseTemp: coolpoint for cool, heatpoint for any other mode.
        if (needShowTempSlider(switchOn, modeVal)) {
            if (modeCool.equals(modeVal)) {
                status.addProperty("coolpoint", tempVal);
            } else {
                status.addProperty("heatpoint", tempVal);
            }
        }
        if (needShowSpeedSelection(switchOn, modeVal)) {
            status.addProperty(speed, speedVal);
        }
        return status;
    }

    @Override
    protected void refreshUi() {
        // Visibility follows the hooks. Scenes and modes show with switchOn unless a subclass
        // overrides this, speed shows unless off or floor_heating_only, and temperature shows
        // unless off or fan_only.
        mIvSwitch.setSelected(switchOn);
        if (showScenes(switchOn)) {
            ll_scene.setVisibility(View.VISIBLE);
            mSceneAdapter.notifyOptions(sceneVal);
        } else {
            ll_scene.setVisibility(View.GONE);
        }
        if (needShowModeSelection(switchOn)) {
            ll_mode.setVisibility(View.VISIBLE);
            mModeAdapter.notifyOptions(modeVal);
        } else {
            ll_mode.setVisibility(View.GONE);
        }
        if (needShowSpeedSelection(switchOn, modeVal)) {
            ll_speed.setVisibility(View.VISIBLE);
            // A stored auto speed becomes high where auto is not offered; for example, fan_only
            // with auto becomes high.
            if (!needShowAutoSpeed(switchOn, modeVal) && speedAuto.equals(speedVal)) {
                speedVal = speedHigh;
            }
            mSpeedAdapter.notifyOptions(speedVal);
        } else {
            ll_speed.setVisibility(View.GONE);
        }
        if (needShowTempSlider(switchOn, modeVal)) {
            cl_temp.setVisibility(View.VISIBLE);
            // Converts hundredths to whole degrees. A value outside the range is shown as the
            // minimum: 4200 gives 42, which is above 35, so 5 is shown.
            int temp = tempVal / 100;
            if (temp < getMinTemp() || temp > getMaxTemp()) {
                temp = getMinTemp();
            }
            mSeekBar.setProgress(temp);
            mTvTemp.setText(String.format("%d%s", temp, getString(R.string.unit_celsius)));
        } else {
            cl_temp.setVisibility(View.GONE);
        }
    }

    protected boolean needShowSpeedSelection(boolean switchOn, String modeVal) {
        return switchOn && !modeFloorHeat.equals(modeVal);
    }

    /**
     * Auto fan speed is not offered for fan_only or floor_heating_only.
     */
    protected boolean needShowAutoSpeed(boolean switchOn, String modeVal) {
        return switchOn && !modeFan.equals(modeVal) && !modeFloorHeat.equals(modeVal);
    }

    protected boolean needShowTempSlider(boolean switchOn, String modeVal) {
        return switchOn && !modeFan.equals(modeVal);
    }

    @Override
    protected void initListener() {
        mIvSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles against the icon's selected state, which refreshUi sets from switchOn.
                switchOn = !mIvSwitch.isSelected();
                refreshUi();
            }
        });
        mSceneAdapter.setOnItemClickListener((adapter, view, position) -> {
            Option option = (Option) adapter.getItem(position);
            sceneVal = option.getOption();
            mSceneAdapter.notifyOptions(sceneVal);
        });
        // Updates the temperature and speed rows directly instead of calling refreshUi. The speed
        // options are rebuilt for the new mode before the adapter is notified.
        mModeAdapter.setOnItemClickListener((adapter, view, position) -> {
            Option option = (Option) adapter.getItem(position);
            modeVal = option.getOption();
            mModeAdapter.notifyOptions(modeVal);
            if (needShowTempSlider(switchOn, modeVal)) {
                cl_temp.setVisibility(View.VISIBLE);
            } else {
                cl_temp.setVisibility(View.GONE);
            }
            if (needShowSpeedSelection(switchOn, modeVal)) {
                ll_speed.setVisibility(View.VISIBLE);
                getSupportWindSpeed(modeVal);
                mSpeedAdapter.notifyOptions(speedVal);
            } else {
                ll_speed.setVisibility(View.GONE);
            }
            // Moving to a mode without auto resets an auto speed to high; for example, heat with
            // auto becomes high when switched to fan_only.
            if (!needShowAutoSpeed(switchOn, modeVal)) {
                if (speedVal.equals(speedAuto)) {
                    speedVal = speedHigh;
                }
                if (mSpeedAdapter != null) {
                    mSpeedAdapter.notifyOptions(speedVal);
                }
            }
        });
        mSpeedAdapter.setOnItemClickListener((adapter, view, position) -> {
            Option option = (Option) adapter.getItem(position);
            speedVal = option.getOption();
            mSpeedAdapter.notifyOptions(speedVal);
        });
        mSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListenerAdapter() {
            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                tempVal = progress * 100;
                refreshUi();
            }
        });
    }

    /**
     * Slider range in whole degrees, 5 to 35 here; subclasses narrow it.
     */
    protected int getMinTemp() {
        return 5;
    }

    protected int getMaxTemp() {
        return 35;
    }

    /**
     * Hook for the scene row and for whether work_mode is written; here it simply follows
     * switchOn.
     */
    protected boolean showScenes(boolean switchOn) {
        return switchOn;
    }

    protected boolean needShowModeSelection(boolean switchOn) {
        return switchOn;
    }

    /**
     * Each Option pairs a display label with the value written to the JSON.
     */
    protected void getSupportScenes() {
        if (sceneOptions == null) {
            sceneOptions = new ArrayList<>();
        }
        sceneOptions.clear();
        sceneOptions.add(new Option("节能", sceneNormal));
        sceneOptions.add(new Option("离家", sceneLeave));
        sceneOptions.add(new Option("恒温", sceneConstant));
    }

    protected void getSupportModes() {
        if (modeOptions == null) {
            modeOptions = new ArrayList<>();
        }
        modeOptions.clear();
        modeOptions.add(new Option("制冷", modeCool));
        modeOptions.add(new Option("制热", modeHeat));
        modeOptions.add(new Option("送风", modeFan));
    }

    /**
     * Whether auto is added is decided by needShowAutoSpeed on the switchOn and modeVal fields.
     */
    protected void getSupportWindSpeed(String currentMode) {
        if (speedOptions == null) {
            speedOptions = new ArrayList<>();
        }
        speedOptions.clear();
        speedOptions.add(new Option("高速", speedHigh));
        speedOptions.add(new Option("中速", speedMedium));
        speedOptions.add(new Option("低速", speedLow));
        if (needShowAutoSpeed(switchOn, modeVal)) {
            speedOptions.add(new Option("自动", speedAuto));
        }
    }
}
