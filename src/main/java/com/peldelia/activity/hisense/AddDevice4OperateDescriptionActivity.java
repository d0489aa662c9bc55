package com.peldelia.activity.hisense;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.activity.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Add-device step between the room choice and the search: tells the user how to put the
 * appliance's Wi-Fi module into set-up mode, then opens SearchDeviceActivity with the "roomId"
 * and "deviceName" extras it was given.
 */
@ContentView(R.layout.activity_add_hisense_device_4_operate_description)
public class AddDevice4OperateDescriptionActivity extends BaseActivity {

    @ViewInject(R.id.theme)
    private TextView theme;

    private int roomId;
    private String deviceName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        roomId = getIntent().getIntExtra("roomId", -1);
        deviceName = getIntent().getStringExtra("deviceName");
        theme.setText(R.string.vendor_hisense_operate_title);
    }

    @Event({R.id.press_back, R.id.btn_next_step})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.press_back:
                finishActivity();
                break;
            case R.id.btn_next_step:
                Intent intent = new Intent(this, SearchDeviceActivity.class);
                intent.putExtra("roomId", roomId);
                intent.putExtra("deviceName", deviceName);
                startActivity(intent);
                break;
        }
    }
}
