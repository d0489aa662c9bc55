/*
 * Opens the infrared air-conditioner editor from the generic device edit screen. initView extends
 * the base layout by showing the air-controller group and binding its edit icon, and initListener
 * then attaches the click handler to that icon. Because the click handler reads mIvControlEdit,
 * initView must run before initListener.
 */
package com.peldelia.product.airController;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.Group;

import com.peldelia.R;
import com.peldelia.product.common.BaseDeviceEditActivity;
import com.peldelia.product.ir.edit.aircondition.IRAirConditionEditActivity;

public class AirControllerEditActivity extends BaseDeviceEditActivity {


    private Group mGpAirController;
    private ImageView mIvControlEdit;

    @Override
    protected void initView() {
        super.initView();
        mGpAirController = findViewById(R.id.group_air_controller);
        // The group is part of the shared edit layout, so it is made visible only for this device
        // kind.
        mGpAirController.setVisibility(View.VISIBLE);
        mIvControlEdit = findViewById(R.id.iv_control_edit);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mIvControlEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toIrACStudyActivity();
            }
        });
    }


    /**
     * Forwards the device held by the base activity under the "device" extra for the next screen
     * to read.
     */
    private void toIrACStudyActivity() {
        Intent intent = new Intent(this, IRAirConditionEditActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }

}
