/*
 * Feeds an ExpandableListView with doorbell ring records grouped under header strings. parents
 * fixes the group order, and each of its strings keys a list of RingsBean in map, so both must
 * hold the same keys. Child rows show the ring picture, a fixed rang-the-bell text and the ring
 * time, plus a checkbox in edit mode whose state is kept in deleteBeans. Every checkbox click
 * compares the selection size with getItemSize and tells DoorRingRecordListActivity to set or
 * clear its select-all check, while refresh posts a redraw and re-expands groups not listed in
 * collapseGruop.
 */
package com.peldelia.adapter.brivaro;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivaro.icvss.api.ICVSSUserInstance;
import com.peldelia.R;
import com.peldelia.activity.brivaro.DoorRingRecordListActivity;
import com.peldelia.bean.brivaro.DoorRingRecordListResponse;
import com.peldelia.utils.CommonUtils;
import com.peldelia.utils.brivaro.ICVSSUserModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DoorRingRecordListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<String> parents;
    /**
     * Group indexes that refresh leaves alone when re-expanding; filled by callers through
     * getCollapseGruop.
     */
    private ArrayList<Integer> collapseGruop;
    /**
     * Selected ring records, matched through RingsBean's equals and hashCode, so checks survive
     * row recycling.
     */
    private HashSet<DoorRingRecordListResponse.RingsBean> deleteBeans;
    private boolean isEdite = false;

    public boolean isEdite() {
        return isEdite;
    }

    public void setEdite(boolean edite) {
        isEdite = edite;
    }

    private HashMap<String, List<DoorRingRecordListResponse.RingsBean>> map;
    private static ICVSSUserInstance icvss;

    public DoorRingRecordListAdapter(Context context,
                                     HashMap<String, List<DoorRingRecordListResponse.RingsBean>> map, List<String> parents) {
        this.context = context;
        this.map = map;
        this.parents = parents;
        collapseGruop = new ArrayList<>();
        // The static icvss is replaced by each new adapter and then shared by all adapters of this
        // class to build picture URLs.
        icvss = ICVSSUserModule.getInstance(null).getIcvss();
        deleteBeans = new HashSet<>();


    }

    /**
     * Selects every ring in every group without redrawing; checkboxes on screen update only when
     * their rows are bound again.
     */
    public void setletAll() {
        Set<String> keSet = map.keySet();

        for (String key : keSet) {
            List<DoorRingRecordListResponse.RingsBean> list = map.get(key);

            for (DoorRingRecordListResponse.RingsBean bean : list) {
                deleteBeans.add(bean);

            }
        }

    }

    /**
     * Total rings across all groups, e.g. lists of 4 and 1 give 5; this is the count a full
     * selection must reach.
     */
    public int getItemSize() {
        int size = 0;
        Set<String> keSet = map.keySet();

        for (String key : keSet) {
            List<DoorRingRecordListResponse.RingsBean> list = map.get(key);

            size += list.size();

        }

        return size;

    }

    public void unSetletAll() {
        deleteBeans.clear();

    }

    /**
     * Returns the live set rather than a copy, so a caller deleting from it changes what binds as
     * checked.
     */
    public HashSet<DoorRingRecordListResponse.RingsBean> getDeleteBeans() {
        return deleteBeans;
    }

    public void setDeleteBeans(HashSet<DoorRingRecordListResponse.RingsBean> deleteBeans) {
        this.deleteBeans = deleteBeans;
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
        // Throws NullPointerException if a key in parents has no list in map.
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
        final DoorRingRecordListResponse.RingsBean bean = map.get(key).get(childPosition);
        // getRingtime must hold a decimal long; otherwise Long.parseLong throws
        // NumberFormatException while binding.
        String recordTime = CommonUtils.getFormatTime4Hms(Long.parseLong(bean.getRingtime()));
        // No holder is kept: every bind looks up the child views again with findViewById, whether
        // the row is new or reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_peep_hole_alarm, null);


        }

        ImageView mChildImage = (ImageView) convertView.findViewById(R.id.child_img);
        // The picture is loaded only when the bean has an fid; with none, the ImageView is left as
        // it was.
        if (bean.getFid() != null) {
            Glide.with(context).load(icvss.brivaroGetRingPictureUrl(bean.getFid(), bean.getBid())).centerCrop()
                    .into(mChildImage);
        }


        TextView textView = (TextView) convertView.findViewById(R.id.second_textview);
        // Every ring row shows the same fixed text; only the picture and time differ between rows.
        textView.setText(R.string.someone_rang_the_bell);
        TextView mTimeView = (TextView) convertView.findViewById(R.id.second_time);
        mTimeView.setText(recordTime);


        final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_alarm_list);
        if (isEdite) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }
        // The check is restored from deleteBeans on each bind, since the view may have shown
        // another ring before.
        if (!deleteBeans.contains(bean)) {
            checkBox.setChecked(false);

        } else {
            checkBox.setChecked(true);

        }
        // The click listener, unlike a checked-change listener, is not fired by the setChecked
        // calls above; when it runs the box has already toggled, so isChecked gives the new state.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (checkBox.isChecked()) {
                    if (!deleteBeans.contains(bean)) {
                        deleteBeans.add(bean);

                    }
                } else {

                    if (deleteBeans.contains(bean)) {
                        deleteBeans.remove(bean);

                    }
                }

                // With 5 rings and 4 selected, ticking the last one makes the counts equal and
                // calls selectCheck; any other count calls clearCheck. The context must be a
                // DoorRingRecordListActivity or the cast fails.
                if (deleteBeans.size() != getItemSize()) {

                    ((DoorRingRecordListActivity) context).clearCheck();
                } else if (deleteBeans.size() == getItemSize()) {


                    ((DoorRingRecordListActivity) context).selectCheck();
                }


            }
        });


        return convertView;

    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Copies the new data into the map and list held since construction, which are the caller's
     * own collections; a null argument leaves both unchanged.
     */
    public void addData(HashMap<String, List<DoorRingRecordListResponse.RingsBean>> map, List<String> parents) {
        if (map != null && parents != null) {
            this.map.clear();
            this.parents.clear();
            this.map.putAll(map);
            this.parents.addAll(parents);
        }
    }

    /**
     * Passing getGroupPosition, e.g. 2 with collapseGruop empty, expands groups 0 and 1, then
     * collapses and expands 2 so its children are laid out again.
     */
    public void refresh(ExpandableListView expandableListView,
                        int groupPosition) {
        // The redraw is queued, so notifyDataSetChanged runs after this method finishes its expand
        // calls.
        handler.sendMessage(new Message());

        for (int i = 0; i < groupPosition; i++) {
            if (!collapseGruop.contains(i)) {
                expandableListView.expandGroup(i);

            }

        }

        if (groupPosition >= 0) {
            expandableListView.collapseGroup(groupPosition);
            expandableListView.expandGroup(groupPosition);

        }

    }

    /**
     * Index of the last group, -1 when empty, which makes refresh skip its loop and its final
     * step.
     */
    public int getGroupPosition() {
        return parents.size() - 1;
    }

    /**
     * Bound to the looper of the thread that builds the adapter; handling any message triggers
     * notifyDataSetChanged.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            notifyDataSetChanged();

            super.handleMessage(msg);
        }
    };
}
