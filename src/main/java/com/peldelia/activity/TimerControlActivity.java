/*
 * Lists the stored timers and sends on/off control commands for them. init loads the timers from
 * the database through TimerService and either fills the adapter or shows an empty-state message.
 * sendControlTimerCMD shows a loading dialog, arms an 8-second timeout and sends the gateway
 * command. mHandler reacts to messages: what 1 is a control reply that updates the database and
 * the in-memory list, what 10 deletes the listed timer ids and rebuilds the page, and what 11 is
 * the timeout. onDestroy cancels the timeout and detaches the handler.
 */
package com.peldelia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.adapter.timerPageAdapter.TimerListControlAdapter;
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

@ContentView(R.layout.activity_timer_control)
public class TimerControlActivity extends BaseActivity {

    @ViewInject(R.id.press_back)
    private FrameLayout press_back;
    @ViewInject(R.id.timer_list)
    private ListView listView;
    private LoadingDialog dialog;
    private TimerListControlAdapter adapter;
    /**
     * Replaced in init by the service result, which may be null or empty.
     */
    private List<TimerModel> timerList = new ArrayList<>();
    @ViewInject(R.id.theme)
    private TextView theme;
    private ITimerService service;

    @ViewInject(R.id.ll_no_find)
    private LinearLayout linearLayout;
    @ViewInject(R.id.txt_no_find)
    private TextView noFind;

    private Timer mCallTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        init();

    }

    public void init() {
        service = new TimerService();
        theme.setText(R.string.title_timer);
        timerList = service.getAllTimerInfo(db);
        adapter = new TimerListControlAdapter(this);
        listView.setAdapter(adapter);
        dialog = new LoadingDialog(this, R.layout.view_tips_loading, "执行中....");
        dialog.setCanceledOnTouchOutside(false);
        // A null or empty list shows the "no timer" message instead of the list.
        if (timerList == null || timerList.size() == 0) {
            listView.setVisibility(View.GONE);
            linearLayout.setVisibility(View.VISIBLE);
            noFind.setText(R.string.no_timer);
        } else {
            listView.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);
            adapter.clearAndAddAll(timerList);
            adapter.notifyDataSetInvalidated();
        }
    }

    public void sendControlTimerCMD(TimerModel timer) throws JSONException {
        if (timer != null) {
            dialog.show();
            // The timeout is armed before the command goes out, so a reply that never arrives
            // still dismisses the dialog.
            addCallTimer();
            service.cmd_gateway_timer_control(MsgTool.buildMsgId(),
                    userTel,
                    config.getCurrentSn(),
                    token,
                    timer);
        }
    }

    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://控制定时器回调，更新列表
                    // arg1 of 0 means the gateway accepted the command; any other value shows a
                    // failure toast.
                    int status = msg.arg1;
                    dialog.dismiss();
                    // Cancels the pending timeout so its message does not follow a real reply.
                    removeCallTimer();
                    if (status == 0) {
                        TimerModel timer = (TimerModel) msg.obj;
                        //更新数据库
                        service.updateTimer(db, timer);
                        if (timer != null) {
                            //更新列表
                            for (TimerModel t : timerList) {
                                if (t.getId() == timer.getId()) {
                                    t.setState(timer.getState());
                                }
                            }
                        }
                        adapter.clearAndAddAll(timerList);
                        adapter.notifyDataSetInvalidated();
                    } else {
                        showToast(R.string.toast_control_failed);
                    }
                    break;
                case 10:
                    if (msg.arg1 == 0) {
                        // msg.obj carries the ids of the timers to delete.
                        List<Integer> mlist = (List) msg.obj;
                        for (Integer id : mlist) {
                            service.deleteTimerInfo(db, id);
                        }
                        //重新绘制页面
                        init();
                    }
                    break;
                case 11://控制超时
                    dialog.dismiss();
                    showToast(R.string.toast_response_overtime);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Event(R.id.press_back)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.press_back:
                finishActivity();
                break;
        }
    }

    /*接口调用后，添加定时检查返回结果*/
    protected void addCallTimer() {
        // The TimerTask runs on the Timer's own thread, so it only posts message 11 to mHandler.
        // The null check skips sending after onDestroy has cleared the handler.
        mCallTimer = new Timer();
        mCallTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 11;
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }
        }, 8000);
    }

    /*移除定时检查回调*/
    public void removeCallTimer() {
        if (mCallTimer != null) {
            mCallTimer.cancel();
            mCallTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // The timeout is cancelled first, then queued messages are dropped, then the handler is
        // nulled so a task already running finds nothing to post to.
        removeCallTimer();
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        setContentView(R.layout.view_null);
        super.onDestroy();
    }
}
