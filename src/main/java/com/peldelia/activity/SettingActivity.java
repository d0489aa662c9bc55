/*
 * Shows the settings menu built from the setting_options string array, and each tap opens the
 * manager activity for that row's position. The back button finishes the activity.
 */
package com.peldelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.peldelia.R;
import com.peldelia.adapter.minePageAdapter.SettingListAdapter;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity{
	@ViewInject(R.id.settings_listview)
	private ListView listView;
	@ViewInject(R.id.press_back)
	private FrameLayout press_back;
	private String[] options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this);
		// The options must be loaded before initView because the adapter is built from this array.
		options = getResources().getStringArray(R.array.setting_options);
		initView();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent;
				String option = options[position];
				// Routing is by position, not by the option text, so the array's order must match
				// these cases. Positions above 6 do nothing.
				switch (position) {
				case 0:
					intent = new Intent(SettingActivity.this, UserManagerActivity.class);
					startActivity(intent);
					break;
				case 1:
					intent = new Intent(SettingActivity.this, DeviceManagerSettingActivity.class);
					startActivity(intent);
					break;
				case 2:
					intent = new Intent(SettingActivity.this, RoomManagerActivity.class);
					startActivity(intent);
					break;
				case 3:
					intent = new Intent(SettingActivity.this, SceneManagerActivity.class);
					startActivity(intent);
					break;
				case 4:
					intent = new Intent(SettingActivity.this, TimerManagerActivity.class);
					startActivity(intent);
					break;
				case 5:
					intent = new Intent(SettingActivity.this, ZoneManagerActivity.class);
					startActivity(intent);
					break;
				case 6:
					intent = new Intent(SettingActivity.this, LinkManagerActivity.class);
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		});
	}
	
	private void initView(){
        listView.setAdapter(new SettingListAdapter(SettingActivity.this, R.layout.hmi_settings_item, options));
	}
	
	@Event(R.id.press_back)
    private void onClick(View v){
        switch (v.getId()) {
            case R.id.press_back:
                finishActivity();
                break;
            default:
                break;
        }
    }
	
	@Override
	protected void onDestroy() {
		// The content is swapped for the view_null layout before the base teardown, as the other
		// activities here do.
		setContentView(R.layout.view_null);
		super.onDestroy();
	}

}
