/*
 * Air-conditioner thermostat screen on the shared thermostat control activity, with a 16–30 range
 * in steps of 1. Tapping mode or speed opens a bottom-sheet list of three choices, and picking one
 * sends that value as sys_mode or fan_mode. Scene buttons send their tag as work_mode. Every
 * change is a DeviceStatusInfo carrying the inherited deviceId and a one-key JSON status, passed
 * to the inherited onCommitControl. Mode, speed and temperature changes are refused while powered
 * off or while the current scene is not "normal".
 */
package com.peldelia.product.thermostat.control;

import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.Group;

import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.dialog.CommonBottomSheetOptionDialog;
import com.fentezo.uilibs.dialog.Option;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.google.gson.JsonObject;
import com.peldelia.R;

import java.util.ArrayList;
import java.util.List;

public class ThermostatACActivityNew extends ThermostatControlActivity {
    private Group mGpFunction;
    private Button mBtnMode;
    private Button mBtnSpeed;
    private Group mGpScene;
    private Button mBtnSceneConstant;
    private Button mBtnSceneLeave;
    private Button mBtnSceneNormal;
    /**
     * Scene buttons tagged with their work_mode value; filled by initView and read by refreshUi
     * and initListener.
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
     * Tags the found button with its scene value and adds it to the list; a missing view is
     * returned as null and left out, so later loops skip it.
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
        // The button whose tag equals curScene is selected and the others cleared; if curScene
        // matches no tag, none stays selected.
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
                // The picker is not opened outside the "normal" scene; inNormalMode shows the
                // reason.
                if (!inNormalMode()) {
                    return;
                }
                showModePop();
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
                showSpeedPop();
            }
        });

        for (Button button : buttonList) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Scene buttons skip the "normal" check, so the user can always return to
                    // "normal" while powered on.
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

    /**
     * Each Option pairs a display label with the value sent as fan_mode, so a new speed needs only
     * a new Option here.
     */
    private void showSpeedPop() {
        List<Option> options = new ArrayList<>();
        options.add(new Option("低风速", "low"));
        options.add(new Option("中风速", "medium"));
        options.add(new Option("高风速", "high"));
        final CommonBottomSheetOptionDialog bottomSheetOptionDialog = PopViewHelper.getBottomSheetOptionDialog(this);
        bottomSheetOptionDialog.setOptions(options)
                .setOptionClickListener(new CommonBottomSheetOptionDialog.OnOptionClickListener() {
                    @Override
                    public void onOptionClick(Option option, int pos) {
                        // The sheet is dismissed before sending so a second tap cannot issue a
                        // duplicate command.
                        bottomSheetOptionDialog.dismiss();
                        DeviceStatusInfo ds = new DeviceStatusInfo();
                        ds.setDeviceId(deviceId);
                        JsonObject statusMap = new JsonObject();
                        statusMap.addProperty("fan_mode", option.getOption());
                        ds.setDeviceStatus(statusMap);
                        onCommitControl(ds);
                    }
                });
        bottomSheetOptionDialog.show();
    }

    /**
     * Same flow as showSpeedPop, but the chosen Option value goes out as sys_mode.
     */
    private void showModePop() {
        List<Option> options = new ArrayList<>();
        options.add(new Option("送风", "fan_only"));
        options.add(new Option("制冷", "cool"));
        options.add(new Option("制热", "heat"));
        final CommonBottomSheetOptionDialog bottomSheetOptionDialog = PopViewHelper.getBottomSheetOptionDialog(this);
        bottomSheetOptionDialog.setOptions(options)
                .setOptionClickListener(new CommonBottomSheetOptionDialog.OnOptionClickListener() {
                    @Override
                    public void onOptionClick(Option option, int pos) {
                        bottomSheetOptionDialog.dismiss();
                        DeviceStatusInfo ds = new DeviceStatusInfo();
                        ds.setDeviceId(deviceId);
                        JsonObject statusMap = new JsonObject();
                        statusMap.addProperty("sys_mode", option.getOption());
                        ds.setDeviceStatus(statusMap);
                        onCommitControl(ds);
                    }
                });
        bottomSheetOptionDialog.show();
    }

    /**
     * Returns true only for the "normal" scene; any other scene, including a null one, shows a
     * toast and returns false.
     */
    private boolean inNormalMode() {
        if ("normal".equals(curScene)) {
            return true;
        }
        showToast("请切换到节能模式再控制");
        return false;
    }

    /**
     * Temperature is locked while off or outside "normal"; the power check comes first, so no
     * toast appears when the device is off.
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
