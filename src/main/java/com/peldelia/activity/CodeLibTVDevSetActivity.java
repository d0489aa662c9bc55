/*
 * Drives a TV remote screen for a code-library device. Each button press sends one instruction
 * code to the device through the control service, tagged with the currently selected type ID. When
 * the screen is launched with a SortModel, the user can step through its candidate types with the
 * previous and next controls. Confirm posts the chosen type over EventBus and then closes the
 * code-library screens. Every send shows a blocking loading dialog and arms an 8-second timer;
 * mHandler closes the dialog on a result message (what 200) or on the timer's timeout message
 * (what 1).
 */
package com.peldelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.application.MainApplication;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.DeviceState;
import com.peldelia.bean.SortModel;
import com.peldelia.bean.TypeContentModel;
import com.peldelia.service.IControlMgmtService;
import com.peldelia.serviceImpl.ControlMgmtService;
import com.peldelia.utils.LoadingDialog;
import com.peldelia.utils.MsgTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_code_lib_tv_dev_set)
public class CodeLibTVDevSetActivity extends BaseActivity {
    @ViewInject(R.id.btn_ch_up)
    private ImageButton btnChUp;
    @ViewInject(R.id.btn_ch_down)
    private ImageButton btnChDown;
    @ViewInject(R.id.btn_tvav)
    private ImageButton btnTv;
    @ViewInject(R.id.btn_power)
    private ImageButton btnPower;
    @ViewInject(R.id.btn_sound_up)
    private ImageButton btnSoundUp;
    @ViewInject(R.id.btn_sound_down)
    private ImageButton btnSoundDown;
    @ViewInject(R.id.btn_no_sound)
    private ImageButton btnNoSound;
    @ViewInject(R.id.btn_number)
    private ImageButton btnNumber;
    @ViewInject(R.id.btn_home)
    private ImageButton btnBack;
    @ViewInject(R.id.btn_up)
    private ImageButton btnUp;
    @ViewInject(R.id.btn_ok)
    private ImageButton btnOk;
    @ViewInject(R.id.btn_down)
    private ImageButton btnDown;
    @ViewInject(R.id.btn_left)
    private ImageButton btnLeft;
    @ViewInject(R.id.btn_right)
    private ImageButton btnRight;
    @ViewInject(R.id.theme)
    private TextView theme;
    @ViewInject(R.id.btn_confirm)
    private FrameLayout confirm;
    @ViewInject(R.id.count_info)
    private TextView countInfo;
    @ViewInject(R.id.up_info)
    private TextView upInfo;
    @ViewInject(R.id.next_info)
    private TextView nextInfo;
    @ViewInject(R.id.press_back)
    private FrameLayout press_back;
    @ViewInject(R.id.rl_code_lib_ac_bottm)
    private RelativeLayout rl_bottm;
    private LoadingDialog dialog;
    private IControlMgmtService service = new ControlMgmtService();
    /**
     * model is set when an existing device is being controlled, and parent when one is being
     * matched; initView takes the device ID from model first, then from parent.
     */
    private DeviceModel parent, model;
    private SortModel sort;
    /**
     * Holds the candidate types from sort; only updateInfo fills it, so it stays empty when no
     * SortModel was passed.
     */
    private List<TypeContentModel> typeList = new ArrayList<>();


    /**
     * Type ID sent with every command; it comes from the model, then is replaced by the selected
     * candidate whenever sort is present.
     */
    private String typeID;
    private int device_id;
    /**
     * Index into typeList of the candidate on screen, kept between 0 and typeList.size() - 1 by
     * the previous and next handlers.
     */
    private int flag = 0;
    /**
     * Timeout timer for the pending command, or null when none is armed.
     */
    private Timer mCallTimer;

    /**
     * Created during field initialization on the main thread, so the no-argument Handler is bound
     * to the main looper and may touch the dialog and toasts even though the timer posts from its
     * own thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A result message whose arg1 of 0 means success; any other value shows the
                // failure toast. Both paths cancel the timeout first so it cannot later raise a
                // second, timeout toast.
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
                // Posted by addCallTimer after 8 seconds without a result; mCallTimer is not
                // cleared here.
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
        initView();
    }


    /**
     * Reads the three serializable extras, any of which may be absent.
     */
    private void initView() {
        parent = (DeviceModel) getIntent().getSerializableExtra("parent");
        model = (DeviceModel) getIntent().getSerializableExtra("device");
        sort = (SortModel) getIntent().getSerializableExtra("sortModel");
        // Existing device: the bottom bar and the confirm button are hidden so only the remote
        // keys remain, and ID, type and title come straight from the model.
        if (model != null) {
            rl_bottm.setVisibility(View.GONE);
            confirm.setVisibility(View.GONE);
            device_id = model.getDevice_id();
            typeID = model.getType_id();
            theme.setText(model.getDevice_name());

        } else if (parent != null) {
            device_id = parent.getDevice_id();
        }

        dialog = new LoadingDialog(this, R.layout.view_tips_loading, "控制中...");
        dialog.setCanceledOnTouchOutside(false);

        // With a SortModel this overrides typeID and the title with the first candidate (flag 0);
        // without one it does nothing.
        updateInfo(flag);
    }


