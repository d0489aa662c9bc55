/*
 * Shows a grid of number keys for an infrared TV remote, built from the command list that
 * IRTelevisionActivity.getCmdList() returns and keeping only command indexes 24 through 35.
 * Tapping a key either asks the gateway to learn that key's IR code (study mode, from the
 * "isStudy" intent extra) or sends a control command for a key already learned. Both paths show a
 * loading dialog and start an 8-second timeout timer before the request goes out. Results come
 * back as Messages on mHandler: what 1 is the timeout, 2 a learn result and 200 a control result.
 * A successful learn marks the matching command as learned, sets IRTelevisionActivity.isEdit and
 * rebuilds the grid.
 */
package com.peldelia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.DeviceModelCMDList;
import com.peldelia.bean.DeviceState;
import com.peldelia.dao.IControlMgmtDao;
import com.peldelia.daoImpl.ControlMgmtDao;
import com.peldelia.utils.LoadingDialog;
import com.peldelia.utils.MsgTool;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_tvnumber_key)
public class TVNumberKeyActivity extends BaseActivity {
    /**
     * Taken from IRTelevisionActivity.getCmdList(); the handler sets isstudy on its entries and
     * redraws the grid from this list.
     */
    private List<DeviceModelCMDList> cmdList;
    @ViewInject(R.id.grid_layout)
    private GridLayout gridLayout;
    private DeviceModel model;
    @ViewInject(R.id.theme)
    private TextView theme;
    @ViewInject(R.id.press_back)
    private FrameLayout press_back;
    private IControlMgmtDao controlService = new ControlMgmtDao();
    /**
     * Comes from the "isStudy" intent extra; when true, a key tap learns the IR code instead of
     * sending it.
     */
    private boolean isStudy = false;
    /**
     * At most one timeout timer is pending, because addCallTimer cancels the previous one before
     * creating a new one.
     */
    private Timer mCallTimer;
    private LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        init();
    }

    private void init() {
        model = (DeviceModel) getIntent().getSerializableExtra("device");
        isStudy = getIntent().getBooleanExtra("isStudy", false);
        cmdList = IRTelevisionActivity.getCmdList();
        // With no shared list, the title and the grid stay empty.
        if (cmdList != null) {
            theme.setText(model.getDevice_name());
            refreshListData(cmdList);
        }

    }

    private void refreshListData(final List<DeviceModelCMDList> cmdList) {
        // Cleared first because this method runs again after each successful learn; without it
        // every key would be added a second time.
        gridLayout.removeAllViewsInLayout();
        for (final DeviceModelCMDList d : cmdList) {
            // Only indexes 24 to 35 inclusive are number keys, which gives twelve buttons; index
            // 23 or 36, for example, is skipped.
            if (d.getCmdIndex() > 23 && d.getCmdIndex() < 36) {
                LinearLayout lin = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.grid_layout_key_item, null);
                Button item = (Button) lin.findViewById(R.id.btn_key);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(10, 50, 10, 50);
                item.setLayoutParams(lp);
                // The tag carries the command so that setItemBgInfo can style the button from it.
                item.setTag(d);
                setItemBgInfo(item);
                gridLayout.addView(lin);
                // The tag was set to d just above, so the listener is attached to every button
                // shown.
                if (item.getTag().equals(d)) {
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // d is final for each loop pass, so each button sends its own command.
                            sendStudyOrControlCmd(d);
                        }
                    });
                }
            }
        }
    }

    private void sendStudyOrControlCmd(DeviceModelCMDList cmd) {
        try {
            // Study mode ignores the learned flag, so a key that is already learned can be learned
            // again.
            if (isStudy) {
                dialog = new LoadingDialog(this, R.layout.view_tips_loading);
                dialog.setMessage("学习中...");
                dialog.show();
                addCallTimer();
                controlService.cmd_ir_learn(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), token, cmd);
            } else {
                // isstudy 0 means the key is not learned yet, so only a toast is shown, with no
                // dialog and no timer; values other than 0 and 1 do nothing.
                if (cmd.getIsstudy() == 0) {
                    showToast(R.string.toast_button_no_study);
                } else if (cmd.getIsstudy() == 1) {
                    // The control payload names the key by name and command index, and is wrapped
                    // in a DeviceState that carries the device id.
                    JSONObject json = new JSONObject();
                    json.put("name", cmd.getName());
                    json.put("index", cmd.getCmdIndex());
                    DeviceState state = new DeviceState();
                    state.setDeviceStatus(json);
                    state.setDeviceId(cmd.getDeviceId());
                    dialog = new LoadingDialog(this, R.layout.view_tips_loading);
                    dialog.setMessage("控制中...");
                    dialog.show();
                    addCallTimer();
                    controlService.cmd_device_control(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), token, state);
                }
            }
        } catch (JSONException e) {
            // The puts run before the dialog and the timer start, so if one throws, neither is
            // shown.
            e.printStackTrace();
        }
    }

    private void setItemBgInfo(Button item) {
        DeviceModelCMDList cmd = (DeviceModelCMDList) item.getTag();
        String name = cmd.getName();
        // Unlearned keys get the btn_key_no background and the divider colour; learned keys get
        // btn_key and green text.
        if (cmd.getIsstudy() == 0) {
            item.setBackgroundResource(R.mipmap.btn_key_no);
            item.setTextColor(getResources().getColor(R.color.divider));
        } else {
            item.setBackgroundResource(R.mipmap.btn_key);
            item.setTextColor(getResources().getColor(R.color.app_green));
        }
        // Two command names are mapped to display labels; every other name is shown as it is.
        switch (name) {
            case "数字返回":
                item.setText(R.string.back);
                break;
            case "单双位":
                item.setText("--/-");
                break;
            default:
                item.setText(name);
                break;

        }
    }

    @Event(value = {
            R.id.press_back
    })
    private void click(View view) {
        switch (view.getId()) {
            case R.id.press_back:
                finishActivity();
                break;
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the activity, so
     * these cases run on the UI thread.
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted by addCallTimer's task when no reply has come within 8 seconds.
                case 1:
                    showToast(R.string.toast_operat_overtime);
                    dialog.dismiss();
                    break;
                case 2:
                    // arg1 0 means the learn succeeded; obj is the learned command, matched to
                    // list entries by both device id and command index.
                    if (msg.arg1 == 0) {
                        DeviceModelCMDList modelCMDList = (DeviceModelCMDList) msg.obj;
                        if (modelCMDList != null) {
                            for (DeviceModelCMDList d : cmdList) {
                                if (modelCMDList.getDeviceId().equals(d.getDeviceId()) && modelCMDList.getCmdIndex().equals(d.getCmdIndex())) {
                                    d.setIsstudy(1);
                                    showToast(R.string.toast_study_success);
                                }
                            }
                            // Tells the TV activity that its command list has changed.
                            IRTelevisionActivity.isEdit = true;
                            refreshListData(cmdList);
                        }
                    } else {
                        showToast(R.string.toast_study_failed);
                    }
                    // The timer is cancelled on both outcomes, so a late timeout cannot raise an
                    // overtime toast after the reply.
                    removeCallTimer();
                    if (dialog != null)
                        dialog.dismiss();
                    break;
                // A control reply: arg1 0 closes the dialog silently, and any other value also
                // shows a failure toast.
                case 200:
                    int status = msg.arg1;
                    if (status == 0) {
                        removeCallTimer();
                        dialog.dismiss();
                    } else {
                        removeCallTimer();
                        dialog.dismiss();
                        showToast(R.string.toast_control_failed);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public void addCallTimer() {
        //设置设备超时定时器，如果超时则发收到APP的控制命令应答
        removeCallTimer();
        mCallTimer = new Timer();
        // TimerTask runs on the Timer's own thread, so it only posts a Message and the handler
        // does the UI work.
        mCallTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                // Checked because onDestroy sets mHandler to null and the timer could fire after
                // that.
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }
        }, 8 * 1000);
    }

    public void removeCallTimer() {
        if (mCallTimer != null) {
            mCallTimer.cancel();
            mCallTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        removeCallTimer();
        // Pending messages are dropped before the handler is nulled, so none is delivered after
        // destruction.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        setContentView(R.layout.view_null);
        super.onDestroy();
    }
}
