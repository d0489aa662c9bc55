/*
 * Presents call records grouped under header strings in an expandable list, each child showing
 * caller device, start time, duration, answer status and a thumbnail. Groups follow the order of
 * parents and children come from map under the same key, so each key needs a list in map. addData
 * refills the caller's collections in place, and refresh queues notifyDataSetChanged through the
 * handler before re-expanding groups.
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
import com.evideo.weiju.info.voip.CallInfo;
import com.peldelia.R;
import com.peldelia.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VisitRecordListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private HashMap<String, List<CallInfo>> map;
    private List<String> parents;
    /**
     * Group indices that refresh leaves unexpanded; callers fill it through getCollapseGruop.
     */
    private ArrayList<Integer> collapseGruop;

    /**
     * Bound to the looper of the thread that created the adapter, so the data change notice runs
     * there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            notifyDataSetChanged();
            super.handleMessage(msg);
        }
    };

    public VisitRecordListAdapter(Context context,
                                  HashMap<String, List<CallInfo>> map, List<String> parents) {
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
        // Headers are inflated without a parent and display the key string.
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
        CallInfo bean = map.get(key).get(childPosition);
        String name = bean.getCaller_device_name();
        // Begin time is in seconds and becomes milliseconds in long arithmetic through 1000L.
        String startTime = CommonUtils.getFormatTime4Hms(bean.getBegin_time() * 1000L);
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_weiju_visit_record, null);

            holder.tv_name = (TextView) convertView
                    .findViewById(R.id.second_textview);
            holder.tv_start_time = (TextView) convertView
                    .findViewById(R.id.begin_time);
            holder.tv_receive = (TextView) convertView
                    .findViewById(R.id.tv_receive);
            holder.tv_total_time = (TextView) convertView
                    .findViewById(R.id.tv_total_time);
            holder.iv = (ImageView) convertView.findViewById(R.id.child_img);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        Glide.with(context).load(bean.getThumb_url()).centerCrop().into(holder.iv);
        // Only the exact status accept shows the green accepted label; null or any other status
        // shows the red not accepted one. Setting the color in both branches keeps a recycled row
        // from carrying the previous color.
        if ("accept".equals(bean.getStatus())) {
            holder.tv_receive.setText(context.getString(R.string.accept));
            holder.tv_receive.setTextColor(context.getResources().getColor(R.color.app_green));
        } else {
            holder.tv_receive.setText(context.getString(R.string.not_accept));
            holder.tv_receive.setTextColor(context.getResources().getColor(R.color.light_red));
        }
        holder.tv_name.setText(name);
        holder.tv_start_time.setText(startTime);
        // Duration is end minus begin in seconds, turned into milliseconds, e.g. begin 100 and end
        // 175 give 75000.
        holder.tv_total_time.setText(CommonUtils.getTotalTime((bean.getEnd_time() - bean.getBegin_time()) * 1000L));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * A null argument is ignored; otherwise map and parents are emptied and refilled without
     * notifying the list.
     */
    public void addData(HashMap<String, List<CallInfo>> mapData,
                        List<String> parentsData) {
        if (mapData == null || parentsData == null)
            return;

        map.clear();
        parents.clear();

        map.putAll(mapData);
        parents.addAll(parentsData);
    }

    /**
     * Groups below groupPosition are expanded unless listed in collapseGruop, e.g. 2 with
     * collapseGruop holding 0 expands group 1, then collapses and re-expands group 2. The notice
     * is queued on the handler rather than run inline.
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
     * Last group index, or -1 for an empty list, for which refresh expands nothing.
     */
    public int getGroupPosition() {
        return parents.size() - 1;
    }


    /**
     * Caches the child row's four text views and thumbnail.
     */
    static class ViewHolder {
        TextView tv_name, tv_start_time, tv_total_time, tv_receive;
        ImageView iv;
    }
}
