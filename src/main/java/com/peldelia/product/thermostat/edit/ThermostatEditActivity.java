/*
 * Extends the shared multi-attribute device edit screen with a thermostat section whose edit icon
 * opens the temperature mode screen.
 */
package com.peldelia.product.thermostat.edit;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.Group;

import com.peldelia.R;
import com.peldelia.product.common.DeviceEditMulAttrActivity;

public class ThermostatEditActivity extends DeviceEditMulAttrActivity {
    private Group mGroupThermostat;
    private ImageView mIvEditTempMode;

    @Override
    protected void initView() {
        super.initView();
        mGroupThermostat = (Group) findViewById(R.id.group_thermostat);
        mGroupThermostat.setVisibility(View.VISIBLE);
        mIvEditTempMode = (ImageView) findViewById(R.id.iv_temp_mode_edit);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mIvEditTempMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toTempModeSetting();
            }
        });
    }

    private void toTempModeSetting() {
        Intent intent;
        // A device attribute equal to "FloorHeating" opens ThermostatFLModeActivity; any other
        // value, null included, opens ThermostatACModeActivity.
        if ("FloorHeating".equals(this.device.getDeviceAttr())) {
            intent = new Intent(this, ThermostatFLModeActivity.class);
        } else {
            intent = new Intent(this, ThermostatACModeActivity.class);
        }
        // The mode screen needs only deviceId and sets no result, so plain startActivity is
        // enough.
        intent.putExtra("deviceId", deviceId);
        startActivity(intent);
    }
}