    /**
     * Shows the candidate at index flag: its name becomes the title and its type ID is what later
     * commands send. The counter is 1-based against the model's own count string, e.g. flag 2 with
     * a count of "12" reads "3/12". flag must be a valid index into the type content.
     */
    private void updateInfo(int flag) {
        if (sort != null) {
            typeList = sort.getTypeContent();
            int currentPos =flag+1;
            String allCount=sort.getTypeCount();
            countInfo.setText(currentPos+"/"+allCount);

            String typeName = typeList.get(flag).getTypeName();
            typeID = typeList.get(flag).getTypeID();
            theme.setText(typeName);
        }
    }

    /**
     * Acts only when a SortModel is present; otherwise confirm does nothing.
     */
    private void saveInfo() {
        if (sort != null) {
            String[] infos = new String[2];
            infos[0] = sort.getDevAttr();
            infos[1] = typeID;
            // Subscribers receive a two-element array: the device attribute from the SortModel,
            // then the currently selected type ID.
            EventBus.getDefault().post(infos);
            MainApplication app = (MainApplication) getApplicationContext();
            app.finishCodeLibActivity();

        }
    }

    /**
     * Packs the device ID and a JSON status {type_id, inst} into a DeviceState. It hands that to
     * the control service with a fresh message ID and the session values inherited from
     * BaseActivity.
     */
    private void sendCmd(String inst) {
        DeviceState deviceState = new DeviceState();
        deviceState.setDeviceId(device_id);
        JSONObject device_status = new JSONObject();
        try {
            device_status.put("type_id", typeID);
            device_status.put("inst", inst);
            deviceState.setDeviceStatus(device_status);
            // The dialog and the 8-second timeout are set up before the request, so the wait
            // covers the whole call. If building the JSON throws, neither appears and nothing is
            // sent.
            dialog.show();
            addCallTimer();
            service.cmd_device_control(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, deviceState);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * xUtils binds this to every listed ID; each remote key maps to one fixed instruction code
     * passed to sendCmd.
     */
    @Event(value = {R.id.press_back, R.id.btn_no_sound, R.id.btn_sound_down, R.id.btn_sound_up, R.id.btn_left, R.id.btn_right, R.id.btn_up, R.id.btn_down, R.id.btn_confirm,
            R.id.btn_tvav, R.id.btn_number, R.id.btn_ok, R.id.btn_home, R.id.btn_power, R.id.btn_ch_up, R.id.btn_ch_down, R.id.next_info, R.id.up_info})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.press_back:
                finishActivity();
                break;
            case R.id.btn_tvav:
                sendCmd("T_AVTV");
                break;
            case R.id.btn_power:
                sendCmd("T_ONOFF");
                break;
            case R.id.btn_sound_up:
                sendCmd("T_V+");
                break;
            case R.id.btn_sound_down:
                sendCmd("T_V-");
                break;
            case R.id.btn_no_sound:
                sendCmd("T_MUTE");
                break;
            case R.id.btn_ch_up:
                sendCmd("T_P+");
                break;
            case R.id.btn_ch_down:
                sendCmd("T_P-");
                break;
            case R.id.btn_confirm:
                saveInfo();
                break;
            case R.id.btn_number:
                // The number pad receives the device ID, the current type ID and a title. The
                // title is the model's name, or the selected candidate's name when matching.
                Intent intent = new Intent(CodeLibTVDevSetActivity.this, CodeLibTVNumberKeyActivity.class);
                if (model != null) {
                    intent.putExtra("title", model.getDevice_name());
                } else {
                    intent.putExtra("parent", parent);
                    if (sort != null) {
                        typeList = sort.getTypeContent();
                        String typeName = typeList.get(flag).getTypeName();
                        intent.putExtra("title", typeName);
                    }
                }
                intent.putExtra("device_id", device_id);
                intent.putExtra("typeID", typeID);
                startActivity(intent);
                break;
            case R.id.btn_up:
                sendCmd("T_UP");
                break;
            case R.id.btn_down:
                sendCmd("T_DOWN");
                break;
            case R.id.btn_left:
                sendCmd("T_LEFT");
                break;
            case R.id.btn_right:
                sendCmd("T_RIGHT");
                break;
            case R.id.btn_ok:
                sendCmd("T_OK");
                break;
            case R.id.btn_home:
                sendCmd("T_RETURN");
                break;
            case R.id.next_info:
                // With no SortModel typeList is empty, so size() - 1 is -1 and this button only
                // shows the last-item toast.
                if (flag < typeList.size() - 1) {
                    flag++;
                    updateInfo(flag);
                } else {
                    showToast(getString(R.string.toast_current_is_last_item));
                }
                break;
            case R.id.up_info:
                // Stops at index 0: from flag 1, one press shows the first candidate and a second
                // press only shows the first-item toast.
                if (flag > 0) {
                    flag--;
                    updateInfo(flag);
                } else {
                    showToast(getString(R.string.toast_current_is_first_item));
                }
                break;
        }
    }


    /**
     * Schedules a single timeout message (what 1) after 8000 ms on a new Timer thread; mHandler
     * handles it on the main thread.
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

    /**
     * Cancels the pending timeout, if any, and clears the field so a repeated call does nothing.
     */
    protected void removeCallTimer() {
        if (mCallTimer != null) {
            mCallTimer.cancel();
            mCallTimer = null;
        }
    }
}
