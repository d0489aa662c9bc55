/*
 * Brand list for third-party devices, built from a string array resource and shown in a list view.
 * Tapping the first row opens the device type screen. Every other row does nothing, and the back
 * button closes the page.
 */
package com.peldelia.activity.hisense;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.activity.BaseActivity;
import com.peldelia.adapter.Hisense.DeviceManage4ThirdPartdapter;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**第三方设备品牌选择页面**/

@ContentView(R.layout.activity_setting)
public class DeviceBrandGroupActivity extends BaseActivity {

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
        // Must be loaded before initView, because the adapter is built from this array.
        options = getResources().getStringArray(R.array.device_manage_4_thirdpart);
        initView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long ids) {
                // Only position 0 is handled; adding a brand means adding a row to the array and a
                // case here with the same index.
                switch (position) {
                    case 0:
                        //海信家电
                        Intent intent = new  Intent(DeviceBrandGroupActivity.this, SelectDeviceTypeActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initView() {
        // Reuses the add-gateway title string for this page.
        theme.setText(R.string.title_add_gateway);
        listView.setAdapter(new DeviceManage4ThirdPartdapter(DeviceBrandGroupActivity.this, R.layout.hmi_settings_item, options));
    }

    @Event( value = { R.id.press_back})
    private void onClick(View v){
        switch (v.getId()) {
            case R.id.press_back:
                //返回键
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
