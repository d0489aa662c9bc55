/*
 * Edits one scene mode's work mode and target temperature for a device. Every change goes into a
 * single sceneModeInfo that the mode buttons, the seek bar and the commit all share. The intent
 * supplies the device, the scene mode and any existing info; without info a default is built.
 * initView sets the seek bar range and draws the info, clamping its temperature. The title confirm
 * icon sends the info to the presenter, and after success the same object is returned to the
 * caller as configInfo. Subclasses change range, defaults, visibility and thermostat type through
 * the protected hooks.
 */
package com.peldelia.product.thermostat.edit;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.baselib.functionmodule.device.messagebean.ThermostatSceneMode;
import com.fentezo.baselib.functionmodule.device.messagebean.ThermostatSceneModeInfo;
import com.fentezo.baselib.functionmodule.device.messagebean.ThermostatWorkMode;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.peldelia.R;
import com.peldelia.product.thermostat.contract.ThermostatModeConfigContract;
import com.peldelia.product.thermostat.ptr.ThermostatModeConfigPtr;
import com.xw.repo.BubbleSeekBar;

import java.util.ArrayList;
import java.util.List;

public class ThermostatACModeConfigActivity
		extends BaseMvpActivity<ThermostatModeConfigContract.Ptr>
		implements ThermostatModeConfigContract.View {
	protected int deviceId;
	protected ThermostatSceneMode sceneMode;
	protected ThermostatSceneModeInfo sceneModeInfo;

	private Group mConsGpWorkMode;
	private Button mBtnModeCold;
	private Button mBtnModeHeat;
	private Button mBtnModeBlowingIn;
	private TextView mTvTemp;
	private BubbleSeekBar mSeekBar;

	/**
	 * Filled in initView in cold, heat, fan order with only the buttons the layout contains;
	 * initListener attaches click handlers only to buttons in this list.
	 */
	private List<Button> modeButtons = new ArrayList<>(3);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initIntentData();
		setContentView(R.layout.app_activity_thermostat_mode_config);
		// The title follows the scene mode read from the intent, and any other scene mode leaves
		// the default title.
		switch (sceneMode) {
			case LEAVE_HOME:
				setTitle(R.string.app_thermostat_leave_mode);
				break;
			case CONSTANT_TEMP:
				setTitle(R.string.app_thermostat_constant_mode);
				break;
			default:
				break;
		}
		addTitleConfirmIcon(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doCommit();
			}
		});
	}

	private void initIntentData() {
		Intent intent = getIntent();
		deviceId = intent.getIntExtra("deviceId", -1);
		sceneMode = intent.getParcelableExtra("sceneMode");
		sceneModeInfo = intent.getParcelableExtra("configInfo");
		// A default is built only when no info was passed, and only after deviceId and sceneMode
		// are read, so the default can copy them.
		if (sceneModeInfo == null)
			initDefaultValue();
	}

	/**
	 * Defaults to COOL at the minimum temperature, 16 here. getMinTemp is overridable, so a
	 * subclass's range applies even though this runs during onCreate.
	 */
	protected void initDefaultValue() {
		ThermostatSceneModeInfo modeInfo = new ThermostatSceneModeInfo();
		modeInfo.setDeviceId(deviceId);
		modeInfo.setSceneMode(sceneMode);
		modeInfo.setWorkMode(ThermostatWorkMode.COOL);
		modeInfo.setTemp(getMinTemp());
		sceneModeInfo = modeInfo;
	}

	protected void doCommit() {
		getPresenter().commitConfig(getThermostatType(), deviceId, sceneModeInfo);
	}

	@Override
	public ThermostatModeConfigContract.Ptr bindPresenter() {
		return new ThermostatModeConfigPtr(this);
	}

	@Override
	protected void releaseResources() {

	}

	@Override
	protected void initView() {
		mBtnModeCold = findViewAddToGroup(R.id.btn_mode_cold, ThermostatWorkMode.COOL, modeButtons);
		mBtnModeHeat = findViewAddToGroup(R.id.btn_mode_heat, ThermostatWorkMode.HEAT, modeButtons);
		mBtnModeBlowingIn = findViewAddToGroup(R.id.btn_mode_blowing_in, ThermostatWorkMode.FAN, modeButtons);
		mConsGpWorkMode = (Group) findViewById(R.id.group_work_mode);
		mTvTemp = (TextView) findViewById(R.id.tv_temp);
		mSeekBar = (BubbleSeekBar) findViewById(R.id.seek_bar);
		// The slider range comes from the same hooks used for clamping, so with these values it
		// spans 16 to 30.
		mSeekBar.getConfigBuilder()
				.min(getMinTemp())
				.max(getMaxTemp())
				.build();
		parseToSetUi(sceneModeInfo);
	}

	protected boolean showTemp(ThermostatWorkMode workMode) {
		return !ThermostatWorkMode.FAN.equals(workMode);
	}

	/**
	 * Tags each button with its work mode so selectButton can copy the tag into sceneModeInfo; a
	 * missing view returns null and is left out of the list.
	 */
	private Button findViewAddToGroup(int resId, ThermostatWorkMode workMode, List<Button> mode_chooseButtons) {
		Button button = findViewById(resId);
		if (button == null)
			return null;
		button.setTag(workMode);
		mode_chooseButtons.add(button);
		return button;
	}

	/**
	 * Redraws from info and also writes back a clamped temperature. With this range a null temp
	 * becomes 16, 12 becomes 16 and 34 becomes 30. When the temperature is hidden, as for FAN
	 * here, the stored temp is left as is.
	 */
	private void parseToSetUi(ThermostatSceneModeInfo info) {
		ThermostatWorkMode workMode = info.getWorkMode();
		Integer temp = info.getTemp();
		mConsGpWorkMode.setVisibility(showWorkMode() ? View.VISIBLE : View.GONE);
		if (showWorkMode()) {
			switch (workMode) {
				case FAN:
					selectButton(mBtnModeBlowingIn);
					break;
				case HEAT:
					selectButton(mBtnModeHeat);
					break;
				case COOL:
					selectButton(mBtnModeCold);
					break;
				default:
					break;
			}
		}

		mTvTemp.setVisibility(showTemp(workMode) ? View.VISIBLE : View.GONE);
		mSeekBar.setVisibility(showTemp(workMode) ? View.VISIBLE : View.GONE);
		if (showTemp(workMode)) {
			if (temp == null) {
				temp = getMinTemp();
			}
			if (temp < getMinTemp()) {
				temp = getMinTemp();
			}
			if (temp > getMaxTemp()) {
				temp = getMaxTemp();
			}
			info.setTemp(temp);
			mSeekBar.setProgress(temp);
			mTvTemp.setText(temp + getString(R.string.unit_celsius));
		}
	}

	@Override
	protected void initListener() {
		for (final Button button : modeButtons) {
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// selectButton stores the tapped button's work mode first, so the redraw below
					// shows or hides the temperature for the new mode.
					selectButton(button);
					parseToSetUi(sceneModeInfo);
				}
			});
		}
		mSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListenerAdapter() {
			@Override
			public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
				sceneModeInfo.setTemp(progress);
			}

			@Override
			public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
				mTvTemp.setText(progress + getString(R.string.unit_celsius));
			}
		});
	}

	/**
	 * Marks only the given button as selected and writes its tagged work mode into sceneModeInfo;
	 * a button not in the list deselects all of them and leaves the work mode unchanged.
	 */
	private void selectButton(Button selectButton) {
		for (Button button : modeButtons) {
			if (button.equals(selectButton)) {
				button.setSelected(true);
				sceneModeInfo.setWorkMode((ThermostatWorkMode) selectButton.getTag());
			} else {
				button.setSelected(false);
			}
		}
	}

	@Override
	protected void refreshUi() {

	}

	@Override
	public void onConfig() {
		loadProgress(R.string.editing);
	}

	@Override
	public void onConfigSuccess() {
		// The result is set and the activity finished only after the progress dialog is dismissed;
		// the caller reads configInfo from the result to update its label.
		dismissProgress(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				Intent data = new Intent();
				data.putExtra("configInfo", sceneModeInfo);
				setResult(BWRequestCode.ACTIVITY_RESULT_OK, data);
				finish();
			}
		});
	}

	protected boolean showWorkMode() {
		return true;
	}

	protected int getMaxTemp() {
		return 30;
	}

	protected int getMinTemp() {
		return 16;
	}

	/**
	 * Passed to the presenter with each commit; the floor-heating subclass returns 1.
	 */
	protected int getThermostatType() {
		return 0;
	}
}
