/*
 * Adds floor and floor_heat to the four base choices of the mode sheet while inheriting all
 * parsing, drawing and command sending. The parent's parseToSetMode already draws both extra
 * modes, and the parent's speed button refuses floor.
 */
package com.peldelia.product.acgateway.control;

import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.dialog.CommonBottomSheetOptionDialog;
import com.fentezo.uilibs.dialog.Option;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Variant that additionally offers the floor heating modes.
 */
public class ACExtControlActivityNew_HV306_KL extends ACExtControlActivityNew {

    @Override
    protected void initListener() {
        // super wires all listeners first. The mode button's listener is then replaced, because
        // the parent's showModePop is private and its listener would still open the four-option
        // sheet.
        super.initListener();
        mBtnMode.setOnClickListener(v -> {
            if (isPowerOff()) return;
            showModePop();
        });
    }

    /**
     * Behaves like the parent's sheet with two more options; in floor or floor_heat, temperature
     * selection sends heatpoint, since only cool uses coolpoint.
     */
    private void showModePop() {
        List<Option> options = new ArrayList<>();
        options.add(new Option("\u5236\u51b7", "cool"));
        options.add(new Option("\u5236\u70ed", "heat"));
        options.add(new Option("\u9001\u98ce", "wind"));
        options.add(new Option("\u9664\u6e7f", "dehumidify"));
        options.add(new Option("\u5730\u6696", "floor"));
        options.add(new Option("\u53cc\u5236\u70ed", "floor_heat"));
        CommonBottomSheetOptionDialog bottomSheetOptionDialog = PopViewHelper.getBottomSheetOptionDialog(this);
        bottomSheetOptionDialog.setOptions(options)
                .setOptionClickListener((option, position) -> {
                    bottomSheetOptionDialog.dismiss();
                    if (curMode.equals(option.getOption())) {
                        return;
                    }
                    DeviceStatusInfo controlDevice = new DeviceStatusInfo();
                    controlDevice.setDeviceId(deviceId);
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("sys_mode", option.getOption());
                    controlDevice.setDeviceStatus(jsonObject);
                    onCommitControl(controlDevice);
                });
        bottomSheetOptionDialog.show();
    }
}
