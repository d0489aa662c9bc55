/*
 * Thermostat variant that shows an extra function group with mode and fan-speed buttons. Each
 * button opens a bottom-sheet list, and the chosen option's value is sent as sys_mode or fan_mode
 * through the inherited onCommitControl. Both buttons are blocked while the device is off, and the
 * speed button is also blocked in floor_heating_only mode. The arc range is fixed at 5 to 35 with
 * an interval of 2.
 */
package com.peldelia.product.trinity_panel.ui;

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

public abstract class FragmentThermostat351 extends FragmentThermostat {


    private Group mGpFunction;
    private Button mBtnMode;
    private Button mBtnSpeed;


    @Override
    protected void initView(View view) {
        super.initView(view);
        mGpFunction = findViewById(R.id.group_function);
        // Made visible here because this variant wires the mode and speed buttons found in that
        // group.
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
                if (isPowerOff()) {
                    return;
                }

                showModePop();
            }
        });
        mBtnSpeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPowerOff()) {
                    return;
                }
                if ("floor_heating_only".equals(curMode)) {
                    showToast("地暖模式不能设置风速");
                    return;
                }

                showSpeedPop();
            }
        });

    }

    private void showSpeedPop() {
        // The offered speeds depend on the mode in effect when the sheet opens. After a choice,
        // the sheet is closed and the fan_mode command is sent; the speed label changes only when
        // the device reports back.
        List<Option> supportWindSpeed = getSupportWindSpeed(curMode);
        CommonBottomSheetOptionDialog bottomSheetOptionDialog = PopViewHelper.getBottomSheetOptionDialog(getActivity());
        bottomSheetOptionDialog.setOptions(supportWindSpeed).setOptionClickListener(new CommonBottomSheetOptionDialog.OnOptionClickListener() {
            @Override
            public void onOptionClick(Option option, int position) {
                bottomSheetOptionDialog.dismiss();
                DeviceStatusInfo statusInfo = new DeviceStatusInfo();
                statusInfo.setDeviceId(deviceId);
                JsonObject object = new JsonObject();
                object.addProperty("fan_mode", option.getOption());
                statusInfo.setDeviceStatus(object);
                onCommitControl(statusInfo);
            }
        });
        bottomSheetOptionDialog.show();
    }


    private void showModePop() {
        // Every supported mode is offered, including the current one, so picking it again still
        // sends a command.
        List<Option> options = getSupportModes();
        CommonBottomSheetOptionDialog bottomSheetOptionDialog = PopViewHelper.getBottomSheetOptionDialog(getActivity());
        bottomSheetOptionDialog.setOptions(options).setOptionClickListener(new CommonBottomSheetOptionDialog.OnOptionClickListener() {
            @Override
            public void onOptionClick(Option option, int position) {
                bottomSheetOptionDialog.dismiss();
                DeviceStatusInfo statusInfo = new DeviceStatusInfo();
                statusInfo.setDeviceId(deviceId);
                JsonObject object = new JsonObject();
                object.addProperty("sys_mode", option.getOption());
                statusInfo.setDeviceStatus(object);
                onCommitControl(statusInfo);
            }
        });
        bottomSheetOptionDialog.show();
    }

    /**
     * fan_only gets three choices, low, medium and high; every other mode also gets auto.
     */
    protected List<Option> getSupportWindSpeed(String curMode) {
        List<Option> options = new ArrayList<>();
        options.add(new Option("低风速", "low"));
        options.add(new Option("中风速", "medium"));
        options.add(new Option("高风速", "high"));
        if (!"fan_only".equals(curMode)) {
            options.add(new Option("自动", "auto"));
        }
        return options;
    }

    /**
     * List order is the display order. Power off is not offered here; it comes from the inherited
     * power button.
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


    @Override
    protected int getMaxTemp() {
        // Together with the minimum of 5 and the interval of 2, this is the range given to the
        // arc, and parseStatus clamps reported setpoints to it.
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
