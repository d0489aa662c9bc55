/*
 * Shows a paged, grouped list of one kind of message record (alarm, door-lock or event), chosen by
 * the "item" intent extra. init picks the matching adapter and record-type key, then queries the
 * service for ONCE_READ_COUNT records starting at currentBegin, with an 8-second timer that posts
 * a timeout message. Replies reach mHandler as message 0: records gather in the working lists, are
 * stored through the service, and refrensh reloads the groups from the database. Reaching the end
 * of the list runs GetDataTask for the next page. Leaving the screen reports the read-message id
 * and deletes all three stored record tables.
 */
package com.peldelia.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.adapter.messagePageAdapter.DoorInfoListAdapter;
import com.peldelia.adapter.messagePageAdapter.EventInfoListAdapter;
import com.peldelia.adapter.messagePageAdapter.MessageListAdapter;
import com.peldelia.bean.AlarmRecord;
import com.peldelia.bean.DoorModel;
import com.peldelia.bean.DoorRecord;
import com.peldelia.bean.EventRecord;
import com.peldelia.service.IMessageService;
import com.peldelia.serviceImpl.MessageService;
import com.peldelia.utils.LoadingDialog;
import com.peldelia.utils.MsgTool;
import com.peldelia.widget.CusListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_zone_warming)
public class WarmingActivity extends BaseActivity {
    
    @ViewInject(R.id.theme)
    private TextView theme;
    @ViewInject(R.id.msg_listView)
    private CusListView listView;
    @ViewInject(R.id.no_msg)
    private TextView no_msg;
    @ViewInject(R.id.press_back)
    private FrameLayout press_back; // 返回

    private MessageListAdapter adapter;
    private DoorInfoListAdapter adapter1;
    private EventInfoListAdapter adapter2;

    /**
     * Display title passed in the intent; every branch is chosen by comparing it with one of three
     * string resources.
     */
    private String item;// 主题
    /**
     * Record-type key ("alarm_record", "door_record" or "event_record"). It serves as the sp key
     * and the query type, and is matched against the "type" of message 125.
     */
    private String itemInfo;
    /**
     * Group keys read back from the database; refrensh replaces this list with a new one and hands
     * it to the adapter.
     */
    private List<String> parent = new ArrayList<String>();
    private HashMap<String, List<AlarmRecord>> map = new HashMap<String, List<AlarmRecord>>();
    private HashMap<String, List<DoorRecord>> doorRecordMap = new HashMap<String, List<DoorRecord>>();
    private HashMap<String, List<EventRecord>> eventRecordMap = new HashMap<String, List<EventRecord>>();
    /**
     * Set only in the door-lock branch, from the "door" extra. When non-null, queries use the
     * overload that also passes its device id.
     */
    private DoorModel door;

    private LoadingDialog dialog;

    private IMessageService service = new MessageService();

    private Timer mCallTimer;

    public static final int ONCE_READ_COUNT = 20;

    /**
     * Offset of the next page to request. Because it is static it outlives an instance, so init,
     * the back button, onDestroy and message 125 all reset it to 0.
     */
    private static int currentBegin = 0;

    /**
     * Value of currentBegin when the latest load-more started. It is nonzero only after at least
     * one page has arrived, so an empty reply then means everything is loaded rather than that
     * there are no messages.
     */
    private static int lastTimeCount = 0;

