/*
 * Lists timers with an on/off switch on each row. The row shows the name and time, and then either
 * the weekdays decoded from the repeat bitmask, for any type above 0, or the stored date. Tapping
 * the switch writes "on" or "off" into the timer and hands it to the hosting
 * TimerControlActivity's sendControlTimerCMD, so the adapter's context must be that activity.
 */
package com.peldelia.adapter.timerPageAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.activity.TimerControlActivity;
import com.peldelia.adapter.AbstractAdapter;
import com.peldelia.bean.TimerModel;
import com.peldelia.widget.SwitchButton;

import org.json.JSONException;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TimerListControlAdapter extends AbstractAdapter<TimerModel> {

    private Context mContext;
    private LayoutInflater inflater;

    public TimerListControlAdapter(Context context) {
        super(context);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TimerModel timer = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.timer_control_list_item, parent, false);
            holder = new ViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (timer != null) {
            holder.name.setText(timer.getName());
            holder.time.setText(timer.getTime());
            // Any positive type counts as repeating here, not just type 1.
            if (timer.getType() > 0) {
                holder.date.setText(context.getString(R.string.week) + repeatToWeekdays(timer.getRepeat()));
            }else{
                holder.date.setText(timer.getDate());
            }
            // equals is called on the state, so it must not be null; any value other than "on"
            // shows the switch as off.
            String state = timer.getState();
            holder.btnSwitch.setOn((state.equals("on"))?true:false);
            // Set again on every bind, so a recycled row controls the timer it now shows.
            holder.btnSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SwitchButton sbtn = (SwitchButton)v;
                    // The state sent is whatever the switch reports when the click arrives.
                    timer.setState(sbtn.isOn()?"on":"off");
                    try {
                        ((TimerControlActivity) mContext).sendControlTimerCMD(timer);
                    } catch (JSONException e) {
                        // A failed send is only logged, and the timer keeps the new state it was
                        // given just above.
                        e.printStackTrace();
                    }
                }
            });
        }


        return convertView;
    }

    /**
     * Same layout as in the timer list: bit 0 is Sunday through bit 6 Saturday, joined without a
     * separator, so 62 (bits 1–5) gives Monday to Friday.
     */
    public String repeatToWeekdays(int repeat) {
        String weekdays = "";
        if (((repeat >> 0) & 0x01) == 1) {
            weekdays = weekdays + context.getString(R.string.sun);
        }
        if (((repeat >> 1) & 0x01) == 1) {
            weekdays = weekdays + context.getString(R.string.mon);
        }
        if (((repeat >> 2) & 0x01) == 1) {
            weekdays = weekdays + context.getString(R.string.tue);
        }
        if (((repeat >> 3) & 0x01) == 1) {
            weekdays = weekdays + context.getString(R.string.wed);
        }
        if (((repeat >> 4) & 0x01) == 1) {
            weekdays = weekdays + context.getString(R.string.thur);
        }
        if (((repeat >> 5) & 0x01) == 1) {
            weekdays = weekdays + context.getString(R.string.fri);
        }
        if (((repeat >> 6) & 0x01) == 1) {
            weekdays = weekdays + context.getString(R.string.sat);
        }
        return weekdays;
    }

    private class ViewHolder {
        @ViewInject(R.id.item_name)
        private TextView name;
        @ViewInject(R.id.txt_time)
        private TextView time;
        @ViewInject(R.id.txt_date)
        private TextView date;
        @ViewInject(R.id.btn_switch)
        private SwitchButton btnSwitch;

    }
}
