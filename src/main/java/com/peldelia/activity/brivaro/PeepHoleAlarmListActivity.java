/*
 * Shows one device's alarm messages grouped by calendar day in an expandable list, opens a tapped
 * alarm in TouchImageActivity, and supports a multi-select delete mode. The device bean and alarm
 * response come in as intent extras. init splits the alarms into parent (ordered day keys) and map
 * (day to alarms) and hands both to the adapter. The add button switches edit mode on and off, and
 * the select-all checkbox drives the adapter's selection. Deleting sends the selected aids through
 * icvss, then prunes the same alarms from map and parent before the list is redrawn.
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
import com.peldelia.adapter.brivaro.AlarmListAdapter;
import com.peldelia.bean.brivaro.AlarmListResponse;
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
public class PeepHoleAlarmListActivity extends BaseActivity{

    @ViewInject(R.id.btn_add)
    private FrameLayout edit;

    @ViewInject(R.id.press_back)
    private FrameLayout press_back;

    @ViewInject(R.id.theme)
    private TextView theme;

    @ViewInject(R.id.msg_listView)
    private CusListView listView;

    @ViewInject(R.id.checkbox_alarm_list)
    private CheckBox checkBox;

    @ViewInject(R.id.ll_delete_select)
    private LinearLayout ll_delete;

    @ViewInject(R.id.btn_add_tv)
    private TextView tv_edit;

    @ViewInject(R.id.ll_delete)
    private LinearLayout ll_delete_warp;


    private PeepHoleBean bean;
    private AlarmListResponse alarmListResponse;
    private AlarmListAdapter adapter;

    /**
     * Distinct day strings in the order they first appear among the alarms; the child click
     * handler uses groupPosition as an index into this list.
     */
    private List<String> parent = new ArrayList<>();
    /**
     * Day string to that day's alarms in response order; every key in parent has an entry here,
     * built in init.
     */
    private HashMap<String, List<AlarmListResponse.AlarmsBean>> map = new HashMap<>();

    /**
     * True while the list is in select-for-delete mode; it is flipped at the end of each btn_add
     * tap.
     */
    private boolean isEdite = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        // Both extras are required, because init dereferences bean and alarmListResponse without a
        // null check.
        bean = (PeepHoleBean) getIntent().getSerializableExtra("bean");
        alarmListResponse = (AlarmListResponse) getIntent().getSerializableExtra("alarmListResponse");

        init();
    }

    private void init() {
        theme.setText(getString(R.string.alarm_msg) + "(" + bean.getNick() + ")");

        // First pass: formats each alarm time, parsed from its string with Long.parseLong, into a
        // day string and keeps the distinct ones; a non-numeric time throws NumberFormatException.
        // Example: alarms on day A, day A and day B give parent [A, B].
        for (AlarmListResponse.AlarmsBean alarmsBean : alarmListResponse.getAlarms()) {
            String time = CommonUtils.getFormatTime4yMd(Long.parseLong(alarmsBean.getTime()));
            if (!parent.contains(time))
                parent.add(time);
        }


        // Second pass rescans the whole alarm list once per day key, so each bucket keeps response
        // order; with the example above, map gets A to two alarms and B to one.
        for (String time : parent) {
            List<AlarmListResponse.AlarmsBean> beans = new ArrayList<>();
            for (AlarmListResponse.AlarmsBean alarmsBean : alarmListResponse.getAlarms()) {
                String t = CommonUtils.getFormatTime4yMd(Long.parseLong(alarmsBean.getTime()));
                if (time.equals(t))
                    beans.add(alarmsBean);
            }
            map.put(time, beans);
        }

        listView.setGroupIndicator(null);
        listView.setDivider(null);
        adapter = new AlarmListAdapter(this, map, parent);

        listView.setAdapter(adapter);
        adapter.refresh(listView, adapter.getGroupPosition());

        // Resolves the tapped alarm by looking up the day key at groupPosition and then the child
        // in that day's list. Returning true marks the click as handled.
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                String key = PeepHoleAlarmListActivity.this.parent.get(groupPosition);
                AlarmListResponse.AlarmsBean bean = map.get(key).get(childPosition);
                Intent intent = new Intent(PeepHoleAlarmListActivity.this, TouchImageActivity.class);
                intent.putExtra("alarmsBean", bean);
                startActivity(intent);
                return true;
            }
        });

        // The checkbox state is read after the click has toggled it, so a checked box selects
        // everything in the adapter and an unchecked one clears the selection.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()){
                    adapter.setletAll();
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.unSetletAll();
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void getAlarmList() {

        if (!TextUtils.isEmpty(bean.getBid())) {
            long since = System.currentTimeMillis() - 24 * 60 * 60 * 1000; //since long时间strat
            long until = System.currentTimeMillis(); //until long时间endepe
            icvss.brivaroGetAlarmMessageList(bean.getBid(), 0, 0, 100);
        }
    }

    //监听
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    JSONObject json = (JSONObject) msg.obj;
                    String method = json.optString("method");
                    if ("almlist".equals(method)) {//告警消息列表应答
                    }
                    break;
            }
        }
    };

    @Event({R.id.press_back, R.id.btn_add, R.id.ll_delete_select})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.press_back:
                finishActivity();
                break;

            // Entering edit mode shows the delete bar. Leaving it also unchecks select-all and
            // clears the adapter's selection, so the next edit session starts with nothing
            // selected.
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
                // The flag is flipped after the branch, so the branch above always acts on the
                // state from before this tap.
                isEdite = !isEdite;
                break;

            // Collects the aid of each selected alarm; an empty selection only shows a toast and
            // keeps the screen in edit mode.
            case R.id.ll_delete_select:
                HashSet<AlarmListResponse.AlarmsBean> alarmsBeans = adapter.getDeleteBeans();
                ArrayList<String> aids = new ArrayList<>();
                for (AlarmListResponse.AlarmsBean alarmsBean : alarmsBeans) {
                    aids.add(alarmsBean.getAid());
                }

                if (aids.isEmpty()) {
                    showToast(R.string.unselected);
                    return;
                }

                // The delete request is sent, and the local list is pruned right away without
                // waiting for any reply.
                icvss.brivaroDelAlarmMessage(bean.getBid(), aids.toArray(new String[aids.size()]), 0);
                removeItem(alarmsBeans);

                ll_delete_warp.setVisibility(View.GONE);
                tv_edit.setText(R.string.delete);
                checkBox.setChecked(false);
                adapter.setEdite(false);
                adapter.unSetletAll();
                adapter.setEdite(false);
                adapter.notifyDataSetChanged();

                break;
        }
    }

    /**
     * clearCheck and selectCheck set the select-all box directly; setChecked does not fire its
     * OnClickListener, so the adapter's selection is left unchanged.
     */
    public void clearCheck() {
        checkBox.setChecked(false);
    }

    public void selectCheck() {
        checkBox.setChecked(true);
    }

    /**
     * Matches alarms by aid rather than by object identity. After a removal, i-- re-checks the
     * element that shifted into slot i, and break stops scanning the delete set for that slot.
     * Example: list [a, b, c] with b selected removes b at i=1, i drops to 0, the loop moves to 1
     * and c is checked next.
     */
    private void removeItem(HashSet<AlarmListResponse.AlarmsBean> alarmsBeans) {
        for (String parent : map.keySet()) {
            List<AlarmListResponse.AlarmsBean> list = map.get(parent);
            for (int i = 0; i < list.size(); i++) {
                for (AlarmListResponse.AlarmsBean deleteBean : alarmsBeans) {
                    if (list.get(i).getAid().equals(deleteBean.getAid())) {
                        list.remove(list.get(i));
                        i--;
                        break;
                    }
                }
            }
        }

        // Drops from parent every day key whose list is now empty or null, so that day's group
        // disappears; only parent loses the key, and the empty entry stays in map.
        Iterator<Map.Entry<String, List<AlarmListResponse.AlarmsBean>>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, List<AlarmListResponse.AlarmsBean>> entry = it.next();
            List<AlarmListResponse.AlarmsBean> list = entry.getValue();
            if (null == list || list.size() == 0) {
                this.parent.remove(entry.getKey());
            }

        }
    }
}
