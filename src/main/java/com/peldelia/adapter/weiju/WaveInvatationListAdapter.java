/*
 * Shows wave unlock invitations as cells a third of the screen wide. Each cell is an add
 * placeholder, a valid invitation with its expiry time in green, or an expired one in gray,
 * decided on each bind against the current time. Rows are recycled with a ViewHolder filled by
 * xUtils injection.
 */
package com.peldelia.adapter.weiju;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evideo.weiju.info.unlock.UnlockWaveInfo;
import com.peldelia.R;
import com.peldelia.activity.ipc.adapter.AbstractAdapter;
import com.peldelia.utils.CommonUtils;
import com.peldelia.utils.ScreenUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class WaveInvatationListAdapter extends AbstractAdapter<UnlockWaveInfo> {

    private LayoutInflater inflater;

    public WaveInvatationListAdapter(Context mContext) {
        super(mContext);
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UnlockWaveInfo unlockWaveInfo = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_wave_invatation, parent, false);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Current time in whole seconds, the unit of expired_time.
        int time = (int) (System.currentTimeMillis() / 1000);
        // Status -1 marks the add entry: its text is hidden but still takes up space, as INVISIBLE
        // keeps it in the layout.
        if (unlockWaveInfo.getStatus()==-1) {
            holder.iv_wave_item.setImageResource(R.mipmap.add_wave);
            holder.tv_wave_item.setVisibility(View.INVISIBLE);
        } else if (unlockWaveInfo.getExpired_time() > time) {
            holder.iv_wave_item.setImageResource(R.mipmap.effective_wave);
            holder.tv_wave_item.setVisibility(View.VISIBLE);
            holder.tv_wave_item.setTextColor(context.getResources().getColor(R.color.app_green));
            holder.tv_wave_item.setText(CommonUtils.getFormatTime(unlockWaveInfo.getExpired_time() * 1000L));
        } else {
            holder.iv_wave_item.setImageResource(R.mipmap.expired_wave);
            holder.tv_wave_item.setVisibility(View.VISIBLE);
            holder.tv_wave_item.setTextColor(context.getResources().getColor(R.color.dark_gray));
            holder.tv_wave_item.setText(CommonUtils.getFormatTime(unlockWaveInfo.getExpired_time() * 1000L));
        }
        // Cell is a third of the screen width and 1.2 times as tall, e.g. 1080 px gives 360 by
        // 432.
        int itemWidth = ScreenUtils.getScreenWidth(context) / 3;
        int itemHeight = (int) (itemWidth * 1.2);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemWidth, itemHeight);
        convertView.setLayoutParams(params);
        return convertView;
    }

    /**
     * Fields set by xUtils injection from the matching view ids.
     */
    static class ViewHolder {
        @ViewInject(R.id.iv_wave_item)
        private ImageView iv_wave_item;
        @ViewInject(R.id.tv_wave_item)
        private TextView tv_wave_item;
    }
}
