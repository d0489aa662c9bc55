/*
 * The items are the indices 0 to 9, added in order by the constructor, so a cell's position equals
 * its index. getView uses that index in the parallel LABELS and ICONS arrays to set the label and
 * icon. Rows are inflated once and reuse an xUtils-injected holder kept in the view's tag. Any
 * code that reacts to clicks by position depends on this fixed order.
 */
package com.peldelia.adapter.homePageAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.adapter.AbstractAdapter;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The ten function cells of the home page, in the order HomePageFragment's click handler expects:
 * 0 control, 1 scenes, 2 linkages, 3 timers, 4 zones, 5 door lock, 6 environment, 7 video
 * intercom (cameras), 8 peephole, 9 building intercom. Each cell shows an icon and a label.
 */
public class HomePageGridAdapter extends AbstractAdapter<Integer> {

    /**
     * LABELS and ICONS must keep the same length and order. The item count comes from LABELS, so a
     * label without a matching icon makes ICONS[index] throw ArrayIndexOutOfBoundsException.
     */
    private static final int[] LABELS = {
            R.string.home_control, R.string.scene, R.string.linkage, R.string.title_timer,
            R.string.title_home_security, R.string.door_lock, R.string.title_home_environment,
            R.string.home_grid_video_intercom, R.string.home_grid_peephole, R.string.home_grid_weiju};

    private static final int[] ICONS = {
            R.mipmap.home_grid_control, R.mipmap.home_grid_scene, R.mipmap.home_grid_linkage,
            R.mipmap.home_grid_timer, R.mipmap.home_grid_zone, R.mipmap.home_grid_door_lock,
            R.mipmap.home_grid_environment, R.mipmap.home_grid_video_intercom,
            R.mipmap.home_grid_peephole, R.mipmap.home_grid_weiju};

    private final LayoutInflater inflater;

    public HomePageGridAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        // Adds 0 to LABELS.length - 1. Position 7 then gives home_grid_video_intercom with its
        // icon.
        for (int i = 0; i < LABELS.length; i++) {
            add(i);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.home_page_grid_item, parent, false);
            holder = new ViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Unboxes the stored Integer; it serves as the index into both arrays.
        int index = getItem(position);
        holder.icon.setImageResource(ICONS[index]);
        holder.name.setText(LABELS[index]);
        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.iv_item)
        private ImageView icon;
        @ViewInject(R.id.item_name)
        private TextView name;
    }
}
