/*
 * Device detail screen for a smart air switch, built on the shared device edit screen. After the
 * base setup, it shows the maximum current row only for newer software, and an edit icon opens the
 * parameter settings screen for the same device.
 */
package com.peldelia.product.smart_air_switch;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.Group;

import com.peldelia.R;
import com.peldelia.product.common.BaseDeviceEditActivity;

/**
 * 智能空开设备详情页面
 */
public class DeviceEditSmartAirSwitchActivity extends BaseDeviceEditActivity {
    private ImageView mIvCurrentEdit;//参数设置

    @Override
    protected void initView() {
        super.initView();
        Group group = findViewById(R.id.group_device_max_current);
        // softVersion comes from the base class and is parsed as a decimal int. For example, "47"
        // makes the group visible, while "46" leaves the layout's own visibility. Text that is not
        // a number makes parseInt throw NumberFormatException.
        if (Integer.parseInt(softVersion) >= 47) {
            //软件版本>=47 时显示最大电流的信息栏
            group.setVisibility(View.VISIBLE);
        }
        mIvCurrentEdit = findViewById(R.id.iv_params_edit);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mIvCurrentEdit.setOnClickListener(view -> {
            toParametersSettingActivity();
        });
    }


    private void toParametersSettingActivity() {
        Intent intent = new Intent(this, EditSmartAirSwitchParametersActivity.class);
        // The parameters screen reads this back with getParcelableExtra under the same "device"
        // key.
        intent.putExtra("device", device);
        startActivity(intent);
    }
}
