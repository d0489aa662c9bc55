/*
 * Lists the timers saved for the current gateway and deletes one on request. Each resume reloads
 * the timers from db through TimerService and shows either the list or the empty-state view. A
 * delete shows the loading dialog, starts an 8 second timeout and sends the delete command. The
 * outcome arrives on mHandler as what 10, a reply carrying a status in arg1 and a list of ids in
 * obj, or as what 11, the timeout; both paths dismiss the dialog. onDestroy cancels the timeout
 * and drops the handler so late messages are not handled.
 */
package com.peldelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.adapter.timerPageAdapter.TimerListAdapter;
import com.peldelia.bean.TimerModel;
import com.peldelia.service.ITimerService;
import com.peldelia.serviceImpl.TimerService;
import com.peldelia.utils.LoadingDialog;
import com.peldelia.utils.MsgTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_timer_manager)
public class TimerManagerActivity extends BaseActivity {

    private ITimerService service;
    public TimerListAdapter adapter;
    /**
     * In-memory copy of the timers shown; it is reloaded in init, edited in place when a delete
     * succeeds, and then pushed to the adapter.
     */
    private List<TimerModel> timerList = new ArrayList<>();
    private LoadingDialog dialog;
    /**
     * Pending timeout for the current delete; null when none is running.
     */
    private Timer mCallTimer;

    @ViewInject(R.id.timer_listview)
    private ListView listView;
    @ViewInject(R.id.btn_add)
    private FrameLayout btnAdd;
    @ViewInject(R.id.press_back)
    private FrameLayout press_back;
    @ViewInject(R.id.theme)
    private TextView theme;
    @ViewInject(R.id.ll_no_find)
    private LinearLayout linearLayout;
    @ViewInject(R.id.txt_no_find)
    private TextView noFind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // init runs on every resume rather than once in onCreate, so returning from
        // TimerInfoActivity shows any timers saved there.
        init();
    }

    public void init() {
        service = new TimerService();
        theme.setText(R.string.title_timer_setting);
        timerList = service.getAllTimerInfo(db);
        adapter = new TimerListAdapter(this);
        listView.setAdapter(adapter);
        dialog = new LoadingDialog(this, R.layout.view_tips_loading,
                "执行中....");
        dialog.setCanceledOnTouchOutside(false);
        // A null result from the service is treated the same as an empty list.
        if (timerList == null || timerList.size() == 0) {
            listView.setVisibility(View.GONE);
            linearLayout.setVisibility(View.VISIBLE);
            noFind.setText(R.string.no_timer_in_setting);
        } else {
            listView.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);
            adapter.clearAndAddAll(timerList);
            adapter.notifyDataSetInvalidated();
        }
    }

    @Event(value = {R.id.press_back, R.id.btn_add}, type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add:
                Intent intent = new Intent();
                // 0 = add a new timer
                intent.putExtra("add_or_edit", 0);
                intent.setClass(this, TimerInfoActivity.class);
                // Request code 80 identifies the result coming back from TimerInfoActivity.
                startActivityForResult(intent, 80);
                break;
            case R.id.press_back:
                finishActivity();
                break;
        }
    }


    /**
     * Deletes a single timer; the dialog stays up until mHandler receives either the reply or the
     * timeout. If building the command throws JSONException, only the stack trace is printed and
     * the timeout later dismisses the dialog.
     */
    public void checkDelTimer(TimerModel timer) {
        dialog.show();
        addCallTimer();
        List<Integer> list = new ArrayList<>();
        list.add(timer.getId());
        try {
            service.cmd_gateway_timer_del(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), token,
                    list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Schedules a one-shot message with what 11 after 8000 ms on the Timer's background thread,
     * and the Handler delivers it on the main thread. Each call creates a new Timer and overwrites
     * mCallTimer.
     */
    protected void addCallTimer() {
        mCallTimer = new Timer();
        mCallTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                // response timeout
                msg.what = 11;
                // mHandler is set to null in onDestroy, so a timeout firing after destruction
                // sends nothing.
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }
        }, 8000);
    }

    /**
     * Cancels the pending timeout and clears the field, so calling it twice, or with no timer
     * running, does nothing.
     */
    public void removeCallTimer() {
        if (mCallTimer != null) {
            mCallTimer.cancel();
            mCallTimer = null;
        }
    }

    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10: // timer delete response
                    dialog.dismiss();
                    removeCallTimer();
                    // arg1 0 means the delete was accepted; any other value shows the failure
                    // toast and leaves the list unchanged.
                    if (msg.arg1 == 0) {
                        List<Integer> mlist = (List<Integer>) msg.obj;
                        for (Integer id : mlist) {
                            for (int i = 0; i < timerList.size(); i++) {
                                TimerModel timer = timerList.get(i);
                                if (timer.getId() == id) {
                                    timerList.remove(timer);
                                    // Step back after a removal so the element shifted into index
                                    // i is still checked; removing index 2 of [a,b,c,d] moves d to
                                    // index 2.
                                    i--;
                                }
                            }
                            // The local database row is removed for every id in the reply, whether
                            // or not it matched an entry in the list.
                            service.deleteTimerInfo(db, id);
                        }

                        adapter.clearAndAddAll(timerList);
                        adapter.notifyDataSetInvalidated();
                    } else {
                        showToast(R.string.toast_delete_failed);
                    }
                    break;
                // The Timer has already fired, so only the dialog needs closing here.
                case 11: // response timeout
                    dialog.dismiss();
                    showToast(R.string.toast_response_overtime);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        removeCallTimer();
        // Clears queued messages, such as a timeout already posted, so none reach handleMessage
        // after the views are gone.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        setContentView(R.layout.view_null);
        super.onDestroy();
    }

}
