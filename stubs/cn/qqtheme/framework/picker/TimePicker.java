// Stand-in for the WheelPicker library (cn.qqtheme.framework.picker), not served by Maven Central: only the members the app calls.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.TimePickerDialog;

import java.util.Calendar;
import java.util.Locale;

/**
 * Picks an hour and a minute, starting at the current time. Mode 0 is the 24-hour clock (hours
 * 00..23), any other mode the 12-hour clock. The listener gets both with two digits.
 */
public class TimePicker {

    public interface OnTimePickListener {
        void onTimePicked(String hour, String minute);
    }

    private final Activity activity;
    private final int mode;
    private boolean topLineVisible = true;
    private OnTimePickListener listener;

    public TimePicker(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    /** The picker here has no title line, so this only records the wish. */
    public void setTopLineVisible(boolean visible) {
        this.topLineVisible = visible;
    }

    public void setOnTimePickListener(OnTimePickListener listener) {
        this.listener = listener;
    }

    public void show() {
        Calendar now = Calendar.getInstance();
        TimePickerDialog dialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(android.widget.TimePicker view, int hourOfDay, int minute) {
                if (listener != null) {
                    int hour = mode == 0 ? hourOfDay : (hourOfDay % 12 == 0 ? 12 : hourOfDay % 12);
                    listener.onTimePicked(String.format(Locale.US, "%02d", hour),
                            String.format(Locale.US, "%02d", minute));
                }
            }
        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), mode == 0);
        dialog.show();
    }
}
