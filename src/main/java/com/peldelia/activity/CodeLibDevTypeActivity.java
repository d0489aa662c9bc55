/*
 * Shows a grid of code-library device categories for the device passed as "device" and routes a
 * tapped category to the next setup screen. init fills the adapter from the device's product type.
 * The click listener then chooses between IRACActivity, DeviceTypeActivity and
 * DeviceBrandActivity, passing the device along.
 */
package com.peldelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.adapter.SettingPageAdapter.DeviceTypeListAdapter;
import com.peldelia.bean.DeviceModel;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_code_lib_dev_type)
public class CodeLibDevTypeActivity extends BaseActivity {

    @ViewInject(R.id.press_back)
    private FrameLayout press_back;
    @ViewInject(R.id.theme)
    private TextView theme;
    @ViewInject(R.id.gridView)
    private GridView gridView;

    private DeviceTypeListAdapter adapter;
    private String[] data;
    private DeviceModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        init();
    }

    private void init() {
        theme.setText(R.string.select_lib);
        model = (DeviceModel) getIntent().getSerializableExtra("device");
        adapter = new DeviceTypeListAdapter(this);
        gridView.setAdapter(adapter);
        // Without a device, the grid stays empty. An "IR" product offers four categories, "Air
        // Condition" offers two, and any other product type adds none.
        if(model!=null){
            String type = model.getProduct_type();
            if (type.equals("IR")) {
                data = new String[]{"UnitAC", "CentralAC",
                        "Television", "CustomDev"};
                adapter.addAll(data);
            } else if ("Air Condition".equals(type)) {
                data = new String[]{"UnitAC", "CustomDev"};
                adapter.addAll(data);
            }
            adapter.notifyDataSetInvalidated();
        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                String item = adapter.getItem(position);
                // Empty items and the literal string "null" are ignored.
                if (item != null && !item.equals("") && !item.equals("null")) {
                    if (item.equals("CustomDev")) {
                        // For "CustomDev", an "Air Condition" device goes to IRACActivity with
                        // itself as both parent and device. Any other product goes to
                        // DeviceTypeActivity.
                        if ("Air Condition".equals(model.getProduct_type())) {
                            Intent intent = new Intent(mCurrentActivity,
                                    IRACActivity.class);
                            intent.putExtra("parent", model);
                            intent.putExtra("device", model);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(mCurrentActivity,
                                    DeviceTypeActivity.class);
                            intent.putExtra("device", model);
                            startActivity(intent);
                        }
                    } else {
                        // Library categories are refused for non-air-condition devices whose
                        // soft_ver, read as hexadecimal, is below 0x20 (32). For example, "1F"
                        // parses to 31 and shows the toast, while "20" or an empty version goes on
                        // to brand selection.
                        if (model != null && !model.getProduct_type().equals("Air Condition")
                                && !TextUtils.isEmpty(model.getSoft_ver())
                                && Integer.parseInt(model.getSoft_ver(), 16) < Integer.parseInt("20", 16)) {
                            showToast(R.string.toast_cannot_add_codelib);
                        } else {
                            Intent intent = new Intent(mCurrentActivity,
                                    DeviceBrandActivity.class);
                            // The chosen category name travels with the device so the brand screen
                            // knows which library to list.
                            intent.putExtra("deviceType", item);
                            intent.putExtra("device", model);
                            startActivity(intent);
                        }
                    }
                }
            }
        });
    }

    @Event(R.id.press_back)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.press_back:
                finishActivity();
                break;
            default:
                break;
        }
    }

}
