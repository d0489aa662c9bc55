/*
 * Replaces the mode button behaviour of the inherited batch control screen and keeps everything
 * else as the parent sets it up. The mode button now opens a bottom sheet of six modes. Choosing a
 * mode different from curMode updates the shown label and commits a single sys_mode command for
 * deviceId.
 */
package com.peldelia.product.acgateway.control;

import android.view.View;

import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.dialog.CommonBottomSheetOptionDialog;
import com.fentezo.uilibs.dialog.Option;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:批量控制页面,无多出得控制功能,只修改了控制栏模式
 */

public class ACBatchControlActivity_HV306_KL extends ACBatchControlActivity {
    /**
     * 除控制栏模式以外,同父类行为一致
     */
    @Override
    protected void initListener() {
        super.initListener();
        // Set after super.initListener() so that it replaces the click listener the parent put on
        // the mode button, since a view keeps only one click listener.
        mBtnMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPowerOff()) return;
                showModePop();
            }
        });
    }
    private void showModePop() {
        List<Option> options = new ArrayList<>();
        options.add(new Option("制冷", "cool"));
        options.add(new Option("制热", "heat"));
        options.add(new Option("送风", "wind"));
        options.add(new Option("除湿", "dehumidify"));
        options.add(new Option("地暖", "floor"));
        options.add(new Option("双制热", "floor_heat"));

        CommonBottomSheetOptionDialog menu = PopViewHelper.getBottomSheetOptionDialog(this);
        menu.setOptions(options).setOptionClickListener((option, position) -> {
            menu.dismiss();
            // Compared by option value, not label, so picking the current mode again closes the
            // sheet and sends nothing.
            if (curMode.equals(option.getOption())) return;

            DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
            deviceStatusInfo.setDeviceId(deviceId);
            JsonObject deviceStatus = new JsonObject();

            // curMode and the label change here, before the command is committed, so the screen
            // shows the new mode at once.
            curMode = option.getOption();
            mTvMode.setText(option.getName());
            deviceStatus.addProperty("sys_mode", curMode);
            deviceStatusInfo.setDeviceStatus(deviceStatus);
            onCommitControl(deviceStatusInfo);
        });
        menu.show();
    }
}
