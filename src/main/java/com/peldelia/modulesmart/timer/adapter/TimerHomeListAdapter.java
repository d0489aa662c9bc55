/*
 * Binds each Timer row of the home list, setting its name, time, the switch icon's selected state
 * from isEnable, and a repeat label. Type 0 shows the single-shot text; any other type builds a
 * label starting with the week character and adds one day character per set bit, Sunday (1)
 * through Saturday (64), in that order. For example, repeat 65 (1 + 64) gives the week character
 * followed by Sunday then Saturday.
 */
package com.peldelia.modulesmart.timer.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.fentezo.baselib.beans.Timer;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.peldelia.modulesmart.R;

import java.util.List;

public class TimerHomeListAdapter extends BaseQuickAdapter<Timer, BaseViewHolder> {

    public TimerHomeListAdapter(Context context, int layoutResId, List<Timer> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void refreshUi(BaseViewHolder holder, Timer item, int position) {
        holder.setText(R.id.tv_timer_name, item.getTimerName());
        holder.setText(R.id.tv_timer_time, item.getTime());
        ImageView switchStatus = holder.getView(R.id.iv_timer_switch);
        // The switch icon's selected state is its on/off look, taken straight from isEnable.
        switchStatus.setSelected(item.isEnable());
        // type 0: one-shot timer
        if (item.getType() == 0) {
            holder.setText(R.id.tv_timer_repeat, "单次");
        } else {
            // repeat bits: 1 = Sunday ... 64 = Saturday
            int repeat = item.getRepeat();
            // With no day bits set the label is just the week character; bits above 64 are
            // ignored.
            String repeatStr = "周";
            if ((repeat & 1) == 1) {
                repeatStr += "日";
            }
            if ((repeat & 2) == 2) {
                repeatStr += "一";
            }
            if ((repeat & 4) == 4) {
                repeatStr += "二";
            }
            if ((repeat & 8) == 8) {
                repeatStr += "三";
            }
            if ((repeat & 16) == 16) {
                repeatStr += "四";
            }
            if ((repeat & 32) == 32) {
                repeatStr += "五";
            }
            if ((repeat & 64) == 64) {
                repeatStr += "六";
            }
            holder.setText(R.id.tv_timer_repeat, repeatStr);
        }
    }
}
