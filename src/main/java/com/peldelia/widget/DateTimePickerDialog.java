/*
 * Shows a dialog around a DateTimePicker with two modes, chosen by a radio group: a one-off date
 * and time, or a repeating time of day with weekday check boxes. The constructor reads start
 * values from the caller's map and builds the picker view. It then calls add(), which looks up the
 * buttons, the time pickers and the check boxes and wires their listeners. The field named state
 * records the active mode, and the listeners keep the fields in step with the UI. onClick checks
 * those fields, packs them into a map carried by a Message sent to the caller's Handler, and then
 * dismisses the dialog.
 */
package com.peldelia.widget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.utils.CommonUtils;
import com.peldelia.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class DateTimePickerDialog extends AlertDialog implements
		View.OnClickListener {
	private Context mcontext;
	private DateTimePicker mDateTimePicker;

	private View tvDetas;
	private OnDateTimeSetListener mOnDateTimeSetListener;
	private OnDateTimeSetListener mOnDateTimeSetListeners;
	private String mTime;
	/**
	 * Time for the one-off mode, joined as hour:minute:second without zero padding. The picker's
	 * change callback refreshes it.
	 */
	private String sTime;
	/**
	 * Active mode: 0 for the one-off layout and 1 for the repeating layout. onClick branches on
	 * it, and it is sent as mType.
	 */
	int state = 0;
	/**
	 * Date for the one-off mode, joined as year-month-day without zero padding. A month of 3
	 * appears as 3, not 03.
	 */
	private String sDate;
	/**
	 * Start values from the caller. The constructor and add() unbox its Integer entries into ints,
	 * so each key read there must be present, or a NullPointerException is thrown.
	 */
	private HashMap<String, Integer> mymap;
	private Handler mhandler;
	private TextView tomeTv;
	private CheckBox monday;
	private CheckBox tuesday;
	private CheckBox wednesday;
	private CheckBox thursday;
	private CheckBox friday;
	private CheckBox saturday;
	private CheckBox sunday;
	private Button determine;
	View layoutSingle;
	View LayoutManyTimes;
	private int type;
	private String mDate;
	/**
	 * Weekday bit mask built in onClick. Every bit is either set or cleared there, so the value
	 * from an earlier click does not carry into the next one.
	 */
	private int mRepeat;
	/**
	 * Time for the repeating mode. add() seeds it from the map, and the three NumberPicker
	 * listeners update it.
	 */
	private int mHour;
	private int mMinute;
	private int mSecond;
	private Button cance;
	/**
	 * Weekday flags: 1 for checked and 0 for unchecked. They are seeded from the map and kept
	 * current by the listeners attached in Radio().
	 */
	private int intmonday = 0;
	private int inttuesday = 0;
	private int intwednesday = 0;
	private int intthursday = 0;
	private int intsaturday = 0;
	private int intsunday = 0;
	private int intfriday = 0;
	private NumberPicker npMultipleSeconds;
	private NumberPicker npMultiplePoints;
	private NumberPicker npMultipleTime;

	public interface OnDateTimeSetListener {
		void OnDateTimeSet(AlertDialog dialog, String dateTime);
	}

	/**
	 * All start values come from map, and the date argument is not read. tapState 0 opens the
	 * one-off mode and any other value opens the repeating mode. showManyTimes and showSeconds are
	 * only passed on to the DateTimePicker.
	 */
	public DateTimePickerDialog(final Context context, long date,
			final Handler handler, HashMap<String, Integer> map, int tapState,
			boolean showManyTimes, boolean showSeconds) {
		super(context);
		mcontext = context;
		this.mhandler = handler;
		mymap = map;
		sDate = String.valueOf(map.get("mYear")) + "-"
				+ String.valueOf(map.get("mMonth")) + "-"
				+ String.valueOf(map.get("mDay"));
		sTime = String.valueOf(map.get("mHour")) + ":"
				+ String.valueOf(map.get("mMinute")) + ":"
				+ String.valueOf(map.get("mSecond"));
		mDateTimePicker = new DateTimePicker(context, mymap, showManyTimes,
				showSeconds);

		// Every lookup below searches the picker's frameLayout, so the picker must exist before
		// any of them.
		setView(mDateTimePicker);
		mDateTimePicker.frameLayout.findViewById(R.id.np_day);
		RadioGroup mRadioGroup = (RadioGroup) mDateTimePicker.frameLayout
				.findViewById(R.id.radioGroup);
		layoutSingle = mDateTimePicker.frameLayout
				.findViewById(R.id.Layout_Single);
		LayoutManyTimes = mDateTimePicker.frameLayout
				.findViewById(R.id.Layout_many_times);

		RadioButton invite = (RadioButton) mDateTimePicker.frameLayout
				.findViewById(R.id.btn_invite);
		RadioButton invest = (RadioButton) mDateTimePicker.frameLayout
				.findViewById(R.id.btn_invest);
		tomeTv = (TextView) mDateTimePicker.frameLayout
				.findViewById(R.id.tome_tv);
		// The radio buttons, the visible layout and state are set together so they agree before
		// the user touches anything.
		if (tapState == 0) {
			invite.setChecked(true);
			invest.setChecked(false);
			layoutSingle.setVisibility(View.VISIBLE);
			LayoutManyTimes.setVisibility(View.GONE);
			this.state = 0;
		} else {
			invite.setChecked(false);
			invest.setChecked(true);
			LayoutManyTimes.setVisibility(View.VISIBLE);
			layoutSingle.setVisibility(View.GONE);
			this.state = 1;
		}
		// Each of these throws NullPointerException if its key is missing from the map.
		intmonday = mymap.get("intmonday");
		inttuesday = mymap.get("inttuesday");
		intwednesday = mymap.get("intwednesday");
		intthursday = mymap.get("intthursday");
		intsaturday = mymap.get("intsaturday");
		intsunday = mymap.get("intsunday");
		intfriday = mymap.get("intfriday");

		// add() assigns cance and determine, so it must run before their click listeners are set
		// further down; without it those fields are still null.
		add();

		RadioGroup.OnCheckedChangeListener radiorChangeListener = new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton) mDateTimePicker.frameLayout
						.findViewById(radioButtonId);
				// The mode is chosen by comparing the checked button's label with the string
				// resources. A label that matches neither string leaves state and the layouts
				// unchanged.
				if (rb.getText().equals(
						context.getResources().getString(R.string.invite))) {
					layoutSingle.setVisibility(View.VISIBLE);
					LayoutManyTimes.setVisibility(View.GONE);
					state = 0;
				}
				if (rb.getText().equals(
						context.getResources().getString(R.string.invest))) {
					LayoutManyTimes.setVisibility(View.VISIBLE);
					layoutSingle.setVisibility(View.GONE);
					state = 1;
				}
			}
		};

		mRadioGroup.setOnCheckedChangeListener(radiorChangeListener);
		this.mDateTimePicker
				.setOnDateTimeChangedListener(new DateTimePicker.OnDateTimeChangedListener() {
					@Override
					public void onDateTimeChanged(
							DateTimePicker dateTimePicker,
							Map<String, Integer> map) {
						// Keeps sDate and sTime in step with the picker, so a one-off submit reads
						// the latest choice.
						sDate = String.valueOf(map.get("mYear")) + "-"
								+ String.valueOf(map.get("mMonth")) + "-"
								+ String.valueOf(map.get("mDay"));
						sTime = String.valueOf(map.get("mHour")) + ":"
								+ String.valueOf(map.get("mMinute")) + ":"
								+ String.valueOf(map.get("mSecond"));

					}
				});

		// Both buttons route to onClick, which tells them apart by object identity.
		cance.setOnClickListener(this);
		determine.setOnClickListener(this);

	}

	public void setOnDateTimeSetListener(OnDateTimeSetListener callBack) {
		mOnDateTimeSetListener = callBack;
	}

	/**
	 * Seeds the repeating-mode time from the map and sets the NumberPickers to 0-23 for hours and
	 * 0-59 for minutes and seconds. It then finds the seven weekday boxes, attaches their
	 * listeners and restores their checked state.
	 */
	public void add() {

		mHour = mymap.get("mHour");
		mMinute = mymap.get("mMinute");
		mSecond = mymap.get("mSecond");
		cance = (Button) mDateTimePicker.frameLayout
				.findViewById(R.id.tv_cancel);
		determine = (Button) mDateTimePicker.frameLayout
				.findViewById(R.id.tv_determine);

		npMultipleSeconds = (NumberPicker) mDateTimePicker.frameLayout
				.findViewById(R.id.np_multiple_seconds);
		npMultipleSeconds.setMaxValue(59);
		npMultipleSeconds.setMinValue(0);
		npMultipleSeconds.setValue(mSecond);
		// Stops the picker's first child view from taking focus.
		npMultipleSeconds.getChildAt(0).setFocusable(false);
		npMultipleSeconds.setOnValueChangedListener(mSecondsChangedListener);

		npMultiplePoints = (NumberPicker) mDateTimePicker.frameLayout
				.findViewById(R.id.np_multiple_points);
		npMultiplePoints.setMaxValue(59);
		npMultiplePoints.setMinValue(0);
		npMultiplePoints.setValue(mMinute);
		npMultiplePoints.getChildAt(0).setFocusable(false);
		npMultiplePoints.setOnValueChangedListener(mpointsChangedListener);

		npMultipleTime = (NumberPicker) mDateTimePicker.frameLayout
				.findViewById(R.id.np_multiple_time);
		npMultipleTime.setMaxValue(23);
		npMultipleTime.setMinValue(0);
		npMultipleTime.setValue(mHour);
		npMultipleTime.getChildAt(0).setFocusable(false);
		npMultipleTime.setOnValueChangedListener(mtimeChangedListeners);

		monday = (CheckBox) mDateTimePicker.frameLayout
				.findViewById(R.id.monday);
		tuesday = (CheckBox) mDateTimePicker.frameLayout
				.findViewById(R.id.tuesday);
		wednesday = (CheckBox) mDateTimePicker.frameLayout
				.findViewById(R.id.wednesday);
		thursday = (CheckBox) mDateTimePicker.frameLayout
				.findViewById(R.id.thursday);
		friday = (CheckBox) mDateTimePicker.frameLayout
				.findViewById(R.id.friday);
		saturday = (CheckBox) mDateTimePicker.frameLayout
				.findViewById(R.id.saturday);
		sunday = (CheckBox) mDateTimePicker.frameLayout
				.findViewById(R.id.sunday);
		// Listeners are attached before selectedState runs, so its setChecked calls pass through
		// them and write back the same 0 or 1 values.
		Radio(monday, tuesday, wednesday, thursday, friday, saturday, sunday);
		selectedState(monday, tuesday, wednesday, thursday, friday, saturday,
				sunday);
	}

	/**
	 * Gives each box a listener that mirrors its checked state into the matching int field;
	 * onClick reads those fields to build the repeat mask.
	 */
	public void Radio(CheckBox mondays, CheckBox tuesdays,
			CheckBox wednesdays, CheckBox thursdays, CheckBox fridays,
			CheckBox saturdays, CheckBox sundays) {

		mondays.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked == true) {
					intmonday = 1;
				} else {
					intmonday = 0;
				}

			}
		});

		tuesdays.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked == true) {
					inttuesday = 1;
				} else {
					inttuesday = 0;
				}

			}
		});

		wednesdays.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked == true) {
					intwednesday = 1;
				} else {
					intwednesday = 0;
				}

			}
		});

		thursdays.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked == true) {
					intthursday = 1;
				} else {
					intthursday = 0;
				}
			}
		});

		fridays.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked == true) {
					intfriday = 1;
				} else {
					intfriday = 0;
				}
			}
		});

		saturdays.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked == true) {

					intsaturday = 1;
				} else {
					intsaturday = 0;
				}
			}
		});

		sundays.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked == true) {
					intsunday = 1;
				} else {
					intsunday = 0;
				}
			}
		});
	}

	/**
	 * Applies the int flags to the boxes. A flag other than 0 or 1 leaves that box as the layout
	 * set it.
	 */
	private void selectedState(CheckBox mondays, CheckBox tuesdays,
			CheckBox wednesdays, CheckBox thursdays, CheckBox fridays,
			CheckBox saturdays, CheckBox sundays) {
		if(intmonday == 0){
			mondays.setChecked(false);
		}else if(intmonday == 1){
			mondays.setChecked(true);
		}
		if(inttuesday == 0){
			tuesdays.setChecked(false);
		}else if(inttuesday == 1){
			tuesdays.setChecked(true);
		}
		if(intwednesday == 0){
			wednesdays.setChecked(false);
		}else if(intwednesday == 1){
			wednesdays.setChecked(true);
		}
		if(intthursday == 0){
			thursdays.setChecked(false);
		}else if(intthursday == 1){
			thursdays.setChecked(true);
		}
		if(intfriday == 0){
			fridays.setChecked(false);
		}else if(intfriday == 1){
			fridays.setChecked(true);
		}
		if(intsaturday == 0){
			saturdays.setChecked(false);
		}else if(intsaturday == 1){
			saturdays.setChecked(true);
		}
		if(intsunday == 0){
			sundays.setChecked(false);
		}else if(intsunday == 1){
			sundays.setChecked(true);
		}
	}

	// hour picker changed
	@SuppressLint("NewApi")
	private NumberPicker.OnValueChangeListener mtimeChangedListeners = new NumberPicker.OnValueChangeListener() {

		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			mHour = npMultipleTime.getValue();
			setTomeTv();
		}
	};

	// minute picker changed
	@SuppressLint("NewApi")
	private NumberPicker.OnValueChangeListener mpointsChangedListener = new NumberPicker.OnValueChangeListener() {

		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			mMinute = npMultiplePoints.getValue();
			setTomeTv();

		}
	};

	// second picker changed
	@SuppressLint("NewApi")
	private NumberPicker.OnValueChangeListener mSecondsChangedListener = new NumberPicker.OnValueChangeListener() {

		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			mSecond = npMultipleSeconds.getValue();
			setTomeTv();

		}
	};

	/**
	 * Shows the repeating time without padding; for example, hour 9, minute 5 and second 0 give
	 * 9:5:0. It runs only when a picker changes, so the label is not filled at construction.
	 */
	private void setTomeTv() {
		tomeTv.setText(mHour + ":" + mMinute + ":" + mSecond);
	}

	/**
	 * When a check fails, the method returns before dismiss(), so the dialog stays open. Both the
	 * cancel button and a successful submit reach dismiss().
	 */
	@Override
	public void onClick(View v) {

		if (v == determine) {
			if (state == 1) {
				// In repeating mode at least one weekday must be checked.
				if (intsunday == 0 && intmonday == 0 && inttuesday == 0
						&& intwednesday == 0 && intthursday == 0
						&& intfriday == 0 && intsaturday == 0) {
					ToastUtils.showText(mcontext,
							mcontext.getString(R.string.toast_select_week));
					return;
				}
				Message msg = Message.obtain();
				// Example for the mask built below: with only Monday and Friday checked, 0x02 |
				// 0x20 = 0x22, so mRepeat is 34.
				Map<String, Object> map = new HashMap<String, Object>();
				// repeat mask: bit 0 = Sunday ... bit 6 = Saturday
				if (intsunday == 1) {
					mRepeat |= 0x01;
				} else {
					mRepeat &= ~0x01;
				}

				if (intmonday == 1) {
					mRepeat |= 0x02;
				} else {
					mRepeat &= ~0x02;
				}

				if (inttuesday == 1) {
					mRepeat |= 0x04;
				} else {
					mRepeat &= ~0x04;
				}
				if (intwednesday == 1) {
					mRepeat |= 0x08;
				} else {
					mRepeat &= ~0x08;
				}
				if (intthursday == 1) {
					mRepeat |= 0x10;
				} else {
					mRepeat &= ~0x10;
				}
				if (intfriday == 1) {
					mRepeat |= 0x20;
				} else {
					mRepeat &= ~0x20;
				}
				if (intsaturday == 1) {
					mRepeat |= 0x40;
				} else {
					mRepeat &= ~0x40;
				}
				// The Handler receives msg.obj as a map holding mTime as unpadded h:m:s, mRepeat,
				// and mType 1.
				map.put("mTime", mHour + ":" + mMinute + ":" + mSecond);
				map.put("mRepeat", mRepeat);
				map.put("mType", state);
				msg.obj = map;
				mhandler.sendMessage(msg);
			} else if (state == 0) {
				// Refuses the submit and keeps the dialog open when the check reports the joined
				// "date time" string as earlier than now.
				if (CommonUtils.pretimeLessThanNowtime((sDate + " " + sTime))) {
					ToastUtils.showText(mcontext,
							mcontext.getString(R.string.toast_time_expired));
					return;
				}
				Message msg = Message.obtain();
				Map<String, Object> map = new HashMap<String, Object>();

				System.out.println("222setting sDate is " + sDate);
				System.out.println("222setting sTime is " + sTime);

				// The one-off map carries sDate, sTime and mType 0 instead of mTime and mRepeat,
				// so the receiver must branch on mType.
				map.put("sDate", sDate);
				map.put("sTime", sTime);
				map.put("mType", state);
				msg.obj = map;
				mhandler.sendMessage(msg);
			}
		}
		dismiss();
	}
}
