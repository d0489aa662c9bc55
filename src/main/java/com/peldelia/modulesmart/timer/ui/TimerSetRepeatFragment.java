/*
 * Lets the user pick a time of day on hour and minute wheels and the weekdays on which it repeats.
 * The caller passes an "HH:mm:ss" string and a weekday bitmask through newInstance. The fragment
 * fills the wheels and checkboxes from these, and getTimeStr and getRepeat read them back on
 * demand. In the mask, bit 0 is Sunday and bits 1 to 6 run Monday to Saturday. parseRepeat and
 * getRepeat use the same mapping, so a value comes back unchanged when nothing is edited.
 */
package com.peldelia.modulesmart.timer.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.fentezo.uilibs.fragment.BaseFragment;
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.view.WheelView;
import com.peldelia.modulesmart.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TimerSetRepeatFragment extends BaseFragment {
    private WheelView mWvHour;
    private WheelView mWvMinute;
    private CheckedTextView mCtvMonday;
    private CheckedTextView mCtvTuesday;
    private CheckedTextView mCtvWednesday;
    private CheckedTextView mCtvThursday;
    private CheckedTextView mCtvFriday;
    private CheckedTextView mCtvSaturday;
    private CheckedTextView mCtvSunday;
    /**
     * Holds the day toggles in Monday-to-Sunday order for attaching click listeners; this does not
     * follow the bit order of the repeat mask.
     */
    private List<CheckedTextView> checkList = new ArrayList<>();

    public static TimerSetRepeatFragment newInstance(String timeStr, int repeat) {
        TimerSetRepeatFragment fragment = new TimerSetRepeatFragment();
        Bundle bundle = new Bundle();
        bundle.putString("time", timeStr);
        bundle.putInt("repeat", repeat);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Both come from the arguments; without arguments timeStr stays null and repeat stays 0,
     * meaning the current time with no days checked.
     */
    private String timeStr;
    private int repeat;
    private SimpleDateFormat timeFormat;
    private Calendar selectedTime;

    @Override
    protected int getLayout() {
        return R.layout.smart_fragment_timer_set_repeat;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            //读取传入的参数
            timeStr = bundle.getString("time");
            repeat = bundle.getInt("repeat");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // parseDateStrToSetTime and initView read these fields, so they are created before
        // super.onCreateView. The default is now with seconds zeroed, used when timeStr is missing
        // or cannot be parsed.
        timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        selectedTime = Calendar.getInstance();
        selectedTime.set(Calendar.SECOND, 0);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initView(View contentView) {
        mCtvMonday = findViewAddToGroup(R.id.ctv_monday, checkList);
        mCtvTuesday = findViewAddToGroup(R.id.ctv_tuesday, checkList);
        mCtvWednesday = findViewAddToGroup(R.id.ctv_wednesday, checkList);
        mCtvThursday = findViewAddToGroup(R.id.ctv_thursday, checkList);
        mCtvFriday = findViewAddToGroup(R.id.ctv_friday, checkList);
        mCtvSaturday = findViewAddToGroup(R.id.ctv_saturday, checkList);
        mCtvSunday = findViewAddToGroup(R.id.ctv_sunday, checkList);

        // Must run before the wheels are positioned, since their current items are read from
        // selectedTime.
        parseDateStrToSetTime(timeStr);

        List<String> hourList = new ArrayList<>();
        // Each wheel index equals its value: item 0 is hour 0 and item 23 is hour 23, so
        // HOUR_OF_DAY and MINUTE serve directly as positions.
        for (int i = 0; i < 24; i++) {
            hourList.add(i + getString(R.string.unit_hour));
        }
        List<String> minuteList = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            minuteList.add(i + getString(R.string.unit_minute));
        }
        mWvHour = (WheelView) findViewById(R.id.wheel_hour);
        mWvHour.setAdapter(new ArrayWheelAdapter<>(hourList));
        mWvHour.setCurrentItem(selectedTime.get(Calendar.HOUR_OF_DAY));
        mWvMinute = (WheelView) findViewById(R.id.wheel_minute);
        mWvMinute.setAdapter(new ArrayWheelAdapter<>(minuteList));
        mWvMinute.setCurrentItem(selectedTime.get(Calendar.MINUTE));

        parseRepeat(repeat);
    }

    private void parseRepeat(int repeat) {
        // Example: repeat 34 is 0b0100010, which checks Monday (2) and Friday (32); 0 leaves every
        // day unchecked and 127 checks all seven.
        mCtvSunday.setChecked((repeat & 0b00000001) == 0b00000001);
        mCtvMonday.setChecked((repeat & 0b00000010) == 0b00000010);
        mCtvTuesday.setChecked((repeat & 0b00000100) == 0b00000100);
        mCtvWednesday.setChecked((repeat & 0b00001000) == 0b00001000);
        mCtvThursday.setChecked((repeat & 0b00010000) == 0b00010000);
        mCtvFriday.setChecked((repeat & 0b00100000) == 0b00100000);
        mCtvSaturday.setChecked((repeat & 0b01000000) == 0b01000000);
    }

    private void parseDateStrToSetTime(String timeStr) {
        if (timeStr == null) {
            return;
        }
        try {
            // A string missing any of the three fields fails with ParseException, which is only
            // logged, so the wheels keep the current time.
            Date parse = timeFormat.parse(timeStr);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(parse);
            // Only the time-of-day fields are copied, so selectedTime keeps today's date.
            selectedTime.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
            selectedTime.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
            selectedTime.set(Calendar.SECOND, calendar.get(Calendar.SECOND));
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    private CheckedTextView findViewAddToGroup(int id, List<CheckedTextView> checkList) {
        CheckedTextView checkedTextView = (CheckedTextView) findViewById(id);
        // A missing view is still returned but left out of checkList, so it gets no click
        // listener.
        if (checkedTextView != null) {
            checkList.add(checkedTextView);
        }
        return checkedTextView;
    }

    @Override
    protected void initListener() {
        for (final CheckedTextView checkedTextView : checkList) {
            checkedTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggling changes only the view; the mask is computed from the checked states
                    // when getRepeat is called.
                    checkedTextView.toggle();
                }
            });
        }
    }

    public String getTimeStr() {
        int hour = mWvHour.getCurrentItem();
        int minute = mWvMinute.getCurrentItem();
        // Seconds are always 00; e.g. hour item 7 and minute item 5 give "07:05:00".
        return String.format("%02d:%02d:00", hour, minute);
    }

    public int getRepeat() {
        // Each checked day adds its own bit, so sums never collide: Sunday plus Saturday gives 1 +
        // 64 = 65.
        int repeat = 0;
        if (mCtvSunday.isChecked()) {
            repeat += 0b00000001;
        }
        if (mCtvMonday.isChecked()) {
            repeat += 0b00000010;
        }
        if (mCtvTuesday.isChecked()) {
            repeat += 0b00000100;
        }
        if (mCtvWednesday.isChecked()) {
            repeat += 0b00001000;
        }
        if (mCtvThursday.isChecked()) {
            repeat += 0b00010000;
        }
        if (mCtvFriday.isChecked()) {
            repeat += 0b00100000;
        }
        if (mCtvSaturday.isChecked()) {
            repeat += 0b01000000;
        }

        return repeat;
    }

    @Override
    protected boolean useBaseTitle() {
        return false;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void refreshUI() {

    }

}
