/*
 * Shows a numeric keypad for a TV: ten buttons are inflated into a grid, and each sends its own
 * instruction code through the control service. The device ID, type ID and title come from the
 * launching intent. Each send shows a loading dialog and arms an 8-second timer. mHandler, on the
 * main thread, closes the dialog on a result (what 200) or on the timeout (what 1).
 */
package com.peldelia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.bean.DeviceState;
import com.peldelia.service.IControlMgmtService;
import com.peldelia.serviceImpl.ControlMgmtService;
import com.peldelia.utils.LoadingDialog;
import com.peldelia.utils.MsgTool;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 电视数字键
 */
@ContentView(R.layout.activity_tvnumber_key)
public class CodeLibTVNumberKeyActivity extends BaseActivity {


    @ViewInject(R.id.grid_layout)
    private GridLayout gridLayout;

    @ViewInject(R.id.press_back)
    private FrameLayout press_back;
    @ViewInject(R.id.theme)
    private TextView theme;
    private LoadingDialog dialog;
    private IControlMgmtService service = new ControlMgmtService();
    /**
     * Parallel arrays: keys[i] is a button's label and insts[i] the code it sends, e.g. index 9 is
     * labelled "0" and sends "T_0".
     */
    private String keys[], insts[];


    private String title, typeID;
    private int device_id;
    private Timer mCallTimer;

    /**
     * Bound to the main looper because it is created with the activity. In a what-200 message an
     * arg1 of 0 is success and anything else shows the failure toast; both paths cancel the
     * timeout first.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    int status = msg.arg1;
                    if (status == 0) {
                        removeCallTimer();
                        dialog.dismiss();
                    } else {
                        removeCallTimer();
                        dialog.dismiss();
                        showToast(getString(R.string.toast_control_failed));
                    }
                    break;
                case 1://通讯超时
                    dialog.dismiss();
                    showToast(getString(R.string.toast_response_overtime));
                    break;
            }

            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        init();
        // init must run first, because refreshListData reads keys and insts, which are null until
        // then.
        refreshListData();
    }

    private void init() {
        keys = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"};
        insts = new String[]{"T_D1", "T_D2", "T_D3", "T_D4", "T_D5", "T_D6", "T_D7", "T_D8", "T_D9", "T_0"};
        // -1 when the caller passed no device ID; sendCmd still uses whatever value is here.
        device_id = getIntent().getIntExtra("device_id", -1);
        typeID = getIntent().getStringExtra("typeID");
        title = getIntent().getStringExtra("title");
        // Without a title the layout's default text stays.
        if (!TextUtils.isEmpty(title)) {
            theme.setText(title);
        }

        dialog = new LoadingDialog(this, R.layout.view_tips_loading, "控制中...");
        dialog.setCanceledOnTouchOutside(false);
    }


    /**
     * Rebuilds the grid from scratch with one inflated item per key, in the order of keys.
     */
    private void refreshListData() {

        gridLayout.removeAllViewsInLayout();
        for (int i = 0; i < keys.length; i++) {
            LinearLayout lin = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.grid_layout_codelib_tv_key_item, null);
            Button item = (Button) lin.findViewById(R.id.btn_key);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels: 10 left and right, 50 top and bottom around each button.
            lp.setMargins(10, 50, 10, 50);
            item.setLayoutParams(lp);
            item.setTag(insts[i]);
            item.setText(keys[i]);
            gridLayout.addView(lin);
            // The tag was set just above to insts[i], so every button gets a listener.
            if (item.getTag().equals(insts[i])) {
                // Copied into a final local so each listener keeps its own code instead of
                // depending on the loop index.
                final String inst = insts[i];
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendCmd(inst);
                    }
                });
            }
        }

    }

    /**
     * Sends JSON {type_id, inst} for device_id. The dialog and timeout are armed before the call,
     * and a JSONException skips both.
     */
    private void sendCmd(String inst) {
        DeviceState deviceState = new DeviceState();
        deviceState.setDeviceId(device_id);
        JSONObject device_status = new JSONObject();
        try {
            device_status.put("type_id", typeID);
            device_status.put("inst", inst);
            deviceState.setDeviceStatus(device_status);
            dialog.show();
            addCallTimer();
            service.cmd_device_control(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, deviceState);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Event(value = {R.id.press_back})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.press_back:
                finishActivity();
                break;
        }
    }


    /**
     * One-shot 8000 ms timer whose task posts what 1 to mHandler from the timer thread.
     */
    protected void addCallTimer() {
        mCallTimer = new Timer();
        mCallTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;//通讯超时
                mHandler.sendMessage(msg);
            }
        }, 8000L);
    }

    protected void removeCallTimer() {
        if (mCallTimer != null) {
            mCallTimer.cancel();
            mCallTimer = null;
        }
    }
}
