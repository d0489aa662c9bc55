/*
 * Shows a grid of device type names chosen by the product type of the DeviceModel passed as the
 * "device" extra, and reports the tapped type back. A tap sets an activity result carrying
 * "deviceType", posts the same string on the default EventBus, and then asks MainApplication to
 * finish its code-library activities, so a listener can receive the choice either way.
 */
package com.peldelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.adapter.SettingPageAdapter.DeviceTypeListAdapter;
import com.peldelia.application.MainApplication;
import com.peldelia.bean.DeviceModel;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 选择设备类型
 */
@ContentView(R.layout.activity_device_type)
public class DeviceTypeActivity extends BaseActivity{

	@ViewInject(R.id.gridView)
	private GridView gridView;
	@ViewInject(R.id.theme)
	private TextView theme;
	@ViewInject(R.id.press_back)
	private FrameLayout press_back;

	private String[] data;
	private DeviceTypeListAdapter adapter;
	private DeviceModel model;
	private String typeInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this);
		init();
	}

	private void init() {
		// Without this extra the adapter stays empty and the grid shows nothing.
		model = (DeviceModel)getIntent().getSerializableExtra("device");
		adapter = new DeviceTypeListAdapter(this);
		gridView.setAdapter(adapter);
		if(model != null) {
			String productType = model.getProduct_type();
			// "IR" gets eight entries and "Data Transport" four, both ending with "CustomDev";
			// setShowCustom(true) is set only in these two branches, and any other product type
			// leaves the list empty.
			if(productType.equals("IR")) {
				theme.setText(R.string.title_select_home_appliance_type);
				data = new String[]{"UnitAC","CentralAC","Thermostat","DVD","pj","Television","TVBox", "CustomDev"};
				adapter.addAll(data);
				adapter.setShowCustom(true);
			} else if(productType.equals("Data Transport")) {
				theme.setText(R.string.title_select_data_transport_type);
				data = new String[]{"UnitAC","CentralAC","BMusic", "CustomDev"};
				adapter.addAll(data);
				adapter.setShowCustom(true);
			}

			adapter.notifyDataSetInvalidated();
		}


		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String type = adapter.getItem(position);
				// A null or empty item is ignored, so no result or event is sent for it.
				if(type == null || type.equals("")) {
					return;
				}

				Intent intent = new Intent();
				intent.putExtra("deviceType", type);
				// A caller must match result code 347 to read the "deviceType" extra.
				setResult(347,intent);

				typeInfo = type;
				// The raw type string is the event itself, so subscribers receive it by its String
				// type.
				EventBus.getDefault().post(typeInfo);

				((MainApplication)getApplicationContext()).finishCodeLibActivity();
			}
		});
	}

	@Event({R.id.press_back})
	private void onClick(View view) {
		switch (view.getId()) {
			case R.id.press_back:
				finishActivity();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		setContentView(R.layout.view_null);
		super.onDestroy();
	}
}
