/*
 * Shows the device management menu: a list built from the device_manage_group string array, where
 * item 0 opens the device manager settings screen and item 1 the third-party device list, and the
 * back button closes the screen.
 */
package com.peldelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.activity.hisense.ThirdPartDeviceListActivity;
import com.peldelia.adapter.SettingPageAdapter.DeviceManageGroupdapter;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_setting)
public class DeviceManageGroupActivity extends BaseActivity {
    @ViewInject(R.id.settings_listview)
    private ListView listView;

    @ViewInject(R.id.press_back)
    private FrameLayout press_back;
    @ViewInject(R.id.theme)
    private TextView theme;

    private String[] options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // The array order must match the positions in the click switch below; items past position
        // 1 do nothing when tapped.
        options = getResources().getStringArray(R.array.device_manage_group);
        initView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        Intent intent = new Intent(DeviceManageGroupActivity.this, DeviceManagerSettingActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        Intent intent1 = new Intent(DeviceManageGroupActivity.this, ThirdPartDeviceListActivity.class);
                        startActivity(intent1);
                        break;
                }
            }
        });
    }


    private void initView() {
        theme.setText(R.string.title_device_manage);
        // The adapter gets the same options array, so the list rows and the positions handled in
        // the click listener come from one source.
        listView.setAdapter(new DeviceManageGroupdapter(this, R.layout.hmi_settings_item, options));
    }

    /**
     * Only the back button is bound here; list taps go through the item listener set in onCreate.
     */
    @Event(value = {R.id.press_back})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.press_back:
                finishActivity();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

}
