/*
 * Shows the door-unlock records passed in the launching intent as an expandable list grouped by
 * day. The records are bucketed under their formatted date strings: parent holds the ordered group
 * keys and map holds each key's records, and the adapter and the child-click handler both rely on
 * these two structures agreeing. Tapping a record opens TouchImageActivity with that record
 * attached.
 */
package com.peldelia.activity.weiju;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evideo.weiju.info.unlock.UnlockInfo;
import com.evideo.weiju.info.unlock.UnlockInfoList;
import com.peldelia.R;
import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.brivaro.TouchImageActivity;
import com.peldelia.adapter.weiju.HomeRemindListAdapter;
import com.peldelia.utils.CommonUtils;
import com.peldelia.widget.CusListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_weiju_visit_record)
public class HomeRemindActivity extends BaseActivity {
    @ViewInject(R.id.msg_listView)
    private CusListView listView;//消息记录列表

    @ViewInject(R.id.press_back)
    private FrameLayout press_back;
    @ViewInject(R.id.theme)
    private TextView theme;

    private UnlockInfoList unlockInfoList;
    private HomeRemindListAdapter adapter;
    private HashMap<String, List<UnlockInfo>> map;
    private List<String> parent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        theme.setText(R.string.home_reminder);
        init();

        press_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }

    private void init() {
        // The launching intent must carry this extra, because getList() is called on it right away
        // in the loop below.
        unlockInfoList = (UnlockInfoList) getIntent().getSerializableExtra("unlockInfoList");
        map = new HashMap<>();
        parent = new ArrayList<>();
        for (final UnlockInfo unlockInfo : unlockInfoList.getList()) {
            // Multiplying by 1000L makes the arithmetic long, which avoids int overflow when the
            // second count becomes milliseconds.
            String time = CommonUtils.getFormatTime4yMd(unlockInfo.getTime()*1000L);
            // parent ends up with each day string once, in the order the day first appears in the
            // records.
            if (!parent.contains(time)) {
                parent.add(time);
            }
        }
        // A second pass fills each day's list in the original record order, scanning all records
        // once per day.
        for (String time : parent) {
            List<UnlockInfo> beans = new ArrayList<>();
            for (final UnlockInfo unlockInfo : unlockInfoList.getList()) {
                String t = CommonUtils.getFormatTime4yMd(unlockInfo.getTime()*1000L);
                if (time.equals(t)) {
                    beans.add(unlockInfo);
                }
            }
            map.put(time, beans);
        }

        adapter = new HomeRemindListAdapter(this, map, parent);
        listView.setGroupIndicator(null);
        listView.setDivider(null);
        listView.setAdapter(adapter);
        adapter.refresh(listView, adapter.getGroupPosition());
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // groupPosition indexes parent, so the group order shown by the adapter must match
                // parent's order for the key lookup to find the tapped record; returning true
                // marks the click as handled.
                String key = HomeRemindActivity.this.parent.get(groupPosition);
                UnlockInfo bean = map.get(key).get(childPosition);
                Intent intent = new Intent(HomeRemindActivity.this, TouchImageActivity.class);
                intent.putExtra("unlockInfo", bean);
                startActivity(intent);
                return true;
            }
        });
    }
}
