/*
 * Air-conditioner thermostat screen built on the shared thermostat control activity, with a 16–30
 * range in steps of 1. Mode and speed buttons step cyclically through fixed lists, and scene
 * buttons send their tag as work_mode. Every change goes through the inherited onCommitControl
 * with the inherited deviceId. Mode, speed and temperature changes are refused while powered off
 * or outside the "normal" scene.
 */
package com.peldelia.product.thermostat.control;

import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.Group;

import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.google.gson.JsonObject;
import com.peldelia.R;

import java.util.ArrayList;
import java.util.List;

public class ThermostatACActivity extends ThermostatControlActivity {
    private Group mGpFunction;
    private Button mBtnMode;
    private Button mBtnSpeed;
    private Group mGpScene;
    private Button mBtnSceneConstant;
    private Button mBtnSceneLeave;
    private Button mBtnSceneNormal;
    /**
     * Scene buttons, each tagged with the work_mode value it sends; refreshUi and initListener
     * iterate this list after initView fills it.
     */
    private List<Button> buttonList = new ArrayList<>();

    @Override
    protected int getMaxTemp() {
        return 30;
    }

    @Override
    protected int getMinTemp() {
        return 16;
    }

    @Override
    protected int getTempInterval() {
        return 1;
    }

    protected void initView() {
        super.initView();
        mGpFunction = findViewById(R.id.group_function);
        mGpFunction.setVisibility(View.VISIBLE);
        mBtnMode = findViewById(R.id.btn_mode);
        mBtnSpeed = findViewById(R.id.btn_speed);
        mGpScene = findViewById(R.id.group_scene);
        mGpScene.setVisibility(View.VISIBLE);
        mBtnSceneConstant = findViewAndAddToGroup(R.id.btn_scene_constant, "constant", buttonList);
        mBtnSceneLeave = findViewAndAddToGroup(R.id.btn_scene_leave, "leave_home", buttonList);
        mBtnSceneNormal = findViewAndAddToGroup(R.id.btn_scene_normal, "normal", buttonList);
    }

    /**
     * Looks up a button, tags it with its scene value and registers it in the list; a missing view
     * comes back null and is not added, so the loops never touch it.
     */
    private <T extends Button> T findViewAndAddToGroup(int viewId, String tag, List<Button> buttonList) {
        T view = findViewById(viewId);
        if (view != null) {
            view.setTag(tag);
            buttonList.add(view);
        }
        return view;
    }

    protected void refreshUi() {
        super.refreshUi();
        // Selects the button whose tag equals curScene and clears the rest, so an unknown scene
        // leaves all three unselected.
        for (Button button : buttonList) {
            if (button.getTag().equals(curScene)) {
                button.setSelected(true);
            } else {
                button.setSelected(false);
            }
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        mBtnMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPowerOff()) {
                    return;
                }
                if (!inNormalMode()) {
                    return;
                }
                changeMode();
            }
        });
        mBtnSpeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPowerOff()) {
                    return;
                }
                if (!inNormalMode()) {
                    return;
                }
                changeSpeed();
            }
        });

        for (Button button : buttonList) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switching scene is allowed in any scene, only not while powered off.
                    if (isPowerOff()) {
                        return;
                    }
                    String tag = (String) button.getTag();
                    DeviceStatusInfo ds = new DeviceStatusInfo();
                    ds.setDeviceId(deviceId);
                    JsonObject statusMap = new JsonObject();
                    statusMap.addProperty("work_mode", tag);
                    ds.setDeviceStatus(statusMap);
                    onCommitControl(ds);
                }
            });
        }
    }

    private void changeSpeed() {
        // Steps to the next speed with wraparound: from "high" (index 2), 3 % 3 = 0 gives "low".
        // An unrecognised current speed counts as index 0, so "medium" is sent.
        int index = getIndex(speeds, speed);
        index = index + 1;
        String newSpeed = speeds[index % speeds.length];
        DeviceStatusInfo ds = new DeviceStatusInfo();
        ds.setDeviceId(deviceId);
        JsonObject statusMap = new JsonObject();
        statusMap.addProperty("fan_mode", newSpeed);
        ds.setDeviceStatus(statusMap);
        onCommitControl(ds);
    }

    private void changeMode() {
        // Same cycling over modes, so "heat" wraps to "fan_only".
        int index = getIndex(modes, curMode);
        index = index + 1;
        String newMode = modes[index % modes.length];
        DeviceStatusInfo ds = new DeviceStatusInfo();
        ds.setDeviceId(deviceId);
        JsonObject statusMap = new JsonObject();
        statusMap.addProperty("sys_mode", newMode);
        ds.setDeviceStatus(statusMap);
        onCommitControl(ds);
    }

    /**
     * Returns the first matching position, or 0 when absent; a null item is fine because equals is
     * called on the array entry.
     */
    private int getIndex(String[] items, String item) {
        int index = 0;
        for (int i = 0; i < items.length; i++) {
            if (items[i].equals(item)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Only the "normal" scene permits mode, speed and temperature control; otherwise a toast is
     * shown and false returned.
     */
    private boolean inNormalMode() {
        if ("normal".equals(curScene)) {
            return true;
        }
        showToast("请切换到节能模式再控制");
        return false;
    }

    /**
     * Blocks temperature changes while off or outside "normal", reusing the toast from
     * inNormalMode.
     */
    @Override
    protected boolean cannotSetTemp() {
        if (isPowerOff()) {
            return true;
        }
        return !inNormalMode();
    }

    private String[] modes = new String[]{
            "fan_only", "cool", "heat"
    };

    private String[] speeds = new String[]{
            "low", "medium", "high"
    };
}
