/*
 * Backs an ExpandableListView of event records grouped under title strings: parents gives the
 * group order and map holds each title's EventRecord list, so every row lookup goes through both.
 * Each child row shows the record's message, time and an icon picked from its event type. addData
 * swaps in new contents in place. refresh re-expands groups up to an index, skipping indexes the
 * caller stored in the list from getCollapseGruop.
 */
package com.peldelia.adapter.messagePageAdapter;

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

import com.peldelia.R;
import com.peldelia.bean.EventRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 事件信息列表Adapter
 */
public class EventInfoListAdapter extends BaseExpandableListAdapter {

    private HashMap<String, List<EventRecord>> map;
    /**
     * Group titles in display order: entry i in the list is group i, and each entry must also be a
     * key in map.
     */
    private List<String> parents;
    private Context context;
    private ArrayList<Integer> collapseGruop;


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            notifyDataSetChanged();
            super.handleMessage(msg);
        }
    };

    /**
     * The map and list are kept by reference, not copied, so later calls to addData change the
     * caller's collections too.
     */
    public EventInfoListAdapter(Context context, HashMap<String, List<EventRecord>> map,
                                List<String> parents) {
        this.context = context;
        this.map = map;
        this.parents = parents;
        collapseGruop = new ArrayList<Integer>();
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

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.alarm_msg_parent, null);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.parent_textview);
        tv.setText(parents.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // The record is looked up three times through map.get(key).get(childPosition), so a title
        // missing from map throws here.
        String key = parents.get(groupPosition);
        String info = map.get(key).get(childPosition).getMsg();
        String recordTime = map.get(key).get(childPosition).getTime();
        int eventType = map.get(key).get(childPosition).getEventType();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.alarm_msg_item, null);
        }

        ImageView mChildImage = (ImageView) convertView.findViewById(R.id.child_img);

        // Types 1 and 2 get their own icons and any other value falls to the default, so every
        // bind sets an image and a recycled row never shows a stale one.
        if (eventType == 1) {
            mChildImage.setImageDrawable(context.getResources().getDrawable(R.mipmap.hmi_timesetting_enter));
        } else if (eventType == 2) {
            mChildImage.setImageDrawable(context.getResources().getDrawable(R.mipmap.hmi_linksetting_enter));
        } else {
            mChildImage.setImageDrawable(context.getResources().getDrawable(R.mipmap.event_news));
        }



        TextView tv = (TextView) convertView.findViewById(R.id.second_textview);
        tv.setText(info);

        TextView mTimeView = (TextView) convertView.findViewById(R.id.second_time);
        mTimeView.setText(recordTime);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void addData(HashMap<String, List<EventRecord>> map, List<String> parents) {
        // Null input is ignored. Otherwise the old groups are dropped and the new ones copied in,
        // with no redraw until the list is notified.
        if (map == null || parents == null) return;
        this.map.clear();
        this.parents.clear();
        this.map.putAll(map);
        this.parents.addAll(parents);
    }

    /**
     * With groupPosition 0 the loop does nothing, and only group 0 is collapsed and re-expanded.
     */
    public void refresh(ExpandableListView expandableListView, int groupPosition) {
        for (int i = 0; i < groupPosition; i++) {
            if (!collapseGruop.contains(i)) {
                expandableListView.expandGroup(i);
            }
        }
        expandableListView.collapseGroup(groupPosition);
        expandableListView.expandGroup(groupPosition);
    }


    public int getGroupPosition() {
        // Size minus one: 4 groups give 3, the index of the last one, and an empty list gives -1.
        return parents.size() - 1;
    }

}
