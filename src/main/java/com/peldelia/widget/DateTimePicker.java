/*
 * A compound view that inflates a date-and-time layout into itself and drives six NumberPickers
 * for year, month, day, hour, minute and second, seeded from a caller-supplied map. The
 * constructor stores the map and flags, then init reads the six values, shows or hides the extra
 * rows and seconds views, and sets each picker's range, value and change listener. Each change
 * listener copies its picker's value into the matching field and calls onDateTimeChanged, which,
 * only when a listener is registered, refreshes the summary text, writes all six values back into
 * the same map and hands it over. Changing the month also recomputes the day picker's upper bound.
 */
package com.peldelia.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.peldelia.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 日期时间选择器
 */
public class DateTimePicker extends FrameLayout {

    private int mSecond;

    private NumberPicker mHourSpinner;

    private NumberPicker mMinuteSpinner;

    private boolean showManyTimes;

    private boolean showSeconds;

    private NumberPicker mSecondSpinner;

    private NumberPicker mmonthSpinner;

    private NumberPicker mdaySpinner;

    private NumberPicker myearSpinner;

    public FrameLayout frameLayout;

    private int mYear;

    private int mMonth;

    private int mDay;

    private int mHour;

    private int mMinute;

    private Context mContext;

    /**
     * The caller's map, read once in init and then overwritten on every reported change, so the
     * caller sees the latest values in the object it passed in.
     */
    private Map<String, Integer> mymap;

    private OnDateTimeChangedListener mOnDateTimeChangedListener;

    public TextView tvDeta;

    /**
     * 日期变化监听
     */
    public interface OnDateTimeChangedListener {
        void onDateTimeChanged(DateTimePicker view, Map<String, Integer> map);
    }

    /**
     * The map must hold the six keys mYear, mMonth, mDay, mHour, mMinute and mSecond with non-null
     * values, because init unboxes each into an int field and a missing key throws a
     * NullPointerException.
     */
    @SuppressLint("NewApi")
    public DateTimePicker(Context context, HashMap<String, Integer> mymap, boolean showManyTimes,
                          boolean showSeconds) {
        super(context);
        this.mymap = mymap;
        this.mContext = context;
        this.showManyTimes = showManyTimes;
        this.showSeconds = showSeconds;
        // init has to run after the fields above are assigned, as it reads the map, context and
        // both flags.
        init();
    }

    @SuppressLint("NewApi")
    private void init() {
        mYear = mymap.get("mYear");
        mMonth = mymap.get("mMonth");
        mDay = mymap.get("mDay");
        mHour = mymap.get("mHour");
        mMinute = mymap.get("mMinute");
        mSecond = mymap.get("mSecond");
        // The layout is attached to this view, so the findViewById calls below search the inflated
        // content.
        frameLayout = (FrameLayout) LayoutInflater.from(mContext).inflate(
                R.layout.dialog_date, this, true);
        if (showManyTimes) {
            findViewById(R.id.radioGroup).setVisibility(VISIBLE);
            findViewById(R.id.line_datatime_picker).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.radioGroup).setVisibility(GONE);
            findViewById(R.id.line_datatime_picker).setVisibility(GONE);
        }

