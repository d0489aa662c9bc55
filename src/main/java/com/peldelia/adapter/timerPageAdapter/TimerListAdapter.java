/*
 * Lists saved timers, each with an edit and a delete button. Each row shows the name and time, and
 * then either the weekdays decoded from a repeat bitmask (type 1) or a plain date. Edit opens
 * TimerInfoActivity in edit mode with the timer. Delete first asks for confirmation and then
 * passes the timer to the hosting TimerManagerActivity's checkDelTimer, so the adapter's context
 * must be that activity.
 */
package com.peldelia.adapter.timerPageAdapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.activity.TimerInfoActivity;
import com.peldelia.activity.TimerManagerActivity;
import com.peldelia.adapter.AbstractAdapter;
import com.peldelia.bean.TimerModel;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TimerListAdapter extends AbstractAdapter<TimerModel> {

    private Context mContext;
    private LayoutInflater inflater;

    public TimerListAdapter(Context context) {
        super(context);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TimerModel timer = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.timer_list_item, parent, false);
            holder = new ViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (timer != null) {
            holder.name.setText(timer.getName());
            holder.time.setText(timer.getTime());
            // Only type 1 is shown as a weekly repeat; every other type shows the stored date
            // text.
            if (timer.getType() == 1) {
                holder.date.setText(context.getString(R.string.week) + repeatToWeekdays(timer.getRepeat()));
            } else {
                holder.date.setText(timer.getDate());
            }
        }
        // Both listeners are set again on each bind, so a recycled row acts on the timer it now
        // shows and not on an earlier one.
        holder.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TimerInfoActivity.class);
                // 1 marks edit mode for TimerInfoActivity, which also receives the timer itself.
                intent.putExtra("add_or_edit", 1);
                intent.putExtra("timer", timer);
                mContext.startActivity(intent);
            }
        });
        holder.btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDelSceneDialog(timer);
            }
        });

        return convertView;
    }

    /**
     * Deletion happens only through the positive button; the negative button has no listener and
     * just closes the dialog.
     */
    private void showDelSceneDialog(final TimerModel timer) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.delete_timer);
        builder.setMessage(R.string.msg_whether_delete_this_timer);
        builder.setPositiveButton(R.string.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((TimerManagerActivity)context).checkDelTimer(timer);

                    }
                });
        builder.setNegativeButton(R.string.no, null);
        builder.create().show();
    }

    /**
     * Bit 0 is Sunday and bit 6 is Saturday, and the day names are joined in that order with no
     * separator. Higher bits are ignored, so 65 (bits 0 and 6) gives Sunday then Saturday, and 0
     * gives an empty string.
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
        @ViewInject(R.id.btn_item_edit)
        private ImageButton btnEdit;
        @ViewInject(R.id.btn_item_del)
        private ImageButton btnDel;
    }
}
