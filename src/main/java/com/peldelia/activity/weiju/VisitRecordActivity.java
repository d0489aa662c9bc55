/*
 * Shows the call records from the "callInfoList" intent extra as an expandable list grouped by
 * day, and opens a tapped record in TouchImageActivity. init builds an ordered list of day strings
 * plus a map from each day to its records, and hands both to VisitRecordListAdapter.
 */
package com.peldelia.activity.weiju;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evideo.weiju.info.voip.CallInfo;
import com.evideo.weiju.info.voip.CallInfoList;
import com.peldelia.R;
import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.brivaro.TouchImageActivity;
import com.peldelia.adapter.weiju.VisitRecordListAdapter;
import com.peldelia.utils.CommonUtils;
import com.peldelia.widget.CusListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_weiju_visit_record)
public class VisitRecordActivity extends BaseActivity {

    @ViewInject(R.id.theme)
    private TextView theme;
    @ViewInject(R.id.press_back)
    private FrameLayout press_back;

    @ViewInject(R.id.msg_listView)
    private CusListView listView;

    private VisitRecordListAdapter adapter;
    private List<String> parent;
    private HashMap<String, List<CallInfo>> map;
    private CallInfoList callInfoList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        theme.setText(R.string.ring_record);

        init();

        press_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }

    private void init(){
        // The extra must be present, because the loops below read its list without a null check.
        callInfoList = (CallInfoList) getIntent().getSerializableExtra("callInfoList");

        map = new HashMap<>();
        parent = new ArrayList<>();

        // First pass collects distinct day strings in first-seen order; begin_time is multiplied
        // by 1000L, so the millisecond value is computed as a long.
        for (CallInfo callInfo:callInfoList.getList()){
            String time = CommonUtils.getFormatTime4yMd(callInfo.getBegin_time() * 1000L);
            if (!parent.contains(time)){
                parent.add(time);
            }
        }

        // Second pass rescans every record for each day, so records keep their input order within
        // a group; for example, records on days A, B, A give parent [A, B] and map A to the first
        // and third records.
        for (String time:parent){
            List<CallInfo> beans = new ArrayList<>();
            for (CallInfo callInfo:callInfoList.getList()){
                String t = CommonUtils.getFormatTime4yMd(callInfo.getBegin_time() * 1000L);
                if (time.equals(t)){
                    beans.add(callInfo);
                }
            }
            map.put(time,beans);
        }

        adapter = new VisitRecordListAdapter(this,map, parent);
        listView.setGroupIndicator(null);
        listView.setDivider(null);
        listView.setAdapter(adapter);
        adapter.refresh(listView, adapter.getGroupPosition());

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The listener's parameter named parent hides the field, so the day list is
                // reached through VisitRecordActivity.this; returning true marks the click as
                // handled.
                String key = VisitRecordActivity.this.parent.get(groupPosition);
                CallInfo bean = map.get(key).get(childPosition);
                Intent intent = new Intent(VisitRecordActivity.this, TouchImageActivity.class);
                intent.putExtra("callInfo", bean);
                startActivity(intent);
                return true;
            }
        });
    }

}