        // Only visibility changes here; the second picker is still configured below and its value
        // is still reported while hidden.
        if (showSeconds) {
            findViewById(R.id.np_second).setVisibility(VISIBLE);
            findViewById(R.id.dialog_date_seconds).setVisibility(VISIBLE);
            findViewById(R.id.np_multiple_seconds).setVisibility(VISIBLE);
            findViewById(R.id.tv_np_multiple_seconds).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.np_second).setVisibility(GONE);
            findViewById(R.id.dialog_date_seconds).setVisibility(GONE);
            findViewById(R.id.np_multiple_seconds).setVisibility(GONE);
            findViewById(R.id.tv_np_multiple_seconds).setVisibility(GONE);
        }
        myearSpinner = (NumberPicker) findViewById(R.id.np_year);
        myearSpinner.setMaxValue(2116);
        myearSpinner.setMinValue(2016);
        myearSpinner.setValue(mYear);
        // Focus is taken away from the picker's first child view, and each picker below repeats
        // this.
        myearSpinner.getChildAt(0).setFocusable(false);
        myearSpinner.setOnValueChangedListener(mOnYearChangedListener);

        mmonthSpinner = (NumberPicker) findViewById(R.id.np_month);
        mmonthSpinner.setMaxValue(12);
        mmonthSpinner.setMinValue(1);
        mmonthSpinner.setValue(mMonth);
        mmonthSpinner.getChildAt(0).setFocusable(false);
        // Month changes go to mOnDayChangedListener, which also recomputes the day range.
        mmonthSpinner.setOnValueChangedListener(mOnDayChangedListener);

        mdaySpinner = (NumberPicker) findViewById(R.id.np_day);
        // Day upper bound: 31 for months 1, 3, 5, 7, 8, 10 and 12, 29 or 28 for February, 30
        // otherwise. Leap test: 2016 is divisible by 4 and not by 100, giving 29; 2100 is
        // divisible by 100 but not 400, giving 28.
        switch (mMonth) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                mdaySpinner.setMaxValue(31);
                break;
            case 2:
                if (mYear % 4 == 0 && mYear % 100 != 0 || mYear % 400 == 0) {
                    mdaySpinner.setMaxValue(29);
                } else {
                    mdaySpinner.setMaxValue(28);
                }
                break;
            default:
                mdaySpinner.setMaxValue(30);
                break;
        }
        mdaySpinner.setMinValue(1);
        mdaySpinner.setValue(mDay);
        mdaySpinner.getChildAt(0).setFocusable(false);
        // Day changes go to mOnMonthChangedListener, which only records the new day.
        mdaySpinner.setOnValueChangedListener(mOnMonthChangedListener);

        mHourSpinner = (NumberPicker) findViewById(R.id.np_hour);
        mHourSpinner.setMaxValue(23);
        mHourSpinner.setMinValue(0);
        mHourSpinner.setValue(mHour);
        mHourSpinner.getChildAt(0).setFocusable(false);
        // Hour, minute and second changes go to mOnDateChangedListener, mOnHourChangedListener and
        // mOnMinuteChangedListener respectively, each copying only its own picker's value.
        mHourSpinner.setOnValueChangedListener(mOnDateChangedListener);

        mMinuteSpinner = (NumberPicker) findViewById(R.id.np_minute);
        mMinuteSpinner.setMaxValue(59);
        mMinuteSpinner.setMinValue(0);
        mMinuteSpinner.setValue(mMinute);
        mMinuteSpinner.getChildAt(0).setFocusable(false);
        mMinuteSpinner.setOnValueChangedListener(mOnHourChangedListener);

        mSecondSpinner = (NumberPicker) findViewById(R.id.np_second);
        mSecondSpinner.setMaxValue(59);
        mSecondSpinner.setMinValue(0);
        mSecondSpinner.setValue(mSecond);
        mSecondSpinner.getChildAt(0).setFocusable(false);
        mSecondSpinner.setOnValueChangedListener(mOnMinuteChangedListener);

        tvDeta = (TextView) findViewById(R.id.tv_detas);
        // The summary shows unpadded numbers, for example 2016-3-5 9:7:0, and onDateTimeChanged
        // rebuilds it in the same format.
        tvDeta.setText(mYear + "-" + mMonth + "-" + mDay + " " + mHour + ":" + mMinute + ":" + mSecond);

    }


    @SuppressLint("NewApi")
    private NumberPicker.OnValueChangeListener mOnYearChangedListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(android.widget.NumberPicker view, int oldVal, int newVal) {
            // Only the year field changes here; the day range is recomputed on month changes, not
            // year changes.
            mYear = myearSpinner.getValue();
            onDateTimeChanged();
        }
    };

    @SuppressLint("NewApi")
    private NumberPicker.OnValueChangeListener mOnDayChangedListener = new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(android.widget.NumberPicker view, int oldVal, int newVal) {
            mMonth = mmonthSpinner.getValue();
            // The February leap test uses the current mYear, so a year chosen earlier decides
            // whether 29 is offered.
            switch (mMonth) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    mdaySpinner.setMaxValue(31);
                    break;
                case 2:
                    if (mYear % 4 == 0 && mYear % 100 != 0 || mYear % 400 == 0) {
                        mdaySpinner.setMaxValue(29);
                    } else {
                        mdaySpinner.setMaxValue(28);
                    }
                    break;
                default:
                    mdaySpinner.setMaxValue(30);
                    break;
            }
            // The minimum is reapplied and the previous day requested again, so the chosen day is
            // kept whenever it fits the new range.
            mdaySpinner.setMinValue(1);
            mdaySpinner.setValue(mDay);
            // 新月份天数较少时，选择器会调整日期，需同步
            mDay = mdaySpinner.getValue();
            mdaySpinner.getChildAt(0).setFocusable(false);
            mdaySpinner.setOnValueChangedListener(mOnMonthChangedListener);
            onDateTimeChanged();
        }
    };

    @SuppressLint("NewApi")
    private NumberPicker.OnValueChangeListener mOnMonthChangedListener = new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(android.widget.NumberPicker view, int oldVal, int newVal) {
            mDay = mdaySpinner.getValue();
            onDateTimeChanged();
        }
    };

    @SuppressLint("NewApi")
    private NumberPicker.OnValueChangeListener mOnDateChangedListener = new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(android.widget.NumberPicker view, int oldVal, int newVal) {
            mHour = mHourSpinner.getValue();
            onDateTimeChanged();
        }
    };

    @SuppressLint("NewApi")
    private NumberPicker.OnValueChangeListener mOnHourChangedListener = new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(android.widget.NumberPicker view, int oldVal, int newVal) {
            mMinute = mMinuteSpinner.getValue();
            onDateTimeChanged();
        }
    };

    @SuppressLint("NewApi")
    private NumberPicker.OnValueChangeListener mOnMinuteChangedListener = new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(android.widget.NumberPicker view, int oldVal, int newVal) {
            mSecond = mSecondSpinner.getValue();
            onDateTimeChanged();
        }
    };

    /**
     * Until a listener is set, changes update the fields only; the summary text and the map stay
     * as they were.
     */
    public void setOnDateTimeChangedListener(OnDateTimeChangedListener callback) {
        mOnDateTimeChangedListener = callback;
    }

    /**
     * Writes all six fields into the shared map together and passes that same map object to the
     * listener.
     */
    private void onDateTimeChanged() {
        if (mOnDateTimeChangedListener != null) {
            tvDeta.setText(mYear + "-" + mMonth + "-" + mDay + " " + mHour + ":" + mMinute + ":" + mSecond);
            mymap.put("mYear", mYear);
            mymap.put("mMonth", mMonth);
            mymap.put("mDay", mDay);
            mymap.put("mHour", mHour);
            mymap.put("mMinute", mMinute);
            mymap.put("mSecond", mSecond);
            mOnDateTimeChangedListener.onDateTimeChanged(this, mymap);
        }
    }
}
