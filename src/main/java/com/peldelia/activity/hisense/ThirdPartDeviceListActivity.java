/*
 * Device management page for third-party devices and the start of the add-device flow. The add
 * button opens the brand list. From there the user goes on to pick a type, then a room and name,
 * and then searches for the device. Back closes the page.
 */
package com.peldelia.activity.hisense;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.activity.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_hisence_device_list)
public class ThirdPartDeviceListActivity extends BaseActivity {


    /**
     * Injected from the layout but never given an adapter or items here, so it stays empty.
     */
    @ViewInject(R.id.hisence_device_lv)
    private ListView listView;

    @ViewInject(R.id.theme)
    private TextView theme;

    @ViewInject(R.id.press_back)
    private FrameLayout press_back;

    //添加设备
    @ViewInject(R.id.btn_add)
    private FrameLayout btn_add;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        theme.setText(R.string.title_device_manage);
    }

    @Event( value = { R.id.press_back,R.id.btn_add})
    private void onClick(View v){
        switch (v.getId()) {
            case R.id.press_back:
                finishActivity();
                break;
            case R.id.btn_add:
                // Each tap pushes a new brand list screen; nothing is passed to it and no result
                // is expected.
                Intent intent = new Intent(this, DeviceBrandGroupActivity.class);
                startActivity(intent);
                break;

        }
    }
}
