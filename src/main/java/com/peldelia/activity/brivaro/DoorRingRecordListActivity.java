/*
 * Shows one device's doorbell ring records grouped by date in an expandable list, opens a record's
 * picture in TouchImageActivity on tap, and deletes selected records. The records come already
 * loaded in the "doorRingRecordListRespnse" intent extra. init splits them into parent, the
 * ordered date keys, and map, from each date to its records. The adapter is built on these two
 * collections, and removeItem later changes them in place. A delete sends the selected fids
 * through icvss.brivaroDelRingRecord and removes them locally straight away, without waiting for
 * any reply.
 */
package com.peldelia.activity.brivaro;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.activity.BaseActivity;
import com.peldelia.adapter.brivaro.DoorRingRecordListAdapter;
import com.peldelia.bean.brivaro.DoorRingRecordListResponse;
import com.peldelia.bean.brivaro.PeepHoleBean;
import com.peldelia.utils.CommonUtils;
import com.peldelia.widget.CusListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_peephole_alarm_list)
public class DoorRingRecordListActivity extends BaseActivity {

    @ViewInject(R.id.press_back)
    private FrameLayout press_back;
    @ViewInject(R.id.theme)
    private TextView theme;

    @ViewInject(R.id.btn_add)
    private FrameLayout edit;

    @ViewInject(R.id.btn_add_tv)
    private TextView tv_edit;

    @ViewInject(R.id.ll_delete)
    private LinearLayout ll_delete_warp;

    @ViewInject(R.id.ll_delete_select)
    private LinearLayout ll_delete;

    @ViewInject(R.id.checkbox_alarm_list)
    private CheckBox checkBox;

    @ViewInject(R.id.msg_listView)
    private CusListView listView;

    //分组数据
    private List<String> parent = new ArrayList<>();
    //组中元素数据
    private HashMap<String, List<DoorRingRecordListResponse.RingsBean>> map = new HashMap<>();

    /**
     * Built on the same map and parent instances that removeItem mutates, so local deletions reach
     * it through notifyDataSetChanged.
     */
    private DoorRingRecordListAdapter adapter;

