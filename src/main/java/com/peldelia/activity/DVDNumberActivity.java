/*
 * Shows the number keys of an infrared device as a grid of buttons, using entries with indexes 24
 * to 35 from the list returned by IRDVDActivity.getCmdList(). Depending on the "isStudy" intent
 * extra, tapping a key either asks the control service to learn its IR code or sends the learned
 * code. Each request shows a loading dialog and starts an 8-second Timer. mHandler closes the
 * dialog on a learn result (what 2), a control result (what 200) or the timeout (what 1), and a
 * successful learn marks the key and redraws the grid.
 */
package com.peldelia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

@ContentView(R.layout.activity_dvdnumber)
public class DVDNumberActivity extends BaseActivity {

    @ViewInject(R.id.press_back)
    private FrameLayout press_back;
    @ViewInject(R.id.theme)
    private TextView theme;
    @ViewInject(R.id.grid_layout)
    private GridLayout gridLayout;
    /**
     * Set from the intent in init(); it decides whether a tap learns the key or sends its code.
     */
    private boolean isStudy = false;
    private DeviceModel model;
    private List<DeviceModelCMDList> cmdList;
    /**
     * Dialog of the request in flight; mHandler dismisses it on the assumption that a request has
     * created it.
     */
    private LoadingDialog dialog;

    private IControlMgmtDao controlService = new ControlMgmtDao();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        init();
    }

    private void init() {
        model = (DeviceModel) getIntent().getSerializableExtra("device");
        isStudy = getIntent().getBooleanExtra("isStudy",false);
        // Nothing is drawn when the shared list is null. Otherwise the intent must carry the
        // device under "device" for the title.
        cmdList = IRDVDActivity.getCmdList();
        if (cmdList!=null){
            theme.setText(model.getDevice_name());
            refreshListData(cmdList);
        }
    }
    /**
     * Rebuilds the whole grid from the list in list order; it is called at start-up and after each
     * successful learn.
     */
    private void refreshListData(List<DeviceModelCMDList> cmdList) {
        gridLayout.removeAllViewsInLayout();
        for (final DeviceModelCMDList d:cmdList){
            // Only indexes 24 to 35 are shown; for example, 24 and 35 appear while 23 and 36 do
            // not.
            if (d.getCmdIndex()>23&&d.getCmdIndex()<36){
                LinearLayout lin = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.grid_layout_key_item,null);
                Button item = (Button) lin.findViewById(R.id.btn_key);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Margins are in pixels: 10 on the left and right and 50 above and below each
                // button.
                lp.setMargins(10,50,10,50);
                item.setLayoutParams(lp);
                item.setTag(d);
                // Text and look follow the learned flag: 0 gives the unlearned look and any other
                // value the learned one.
                setItemBgInfo(item);
                gridLayout.addView(lin);
                if (item.getTag().equals(d)){
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendStudyOrControlCmd(d);
                        }
                    });
                }
            }
        }
    }
    /**
     * Study and control both start the 8-second timeout here.
     */
    private void sendStudyOrControlCmd(DeviceModelCMDList cmd) {
        try {
            // Learn mode sends any key to cmd_ir_learn. Otherwise flag 0 only shows a toast, flag
            // 1 sends a control request, and other values do nothing.
            if (isStudy){
                addCallTimer();
                dialog = new LoadingDialog(this, R.layout.view_tips_loading);
                dialog.setMessage("学习中...");
                dialog.show();
                controlService.cmd_ir_learn(MsgTool.buildMsgId(),userTel,config.getCurrentSn(),token,cmd);
            }else {
                if (cmd.getIsstudy()==0){
                    showToast(R.string.toast_button_no_study);
                }else if(cmd.getIsstudy()==1){
                    // The control payload holds the key's name and index, wrapped in a DeviceState
                    // for the key's device.
                    JSONObject json = new JSONObject();
                    json.put("name",cmd.getName());
                    json.put("index",cmd.getCmdIndex());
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
            e.printStackTrace();
        }

    }
    private void setItemBgInfo(Button item) {
        DeviceModelCMDList cmd = (DeviceModelCMDList) item.getTag();
        String name = cmd.getName();
        if (cmd.getIsstudy()==0){
            item.setBackgroundResource(R.mipmap.btn_key_no);
            item.setTextColor(getResources().getColor(R.color.divider));
        }else {
            item.setBackgroundResource(R.mipmap.btn_key);
            item.setTextColor(getResources().getColor(R.color.app_green));
        }
        item.setText(name);
    }
    @Event(value = {
            R.id.press_back,
    })
    private void click (View view){
        switch (view.getId()){
            case R.id.press_back:
                finishActivity();
                break ;
        }
    }
    private Timer mCallTimer;
    /**
     * Cancels any pending timer first, so at most one timeout is outstanding.
     */
    public void addCallTimer() {
        removeCallTimer();
        mCallTimer = new Timer();
        // 8秒超时
        long delay = 8000;
        // Runs on the Timer thread, so it only posts what=1, and mHandler shows the timeout on the
        // main thread. The null check covers a handler cleared by onDestroy.
        mCallTimer.schedule(new TimerTask() {
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }

            }
        }, delay);
    }

    public void removeCallTimer() {
        if (mCallTimer != null) {
            mCallTimer.cancel();
            mCallTimer = null;
        }
    }
    @Override
    protected void onDestroy() {
        // The timer and queued messages are cleared before the handler is nulled, so no timeout or
        // reply is handled after the screen is gone.
        removeCallTimer();

        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        setContentView(R.layout.view_null);
        super.onDestroy();

    }

    /**
     * what 2 carries a learn result (arg1 0 for success, the learned entry in obj), what 200 a
     * control result (arg1 0 for success), and what 1 the timeout.
     */
    public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 2:
                    if (msg.arg1 == 0) {
                        DeviceModelCMDList modelCMDList = (DeviceModelCMDList) msg.obj;
                        if (modelCMDList!=null){
                            for (DeviceModelCMDList d : cmdList) {
                                // Matches the learned entry by device id and index and marks each
                                // match learned with its own toast. It then sets
                                // IRDVDActivity.isEdit and redraws.
                                if (modelCMDList.getDeviceId().equals(d.getDeviceId())&&
                                        modelCMDList.getCmdIndex().equals(d.getCmdIndex())) {
                                    d.setIsstudy(1);
                                    showToast(R.string.toast_study_success);
                                }
                            }
                            IRDVDActivity.isEdit = true;
                            refreshListData(cmdList);
                        }

                    }else {
                        showToast(R.string.toast_study_failed);
                    }
                    removeCallTimer();
                    dialog.dismiss();
                    break ;
                case 200:
                    int s = msg.arg1 ;
                    if (s == 0) {
                        removeCallTimer();
                        dialog.dismiss();
                    }else {
                        removeCallTimer();
                        dialog.dismiss();
                        showToast(R.string.toast_control_failed);
                    }

                    break ;
                case 1:
                    showToast(R.string.toast_operat_overtime);
                    dialog.dismiss();
                    break ;
            }
            super.handleMessage(msg);
        }
    };
}