    /**
     * Working lists hold the records of the current reply only; GetDataTask clears them before
     * each next-page query.
     */
    List<AlarmRecord> alarmList = new ArrayList<AlarmRecord>();
    List<DoorRecord> doorList = new ArrayList<DoorRecord>();
    List<EventRecord> eventList = new ArrayList<EventRecord>();

    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be injected before init, which uses them straight away.
        x.view().inject(this);
        init();
    }

    private void init() {

        // Static paging state from a previous instance is cleared so the first query starts at
        // offset 0.
        currentBegin = 0;
        lastTimeCount = 0;
        dialog = new LoadingDialog(this, R.layout.view_tips_loading);
        dialog.setCanceledOnTouchOutside(false);
        listView.setGroupIndicator(null); // 去掉默认带的箭头
        listView.setDivider(null);
        listView.setonLoadMoreListener(new CusListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // 加载更多数据
                new GetDataTask().execute();
            }
        });

        // The intent must carry an "item" extra equal to one of the three titles. Otherwise no
        // adapter is created and refrensh matches no branch.
        item = getIntent().getStringExtra("item");

        if (item.equals(getString(R.string.news_alarm))) {
            theme.setText(R.string.news_alarm);
            sp.putInt("alarm_record", 0);
            itemInfo = "alarm_record";
            adapter = new MessageListAdapter(mCurrentActivity, map, parent);
            listView.setAdapter(adapter);
            listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
                @Override
                public void onGroupCollapse(int groupPosition) {
                    adapter.getCollapseGruop().add(groupPosition);
                }
            });
        } else if (item.equals(getString(R.string.news_doorlock))) {
            theme.setText(R.string.news_doorlock);
            sp.putInt("door_record", 0);
            itemInfo = "door_record";
            door = (DoorModel) getIntent().getSerializableExtra("door");
            adapter1 = new DoorInfoListAdapter(mCurrentActivity, doorRecordMap, parent);
            listView.setAdapter(adapter1);
            listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
                @Override
                public void onGroupCollapse(int groupPosition) {
                    adapter1.getCollapseGruop().add(groupPosition);
                }
            });
        } else if (item.equals(getString(R.string.news_event))) {
            theme.setText(R.string.news_event);
            itemInfo = "event_record";
            sp.putInt("event_record", 0);
            adapter2 = new EventInfoListAdapter(mCurrentActivity, eventRecordMap, parent);
            listView.setAdapter(adapter2);
            listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
                @Override
                public void onGroupCollapse(int groupPosition) {
                    adapter2.getCollapseGruop().add(groupPosition);
                }
            });
        }
        // Back button: a positive read-message id is reported and all stored records are deleted
        // before the paging state is reset and the screen closes. A DbException skips
        // finishActivity.
        press_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Integer id = service.getReadMessageId(db,itemInfo);
                    if( id > 0){
                        service.cmd_read_msgid_set(MsgTool.buildMsgId(), userTel,
                                config.getCurrentSn() ,token,itemInfo,id);
                        db.delete(AlarmRecord.class);
                        db.delete(DoorRecord.class);
                        db.delete(EventRecord.class);
                    }
                    currentBegin = 0;
                    lastTimeCount = 0;
                    finishActivity();
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.setMessage("\u67e5\u8be2\u4e2d...");
        // The dialog stays up until refrensh, a failed status, the timeout (message 1) or message
        // 125 dismisses it.
        dialog.show();
        // The timer is armed before the query, so a reply that has not arrived within 8000 ms
        // produces a timeout message.
        addCallTimer();
        if (door == null) {
            service.cmd_msg_query(MsgTool.buildMsgId(), userTel,
                    config.getCurrentSn(), token, itemInfo,
                    currentBegin, ONCE_READ_COUNT);
        } else {
            service.cmd_msg_query(MsgTool.buildMsgId(), userTel,
                    config.getCurrentSn(), token, itemInfo,
                    currentBegin, ONCE_READ_COUNT, door.getDevice_id());
        }

    }


    /**
     * Any read id other than -1 is reported and the record tables are wiped. Then queued handler
     * messages are dropped and mHandler is set to null, so a timer that still fires posts nothing
     * to a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            Integer id = service.getReadMessageId(db,itemInfo);
            if( id != -1){
                service.cmd_read_msgid_set(MsgTool.buildMsgId(), userTel,
                        config.getCurrentSn() ,token,itemInfo,id);
                db.delete(AlarmRecord.class);
                db.delete(DoorRecord.class);
                db.delete(EventRecord.class);
            }
            currentBegin = 0;
            lastTimeCount = 0;
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
            removeCallTimer();
            setContentView(R.layout.view_null);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the groups for the given title from the database and passes new parent and child
     * maps to the matching adapter. A null or empty group list hides the list view and shows
     * no_msg. The dialog is dismissed in both cases.
     */
    private void refrensh(String item) {

        if (item.equals(getString(R.string.news_alarm))) {
            parent = service.getAlarmParent(db);
            if (parent != null && parent.size() > 0) {
                map = service.getAlarmChild(db, parent);
                adapter.addData(map, parent);
                adapter.notifyDataSetChanged();
                adapter.refresh(listView, adapter.getGroupPosition());
                listView.setVisibility(View.VISIBLE);
                no_msg.setVisibility(View.GONE);
                dialog.dismiss();
            } else {
                dialog.dismiss();
                no_msg.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        } else if (item.equals(getString(R.string.news_doorlock))) {
            parent = service.getDoorParent(db);
            if (parent != null && parent.size() > 0) {
                doorRecordMap = service.getDoorChild(db, parent);
                adapter1.addData(doorRecordMap, parent);
                adapter1.notifyDataSetChanged();
                adapter1.refresh(listView, adapter1.getGroupPosition());
                listView.setVisibility(View.VISIBLE);
                no_msg.setVisibility(View.GONE);
                dialog.dismiss();
            } else {
                dialog.dismiss();
                no_msg.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        } else if (item.equals(getString(R.string.news_event))) {
            parent = service.getEventParent(db);
            if (parent != null && parent.size() > 0) {
                eventRecordMap = service.getEventChild(db, parent);
                adapter2.addData(eventRecordMap, parent);
                adapter2.notifyDataSetChanged();
                adapter2.refresh(listView, adapter2.getGroupPosition());
                listView.setVisibility(View.VISIBLE);
                no_msg.setVisibility(View.GONE);
                dialog.dismiss();
            } else {
                dialog.dismiss();
                no_msg.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Created as a field initializer, so it is bound to the main thread's looper and every case
     * below may touch views directly.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    // query result
                    listView.onLoadMoreComplete();
                    // arg1 is the query status; only 0 is read as success. obj then holds three
                    // lists in the order alarms, door records, events.
                    int status = msg.arg1;
                    removeCallTimer();
                    if (status == 0) {
                        List<Object> list = (List<Object>) msg.obj;

                        List<AlarmRecord> alarms = (List<AlarmRecord>) list.get(0);
                        List<DoorRecord> doors = (List<DoorRecord>) list.get(1);
                        List<EventRecord> events = (List<EventRecord>) list.get(2);

                        // Only the first non-empty list advances the offset. For example, a reply
                        // with 20 alarm records and nothing else moves currentBegin from 0 to 20,
                        // so the next load-more asks from 20.
                        if(alarms.size() > 0){
                            currentBegin += alarms.size();
                        }else if(doors.size() > 0){
                            currentBegin += doors.size();
                        }else if(events.size() > 0){
                            currentBegin += events.size();
                        }

                        if (alarmList == null) {
                            alarmList = new ArrayList<AlarmRecord>();
                        }

                        if (doorList == null) {
                            doorList = new ArrayList<DoorRecord>();
                        }

                        if (eventList == null) {
                            eventList = new ArrayList<EventRecord>();
                        }

                        for (AlarmRecord a : alarms) {
                            alarmList.add(a);
                        }

                        for (DoorRecord d : doors) {
                            doorList.add(d);
                        }

                        for (EventRecord e : events) {
                            eventList.add(e);
                        }

                        // Records are inserted and shown only when arg2 is 1. With any other value
                        // they stay in the working lists and are inserted together with a later
                        // reply whose arg2 is 1, unless a load-more clears them first.
                        if (msg.arg2 == 1) {
                            if (alarmList != null
                                    && item.equals(getString(R.string.news_alarm))) {

                                // An empty page after a load-more means nothing is left: a toast
                                // is shown and the break skips insert and refresh, so the current
                                // list stays as it is. On the first query lastTimeCount is 0, so
                                // an empty reply falls through to refrensh, which shows no_msg if
                                // the database is empty too.
                                if(alarmList.isEmpty() && lastTimeCount > 0){
                                    showToast(R.string.toast_all_loaded);
                                    break;
                                }
                                service.insertAlarmRecord(db, alarmList);
                                refrensh(item);
                            } else if (doorList != null
                                    && item.equals(getString(R.string.news_doorlock))) {

                                if(doorList.isEmpty() && lastTimeCount > 0){
                                    showToast(R.string.toast_all_loaded);
                                    break;
                                }
                                service.insertDoorRecord(db, doorList);
                                refrensh(item);
                            } else if (eventList != null
                                    && item.equals(getString(R.string.news_event))) {

                                if(eventList.isEmpty() && lastTimeCount > 0){
                                    showToast(R.string.toast_all_loaded);
                                    break;
                                }
                                service.insertEventRecord(db, eventList);
                                refrensh(item);
                            }
                        }
                    } else {
                        dialog.dismiss();
                    }
                    break;
                }
                // Timeout: the load-more footer is reset and a toast appears only while this
                // screen is the current activity, but the dialog is dismissed in every case.
                case 1:
                    // query timed out
                    if (mCurrentActivity instanceof WarmingActivity) {
                        listView.onLoadMoreComplete();
                        showToast(R.string.toast_query_overtime);
                    }
                    dialog.dismiss();
                    break;
                // Message whose bundle "type" equals this screen's itemInfo: the read id is
                // reported, stored and working records are discarded, the timer is cancelled, and
                // init rebuilds the adapter and reissues the first-page query.
                case 125: {
                    String type = msg.getData().getString("type");
                    if( type != null && type.equals(itemInfo)) {
                        try {

                            Integer id = service.getReadMessageId(db,itemInfo);

                            if( id > 0){
                                service.cmd_read_msgid_set(MsgTool.buildMsgId(), userTel,
                                        config.getCurrentSn() ,token,itemInfo,id);
                                db.delete(AlarmRecord.class);
                                db.delete(DoorRecord.class);
                                db.delete(EventRecord.class);
                            }

                            currentBegin = 0;
                            lastTimeCount = 0;
                            alarmList.clear();
                            doorList.clear();
                            eventList.clear();
                            dialog.dismiss();
                            removeCallTimer();
                            // init creates a new LoadingDialog and shows it, which is why the old
                            // one is dismissed just above.
                            init();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Starts a one-shot timer that posts message 1 after 8000 ms. It runs on the Timer's own
     * thread, so it only posts to the handler.
     */
    protected void addCallTimer() {
        mCallTimer = new Timer();
        mCallTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                // onDestroy sets mHandler to null, and the timer thread may fire after that.
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }
        }, 8000);
    }

    /**
     * Cancels the pending timeout. Because the field is set to null, a second call does nothing.
     */
    protected void removeCallTimer() {
        if (mCallTimer != null) {
            mCallTimer.cancel();
            mCallTimer = null;
        }
    }

    /**
     * Load-more task. The background step only sleeps 1 ms; the real work happens in onPostExecute
     * on the main thread, which sends the next-page query.
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Simulates a background job.
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {

                // Clearing first makes the next reply's lists hold only the new page, and the
                // empty-page check in mHandler relies on that.
                alarmList.clear();
                doorList.clear();
                eventList.clear();

                // A nonzero value here marks this query as a later page for the "all loaded"
                // check.
                lastTimeCount = currentBegin;
                addCallTimer();
                if (door == null) {
                    service.cmd_msg_query(MsgTool.buildMsgId(), userTel,
                            config.getCurrentSn(), token, itemInfo,
                            currentBegin, ONCE_READ_COUNT);
                } else {
                    service.cmd_msg_query(MsgTool.buildMsgId(), userTel,
                            config.getCurrentSn(), token, itemInfo,
                            currentBegin, ONCE_READ_COUNT, door.getDevice_id());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
