/*
 * Lets the user pick a heating command for a scene, timer or linkage entry passed in the launching
 * intent: either off, or on with one of three work modes and, in the normal mode, a target
 * temperature. initData reads whichever entries arrived and sets the isScene, isTimer and isLink
 * flags. initView fills the widgets from that entry's device_status JSON and only then attaches
 * the listeners. The confirm click rebuilds device_status from the widgets, writes it back into
 * the entry and returns it. hasSelectedTemp and the tag on tv_temp carry the chosen temperature
 * between the listeners and the confirm step, and getStatusComment turns the same JSON into a
 * short summary string.
 */
package com.peldelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.LinkageModelLink;
import com.peldelia.bean.SceneModelContent;
import com.peldelia.bean.TimerModelContent;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_thermostat_status_select)
public class FloorHeatingStatusSelectActivity extends BaseActivity {

	@ViewInject(R.id.ll_thermostat_status_temp)
	private LinearLayout ll_temp;
	@ViewInject(R.id.tv_thermostat_status_temp)
	private TextView tv_temp;
	@ViewInject(R.id.thermostat_status_seek_bar)
	private SeekBar seekBar;
	@ViewInject(R.id.rb_leave_home)
	private RadioButton rb_leave_home;
	@ViewInject(R.id.rb_constanst)
	private RadioButton rb_constanst;
	@ViewInject(R.id.rb_normal)
	private RadioButton rb_normal;
	@ViewInject(R.id.switch_thermostat_status)
	private CheckedTextView switchButton;
	@ViewInject(R.id.ll_thermostat_status_content)
	private LinearLayout content;

