/*
 * Shows each monitor as a full-width card with a snapshot, its name and an online or offline
 * label. A new row is inflated and its views are filled into a ViewHolder by xUtils injection;
 * recycled rows read that holder back from the tag. Each bind reloads the snapshot and sets the
 * card size from the screen width.
 */
package com.peldelia.adapter.weiju;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evideo.weiju.info.voip.MonitorInfo;
import com.peldelia.R;
import com.peldelia.activity.ipc.adapter.AbstractAdapter;
import com.peldelia.utils.ScreenUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AccessControlListAdapter extends AbstractAdapter<MonitorInfo> {
    public AccessControlListAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MonitorInfo monitorInfo = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_access_control, parent, false);

            // Injection sets the holder's @ViewInject fields from the matching view ids in the
            // inflated row.
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The time query parameter gives each load a new URL, so Glide fetches a current snapshot
        // rather than a cached one. With an empty or null URL no load starts, any pending load is
        // cancelled and the image view is emptied.
        if (!TextUtils.isEmpty(monitorInfo.getThumb_url()))
            Glide.with(context).load(monitorInfo.getThumb_url() + "?v=" + System.currentTimeMillis()).centerCrop().into(holder.iv_item_access_control);
        else {
            Glide.with(context).clear(holder.iv_item_access_control);
            holder.iv_item_access_control.setImageDrawable(null);
        }
        holder.tv_monitor_name.setText(monitorInfo.getName());
        // Only voip_online equal to 1 counts as online; 0 or any other value shows offline.
        holder.tv_monitor_status.setText(monitorInfo.getVoip_online() == 1 ? context.getString(R.string.online) : context.getString(R.string.offline));
        // Card is as wide as the screen and 60 percent as tall, e.g. 1080 px wide gives 648 px;
        // the cast drops any fraction.
        int itemWidth = ScreenUtils.getScreenWidth(context);
        int itemHeight = (int) (itemWidth * 0.6);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemWidth, itemHeight);
        convertView.setLayoutParams(params);
        return convertView;
    }

    /**
     * Fields filled by xUtils injection; they stay null until inject runs on the row.
     */
    static class ViewHolder {
        @ViewInject(R.id.iv_item_access_control)
        private ImageView iv_item_access_control;

        @ViewInject(R.id.tv_monitor_name)
        private TextView tv_monitor_name;
        @ViewInject(R.id.tv_monitor_status)
        private TextView tv_monitor_status;
    }
}
