/*
 * Device type picker, shown as an expandable list with group headers. initData builds the groups
 * locally: one home air conditioner group holding one entry for the brand's air conditioner.
 * Tapping a group with no children shows its name as a toast. Tapping the air conditioner child
 * opens the room and name step, with the child's text as its title.
 */
package com.peldelia.activity.hisense;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.activity.BaseActivity;
import com.peldelia.adapter.Hisense.DeviceTypeExpandableAdapter;
import com.peldelia.bean.LocalModel.DeviceGroup;
import com.peldelia.widget.PinnedHeaderExpandableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_device_manager_setting)
public class SelectDeviceTypeActivity extends BaseActivity {
    @ViewInject(R.id.explistview)
    private PinnedHeaderExpandableListView mExplistview;

    @ViewInject(R.id.theme)
    private TextView theme;


    @ViewInject(R.id.press_back)
    private FrameLayout press_back;

    @ViewInject(R.id.gray_line_layout)
    private LinearLayout gray_line_layout;

    @ViewInject(R.id.botton_panel)
    private LinearLayout botton_panel;


    private List<DeviceGroup> devideGroups = new ArrayList<DeviceGroup>();
    private DeviceTypeExpandableAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        theme.setText(R.string.titile_choose_device_attr);
        // The shared layout's gray divider and bottom panel are hidden on this page.
        gray_line_layout.setVisibility(View.GONE);
        botton_panel.setVisibility(View.GONE);
        // Must run before the adapter is built, because the adapter is given devideGroups.
        initData();
        mAdapter = new DeviceTypeExpandableAdapter(devideGroups, mCurrentActivity, mExplistview);
        mExplistview.setAdapter(mAdapter);

        mExplistview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int position, long l) {
                DeviceGroup group = (DeviceGroup)mAdapter.getGroup(position);
                String groupName = group.getGroupName();
                ArrayList<String> hisenseChildGroup = group.getChildName();
                if (hisenseChildGroup.size() == 0) {
                    //没有data
                    showToast(groupName);
                }
                // Returning false lets the list expand or collapse the group as usual, even after
                // the toast.
                return false;
            }
        });

        mExplistview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int position) {
            }
        });

        mExplistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPostion,
                                        int childPosition, long id) {
                String child_name = (String)mAdapter.getChild(groupPostion, childPosition);
                // Matches by the displayed text, so it only works while the child string and the
                // resource match exactly; any other child does nothing.
                if(child_name.equals(getString(R.string.hisense_ac))){
                    //海信空调
                    Intent intent = new Intent(SelectDeviceTypeActivity.this,AddDevice4SelectRoomActivity.class);
                    intent.putExtra("name",child_name);
                    startActivity(intent);
                }

                // Returning true marks every child click as handled, even ones that open nothing.
                return true;
            }

        });
        // Safe only because initData always adds at least one group; an empty list would leave no
        // group 0 to expand.
        mExplistview.expandGroup(0);
    }

    private void initData() {
        // Clearing first means a repeated call rebuilds the one group instead of adding a
        // duplicate.
        devideGroups.clear();
        DeviceGroup group = new DeviceGroup();
        group.setGroupName(getString(R.string.home_ac));
        ArrayList<String> chiildNmae = new ArrayList<String>();
        chiildNmae.add(getString(R.string.hisense_ac));
        group.setChildName(chiildNmae);
        devideGroups.add(group);
    }

    @Event( value = { R.id.press_back})
    private void onClick(View v) throws JSONException{
        switch (v.getId()) {
            case R.id.press_back:
                //返回键
                finishActivity();
                break;
        }
    }

}
