/*
 * Backs an ExpandableListView of alarm records, grouped under title strings: parents fixes the
 * group order and map holds each title's AlarmRecord list. Each child row shows the alarm message
 * and time, with an icon chosen first by alarm type and then, for type 1, by the device attribute
 * string. Callers load new data through addData, which rewrites the constructor's collections in
 * place. They then use refresh to reopen groups up to an index, except those listed in
 * getCollapseGruop.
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
import com.peldelia.bean.AlarmRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 信息列表Adapter
 */
public class MessageListAdapter extends BaseExpandableListAdapter {

    /**
     * This is the same object the caller passed in; addData changes its contents rather than
     * reassigning it, so it stays shared.
     */
    private HashMap<String, List<AlarmRecord>> map;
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

    public MessageListAdapter(Context context, HashMap<String, List<AlarmRecord>> map,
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
        // Throws if the title at this position has no entry in map, since map.get then returns
        // null.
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
        // The record is fetched once, and all its fields are read through this one reference.
        AlarmRecord alarmRecord = map.get(key).get(childPosition);
        String info = alarmRecord.getMsg();
        String recordTime = alarmRecord.getTime();
        String devAttr = alarmRecord.getDeviceAttr();
        int alarmType = alarmRecord.getAlarmType();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.alarm_msg_item, null);
        }

        ImageView mChildImage = (ImageView) convertView.findViewById(R.id.child_img);

        // Type 1 chooses the icon by device attribute, and every other type gets one shared icon.
        // Each branch sets an image, so reused rows never keep an old one.
        if (alarmType == 1) {
            // Calling equals on the constant keeps a null attribute from throwing: null matches no
            // name and lands on the final default icon.
            if ("SmokeS".equals(devAttr)) {
                mChildImage.setImageDrawable(context.getResources().getDrawable(R.mipmap.yan_sensor));
            } else if ("ContactS".equals(devAttr)) {
                mChildImage.setImageDrawable(context.getResources().getDrawable(R.mipmap.wind_sensor));
            } else if ("ImmersionS".equals(devAttr)) {
                mChildImage.setImageDrawable(context.getResources().getDrawable(R.mipmap.im_sensor));
            } else if ("GasS".equals(devAttr)) {
                mChildImage.setImageDrawable(context.getResources().getDrawable(R.mipmap.ran_sensor));
            } else if("DangerBtn".equals(devAttr)){
                mChildImage.setImageDrawable(context.getResources().getDrawable(R.mipmap.danger_button));
            } else {
                mChildImage.setImageDrawable(context.getResources().getDrawable(R.mipmap.ir_sensor));
            }
        } else {
            mChildImage.setImageDrawable(context.getResources().getDrawable(R.mipmap.doorinfo_low_serious));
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

    public void addData(HashMap<String, List<AlarmRecord>> map, List<String> parents) {
        // Returns early when either argument is null, leaving the old groups shown. On success the
        // old entries are cleared first, so nothing from a previous load survives.
        if (map == null || parents == null)
            return;
        this.map.clear();
        this.parents.clear();
        this.map.putAll(map);
        this.parents.addAll(parents);
    }

    /**
     * Only groups below groupPosition are reopened. Skipped indexes come from collapseGruop, which
     * only callers fill through getCollapseGruop.
     */
    public void refresh(ExpandableListView expandableListView, int groupPosition) {
        for (int i = 0; i < groupPosition; i++) {
            if (!collapseGruop.contains(i)) {
                expandableListView.expandGroup(i);
            }
        }
        // Collapsing and then expanding forces the target group's children to be laid out again,
        // even when the group was already open.
        expandableListView.collapseGroup(groupPosition);
        expandableListView.expandGroup(groupPosition);
    }


    public int getGroupPosition() {
        // Last group index, size minus one: with 5 groups it is 4.
        return parents.size() - 1;
    }

}
