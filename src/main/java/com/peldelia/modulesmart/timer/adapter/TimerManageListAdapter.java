/*
 * Binds each Timer row of the manage list like the home list, minus the switch, plus a delete icon
 * shown or hidden by one flag shared by all rows. Type 0 shows the single-shot text; other types
 * show the week character followed by a character for each set day bit, Sunday (1) to Saturday
 * (64).
 */
package com.peldelia.modulesmart.timer.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.fentezo.baselib.beans.Timer;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.peldelia.modulesmart.R;

import java.util.List;

public class TimerManageListAdapter extends BaseQuickAdapter<Timer, BaseViewHolder> {
    /**
     * Shared by every row; the setter only stores it and returns this for chaining, so already
     * bound rows change only when they are bound again.
     */
    private boolean showDelIcon = false;

    public TimerManageListAdapter(Context context, int layoutResId, List<Timer> data) {
        super(context, layoutResId, data);
    }

    public TimerManageListAdapter setShowDelIcon(boolean showDelIcon) {
        this.showDelIcon = showDelIcon;
        return this;
    }

    @Override
    protected void refreshUi(BaseViewHolder holder, Timer item, int position) {
        ImageView delIcon = holder.getView(R.id.iv_del);
        // GONE rather than INVISIBLE so the hidden icon takes no space in the row.
        delIcon.setVisibility(showDelIcon ? View.VISIBLE : View.GONE);
        holder.setText(R.id.tv_timer_name, item.getTimerName());
        holder.setText(R.id.tv_timer_time, item.getTime());
        // type 0: one-shot timer
        if (item.getType() == 0) {
            holder.setText(R.id.tv_timer_repeat, "单次");
        } else {
            // repeat bits: 1 = Sunday ... 64 = Saturday
            int repeat = item.getRepeat();
            // For repeat 62 (2 + 4 + 8 + 16 + 32) this builds the week character followed by
            // Monday to Friday; with no day bits set the label is only the week character.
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
