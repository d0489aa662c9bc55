/*
 * Feeds a pinned-header expandable list with device groups: each DeviceGroup gives a group row
 * showing its name and an expand arrow, and its child-name list gives one text row per child. The
 * same adapter is the list view's header adapter, so it keeps the listView reference to ask
 * whether a group is expanded when choosing the floating header's state. configureHeader repaints
 * that header with the current group's name. Per-group click status sits in a sparse map that the
 * list view writes and reads through setGroupClickStatus and getGroupClickStatus.
 */
package com.peldelia.adapter.Hisense;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.bean.LocalModel.DeviceGroup;
import com.peldelia.widget.PinnedHeaderExpandableListView;

import java.util.List;

public class DeviceTypeExpandableAdapter extends BaseExpandableListAdapter implements
        PinnedHeaderExpandableListView.HeaderAdapter {
    private Context context;
    private List<DeviceGroup> devideGroups;
    private LayoutInflater inflater;
    private PinnedHeaderExpandableListView listView;
    /**
     * Group position to the click status the list view last recorded for it.
     */
    private SparseIntArray groupStatusMap = new SparseIntArray();

    public DeviceTypeExpandableAdapter(List<DeviceGroup> devideGroups, Context context,
                                       PinnedHeaderExpandableListView listView) {
        super();
        this.devideGroups = devideGroups;
        this.context = context;
        this.listView = listView;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Only the backing list reference is replaced and no change notification is sent here, so the
     * list shows the new groups once the caller notifies or the view rebinds.
     */
    public void update(List<DeviceGroup> devideGroups) {
        this.devideGroups = null;
        this.devideGroups = devideGroups;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Children are the entries of the group's child-name list, and getChildView casts each one
        // to String.
        return devideGroups.get(groupPosition).getChildName().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        View view = null;
        // Reuses the recycled row when one is given, otherwise inflates the child layout; either
        // way the text is set again below, so a recycled row never keeps an old name.
        if (convertView != null) {
            view = convertView;
        } else {
            view = createChildrenView();
        }
        TextView tv_name = (TextView) view
                .findViewById(R.id.childto);
        String name = (String) getChild(groupPosition, childPosition);
        tv_name.setText(name);
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return devideGroups.get(groupPosition).getChildName().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return devideGroups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return devideGroups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {

        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        View view = null;
        if (convertView != null) {
            view = convertView;
        } else {
            view = createGroupView();
        }
        ImageView iv = (ImageView) view
                .findViewById(R.id.group_icon);
        // The arrow image follows the expanded state, and it is hidden entirely for a group with
        // no children.
        if (isExpanded) {
            iv.setImageResource(R.mipmap.setting_btn_browser2);
        } else {
            iv.setImageResource(R.mipmap.setting_btn_browser);
        }
        if (getChildrenCount(groupPosition) == 0) {
            iv.setVisibility(View.GONE);
        } else {
            iv.setVisibility(View.VISIBLE);
        }
        TextView text = (TextView) view
                .findViewById(R.id.group_name);
        text.setText(devideGroups.get(groupPosition).getGroupName());
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private View createChildrenView() {
        return inflater.inflate(R.layout.hmi_setting_child, null);

    }

    private View createGroupView() {

        return inflater.inflate(R.layout.item_device_group,
                null);
    }

    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        // 2 at the group's last child, 0 for a collapsed group header, 1 otherwise
        final int childCount = getChildrenCount(groupPosition);
        // For an empty group childCount - 1 is -1, so the header position itself (childPosition
        // -1) matches here and yields 2 before the collapsed test below is reached.
        if (childPosition == childCount - 1) {
            return 2;
        } else if (childPosition == -1
                && !listView.isGroupExpanded(groupPosition)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void configureHeader(View header, int groupPosition,
                                int childPosition, int alpha) {
        // Rebinds the floating header to the group now at the top by copying that group's name
        // into the header's title view.
        DeviceGroup deviceGroup = devideGroups.get(groupPosition);
        ImageView view = (ImageView) header.findViewById(R.id.group_icon);
        TextView text = (TextView) header.findViewById(R.id.group_name);
        text.setText(deviceGroup.getGroupName());
    }

    @Override
    public void setGroupClickStatus(int groupPosition, int status) {
        groupStatusMap.put(groupPosition, status);
    }

    @Override
    public int getGroupClickStatus(int groupPosition) {
        // The key is checked first, so a group whose status was never set reports 0.
        if (groupStatusMap.indexOfKey(groupPosition) >= 0) {
            return groupStatusMap.get(groupPosition);
        } else {
            return 0;
        }
    }

}
