/*
 * Shows the thermostat screen with mode and fan-speed buttons. Each button opens a bottom-sheet
 * list of options instead of stepping through values. Picking an option closes the sheet and sends
 * the option's getOption value to the device as sys_mode or fan_mode, through onCommitControl
 * along with deviceId. Subclasses change what is offered by overriding getSupportModes and
 * getSupportWindSpeed, and the temperature limits. Both buttons do nothing while isPowerOff
 * returns true, and the speed button is refused in floor_heating_only mode.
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

public class ThermostatHV351ActivityNew extends ThermostatControlActivity {

    private Group mGpFunction;
    private Button mBtnMode;
    private Button mBtnSpeed;


    @Override
    protected void initView() {
        super.initView();
        mGpFunction = findViewById(R.id.group_function);
        mGpFunction.setVisibility(View.VISIBLE);
        mBtnMode = findViewById(R.id.btn_mode);
        mBtnSpeed = findViewById(R.id.btn_speed);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mBtnMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPowerOff()) return;
                showModePop();
            }
        });
        mBtnSpeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPowerOff()) return;
                // Fan speed is blocked in floor_heating_only mode, so only a toast appears and no
                // sheet opens.
                if ("floor_heating_only".equals(curMode)) {
                    showToast("地暖模式不能设置风速");
                    return;
                }
                showSpeedPop();
            }
        });
    }

    private void showSpeedPop(){
        // The list is rebuilt from the current curMode on every tap, so whether "auto" is offered
        // follows the mode shown at that moment.
        List<Option> options = getSupportWindSpeed(curMode);
        // Each tap gets a new dialog. The click listener below captures this local so it can close
        // its own sheet.
        CommonBottomSheetOptionDialog bottomSheetOptionDialog = PopViewHelper.getBottomSheetOptionDialog(this);
        bottomSheetOptionDialog.setOptions(options)
                .setOptionClickListener(new CommonBottomSheetOptionDialog.OnOptionClickListener() {
                    @Override
                    public void onOptionClick(Option option, int i) {
                        // The sheet is closed before the command is built, so it is gone even
                        // while the device has not yet answered.
                        bottomSheetOptionDialog.dismiss();
                        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
                        deviceStatusInfo.setDeviceId(deviceId);
                        JsonObject object = new JsonObject();
                        // Only fan_mode is sent. The mode and the other settings stay as the
                        // device holds them.
                        object.addProperty("fan_mode",option.getOption());
                        deviceStatusInfo.setDeviceStatus(object);
                        onCommitControl(deviceStatusInfo);
                    }
                });
        bottomSheetOptionDialog.show();

    }

    private void showModePop() {

        // Same flow as the speed sheet, but the chosen value goes out as sys_mode.
        List<Option> options = getSupportModes();
        CommonBottomSheetOptionDialog bottomSheetOptionDialog = PopViewHelper.getBottomSheetOptionDialog(this);
        bottomSheetOptionDialog.setOptions(options)
                .setOptionClickListener(new CommonBottomSheetOptionDialog.OnOptionClickListener() {
                    @Override
                    public void onOptionClick(Option option, int i) {
                        bottomSheetOptionDialog.dismiss();
                        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
                        deviceStatusInfo.setDeviceId(deviceId);
                        JsonObject object = new JsonObject();
                        object.addProperty("sys_mode",option.getOption());
                        deviceStatusInfo.setDeviceStatus(object);
                        onCommitControl(deviceStatusInfo);
                    }
                });
        bottomSheetOptionDialog.show();
    }

    /**
     * Always offers low, medium and high, in that order, and adds "auto" unless the mode is
     * fan_only. Example: "cool" gives four options, "fan_only" gives three, and a null mode gives
     * four.
     */
    protected List<Option> getSupportWindSpeed(String mode){
        List<Option> options = new ArrayList<>();
        options.add(new Option("低风速", "low"));
        options.add(new Option("中风速", "medium"));
        options.add(new Option("高风速", "high"));
        if (!"fan_only".equals(mode)) options.add(new Option("自动", "auto"));
        return options;
    }

    /**
     * The six entries are shown in this order. Each label is paired with the value sent as
     * sys_mode.
     */
    protected List<Option> getSupportModes() {
        List<Option> options = new ArrayList<>();
        options.add(new Option("送风", "fan_only"));
        options.add(new Option("制冷", "cool"));
        options.add(new Option("制热", "heat"));
        options.add(new Option("地暖", "floor_heating_only"));
        options.add(new Option("双制热", "floor_heating_air"));
        options.add(new Option("送风地暖", "fan_heating"));
        return options;
    }

    /**
     * Setpoint limits for this model are 5 to 35, moving in steps of 2.
     */
    @Override
    protected int getMaxTemp() {
        return 35;
    }

    @Override
    protected int getMinTemp() {
        return 5;
    }

    @Override
    protected int getTempInterval() {
        return 2;
    }
}
