// Stand-in for Android-PickerView (com.bigkoo.pickerview, com.contrarywind), not served by Maven Central: only the members the app calls.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

/** Collects the options of a TimePickerView. */
public class TimePickerBuilder {
    private final Context context;
    private final OnTimeSelectListener listener;
    private boolean[] type = {true, true, true, false, false, false};
    private final String[] labels = new String[6];
    private int cancelColor;
    private int submitColor;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Which of year, month, day, hour, minute, second get a wheel. */
    public TimePickerBuilder setType(boolean[] type) {
        this.type = type;
        return this;
    }

    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
        labels[0] = year;
        labels[1] = month;
        labels[2] = day;
        labels[3] = hours;
        labels[4] = mins;
        labels[5] = seconds;
        return this;
    }

    /** Labels are shown after each value in this stand-in. */
    public TimePickerBuilder isCenterLabel(boolean centerLabel) {
        return this;
    }

    /** The wheels keep the platform text size in this stand-in. */
    public TimePickerBuilder setContentTextSize(int size) {
        return this;
    }

    public TimePickerBuilder setCancelColor(int color) {
        cancelColor = color;
        return this;
    }

    public TimePickerBuilder setSubmitColor(int color) {
        submitColor = color;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(context, listener, type, labels, cancelColor, submitColor);
    }
}
