/*
 * Lets the user choose a start and end hour and minute and a repeat mode for a linkage, then
 * returns them with start and end dates. onCreate reads any incoming "time" bundle into fields in
 * intData, and only then builds the pickers from those fields in intView. The picker listeners
 * keep the hour and minute fields in step with the pickers, and the repeat dialog updates type and
 * weekly. On confirm, the end date is worked out from today's date, moved to the next day when the
 * end time is not after the start time. Everything is returned in a "time" bundle under
 * RESULT_TIME_SETTING.
 */
package com.peldelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.utils.CommonUtils;
import com.peldelia.widget.CustomDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 联动时间设置
 */
@ContentView(R.layout.activity_linkage_time_setting)
public class LinkageTimeSettingActivity extends BaseActivity {
    @ViewInject(R.id.press_back)
    private FrameLayout press_back;

    @ViewInject(R.id.btn_confirm)
    private FrameLayout confirm;

    @ViewInject(R.id.ll_linkage_repeat_model)
    private LinearLayout repeatModle;

    @ViewInject(R.id.theme)
    private TextView theme;
    @ViewInject(R.id.tv_linkage_time_repeat_model)
    private TextView tvRepeatModel;


    /**
     * Result code the caller must match to read the "time" bundle.
     */
    public static final int RESULT_TIME_SETTING = 1;
    private int startHour;            // 时
    private int startMinute;          // 分
    private int startYear;  //开始年
    private int startMonth;  //开始月
    private int startDay;  //开始日
    private int endHour;            // 时
    private int endMinute;          // 分
    private int endYear;
    private int endMonth;
    private int endDay;
    private NumberPicker mStartHourSpinner;
    private NumberPicker mStartMinuteSpinner;
    private NumberPicker mEndHourSpinner;
    private NumberPicker mEndMinuteSpinner;
    /**
     * 0 shows "once"; the weekly dialog sets 1.
     */
    private int type;
    /**
     * Weekday mask converted from the dialog's binary string; 0 means no weekdays.
     */
    private int weekly;
    private String repeatModel;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be injected before intView uses theme and tvRepeatModel.
        x.view().inject(this);
        intData();
        intView();
    }

    /**
     * Hour and minute values missing from the "time" bundle are replaced by the current hour or
     * minute. For example, a missing startHour becomes the current hour. Without the
     * bundle, every field stays 0, which means type 0 ("once") and 00:00 in the pickers. Start and
     * end dates are always set to today.
     */
    private void intData() {

        if (getIntent().getBundleExtra("time") != null) {
            Bundle bundle = getIntent().getBundleExtra("time");
            startHour = bundle.getInt("startHour", CommonUtils.getHour());
            startMinute = bundle.getInt("startMinute", CommonUtils.getMinute());
            endHour = bundle.getInt("endHour", CommonUtils.getHour());
            endMinute = bundle.getInt("endMinute", CommonUtils.getMinute());
            type = bundle.getInt("type");
            weekly = bundle.getInt("weekly");
        }
        startYear = CommonUtils.getYear();
        startMonth = CommonUtils.getMonth();
        startDay = CommonUtils.getDay();
        endYear = CommonUtils.getYear();
        endMonth = CommonUtils.getMonth();
        endDay = CommonUtils.getDay();
    }

    private void intView() {
        theme.setText(R.string.title_time_setting);
        // If type is non-zero but weekly is 0, the label keeps its layout text.
        if (type == 0) {
            tvRepeatModel.setText(R.string.once);
        } else {
            if(weekly!=0){
                tvRepeatModel.setText(getString(R.string.week) + CommonUtils.repeatToWeekdays(getApplicationContext(),weekly));
            }
        }
        mStartHourSpinner = (NumberPicker) findViewById(R.id.linkage_start_hour);
        // The ranges are 0–23 for hours and 0–59 for minutes. The picker values come from the
        // fields set in intData, so intData must run first.
        mStartHourSpinner.setMaxValue(23);
        mStartHourSpinner.setMinValue(0);
        mStartHourSpinner.setValue(startHour);
        // Stops the picker's first child view from taking focus.
        mStartHourSpinner.getChildAt(0).setFocusable(false);
        mStartHourSpinner.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Keeps the field equal to the picker, because the overnight check on confirm
                // reads the fields, not the pickers.
                startHour = newVal;
            }
        });
        mStartMinuteSpinner = (NumberPicker) findViewById(R.id.linkage_start_minute);
        mStartMinuteSpinner.setMaxValue(59);
        mStartMinuteSpinner.setMinValue(0);
        mStartMinuteSpinner.setValue(startMinute);
        mStartMinuteSpinner.getChildAt(0).setFocusable(false);
        mStartMinuteSpinner.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                startMinute = newVal;
            }
        });
        mEndHourSpinner = (NumberPicker) findViewById(R.id.linkage_end_hour);
        mEndHourSpinner.setMaxValue(23);
        mEndHourSpinner.setMinValue(0);
        mEndHourSpinner.setValue(endHour);
        mEndHourSpinner.getChildAt(0).setFocusable(false);
        mEndHourSpinner.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                endHour = newVal;
            }
        });
        mEndMinuteSpinner = (NumberPicker) findViewById(R.id.linkage_end_minute);
        mEndMinuteSpinner.setMaxValue(59);
        mEndMinuteSpinner.setMinValue(0);
        mEndMinuteSpinner.setValue(endMinute);
        mEndMinuteSpinner.getChildAt(0).setFocusable(false);
        mEndMinuteSpinner.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                endMinute = newVal;
            }
        });
    }

    @Event(value = {R.id.btn_confirm, R.id.press_back, R.id.ll_linkage_repeat_model})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // The end time is treated as the next day when it is equal to or earlier than the
                // start time. For example, 22:00 to 06:00 gives startHour 22 > endHour 6, so
                // endDay = startDay + 1. A window of 08:30 to 08:30 also rolls over.
                if ((startHour == endHour && startMinute >= endMinute) || startHour > endHour) {
                    endDay = startDay + 1;
                    // If today is the last day of the month, the end date becomes the 1st of the
                    // next month. For example, start 30 with a 30-day month gives endMonth =
                    // startMonth + 1 and endDay 1.
                    if (CommonUtils.getMonthLastDay() == startDay) {
                        endMonth = startMonth + 1;
                        endDay = 1;
                    }
                    // On the last day of month 12, the year also advances. For example, 31/12
                    // becomes 1/1 of startYear + 1.
                    if (startMonth == 12) {
                        if (CommonUtils.getMonthLastDay() == startDay) {
                            endYear = startYear + 1;
                            endMonth = 1;
                            endDay = 1;
                        }
                    }
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("startYear", startYear);
                bundle.putInt("startMonth", startMonth);
                bundle.putInt("startDay", startDay);
                bundle.putInt("endYear", endYear);
                bundle.putInt("endMonth", endMonth);
                bundle.putInt("endDay", endDay);
                // The times are read straight from the pickers; the listeners keep these equal to
                // the fields.
                bundle.putInt("startHour", mStartHourSpinner.getValue());
                bundle.putInt("startMinute", mStartMinuteSpinner.getValue());
                bundle.putInt("endHour", mEndHourSpinner.getValue());
                bundle.putInt("endMinute", mEndMinuteSpinner.getValue());
                bundle.putInt("weekly", weekly);
                bundle.putInt("type", type);
                intent.putExtra("time", bundle);
                setResult(LinkageTimeSettingActivity.RESULT_TIME_SETTING, intent);
                finish();

                break;
            case R.id.press_back:
                // Leaves without setting a result, so the caller receives no "time" bundle.
                finishActivity();
                break;
            case R.id.ll_linkage_repeat_model:
                // The dialog opens with the current weekday mask.
                CustomDialog.showSelectRepeatTime(this, weekly, new CustomDialog.OnOnceTimeConfirmedListener() {
                    @Override
                    public void onConfirm(int type) {
                        // Choosing "once" clears the weekday mask and takes the type given by the
                        // dialog.
                        LinkageTimeSettingActivity.this.type = type;
                        weekly = 0;
                        tvRepeatModel.setText(R.string.once);

                    }
                }, new CustomDialog.OnCustomTimeConfirmedListener() {

                    @Override
                    public void onConfirm(String binary) {
                        // The binary string is parsed as a decimal int before conversion. A result
                        // of 0 is still stored in weekly, but type and the label are left
                        // unchanged.
                        LinkageTimeSettingActivity.this.weekly=  CommonUtils.BinaryToDecimal(Integer.parseInt(binary));
                        if (weekly!= 0) {
                            type=1;
                            tvRepeatModel.setText(getString(R.string.week) + CommonUtils.repeatToWeekdays(getApplicationContext(),weekly));
                        }
                    }


                });
                break;

            default:
                break;
        }


    }
}
