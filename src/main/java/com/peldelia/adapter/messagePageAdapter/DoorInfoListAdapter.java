/*
 * Backs an ExpandableListView of door lock records: each group is a title string from parents, and
 * its children are the DoorRecord list stored in map under that same title. The list asks for
 * counts and rows by position, and each lookup goes from position to the title in parents to the
 * list in map, so both collections must stay in step. addData replaces the contents of the
 * collections received in the constructor in place. refresh then re-expands groups up to a given
 * index, skipping indexes the caller has put in the list from getCollapseGruop.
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
import com.peldelia.bean.DoorRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 门锁信息列表Adapter
 */
public class DoorInfoListAdapter extends BaseExpandableListAdapter {

    /**
     * The caller owns this map as well: addData clears and refills this same map instead of
     * replacing it, so the caller's reference sees every change.
     */
    private HashMap<String, List<DoorRecord>> map;
    private List<String> parents;
    private Context context;
    /**
     * Group indexes that refresh leaves unexpanded. The adapter never adds to it itself; callers
     * add to the live list returned by getCollapseGruop.
     */
    private ArrayList<Integer> collapseGruop;


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            notifyDataSetChanged();
            super.handleMessage(msg);
        }
    };

    public DoorInfoListAdapter(Context context, HashMap<String, List<DoorRecord>> map,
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
        String key = parents.get(groupPosition);
        String info = map.get(key).get(childPosition).getMsg();
        String recordTime = map.get(key).get(childPosition).getTime();
        int eventType = map.get(key).get(childPosition).getEvent();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.alarm_msg_item, null);
        }

        ImageView mChildImage = (ImageView) convertView.findViewById(R.id.child_img);

        // Codes not listed here leave the icon untouched, so a recycled row keeps whatever image
        // its last record set.
        switch (eventType) {
            //门的状态
            case 32:
                mChildImage.setImageDrawable(context.getResources().getDrawable(R.mipmap.doorinfo_away));
                break;
            case 17:
                mChildImage.setImageDrawable(context.getResources().getDrawable(R.mipmap.doorinfo_not_close));
                break;
            case 16:
                mChildImage.setImageDrawable(context.getResources().getDrawable(R.mipmap.doorinfo_close));
                break;
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                mChildImage.setImageDrawable(context.getResources().getDrawable(R.mipmap.doorinfo_open));
                break;
            //报警状态
            case 48:
                mChildImage.setImageDrawable(context.getResources().getDrawable(R.mipmap.doorinfo_seize));
                break;
            case 50:
                mChildImage.setImageDrawable(context.getResources().getDrawable(R.mipmap.doorinfo_passwd_err));
                break;
            case 49:
                mChildImage.setImageDrawable(context.getResources().getDrawable(R.mipmap.doorinfo_tamper));
                break;
            case 64:
                mChildImage.setImageDrawable(context.getResources().getDrawable(R.mipmap.doorinfo_low_power));
                break;
            case 65:
                mChildImage.setImageDrawable(context.getResources().getDrawable(R.mipmap.doorinfo_low_serious));
                break;
        }

        TextView tv = (TextView) convertView.findViewById(R.id.second_textview);
        tv.setText(info.toString());

        TextView mTimeView = (TextView) convertView.findViewById(R.id.second_time);
        mTimeView.setText(recordTime);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void addData(HashMap<String, List<DoorRecord>> map, List<String> parents) {
        // A null argument leaves the current data as it is. Nothing here tells the list to redraw,
        // so the new rows appear only after notifyDataSetChanged or a similar refresh.
        if (map == null || parents == null) return;
        this.map.clear();
        this.parents.clear();
        this.map.putAll(map);
        this.parents.addAll(parents);
    }

    /**
     * Example: groupPosition 3 with collapseGruop holding 1 expands groups 0 and 2, leaves 1
     * alone, then collapses and re-expands 3. Groups after 3 are not touched. contains boxes i to
     * an Integer, so entries compare by value.
     */
    public void refresh(ExpandableListView expandableListView, int groupPosition) {
        for (int i = 0; i < groupPosition; i++) {
            if (!collapseGruop.contains(i)) {
                expandableListView.expandGroup(i);
            }
        }
        // Collapsing before expanding makes the list rebuild that group's rows even if it was
        // already open.
        expandableListView.collapseGroup(groupPosition);
        expandableListView.expandGroup(groupPosition);
    }


    public int getGroupPosition() {
        // Index of the last group, or -1 when there are no groups.
        return parents.size() - 1;
    }

}