    private boolean isEdite = false;
    private PeepHoleBean bean;
    private DoorRingRecordListResponse doorRingRecordListRespnse;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // Both extras are dereferenced in init without null checks.
        bean = (PeepHoleBean) getIntent().getSerializableExtra("bean");
        doorRingRecordListRespnse = (DoorRingRecordListResponse) getIntent().getSerializableExtra("doorRingRecordListRespnse");
        init();

    }

    private void init() {
        theme.setText(getString(R.string.ring_record) + "(" + bean.getNick() + ")");
        for (DoorRingRecordListResponse.RingsBean ringsBean : doorRingRecordListRespnse.getRings()) {
            // ringtime is parsed with Long.parseLong, so a null or non-numeric value throws
            // NumberFormatException and stops init.
            String time = CommonUtils.getFormatTime4yMd(Long.parseLong(ringsBean.getRingtime()));
            // parent keeps dates in first-seen order; contains is a linear scan, so each date is
            // listed once.
            if (!parent.contains(time)) {
                parent.add(time);
            }
        }

        // A second full pass per date collects its records in their original order. Example: rings
        // r1, r2, r3 on dates A, B, A give parent [A, B] and map A→[r1, r3], B→[r2].
        for (String time : parent) {
            List<DoorRingRecordListResponse.RingsBean> beans = new ArrayList<>();
            for (DoorRingRecordListResponse.RingsBean ringsBean : doorRingRecordListRespnse.getRings()) {
                String ringTime = CommonUtils.getFormatTime4yMd(Long.parseLong(ringsBean.getRingtime()));
                if (time.equals(ringTime)) {
                    beans.add(ringsBean);
                }
            }
            map.put(time, beans);
        }

        // 设置界面样式，不显示 group 的 indicator
        listView.setGroupIndicator(null);
        listView.setDivider(null);

        adapter = new DoorRingRecordListAdapter(this, map, parent);

        listView.setAdapter(adapter);
        adapter.refresh(listView, adapter.getGroupPosition());

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                // The qualified name is needed because the listener parameter called parent hides
                // the field.
                String key = DoorRingRecordListActivity.this.parent.get(groupPosition);
                // groupPosition indexes parent and childPosition indexes that date's list, so both
                // collections must stay in step.
                DoorRingRecordListResponse.RingsBean bean = map.get(key).get(childPosition);
                Intent intent = new Intent(DoorRingRecordListActivity.this, TouchImageActivity.class);
                intent.putExtra("ringsBean",bean);
                startActivity(intent);
                // Returning true marks the click as handled.
                return true;
            }
        });

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()) {
                    adapter.setletAll();
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.unSetletAll();
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * Asks for messages from the last 24 hours: 1000*60*60*24 = 86,400,000 ms before now. It does
     * nothing when bid is null or empty.
     */
    private void getAlarmList() {
        if (!TextUtils.isEmpty(bean.getBid())) {
            long startTime = System.currentTimeMillis() - 1000 * 60 * 60 * 24;
            long endTime = System.currentTimeMillis();

            icvss.brivaroGetAlarmMessageList(bean.getBid(), startTime, endTime, 10);
        }
    }

    /**
     * Here the edit toggle is bound to btn_add, the frame, not to its text view.
     */
    @Event({R.id.press_back, R.id.btn_add, R.id.ll_delete_select})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.press_back:
                finishActivity();
                break;
            case R.id.btn_add:
                if (!isEdite) {
                    tv_edit.setText(R.string.finish);
                    ll_delete_warp.setVisibility(View.VISIBLE);
                    adapter.setEdite(true);
                    adapter.notifyDataSetChanged();
                } else {
                    tv_edit.setText(R.string.delete);
                    ll_delete_warp.setVisibility(View.GONE);
                    checkBox.setChecked(false);
                    adapter.setEdite(false);
                    adapter.unSetletAll();
                    adapter.notifyDataSetChanged();
                }
                // Flipped after the branch, so the branch above reads the previous mode.
                isEdite = isEdite ? false : true;
                break;
            case R.id.ll_delete_select:
                HashSet<DoorRingRecordListResponse.RingsBean> alarmsBeans = adapter.getDeleteBeans();
                ArrayList<String> aids = new ArrayList<>();
                for (DoorRingRecordListResponse.RingsBean alarmsBean : alarmsBeans) {
                    aids.add(alarmsBean.getFid());
                }
                // With nothing selected, only a toast is shown and edit mode stays on.
                if (aids.isEmpty()) {
                    showToast(R.string.unselected);
                    return;
                }
                // Local removal follows the request right away, so the list changes whatever the
                // server answers.
                icvss.brivaroDelRingRecord(bean.getBid(), aids.toArray(new String[aids.size()]), 0);
                removeItem(alarmsBeans);

                ll_delete_warp.setVisibility(View.GONE);
                tv_edit.setText(R.string.delete);
                checkBox.setChecked(false);
                adapter.setEdite(false);
                adapter.unSetletAll();
                adapter.setEdite(false);
                adapter.notifyDataSetChanged();
                isEdite = false;
                break;
        }
    }

    public void clearCheck() {
        checkBox.setChecked(false);
    }

    public void selectCheck() {
        checkBox.setChecked(true);
    }

    /**
     * Removes every record whose fid matches one in alarmsBeans, comparing by fid rather than by
     * object identity.
     */
    private void removeItem(HashSet<DoorRingRecordListResponse.RingsBean> alarmsBeans) {
        // This loop variable named parent hides the field; keys are only read here.
        for (String parent : map.keySet()) {
            List<DoorRingRecordListResponse.RingsBean> list = map.get(parent);
            for (int i = 0; i < list.size(); i++) {
                for (DoorRingRecordListResponse.RingsBean deleteBean : alarmsBeans) {
                    if (list.get(i).getFid().equals(deleteBean.getFid())) {
                        // After a removal, i-- makes the next pass check the element that moved
                        // into slot i, and break stops testing other fids for the gone one.
                        // Example: with [a, b, c] and {a, b}, removing a gives [b, c] and i
                        // returns to 0, removing b gives [c], and c is kept.
                        list.remove(list.get(i));
                        i--;
                        break;
                    }
                }
            }

        }

        //组内元素移除之后，对于分组为空的 对应分组名数据也移除
        Iterator<Map.Entry<String, List<DoorRingRecordListResponse.RingsBean>>> it = map.entrySet().iterator();
        // Dates whose lists became empty are dropped from parent only; their map entries remain,
        // holding empty lists.
        while (it.hasNext()) {
            Map.Entry<String, List<DoorRingRecordListResponse.RingsBean>> entry = it.next();
            List<DoorRingRecordListResponse.RingsBean> list = entry.getValue();
            if (list == null || list.size() == 0) {
                parent.remove(entry.getKey());
            }
        }
    }

    /**
     * Created on the thread that builds the activity, so messages are handled on that thread's
     * looper.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    // what 0 must carry a JSONObject in obj, or the cast throws
                    // ClassCastException; its "method" string selects the inner case.
                    JSONObject res = (JSONObject) msg.obj;
                    String method = res.optString("method");
                    switch (method) {
                        case "ringlist":
                            break;
                    }
                }
                break;
            }
        }
    };

}
