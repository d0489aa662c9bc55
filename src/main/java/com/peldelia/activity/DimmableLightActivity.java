/*
 * Edits the on/off state and brightness of a dimmable light, held as a JSON device_status string
 * on a scene, timer or linkage entry passed by intent. init reads the existing status to set the
 * button and seek bar. After that, each toggle tap or slider release rewrites the status on the
 * held entry. Confirm returns that entry as the "dimmableCMD" extra with result code 21. The entry
 * is edited in place, so the returned extra carries every change made before confirm.
 */
package com.peldelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.LinkageModelLink;
import com.peldelia.bean.SceneModelContent;
import com.peldelia.bean.TimerModelContent;
import com.peldelia.widget.NumberSeekBar;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_dimmable_light)
public class DimmableLightActivity extends BaseActivity {
	@ViewInject(R.id.theme)
	private TextView theme;
	@ViewInject(R.id.press_back)
	private FrameLayout press_back;
	@ViewInject(R.id.close)
	private ImageView onOff;
	@ViewInject(R.id.btn_confirm)
	private FrameLayout confirm;
	@ViewInject(R.id.dis_seek_bar)
	private NumberSeekBar seekBar;

	private DeviceModel device;

	/**
	 * These flags record which extra was present; every writer checks them in the order scene,
	 * timer, link and updates only the first one that is true.
	 */
	private boolean isScene = false;
	private boolean isTimer = false;
	private boolean isLink = false;
	private SceneModelContent content;
	private TimerModelContent timerContent;
	private LinkageModelLink linkContent;

	/**
	 * Mirrors the button image: butten_bg is on and butten_bg1 is off.
	 */
	private boolean isOpen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this);

		init();
	}

	private void init() {
		// Each extra read below overwrites this, so when several are present the link status, read
		// last, is the one shown.
		String device_status = "";
		content = (SceneModelContent) getIntent().getSerializableExtra("sceneContent");
		if (content != null) {
			isScene = true;
			device_status = content.getDevice_status();
			// An empty status gets an "off" default written to the entry, but the local copy stays
			// empty, so the parsing below is skipped and isOpen keeps its false default.
			if (TextUtils.isEmpty(device_status)){
				String s = "{\"state\":\"off\"}";
				content.setDevice_status(s);
			}
		}

		timerContent = (TimerModelContent) getIntent().getSerializableExtra("timerContent");
		if (timerContent != null) {
			isTimer = true;
			device_status = timerContent.getDevice_status();
			if (TextUtils.isEmpty(device_status)){
				String s = "{\"state\":\"off\"}";
				timerContent.setDevice_status(s);
			}
		}

		linkContent = (LinkageModelLink) getIntent().getSerializableExtra("linkContent");
		if (linkContent != null) {
			isLink = true;
			device_status = linkContent.getDevice_status();
			if (TextUtils.isEmpty(device_status)){
				String s = "{\"state\":\"off\"}";
				linkContent.setDevice_status(s);
			}
		}

		device = (DeviceModel)getIntent().getSerializableExtra("deviceModel");

		if (device_status != null && !device_status.equals("")) {
			try {
				JSONObject json = new JSONObject(device_status);
				if(!json.isNull("state")){
					if (json.getString("state").equals("on")) {
						onOff.setBackgroundResource(R.drawable.butten_bg);
						isOpen = true;
					}else{
						onOff.setBackgroundResource(R.drawable.butten_bg1);
						isOpen = false;
					}
				}

				// A "level" key forces the on state even when "state" said off. The 0 to 255 level
				// maps to the 0 to 100 bar: level 127 gives (128*100)/255 = 50 with integer
				// division, and level 0 gives 0.
				if(!json.isNull("level")){
					int level = json.getInt("level");
					onOff.setBackgroundResource(R.drawable.butten_bg);
					isOpen = true;
					seekBar.setProgress(((level + 1) * 100)/255);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		theme.setText(device.getDevice_name() + " " + getString(R.string.title_cmd_control));

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// This reverses the scaling: progress 50 gives 12750/100 = 127, so level 127
				// survives a round trip through the bar, and progress 100 gives 255.
				int level = (seekBar.getProgress() * 255)/100;
				if (seekBar.getProgress() > 0) {
					onOff.setBackgroundResource(R.drawable.butten_bg);
					isOpen = true;
				}else if(seekBar.getProgress() == 0){
					isOpen = false;
					onOff.setBackgroundResource(R.drawable.butten_bg1);
				}
				JSONObject json = new JSONObject();
				try {
					if (isOpen) {
						json.put("state", "on");
					}else {
						json.put("state", "off");
					}
					// The level is written even when the state is off, so releasing the bar at
					// zero stores state off with level 0.
					json.put("level", level);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String device_status = json.toString();

				if (isScene) {
					content.setDevice_status(device_status);
				}else if (isTimer) {
					timerContent.setDevice_status(device_status);
				}else if(isLink){
					linkContent.setDevice_status(device_status);
				}
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				
			}

		});

		press_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});

		onOff.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The toggle writes only "state", so any level stored earlier by the slider is
				// dropped from the status.
				JSONObject json = new JSONObject();
				if (isOpen) {
					isOpen = false;

					try {
						json.put("state", "off");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String device_status = json.toString();

					if (isScene) {
						content.setDevice_status(device_status);
					}else if (isTimer) {
						timerContent.setDevice_status(device_status);
					}else if(isLink){
						linkContent.setDevice_status(device_status);
					}

					onOff.setBackgroundResource(R.drawable.butten_bg1);
				} else {
					try {
						json.put("state", "on");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String device_status = json.toString();

					if (isScene) {
						content.setDevice_status(device_status);
					}else if (isTimer) {
						timerContent.setDevice_status(device_status);
					}else if(isLink){
						linkContent.setDevice_status(device_status);
					}

					onOff.setBackgroundResource(R.drawable.butten_bg);
					isOpen = true;
				}

			}
		});

		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// If none of the three extras was passed, the result carries no "dimmableCMD"
				// extra.
				if (isScene) {
					intent.putExtra("dimmableCMD", content);
				}else if (isTimer) {
					intent.putExtra("dimmableCMD", timerContent);
				}else if(isLink){
					intent.putExtra("dimmableCMD", linkContent);
				}
				setResult(21,intent);
				finishActivity();
			}
		});
	}

	@Override
	protected void onDestroy() {
		setContentView(R.layout.view_null);
		super.onDestroy();
	}
}
