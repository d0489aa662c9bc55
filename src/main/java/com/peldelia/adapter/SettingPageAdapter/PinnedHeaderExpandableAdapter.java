/*
 * Feeds a pinned-header expandable list whose groups are SettingGroup entries, each holding a list
 * of DeviceModel children. The list view calls getGroupView and getChildView to draw rows, and
 * calls getHeaderState and configureHeader to draw the floating header. The per-group click status
 * it reports is kept in groupStatusMap, keyed by group position. Each child bind looks up the
 * device's Room in the xUtils database, and a tap on a row's ll_go area passes the device to
 * DeviceManagerSettingActivity. The context must therefore be that activity, and its application
 * must be a MainApplication.
 */
package com.peldelia.adapter.SettingPageAdapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.activity.DeviceManagerSettingActivity;
import com.peldelia.application.MainApplication;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.Room;
import com.peldelia.constants.SettingGroup;
import com.peldelia.widget.PinnedHeaderExpandableListView;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class PinnedHeaderExpandableAdapter extends BaseExpandableListAdapter
        implements PinnedHeaderExpandableListView.HeaderAdapter {
    private List<SettingGroup> settingGroup;
    private Context context;
    private LayoutInflater inflater;
    private PinnedHeaderExpandableListView listView;

    /**
     * Database handle built from the application's DaoConfig; getChildView uses it for room
     * lookups.
     */
    private DbManager db;

    public PinnedHeaderExpandableAdapter(List<SettingGroup> settingGroup,
                                         Context context, PinnedHeaderExpandableListView listView) {
        this.settingGroup = settingGroup;
        this.context = context;
        this.listView = listView;
        inflater = LayoutInflater.from(this.context);

        // Throws ClassCastException unless the application object is a MainApplication.
        db = x.getDb(((MainApplication) context
                .getApplicationContext()).getDaoConfig());
    }

    /**
     * Maps a group position to the status given to setGroupClickStatus; positions never set read
     * back as 0.
     */
    private SparseIntArray groupStatusMap = new SparseIntArray();

    /**
     * Swaps the backing list without calling notifyDataSetChanged, so the list view shows the new
     * groups only once the adapter is notified.
     */
    public void update(List<SettingGroup> settingGroup) {
        this.settingGroup = null;
        this.settingGroup = settingGroup;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return settingGroup.get(groupPosition).getDeviceModelList().get(
                childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        View view;
        // Reuses the recycled row when the list view supplies one; otherwise inflates
        // hmi_setting_child.
        if (convertView != null) {
            view = convertView;
        } else {
            view = createChildrenView();
        }
        TextView text = (TextView) view.findViewById(R.id.childto);
        LinearLayout llGo = (LinearLayout) view.findViewById(R.id.ll_go);
        final DeviceModel commonDev = settingGroup.get(groupPosition).getDeviceModelList().get(childPosition);
        // Both branches set a colour because a recycled row still carries the colour of the device
        // it showed before.
        if (commonDev.isNew()) {
            text.setTextColor(Color.RED);
        } else {
            text.setTextColor(Color.BLACK);
        }
        // When the device name is null or empty, the row text is not set at all.
        if (commonDev.getDevice_name() != null && !commonDev.getDevice_name().equals("")) {
            Room mRoom = null;
            // A negative room id skips the query, and a DbException is logged and treated as no
            // room. Example: room "Kitchen" and device "Lamp" give "Kitchen-Lamp"; a room with a
            // null name gives "-Lamp".
            if (commonDev.getRoom_id() > -1) {
                try {
                    mRoom = db.selector(Room.class).where("id", "=", commonDev.getRoom_id()).findFirst();
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
            if (mRoom != null) {
                text.setText((mRoom.getName() == null ? "" : mRoom.getName()) + "-" + commonDev.getDevice_name());
            } else {
                text.setText(commonDev.getDevice_name());
            }
        }
        // A new listener is attached on every bind so that it captures this row's device rather
        // than one from an earlier bind of a recycled view.
        llGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DeviceManagerSettingActivity) context).gotoEditDevice(commonDev);

            }
        });
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return settingGroup.get(groupPosition).getDeviceModelList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return settingGroup.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return settingGroup.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        View view;
        if (convertView != null) {
            view = convertView;
        } else {
            view = createGroupView();
        }
        ImageView iv = (ImageView) view.findViewById(R.id.groupIcon);
        // The group arrow uses setting_btn_browser2 when the group is expanded and
        // setting_btn_browser when it is collapsed.
        if (isExpanded) {
            iv.setImageResource(R.mipmap.setting_btn_browser2);
        } else {
            iv.setImageResource(R.mipmap.setting_btn_browser);
        }
        TextView text = (TextView) view.findViewById(R.id.groupto);
        text.setText(settingGroup.get(groupPosition).getGroupName());
        TextView currentNum = (TextView) view.findViewById(R.id.currentNum);
        TextView sprit = (TextView) view.findViewById(R.id.sprit);
        TextView totalNum = (TextView) view.findViewById(R.id.totalNum);
        // The counts appear as three text views, current, separator and total; current and
        // separator are forced visible on every bind.
        int currentNumInt = settingGroup.get(groupPosition).getCurrentNum();
        int totalNumInt = settingGroup.get(groupPosition).getTotalNum();
        currentNum.setText(currentNumInt + "");
        currentNum.setVisibility(View.VISIBLE);
        sprit.setVisibility(View.VISIBLE);

        totalNum.setText(totalNumInt + "");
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
        return inflater.inflate(R.layout.setting_group, null);
    }

    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        final int childCount = getChildrenCount(groupPosition);
        if (childPosition == childCount - 1)
            return 2; // pushed up
        else if (childPosition == -1
                && !listView.isGroupExpanded(groupPosition))
            return 0; // gone
        else
            return 1; // visible
    }

    @Override
    public void configureHeader(View header, int groupPosition,
                                int childPosition, int alpha) {
        // Writes the name of the group at groupPosition into the header's groupto view.
        SettingGroup tSettingGroup = settingGroup.get(groupPosition);
        TextView view = (TextView) header.findViewById((R.id.currentNum));
        TextView view1 = (TextView) header.findViewById(R.id.sprit);
        TextView view2 = (TextView) header.findViewById(R.id.totalNum);
        int currentNum = settingGroup.get(groupPosition).getCurrentNum();
        int totalNum = settingGroup.get(groupPosition).getTotalNum();
        TextView text = (TextView) header.findViewById(R.id.groupto);
        text.setText(tSettingGroup.getGroupName());
    }

    @Override
    public void setGroupClickStatus(int groupPosition, int status) {
        groupStatusMap.put(groupPosition, status);
    }

    @Override
    public int getGroupClickStatus(int groupPosition) {
        // Positions with no stored entry return 0.
        if (groupStatusMap.indexOfKey(groupPosition) >= 0) {
            return groupStatusMap.get(groupPosition);
        } else {
            return 0;
        }
    }

}
