// Stand-in for Android-PickerView (com.bigkoo.pickerview, com.contrarywind), not served by Maven Central: only the members the app calls.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Wheels for the fields switched on by type (year, month, day, hour, minute, second), starting at
 * the current time. Confirm reports a Date built from the wheels; a field without a wheel keeps
 * its current-time value, and milliseconds are 0.
 */
public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int MIN_YEAR = 1900;
    private static final int MAX_YEAR = 2100;
    private final OnTimeSelectListener listener;
    private final WheelView[] columns = new WheelView[6];
    private final Calendar start = Calendar.getInstance();

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type, String[] labels,
                          int cancelColor, int submitColor) {
        super(context);
        this.listener = listener;
        applyBar(null, cancelColor, submitColor);
        for (int i = 0; i < 6; i++) {
            if (type != null && i < type.length && type[i]) {
                WheelView wheel = addWheel();
                wheel.setLabel(labels[i]);
                wheel.setAdapter(new ArrayWheelAdapter<>(values(i, start)));
                wheel.setCurrentItem(start.get(FIELDS[i]) - first(i));
                columns[i] = wheel;
            }
        }
        if (columns[2] != null && (columns[0] != null || columns[1] != null)) {
            if (columns[0] != null) {
                columns[0].setOnItemSelectedListener(index -> refreshDays());
            }
            if (columns[1] != null) {
                columns[1].setOnItemSelectedListener(index -> refreshDays());
            }
        }
    }

    private static int first(int column) {
        return column == 0 ? MIN_YEAR : column == 2 ? 1 : 0;
    }

    private static List<String> values(int column, Calendar calendar) {
        int last;
        switch (column) {
            case 0: last = MAX_YEAR; break;
            case 1: last = 11; break;
            case 2: last = calendar.getActualMaximum(Calendar.DAY_OF_MONTH); break;
            case 3: last = 23; break;
            default: last = 59; break;
        }
        List<String> list = new ArrayList<>();
        for (int v = first(column); v <= last; v++) {
            list.add(String.valueOf(column == 1 ? v + 1 : v));
        }
        return list;
    }

    private void refreshDays() {
        Calendar c = selected();
        int day = Math.min(columns[2].getCurrentItem() + 1, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        columns[2].setAdapter(new ArrayWheelAdapter<>(values(2, c)));
        columns[2].setCurrentItem(day - 1);
    }

    private Calendar selected() {
        Calendar c = (Calendar) start.clone();
        c.set(Calendar.MILLISECOND, 0);
        c.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 6; i++) {
            if (i != 2 && columns[i] != null) {
                c.set(FIELDS[i], columns[i].getCurrentItem() + first(i));
            }
        }
        int day = columns[2] != null ? columns[2].getCurrentItem() + 1 : start.get(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return c;
    }

    @Override
    protected void onSubmit(View v) {
        if (listener != null) {
            listener.onTimeSelect(selected().getTime(), v);
        }
    }
}
