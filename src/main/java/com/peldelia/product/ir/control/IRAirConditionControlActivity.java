/*
 * Reuses the air conditioner edit screen as a control-only screen, with edit and study turned off.
 * It adds an electricity statistics entry that is shown only for one device model. Tapping the
 * entry opens the power info screen for the current device.
 */
package com.peldelia.product.ir.control;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fentezo.baselib.utils.DeviceModelUtils;
import com.peldelia.R;
import com.peldelia.product.common.PowerInfoNewActivity;
import com.peldelia.product.ir.edit.aircondition.IRAirConditionEditActivity;

public class IRAirConditionControlActivity extends IRAirConditionEditActivity {

    @Override
    protected void initView() {
        super.initView();
        TextView tvEleClassify = findViewById(R.id.tvEleStatistics);
        // Example: a device whose main model is "IR323" shows the entry, while any other model, or
        // a null device, hides it with GONE.
        if (device != null && "IR323".equals(DeviceModelUtils.getDeviceMainModel(device))) {
            tvEleClassify.setVisibility(View.VISIBLE);
        } else {
            tvEleClassify.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initListener() {
        super.initListener();

        findViewById(R.id.tvEleStatistics).setOnClickListener(view -> {

            // Guards the tap because device may be null, in which case the entry is hidden but
            // still has a listener.
            if (device == null) {
                return;
            }

            Intent intent = new Intent(getSelfActivity(), PowerInfoNewActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);

        });
    }

    /**
     * Both hooks return false, so the inherited screen runs with its edit and study flags off.
     */
    @Override
    protected boolean enableEdit() {
        return false;
    }

    @Override
    protected boolean isInStudy() {
        return false;
    }

}
