/*
 * Shows a list of attribute labels that fit the device passed in the "device" extra, and returns
 * the one the user taps to the caller. onCreate fills a local list according to the device's
 * attribute and product type, then hands it to DeviceAttrListAdapter in one call. A tap puts the
 * label in the "device_attr" extra, sets result code 405 and finishes, which is the result code
 * that DeviceEdit4AirConditonActivity's onActivityResult checks for.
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
import com.peldelia.adapter.SettingPageAdapter.DeviceAttrListAdapter;
import com.peldelia.bean.DeviceModel;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 设备属性选择界面
 */
@ContentView(R.layout.activity_device_attr)
public class DeviceAttrActivity extends BaseActivity {

    @ViewInject(R.id.list_attribute)
    private ListView listView;
    @ViewInject(R.id.press_back)
    private FrameLayout press_back;
    @ViewInject(R.id.theme)
    private TextView theme;

    /**
     * Labels are collected here before a single addAll. The groups below are independent ifs, so a
     * device that matches several conditions gets the labels of all of them, in the order checked.
     */
    private List<String> list = new ArrayList<>();
    private DeviceAttrListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        press_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        theme.setText(R.string.title_device_attr);

        adapter = new DeviceAttrListAdapter(this);
        listView.setAdapter(adapter);

        DeviceModel model = (DeviceModel) getIntent().getSerializableExtra("device");

        // With no device extra, the list stays empty and the adapter is never filled.
        if (model != null) {
            //电源
            if (model.getDevice_attr().equals("Power") || model.getDevice_attr().equals("Light")
                    || model.getProduct_type().equals("On/Off Output") || model.getProduct_type().equals("Zigbee IO_O")) {
                // Any of the four attribute or product-type values offers the same two choices: a
                // non-dimmable lamp or a power supply.
                list.add(getString(R.string.non_adjustable_lamp));
                list.add(getString(R.string.power_supply));
            }

            //可调灯
            if (model.getDevice_attr().equals("DimmableL")) {
                list.add(getString(R.string.adjustable_lamp));
            }

            //电动窗帘
            if (model.getDevice_attr().equals("SwitchC") || model.getDevice_attr().equals("LiftC")) {
                list.add(getString(R.string.switch_curtain));
                list.add(getString(R.string.lift_curtain));
            }

            //地暖
            if (model.getProduct_type().equals("Thermostat")) {
                list.add(getString(R.string.central_air_condition));
                list.add(getString(R.string.floor_heating));
            }

            // Labels are added only after every condition has been checked, so their order follows
            // the order of the checks.
            adapter.addAll(list);
            // Tells the list to redraw from the adapter's new contents.
            adapter.notifyDataSetInvalidated();
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = adapter.getItem(position);
                // Taps on a missing or empty label are ignored and the screen stays open.
                if (item == null || item.isEmpty()) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("device_attr", item);
                // The label itself, not an internal attribute value, is returned; the edit screen
                // maps it back with getDeviceAttr.
                setResult(405, intent);
                finishActivity();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Swaps in the view_null layout before the base class teardown runs.
        setContentView(R.layout.view_null);
        super.onDestroy();
    }
}
