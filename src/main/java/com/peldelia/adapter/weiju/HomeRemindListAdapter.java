/*
 * Presents unlock records grouped under header strings in an expandable list. Group order comes
 * from parents and each key's children come from map, so every key in parents needs a list in map.
 * Both collections are held by reference and addData refills them in place. refresh queues a
 * message so notifyDataSetChanged runs through the handler, then re-expands groups up to the given
 * one, skipping indices the caller stored in collapseGruop.
 */
package com.peldelia.adapter.weiju;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evideo.weiju.info.unlock.UnlockInfo;
import com.peldelia.R;
import com.peldelia.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeRemindListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private HashMap<String, List<UnlockInfo>> map;
    private List<String> parents;
    /**
     * Group indices that refresh leaves unexpanded; the adapter only reads it, and callers fill it
     * through getCollapseGruop.
     */
    private ArrayList<Integer> collapseGruop;

    /**
     * Built without a looper argument, so it delivers on the looper of the thread that created the
     * adapter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            notifyDataSetChanged();
            super.handleMessage(msg);
        }
    };

    public HomeRemindListAdapter(Context context,
                                 HashMap<String, List<UnlockInfo>> map, List<String> parents) {
        this.context = context;
        this.map = map;
        this.parents = parents;
        collapseGruop = new ArrayList<>();

    }

    public ArrayList<Integer> getCollapseGruop() {
        return collapseGruop;
    }

    @Override
    public int getGroupCount() {
        return parents.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        String key = parents.get(groupPosition);
        return map.get(key).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return parents.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        String key = parents.get(groupPosition);
        return map.get(key).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // Headers are inflated without a parent and show the key string itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.alarm_msg_parent, null);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.parent_textview);
        tv.setText(parents.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        String key = parents.get(groupPosition);
        UnlockInfo bean = map.get(key).get(childPosition);
        String title;
        int type = bean.getType();
        // Unlock type codes map to labels; 5, 6 and any value outside the listed codes fall to the
        // unknown label.
        if (type == 1) {
            title = context.getString(R.string.unlock_card);
        } else if (type == 2) {
            title = context.getString(R.string.unlock_password);
        } else if (type == 3) {
            title = context.getString(R.string.unlock_center);
        } else if (type == 4) {
            title = context.getString(R.string.unlock_device);
        } else if (type == 7) {
            title = context.getString(R.string.unlock_fingerprint);
        } else if (type == 8) {
            title = context.getString(R.string.unlock_wave);
        } else if (type == 9) {
            title = context.getString(R.string.unlock_face);
        } else if (type == 10) {
            title = context.getString(R.string.unlock_qrcode);
        } else if (type == 11) {
            title = context.getString(R.string.unlock_app);
        } else {
            title = context.getString(R.string.unlock_unknown);
        }
        // Time is in seconds; multiplying by 1000L gives milliseconds in long arithmetic, e.g. 90
        // becomes 90000, before formatting.
        String startTime = CommonUtils.getFormatTime4Hms(bean.getTime() * 1000L);
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_weiju_home_remind, null);

            holder.tv_title = (TextView) convertView
                    .findViewById(R.id.second_textview);
            holder.tv_start_time = (TextView) convertView
                    .findViewById(R.id.begin_time);
            holder.tv_name = (TextView) convertView
                    .findViewById(R.id.tv_receive);
            holder.iv = (ImageView) convertView.findViewById(R.id.child_img);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Thumbnail, room and texts are set on every bind, so a recycled row shows nothing from
        // its previous child.
        Glide.with(context).load(bean.getThumb_url()).centerCrop().into(holder.iv);
        holder.tv_name.setText(bean.getUser_room());
        holder.tv_start_time.setText(startTime);
        holder.tv_title.setText(title);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * A null for either argument leaves the data unchanged; otherwise both collections are emptied
     * and refilled, and the list is not notified here.
     */
    public void addData(HashMap<String, List<UnlockInfo>> mapData,
                        List<String> parentsData) {
        if (mapData == null || parentsData == null)
            return;

        map.clear();
        parents.clear();

        map.putAll(mapData);
        parents.addAll(parentsData);
    }

    /**
     * Example: groupPosition 3 with collapseGruop holding 1 expands groups 0 and 2, then collapses
     * and re-expands 3; a groupPosition of -1 expands nothing. The data change notice is queued on
     * the handler, not run inline.
     */
    public void refresh(ExpandableListView elv, int groupPosition) {

        handler.sendMessage(new Message());

        for (int i = 0; i < groupPosition; i++) {
            if (!collapseGruop.contains(i)) {
                elv.expandGroup(i);
            }
        }

        // 重新展开指定组
        if (groupPosition >= 0) {
            // 先折叠
            elv.collapseGroup(groupPosition);
            // 再展开
            elv.expandGroup(groupPosition);
        }
    }

    /**
     * Index of the last group, or -1 when there are no groups, for which refresh expands nothing.
     */
    public int getGroupPosition() {
        return parents.size() - 1;
    }


    /**
     * Caches the child row's three text views and thumbnail image.
     */
    static class ViewHolder {
        TextView tv_title, tv_start_time, tv_name;
        ImageView iv;
    }
}
