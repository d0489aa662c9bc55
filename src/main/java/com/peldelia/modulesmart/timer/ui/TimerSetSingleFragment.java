/*
 * Lets the user pick a one-off date and time for a timer, holding both in one Calendar that the
 * calendar widget, the hour/minute picker and the two text views all read and write. The starting
 * date and time arrive as strings through the newInstance arguments, are parsed into that Calendar
 * in initView, and are then shown in the views. Later picks overwrite only the date fields or only
 * the time fields. The formats and the Calendar are built in onCreateView, so the parsing in
 * initView and the getters the host reads back depend on that having run first.
 */
package com.peldelia.modulesmart.timer.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentezo.uilibs.fragment.BaseFragment;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.peldelia.modulesmart.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimerSetSingleFragment extends BaseFragment {

    private TextView mTvDate;
    private TextView mTvTime;
    private MaterialCalendarView mCalendarView;

    private SimpleDateFormat timeFormat;
    private SimpleDateFormat dateFormat;
    /**
     * Holds the chosen moment: the date fields come from the calendar widget and the time fields
     * from the picker, so the two halves change independently.
     */
    private Calendar selectedDate;

    private String dateStr;
    private String timeStr;

    public TimerSetSingleFragment() {
        // Required empty public constructor
    }

    /**
     * Takes the starting values as "yyyy-MM-dd" and "HH:mm:ss" strings; either may be null, and
     * that half then keeps the current moment.
     */
    public static TimerSetSingleFragment newInstance(String date, String time) {
        TimerSetSingleFragment fragment = new TimerSetSingleFragment();
        Bundle args = new Bundle();
        args.putString("date", date);
        args.putString("time", time);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            dateStr = getArguments().getString("date");
            timeStr = getArguments().getString("time");
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.smart_fragment_timer_set_single;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Starts from the current moment with seconds cleared, so any field not overwritten by a
        // parsed argument shows the present.
        selectedDate = Calendar.getInstance();
        selectedDate.set(Calendar.SECOND, 0);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        mTvDate = findViewById(R.id.tv_date);
        mTvTime = findViewById(R.id.tv_time);
        mCalendarView = findViewById(R.id.calendar_view);

        // Each parse overwrites only its own fields, so a value that is null or fails to parse
        // leaves today's date or the current time in place.
        parseDateStrToSetDate(dateStr);
        parseDateStrToSetTime(timeStr);

        Date date = selectedDate.getTime();
        mTvDate.setText(dateFormat.format(date));
        mTvTime.setText(timeFormat.format(date));
        // Calendar months are 0-based while the widget takes 1-based months, so March is month 2
        // here and is passed as 3.
        mCalendarView.setSelectedDate(CalendarDay.from(
                selectedDate.get(Calendar.YEAR),
                selectedDate.get(Calendar.MONTH) + 1,
                selectedDate.get(Calendar.DAY_OF_MONTH)));
    }

    /**
     * Copies hour, minute and second from a parsed "HH:mm:ss" string, so "08:30:15" sets 8, 30 and
     * 15. A string in another form, such as "08:30", throws ParseException, which is only printed,
     * and the earlier time stays.
     */
    private void parseDateStrToSetTime(String timeStr) {
        if (timeStr == null) {
            return;
        }
        try {
            Date date = timeFormat.parse(timeStr);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            selectedDate.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
            selectedDate.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
            selectedDate.set(Calendar.SECOND, calendar.get(Calendar.SECOND));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same approach for the date: year, month and day are copied from a "yyyy-MM-dd" string while
     * the time fields stay as they were.
     */
    private void parseDateStrToSetDate(String dateStr) {
        if (dateStr == null) {
            return;
        }
        try {
            Date date = dateFormat.parse(dateStr);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            selectedDate.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
            selectedDate.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
            selectedDate.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        mTvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeChoose();
            }
        });
        mCalendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                // A call with selected false leaves the stored date unchanged.
                if (!selected) return;
                selectedDate.set(Calendar.YEAR, date.getYear());
                // Subtracting 1 turns the widget's 1-based month back into Calendar's 0-based
                // month, mirroring the +1 in initView.
                selectedDate.set(Calendar.MONTH, date.getMonth() - 1);
                selectedDate.set(Calendar.DAY_OF_MONTH, date.getDay());
                mTvDate.setText(dateFormat.format(selectedDate.getTime()));
            }
        });
    }

    private void showTimeChoose() {
        // Only the hour and minute from the picker are used and seconds are forced to 0, so after
        // a pick the time text always ends in ":00".
        TimePickerView timePickerView = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                selectedDate.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
                selectedDate.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
                selectedDate.set(Calendar.SECOND, 0);
                mTvTime.setText(timeFormat.format(selectedDate.getTime()));
            }
        }).setCancelColor(getContext().getResources().getColor(R.color.app_themeColor))
                .setSubmitColor(getContext().getResources().getColor(R.color.app_themeColor))
                .setType(new boolean[]{false, false, false, true, true, false})
                .setLabel(null, null, null, getString(R.string.unit_hour), getString(R.string.unit_minute), null).build();
        // The six type flags stand for year, month, day, hour, minute and second, so only the hour
        // and minute columns appear, labelled in the matching positions.
        timePickerView.show();
    }

    @Override
    public void refreshUI() {

    }

    @Override
    protected boolean useBaseTitle() {
        return false;
    }

    /**
     * Both getters format the same Calendar, so the date and time read back describe one moment;
     * they need the formats created in onCreateView.
     */
    public String getDateStr() {
        return dateFormat.format(selectedDate.getTime());
    }

    public String getTimeStr() {
        return timeFormat.format(selectedDate.getTime());
    }
}
