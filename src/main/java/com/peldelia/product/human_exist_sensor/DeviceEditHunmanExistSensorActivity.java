/*
 * Edit screen for a human-presence sensor: it shows the group_device_max_current group in addition
 * to the base edit UI, and its parameter-edit icon opens EditHumanExistSensorParametersActivity
 * for the current device.
 */
package com.peldelia.product.human_exist_sensor;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.Group;

import com.peldelia.R;
import com.peldelia.product.common.BaseDeviceEditActivity;

/**
 * Description :人体存在感应器编辑页面
 */
public class DeviceEditHunmanExistSensorActivity extends BaseDeviceEditActivity {

    private ImageView mIvParamsEdit;

    @Override
    protected void initView() {
        super.initView();
        // The base class's initView has to run first so that the layout exists before views are
        // looked up.
        Group groupDeviceMaxCurrent = (Group) findViewById(R.id.group_device_max_current);
        groupDeviceMaxCurrent.setVisibility(View.VISIBLE);
        mIvParamsEdit = (ImageView) findViewById(R.id.iv_params_edit);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // The listener is attached in initListener, which relies on initView having already
        // assigned mIvParamsEdit.
        mIvParamsEdit.setOnClickListener(v -> toParametersSettingActivity());
    }

    private void toParametersSettingActivity() {
        Intent intent = new Intent(this, EditHumanExistSensorParametersActivity.class);
        // Only the device id is passed, under the extra key "deviceId".
        intent.putExtra("deviceId", device.getDeviceId());
        startActivity(intent);
    }

}