	@ViewInject(R.id.btn_confirm)
	private FrameLayout confirm;
	@ViewInject(R.id.press_back)
	private FrameLayout press_back;
	@ViewInject(R.id.theme)
	private TextView theme;
	@ViewInject(R.id.rg_screen)
	private RadioGroup rg_screen;
	/**
	 * Several flags can be true at once; in that case the scene entry wins, both when the screen
	 * is filled in and when the result is returned.
	 */
	private boolean isScene = false;
	private boolean isLink = false;
	private boolean isTimer = false;
	private int temp;
	/**
	 * Read from the pos extra, -1 when absent, and sent back unchanged with the result.
	 */
	private int pos;
	private SceneModelContent sceneContent;
	private LinkageModelLink linkContent;
	private TimerModelContent timerContent;
	private DeviceModel device;
	/**
	 * Becomes true only when a temperature comes from a saved heatpoint or from the user dragging
	 * the seek bar. It is reset whenever the mode or the switch changes, and the confirm step
	 * checks it before it writes heatpoint.
	 */
	private boolean hasSelectedTemp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this);
		initData();
		initView();
	}

	private void initData() {
		pos = getIntent().getIntExtra("pos", -1);
		sceneContent = (SceneModelContent) getIntent().getSerializableExtra("sceneContent");
		if (sceneContent != null) {
			isScene = true;
		}
		timerContent = (TimerModelContent) getIntent().getSerializableExtra("timerContent");
		if (timerContent != null) {
			isTimer = true;

		}
		linkContent = (LinkageModelLink) getIntent().getSerializableExtra("linkContent");
		if (linkContent != null) {
			isLink = true;
		}
		device = (DeviceModel) getIntent().getSerializableExtra("deviceModel");
	}

	private void initView() {
		theme.setText(R.string.title_thermostat_control_cmd);

		// Progress 0..30 maps to 5..35 ℃ through progress + 5, so the bar covers 31 whole degrees.
		seekBar.setMax(30);
		try {
			JSONObject status = null;
			// Entries are parsed in link, timer, scene order, so a later one replaces an earlier
			// one. If every status is empty, status stays null and the layout defaults remain.
			if (isLink && !TextUtils.isEmpty(linkContent.getDevice_status())) {
				status = new JSONObject(linkContent.getDevice_status());
			}
			if (isTimer && !TextUtils.isEmpty(timerContent.getDevice_status())) {
				status = new JSONObject(timerContent.getDevice_status());
			}
			if (isScene && !TextUtils.isEmpty(sceneContent.getDevice_status())) {
				status = new JSONObject(sceneContent.getDevice_status());
			}
			if (status != null) {
				if (status.isNull("sys_mode")) {

				} else {
					// Off turns the switch off and hides the whole mode section.
					if (status.getString("sys_mode").equals("off")) {
						switchButton.setChecked(false);
						content.setVisibility(View.GONE);
					} else if (status.getString("sys_mode").equals("heat")) {
						// Heat with no work_mode only turns the switch on. Heat with a work_mode
						// shows the temperature row and, when heatpoint is present, restores the
						// saved temperature.
						if (status.isNull("work_mode")) {
							switchButton.setChecked(true);
							content.setVisibility(View.VISIBLE);
						} else {
							ll_temp.setVisibility(View.VISIBLE);
							if (!status.isNull("heatpoint")) {
								// 温度值
								int t = status.getInt("heatpoint") / 100;
								// heatpoint is kept in hundredths of a degree and truncated by
								// integer division: 2500 gives t = 25, the label 25℃, the tag 2500
								// and seek progress 20.
								tv_temp.setText(t + "℃");
								tv_temp.setTag(t * 100);
								tv_temp.setTextColor(this.getResources().getColor(R.color.green));
								seekBar.setProgress(t - 5);
								hasSelectedTemp = true;
							}
						}
					}
				}
				// work_mode is handled whether or not sys_mode was set: it turns the switch on and
				// checks the matching radio button, and only normal also shows the temperature
				// row. These setChecked calls run before the radio-group listener is attached
				// below, so they do not trigger its temperature reset.
				if (!status.isNull("work_mode")) {
					switchButton.setChecked(true);
					content.setVisibility(View.VISIBLE);
					if (status.getString("work_mode").equals("leave_home")) {
						rb_leave_home.setChecked(true);
					} else if (status.getString("work_mode").equals("constant")) {
						rb_constanst.setChecked(true);
					} else if (status.getString("work_mode").equals("normal")) {
						rb_normal.setChecked(true);
						ll_temp.setVisibility(View.VISIBLE);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// CheckedTextView does not toggle itself on click, so the state is flipped here. Turning
		// off also clears the radio group; the listener then receives -1 and takes the default
		// branch. Turning on hides the temperature row and forgets any chosen temperature.
		switchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (switchButton.isChecked()) {
					rg_screen.clearCheck();
					switchButton.setChecked(false);
					content.setVisibility(View.GONE);
				} else {
					switchButton.setChecked(true);
					content.setVisibility(View.VISIBLE);
					ll_temp.setVisibility(View.GONE);
					hasSelectedTemp = false;
				}

			}
		});

		// Only normal shows the temperature row, and it always starts unset with red placeholder
		// text, progress 0 and hasSelectedTemp false. The user must therefore drag the bar before
		// a confirm in normal mode is accepted.
		rg_screen.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_leave_home:
					ll_temp.setVisibility(View.GONE);
					hasSelectedTemp = false;
					break;
				case R.id.rb_constanst:
					ll_temp.setVisibility(View.GONE);
					hasSelectedTemp = false;
					break;
				case R.id.rb_normal:
					ll_temp.setVisibility(View.VISIBLE);
					tv_temp.setText(R.string.no_setting_data);
					tv_temp.setTextColor(getResources().getColor(R.color.red));
					seekBar.setProgress(0);
					hasSelectedTemp = false;
					break;
				default:
					break;
				}
			}
		});

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only drags by the user count as a choice; programmatic setProgress calls, such
				// as the normal-mode reset, are ignored. For example, progress 17 gives 22℃ and
				// the tag 2200, which is later written as heatpoint.
				if (fromUser) {
					hasSelectedTemp = true;
					int t = progress + 5;
					tv_temp.setTextColor(FloorHeatingStatusSelectActivity.this.getResources()
							.getColor(R.color.green));
					tv_temp.setText(t + "℃");
					tv_temp.setTag(t * 100);
				}
			}
		});
	}

	@Event(value = { R.id.press_back, R.id.btn_confirm })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.press_back:
			finishActivity();
			break;
		case R.id.btn_confirm:
			// 设置返回值intent
			JSONObject device_status = new JSONObject();
			// With the switch off the result is only sys_mode off. With it on, work_mode comes
			// from the checked button, and sys_mode heat plus heatpoint are added only when the
			// temperature row is visible and a temperature was chosen; for example, normal at 22℃
			// gives work_mode normal, sys_mode heat and heatpoint 2200.
			try {
				if (!switchButton.isChecked()) {
					device_status.put("sys_mode", "off");
				} else {
					if (rb_leave_home.isChecked()) {
						device_status.put("work_mode", "leave_home");
					}
					if (rb_constanst.isChecked()) {
						device_status.put("work_mode", "constant");
					}
					if (rb_normal.isChecked()) {
						device_status.put("work_mode", "normal");
					}
					if (ll_temp.getVisibility() == View.VISIBLE) {
						if(hasSelectedTemp){
							device_status.put("sys_mode", "heat");
							device_status.put("heatpoint", (Integer) tv_temp.getTag());
						}
					}
					// Validation runs after the keys are put but before anything is returned. If
					// no mode is checked, or normal has no temperature, a toast is shown and the
					// method returns with the activity still open.
					if (rb_leave_home.isChecked() || rb_constanst.isChecked() || rb_normal.isChecked()) {
						if (rb_normal.isChecked()) {
							if(!hasSelectedTemp){
								showToast(R.string.toast_select_temp);
								return;
							}
						}
					} else {
						showToast(R.string.toast_select_scene);
						return;
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The rebuilt status overwrites the entry's device_status, and the entry goes back
			// under instruct, checked in scene, timer, link order. If no entry was passed in, only
			// pos is returned, and the result code is 1051 in every case that reaches here.
			Intent intent = new Intent();
			if (isScene) {
				sceneContent.setDevice_status(device_status.toString());
				intent.putExtra("instruct", sceneContent);
			} else if (isTimer) {
				timerContent.setDevice_status(device_status.toString());
				intent.putExtra("instruct", timerContent);
			} else if (isLink) {
				linkContent.setDevice_status(device_status.toString());
				intent.putExtra("instruct", linkContent);
			}
			intent.putExtra("pos", pos);
			setResult(1051, intent);
			finishActivity();
			break;
		default:
			break;
		}
	}

	/**
	 * 解析指令，生成评论内容
	 * 
	 * @param status
	 */
	public static String getStatusComment(String status) {

		// Reads the same keys initView reads and appends one label per key. The off value adds a
		// label; heat adds one only when work_mode is absent; each of the three work modes adds
		// its own label; heatpoint adds whole degrees from heatpoint / 100. Unknown values add
		// nothing, and a parse error keeps whatever was already appended.
		StringBuffer sb = new StringBuffer();
		try {
			JSONObject device_status = new JSONObject(status);
			// 开关状态
			if (device_status.isNull("sys_mode")) {

			} else {
				if (device_status.getString("sys_mode").equals("off")) {
					sb.append("关 ");
				}
				if (device_status.getString("sys_mode").equals("heat")) {
					if (device_status.isNull("work_mode")) {
						sb.append("开 ");
					}
				}
			}
			if (device_status.isNull("work_mode")) {

			} else {
				if (device_status.getString("work_mode").equals("leave_home")) {
					sb.append("离家 ");
				} else if (device_status.getString("work_mode").equals("constant")) {
					sb.append("恒温 ");
				} else if (device_status.getString("work_mode").equals("normal")) {
					sb.append("节能 ");
				}
			}
			if (device_status.isNull("heatpoint")) {

			} else {
				sb.append("温度：" + device_status.getInt("heatpoint") / 100 + "℃");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String s = sb.toString();
		// Results longer than 8 chars are cut to their first 8 and followed by "...". For example,
		// the normal label plus 22℃ builds 9 chars (2 + space + 3 + 2 + 1) and is shortened this
		// way.
		if (s.toCharArray().length > 8) {
			s = s.substring(0, 8) + "...";

		}
		return s;
	}

}
