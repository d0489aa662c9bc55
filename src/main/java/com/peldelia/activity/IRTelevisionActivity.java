/*
 * Runs a TV remote-control screen whose keys either send stored infrared commands to a device or,
 * in learning mode, ask the gateway to learn a command for the tapped key. init reads the intent
 * extras, starts an 8000 ms timeout, and queries the device's key list. Replies reach mHandler,
 * which fills the static cmdList, merges it with the default key table from BwIRKeyData, and
 * copies it into data. refreshGridLayout then tags each fixed button with its entry, and onClick
 * reads that tag back to send a learn or control request. Each request is paired with
 * addCallTimer, and each reply cancels the timer through removeCallTimer.
 */
package com.peldelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.DeviceModelCMDList;
import com.peldelia.bean.DeviceState;
import com.peldelia.bean.RoomDeviceSort;
import com.peldelia.constants.BwIRKeyData;
import com.peldelia.dao.IControlMgmtDao;
import com.peldelia.daoImpl.ControlMgmtDao;
import com.peldelia.serviceImpl.DeviceMgmtService;
import com.peldelia.utils.LoadingDialog;
import com.peldelia.utils.MsgTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 描述：　电视遥控器控制类
 */

@ContentView(R.layout.activity_irtelevision)
public class IRTelevisionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shared by every instance and exposed through getCmdList. onCreate clears it, query replies
     * append to it, and the merge steps in mHandler later replace it with a new list. It is also
     * handed to the number-key and more-key screens, and saveDeviceKeyInfo filters it in place.
     */
    private static List<DeviceModelCMDList> cmdList = new ArrayList<>();

    /**
     * Only a successful learn reply (what 2) sets this to true, and this class never sets it back
     * to false. While it is false, the confirm button just closes the screen without saving.
     */
    public static boolean isEdit = false;
    /**
     * Read from the intent in init. When true, the screen only controls the device: the learning
     * bar and confirm button are hidden, and no "+" entry is appended to cmdList.
     */
    public static boolean isControl = false;
    @ViewInject(R.id.btn_back)
    private ImageButton btnBack;
    @ViewInject(R.id.btn_ch_down)
    private ImageButton btnChDown;
    @ViewInject(R.id.btn_ch_up)
    private ImageButton btnChUp;
    @ViewInject(R.id.btn_down)
    private ImageButton btnDown;
    @ViewInject(R.id.btn_home)
    private ImageButton btnHome;
    @ViewInject(R.id.btn_info)
    private Button btnInfo;
    @ViewInject(R.id.btn_left)
    private ImageButton btnLeft;
    @ViewInject(R.id.btn_menu)
    private ImageButton btnMenu;
    @ViewInject(R.id.btn_more)
    private ImageButton btnMore;
    @ViewInject(R.id.btn_no_sound)
    private ImageButton btnNoSound;
    @ViewInject(R.id.btn_number)
    private ImageButton btnNumber;
    @ViewInject(R.id.btn_object)
    private ImageButton btnObject;
    @ViewInject(R.id.btn_ok)
    private ImageButton btnOk;
    @ViewInject(R.id.btn_power)
    private ImageButton btnPower;
    @ViewInject(R.id.btn_right)
    private ImageButton btnRight;
    @ViewInject(R.id.btn_sound_down)
    private ImageButton btnSoundDown;
    @ViewInject(R.id.btn_sound_up)
    private ImageButton btnSoundUp;
    @ViewInject(R.id.btn_up)
    private ImageButton btnUp;
    @ViewInject(R.id.btn_confirm)
    private FrameLayout confirm;
    /**
     * Replaced with a new LoadingDialog for each request. The handler dismisses whichever dialog
     * is current when a reply or timeout arrives.
     */
    private LoadingDialog dialog;
    @ViewInject(R.id.ll_study)
    private LinearLayout llStudy;
    /**
     * At most one timeout is pending at a time, because addCallTimer cancels any earlier timer
     * before scheduling a new one.
     */
    private Timer mCallTimer;
    /**
     * In control mode init overwrites this with a model built from the RoomDeviceSort extra. It
     * supplies the device id used in queries and is stamped on every default key entry.
     */
    private DeviceModel model;
    /**
     * Its product type chooses the learning-bar labels in init, and the learn buttons act only
     * when that type is "IR". In control mode it is read only through that hidden bar.
     */
    private DeviceModel parent;
    @ViewInject(R.id.press_back)
    private FrameLayout press_back;
    private DeviceMgmtService service;
    @ViewInject(R.id.start_study)
    private Button startStudy;
    @ViewInject(R.id.stop_study)
    private Button stopStudy;
    @ViewInject(R.id.theme)
    private TextView theme;
    /**
     * The list refreshGridLayout walks. It is filled only through clearAndAddAll from cmdList, so
     * it stays empty until a query reply or the timeout fallback loads keys, which is what the
     * timeout case checks.
     */
    private List<DeviceModelCMDList> data = new ArrayList<>();
    private IControlMgmtDao controlService = new ControlMgmtDao();
    /**
     * Toggled by the start button and cleared by the stop button, for IR parents only. While it is
     * true, a key tap sends a learn request instead of a control command, and the number-key and
     * more-key screens receive it as an extra.
     */
    private boolean isStudy = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection must run before init, because init and addClickListener both use the injected
        // views.
        super.onCreate(savedInstanceState);
        x.view().inject(this); //注解赋值
        // Clearing the shared list first keeps entries from an earlier screen out of this device's
        // query results, which are appended to it.
        cmdList.clear();
        try {
            init();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        addClickListener();
    }

    /**
     * Returns the shared list itself, not a copy. The handler may later assign a new list to
     * cmdList, so a reference taken earlier can point to the old object.
     */
    public static List<DeviceModelCMDList> getCmdList() {
        if (null == cmdList) {
            cmdList = new ArrayList<>();
        }
        return cmdList;
    }

    /**
     * Chooses the control or edit mode from the extras, prepares the dialog and service, and sends
     * the key-list query that mHandler answers with what 0.
     */
    private void init() throws JSONException {
        Intent intent = getIntent();
        isControl = intent.getBooleanExtra("isControl", false);
        model = (DeviceModel) getIntent().getSerializableExtra("device");
        parent = (DeviceModel) getIntent().getSerializableExtra("parent");
        // In control mode the deviceSort extra must be present; the key list is queried by its
        // device id, and its sort name is used as both the title and the device name.
        if (isControl) {
            llStudy.setVisibility(View.GONE);
            RoomDeviceSort sort = getIntent().getParcelableExtra("deviceSort");
            theme.setText(sort.getDeviceSort());
            model = new DeviceModel();
            model.setDevice_id(sort.getDeviceId());
            model.setDevice_name(sort.getDeviceSort());
            confirm.setVisibility(View.GONE);
        } else {
            // An "IR" parent gets learn and stop-learning labels, and "Data Transport" gets clear
            // and import labels. Any other type keeps the labels from the layout.
            if (parent.getProduct_type().equals("IR")) {
                startStudy.setText(R.string.ir_learn);
                stopStudy.setText(R.string.stop_ir_learn);
            } else if (parent.getProduct_type().equals("Data Transport")) {
                startStudy.setText(R.string.clear_cmd);
                stopStudy.setText(R.string.import_cmd);
            }
            theme.setText(model.getDevice_name());
        }
        service = new DeviceMgmtService();
        dialog = new LoadingDialog(this, R.layout.view_tips_loading);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("查询中....");
        // The timer starts before the query, so if no final reply arrives within 8000 ms, the
        // timeout case dismisses the dialog and falls back to the default keys.
        addCallTimer();
        dialog.show();
        service.cmd_gateway_device_cmd_query(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, model.getDevice_id());
        refreshGridLayout();

    }

    /**
     * The number and more keys open separate screens with request codes 606 and 607, passing the
     * shared cmdList, the model and the current learning state. The cast requires the current
     * cmdList object to be Serializable.
     */
    private void addClickListener() {
        btnNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mCurrentActivity, TVNumberKeyActivity.class);
                intent.putExtra("cmdList", (Serializable) cmdList);
                intent.putExtra("device", model);
                intent.putExtra("isStudy", isStudy);
                startActivityForResult(intent, 606);
            }
        });
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mCurrentActivity, TVMoreKeyActivity.class);
                intent.putExtra("cmdList", (Serializable) cmdList);
                intent.putExtra("device", model);
                intent.putExtra("isStudy", isStudy);
                startActivityForResult(intent, 607);
            }
        });
        startStudy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips learning mode, and the button's text and color show which mode is
                // active. For non-IR parents the tap does nothing here.
                if (parent.getProduct_type().equals("IR")) {//当前类型是红外转发器的话那就是红外学习
                    if (isStudy) {
                        startStudy.setText(R.string.ir_learn);
                        startStudy.setTextColor(getResources().getColor(R.color.white));
                        isStudy = false;
                    } else {
                        startStudy.setText(R.string.ir_learning);
                        startStudy.setTextColor(getResources().getColor(R.color.red));
                        isStudy = true;
                    }
                }
            }
        });
        stopStudy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always returns to normal mode for IR parents, however many times start was
                // tapped.
                if (parent.getProduct_type().equals("IR")) {//当前类型是红外转发器的话那就是停止红外学习
                    startStudy.setText(R.string.ir_learn);
                    startStudy.setTextColor(getResources().getColor(R.color.white));
                    isStudy = false;
                }
            }
        });
        // These sixteen keys all share the activity's onClick, which dispatches on the view id.
        btnHome.setOnClickListener(this);
        btnPower.setOnClickListener(this);
        btnUp.setOnClickListener(this);
        btnDown.setOnClickListener(this);
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        btnChUp.setOnClickListener(this);
        btnChDown.setOnClickListener(this);
        btnSoundUp.setOnClickListener(this);
        btnSoundDown.setOnClickListener(this);
        btnObject.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnInfo.setOnClickListener(this);
        btnMenu.setOnClickListener(this);
        btnNoSound.setOnClickListener(this);
        btnOk.setOnClickListener(this);

    }

    /**
     * Each case reads back the entry that setButtonData stored as the button's tag. A button whose
     * name never appeared in data with an index from 1 to 35 has no tag, so tapping it does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                DeviceModelCMDList cmd = (DeviceModelCMDList) btnBack.getTag();
                if (cmd != null) {
                    sendStudyOrControlCmd(cmd);
                }
                break;
            case R.id.btn_ch_down:
                cmd = (DeviceModelCMDList) btnChDown.getTag();
                if (cmd != null) {
                    sendStudyOrControlCmd(cmd);
                }
                break;
            case R.id.btn_ch_up:
                cmd = (DeviceModelCMDList) btnChUp.getTag();
                if (cmd != null) {
                    sendStudyOrControlCmd(cmd);
                }
                break;
            case R.id.btn_down:
                cmd = (DeviceModelCMDList) btnDown.getTag();
                if (cmd != null) {
                    sendStudyOrControlCmd(cmd);
                }
                break;
            case R.id.btn_home:
                cmd = (DeviceModelCMDList) btnHome.getTag();
                if (cmd != null) {
                    sendStudyOrControlCmd(cmd);
                }
                break;
            case R.id.btn_info:
                cmd = (DeviceModelCMDList) btnInfo.getTag();
                if (cmd != null) {
                    sendStudyOrControlCmd(cmd);
                }
                break;
            case R.id.btn_left:
                cmd = (DeviceModelCMDList) btnLeft.getTag();
                if (cmd != null) {
                    sendStudyOrControlCmd(cmd);
                }
                break;
            case R.id.btn_menu:
                cmd = (DeviceModelCMDList) btnMenu.getTag();
                if (cmd != null) {
                    sendStudyOrControlCmd(cmd);
                }
                break;
            case R.id.btn_no_sound:
                cmd = (DeviceModelCMDList) btnNoSound.getTag();
                if (cmd != null) {
                    sendStudyOrControlCmd(cmd);
                }
                break;
            case R.id.btn_object:
                cmd = (DeviceModelCMDList) btnObject.getTag();
                if (cmd != null) {
                    sendStudyOrControlCmd(cmd);
                }
                break;
            case R.id.btn_ok:
                cmd = (DeviceModelCMDList) btnOk.getTag();
                if (cmd != null) {
                    sendStudyOrControlCmd(cmd);
                }
                break;
            case R.id.btn_power:
                cmd = (DeviceModelCMDList) btnPower.getTag();
                if (cmd != null) {
                    sendStudyOrControlCmd(cmd);
                }
                break;
            case R.id.btn_right:
                cmd = (DeviceModelCMDList) btnRight.getTag();
                if (cmd != null) {
                    sendStudyOrControlCmd(cmd);
                }
                break;
            case R.id.btn_sound_down:
                cmd = (DeviceModelCMDList) btnSoundDown.getTag();
                if (cmd != null) {
                    sendStudyOrControlCmd(cmd);
                }
                break;
            case R.id.btn_sound_up:
                cmd = (DeviceModelCMDList) btnSoundUp.getTag();
                if (cmd != null) {
                    sendStudyOrControlCmd(cmd);
                }
                break;
            case R.id.btn_up:
                cmd = (DeviceModelCMDList) btnUp.getTag();
                if (cmd != null) {
                    sendStudyOrControlCmd(cmd);
                }
                break;
        }
    }

    /**
     * In learning mode the whole entry goes to the learn request, and the reply arrives as what 2.
     * Otherwise an entry with isstudy 0 only shows a not-learned toast, and one with isstudy 1
     * sends a control command answered by what 200. Any other isstudy value sends nothing.
     */
    private void sendStudyOrControlCmd(DeviceModelCMDList cmd) {
        try {
            if (isStudy) {
                dialog = new LoadingDialog(this, R.layout.view_tips_loading);
                dialog.setMessage("学习中...");
                dialog.show();
                controlService.cmd_ir_learn(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, cmd);
            } else {
                if (cmd.getIsstudy() == 0) {
                    showToast(R.string.toast_button_no_study);
                } else if (cmd.getIsstudy() == 1) {
                    // The status holds the key's name and index. For example, an entry with
                    // cmdIndex 7 produces {"name": <its name>, "index": 7} for the entry's device
                    // id.
                    JSONObject json = new JSONObject();
                    json.put("name", cmd.getName());
                    json.put("index", cmd.getCmdIndex());
                    DeviceState state = new DeviceState();
                    state.setDeviceStatus(json);
                    state.setDeviceId(cmd.getDeviceId());
                    dialog = new LoadingDialog(this, R.layout.view_tips_loading);
                    dialog.setMessage("控制中...");
                    dialog.show();
                    // Starts the timeout just before the control request, so a missing what 200
                    // reply ends in the what 1 case.
                    addCallTimer();
                    controlService.cmd_device_control(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, state);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only entries with an index from 1 to 35 are bound to the fixed buttons. Buttons are not
     * reset first, so a button keeps its previous tag and background if the new data has no entry
     * for it.
     */
    private void refreshGridLayout() {
        for (int i = 0; i < data.size(); i++) {
            DeviceModelCMDList d = data.get(i);
            // Forcing the "+" entry to index 0 keeps it outside the 1 to 35 range, so it never
            // gets bound to a button.
            if (d.getName().equals("+")) {
                d.setCmdIndex(0);
            }
            if (d.getCmdIndex() <= 35 && d.getCmdIndex() > 0) {
                setButtonData(d);
            }
        }
    }

    /**
     * Matches the entry's name exactly against the key names below; names that match no case are
     * ignored. A later entry with the same name overwrites an earlier tag. The background shows
     * whether the key has been learned (isstudy 1) or not.
     */
    private void setButtonData(DeviceModelCMDList d) {
        switch (d.getName()) {
            case "主页":
                btnHome.setTag(d);
                if (d.getIsstudy() == 1) {
                    btnHome.setBackgroundResource(R.drawable.home_selector);
                } else {
                    btnHome.setBackgroundResource(R.drawable.home_no_selector);
                }
                break;
            case "电源":
                btnPower.setTag(d);
                if (d.getIsstudy() == 1) {
                    btnPower.setBackgroundResource(R.drawable.power_selector);
                } else {
                    btnPower.setBackgroundResource(R.drawable.power_no_selector);
                }
                break;
            case "OK":
                btnOk.setTag(d);
                if (d.getIsstudy() == 1) {
                    btnOk.setBackgroundResource(R.drawable.ok_selector);
                } else {
                    btnOk.setBackgroundResource(R.drawable.ok_no_selector);
                }
                break;
            case "上":
                btnUp.setTag(d);
                if (d.getIsstudy() == 1) {
                    btnUp.setBackgroundResource(R.drawable.up_selector);
                } else {
                    btnUp.setBackgroundResource(R.drawable.up_no_selector);
                }
                break;
            case "下":
                btnDown.setTag(d);
                if (d.getIsstudy() == 1) {
                    btnDown.setBackgroundResource(R.drawable.down_selector);
                } else {
                    btnDown.setBackgroundResource(R.drawable.down_no_selector);
                }
                break;
            case "左":
                btnLeft.setTag(d);
                if (d.getIsstudy() == 1) {
                    btnLeft.setBackgroundResource(R.drawable.left_selector);
                } else {
                    btnLeft.setBackgroundResource(R.drawable.left_no_selector);
                }
                break;
            case "右":
                btnRight.setTag(d);
                if (d.getIsstudy() == 1) {
                    btnRight.setBackgroundResource(R.drawable.right_selector);
                } else {
                    btnRight.setBackgroundResource(R.drawable.right_no_selector);
                }
                break;
            case "频道+":
                btnChUp.setTag(d);
                if (d.getIsstudy() == 1) {
                    btnChUp.setBackgroundResource(R.drawable.ch_up_selector);
                } else {
                    btnChUp.setBackgroundResource(R.drawable.ch_up_no_selector);
                }
                break;
            case "频道-":
                btnChDown.setTag(d);
                if (d.getIsstudy() == 1) {
                    btnChDown.setBackgroundResource(R.drawable.ch_down_selector);
                } else {
                    btnChDown.setBackgroundResource(R.drawable.ch_down_no_selector);
                }
                break;
            case "音量+":
                btnSoundUp.setTag(d);
                if (d.getIsstudy() == 1) {
                    btnSoundUp.setBackgroundResource(R.drawable.sound_up_selector);
                } else {
                    btnSoundUp.setBackgroundResource(R.drawable.sound_up_no_selector);
                }
                break;
            case "音量-":
                btnSoundDown.setTag(d);
                if (d.getIsstudy() == 1) {
                    btnSoundDown.setBackgroundResource(R.drawable.sound_down_selector);
                } else {
                    btnSoundDown.setBackgroundResource(R.drawable.sound_down_no_selector);
                }
                break;
            case "输出":
                btnObject.setTag(d);
                if (d.getIsstudy() == 1) {
                    btnObject.setBackgroundResource(R.drawable.object_selector);
                } else {
                    btnObject.setBackgroundResource(R.drawable.object_no_selector);
                }
                break;
            case "返回":
                btnBack.setTag(d);
                if (d.getIsstudy() == 1) {
                    btnBack.setBackgroundResource(R.drawable.back_selector);
                } else {
                    btnBack.setBackgroundResource(R.drawable.back_no_selector);
                }
                break;
            case "静音":
                btnNoSound.setTag(d);
                if (d.getIsstudy() == 1) {
                    btnNoSound.setBackgroundResource(R.drawable.no_sound_selector);
                } else {
                    btnNoSound.setBackgroundResource(R.drawable.no_sound_no_selector);
                }
                break;
            case "信息":
                btnInfo.setTag(d);
                if (d.getIsstudy() == 1) {
                    // The info key is a text Button rather than an ImageButton, so its text color
                    // switches along with its background.
                    btnInfo.setBackgroundResource(R.drawable.slc_btn_green_white);
                    btnInfo.setTextColor(getResources().getColor(R.color.btn_text_color));
                } else {
                    btnInfo.setBackgroundResource(R.drawable.slc_btn_green_gray);
                    btnInfo.setTextColor(getResources().getColor(R.color.btn_text_color_gray_white));
                }
                break;
            case "菜单":
                btnMenu.setTag(d);
                if (d.getIsstudy() == 1) {
                    btnMenu.setBackgroundResource(R.drawable.menu_selector);
                } else {
                    btnMenu.setBackgroundResource(R.drawable.menu_no_selector);
                }
                break;
        }
    }

    /**
     * Bound through the xUtils Event annotation rather than addClickListener. A JSONException from
     * saving propagates out of this method.
     */
    @Event(value = {R.id.btn_confirm, R.id.press_back})
    private void onClicks(View view) throws JSONException {
        switch (view.getId()) {
            case R.id.btn_confirm:
                saveDeviceKeyInfo();
                break;
            case R.id.press_back:
                finishActivity();
                break;
        }
    }

    /**
     * Saves only after a learn succeeded (isEdit). It strips the "+" and index-0 entries from the
     * shared cmdList itself, then sends a filtered copy whose reply arrives as what 3.
     */
    private void saveDeviceKeyInfo() throws JSONException {
        DeviceModelCMDList cmd;
        List<DeviceModelCMDList> list = new ArrayList<>();
        if (isEdit) {
            for (int i = 0; i < cmdList.size(); i++) {
                cmd = cmdList.get(i);
                if (cmd.getName().equals("+") || cmd.getCmdIndex() == 0) {
                    // After a removal, the following entry moves into slot i. Decrementing i makes
                    // the loop check that slot again; for example, after removing at i = 3, i
                    // becomes 2 and then 3 again.
                    cmdList.remove(cmd);
                    i--;
                } else {
                    // Fixed keys with an index from 1 to 35 are saved only if learned. Entries
                    // with any other index are always saved, whatever their learned state.
                    if (cmd.getCmdIndex() < 36 && cmd.getCmdIndex() > 0) {
                        if (cmd.getIsstudy() == 1) {
                            list.add(cmd);
                        }
                    } else {
                        list.add(cmd);
                    }
                }
            }
            dialog = new LoadingDialog(this, R.layout.view_tips_loading);
            dialog.setMessage("保存中...");
            addCallTimer();
            service.cmd_gateway_device_edit_ir_data_transport(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, model, list);
        } else {
            finishActivity();
        }
    }

    /**
     * Each call cancels any pending timer and replaces mCallTimer with a new Timer. After 8000 ms
     * it posts what = 1, the timeout case.
     */
    public void addCallTimer() {
        removeCallTimer();
        mCallTimer = new Timer();
        mCallTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }
        }, 8000);
    }

    /**
     * Does nothing when no timer is pending. Setting the field to null lets the next addCallTimer
     * start clean.
     */
    public void removeCallTimer() {
        if (mCallTimer != null) {
            mCallTimer.cancel();
            mCallTimer = null;
        }
    }

    //<editor-fold desc="数据适配器加载UI的方法">
    public void addAll(List<DeviceModelCMDList> d) {
        if (d != null) {
            data.addAll(d);
        }
    }

    public void clear() {
        data.clear();
    }

    /**
     * data receives the same element objects as the source but in its own list. Later removals
     * from cmdList do not change data, while changes to an element, such as setIsstudy, are seen
     * through both lists.
     */
    public void clearAndAddAll(List<DeviceModelCMDList> d) {
        clear();
        addAll(d);
    }
    //    </editor-fold>

    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DeviceModelCMDList modelCMDList;
            switch (msg.what) {
                case 0://cmd_gateway_device_cmd_query
                    //查询数据返回的回调
                    int status = msg.arg1;
                    int end = msg.arg2;
                    if (status == 0) {//查询成功
                        List<DeviceModelCMDList> list = (List<DeviceModelCMDList>) msg.obj;
                        for (DeviceModelCMDList d : list) {
                            if (d.getDeviceId() == model.getDevice_id()) {
                                IRTelevisionActivity.cmdList.add(d);
                            }
                        }
                        if (end == 1) {
                            //说明查询结束了
                            dialog.dismiss();
                            removeCallTimer();
                            // The received entries are written to the local database before they
                            // are merged with the default table.
                            service.insertDeviceCmdInfo(db, cmdList);
                            if (cmdList == null || cmdList.size() == 0) {//表中不存在此设备信息的时候执行如下方法
                                cmdList = BwIRKeyData.getIRTvKeyData();
                                for (DeviceModelCMDList d : cmdList) {
                                    d.setDeviceId(model.getDevice_id());
                                }
                                if (!isControl) {
                                    //添加一个可编辑的按钮。
                                    DeviceModelCMDList cmd = new DeviceModelCMDList();
                                    cmd.setDeviceId(model.getDevice_id());
                                    cmd.setName("+");
                                    cmd.setCmdIndex(0);
                                    cmdList.add(cmd);
                                }
                                clearAndAddAll(cmdList);
                                refreshGridLayout();
                            } else if (!cmdList.get(cmdList.size() - 1).getName().equals("+")) {//查询结束，查到设备信息后执行如下方法
                                //看下查询到的数据中是否存在加号按钮数据。
                                List<DeviceModelCMDList> cmdLists = BwIRKeyData.getIRTvKeyData();
                                for (int i = 0; i < cmdList.size(); i++) {
                                    DeviceModelCMDList ok = cmdList.get(i);
                                    // Received fixed keys (index 1 to 35) only pass their learned
                                    // state to the default entry with the same index; for example,
                                    // a received index 3 with isstudy 1 marks default index 3 as
                                    // learned. Entries with other indices are appended to the
                                    // default list.
                                    if (ok.getCmdIndex() > 0 && ok.getCmdIndex() < 36) {
                                        for (int j = 0; j < cmdLists.size(); j++) {
                                            DeviceModelCMDList d = cmdLists.get(j);
                                            d.setDeviceId(model.getDevice_id());
                                            if (ok.getCmdIndex().equals(d.getCmdIndex())) {
                                                d.setIsstudy(ok.getIsstudy());
                                            }
                                        }
                                    } else {
                                        cmdLists.add(ok);
                                    }
                                }
                                cmdList = cmdLists;
                                if (!isControl) {
                                    //添加一个可编辑的按钮。
                                    DeviceModelCMDList cmd = new DeviceModelCMDList();
                                    cmd.setDeviceId(model.getDevice_id());
                                    cmd.setName("+");
                                    cmd.setCmdIndex(0);
                                    cmdList.add(cmd);
                                }

                                clearAndAddAll(cmdList);
                                refreshGridLayout();
                            }
                        }
                    }

                    break;
                case 1://响应超时
                    // This fires for whichever request is pending, whether a query, learn, control
                    // or save, since all of them share the single timer.
                    showToast(R.string.toast_response_overtime);
                    dialog.dismiss();
                    // On timeout before the key list is loaded, cmdList falls back to the default
                    // key table for this device, and data and the buttons are refreshed from it.
                    if (data.isEmpty()) {
                        cmdList = BwIRKeyData.getIRTvKeyData();
                        for (DeviceModelCMDList d : cmdList) {
                            d.setDeviceId(model.getDevice_id());
                        }
                        if (!isControl) {
                            //添加一个可编辑的按钮。
                            DeviceModelCMDList cmd = new DeviceModelCMDList();
                            cmd.setDeviceId(model.getDevice_id());
                            cmd.setName("+");
                            cmd.setCmdIndex(0);
                            cmdList.add(cmd);
                        }
                        clearAndAddAll(cmdList);
                        refreshGridLayout();
                    }

                    break;
                case 2://学习完成发送过来的  -----需要重新刷新UI
                    // arg1 0 means the learn succeeded. Every entry with the same device id and
                    // index is marked learned, and each match shows a toast.
                    if (msg.arg1 == 0) {
                        modelCMDList = (DeviceModelCMDList) msg.obj;
                        if (modelCMDList != null) {
                            for (DeviceModelCMDList d : cmdList) {
                                if (modelCMDList.getDeviceId().equals(d.getDeviceId())) {
                                    if (modelCMDList.getCmdIndex().equals(d.getCmdIndex())) {
                                        d.setIsstudy(1);
                                        showToast(R.string.toast_study_success);
                                    }
                                }
                            }
                            // Setting isEdit makes the confirm button save the new learned state
                            // instead of just closing the screen.
                            isEdit = true;
                            clearAndAddAll(cmdList);
                            refreshGridLayout();
                        }
                    } else {
                        showToast(R.string.toast_study_failed);
                    }
                    removeCallTimer();
                    dialog.dismiss();
                    break;
                // Reply to the save request from saveDeviceKeyInfo. On success, the returned list,
                // if it is non-empty, is written to the local database before the screen closes.
                case 3://cmd_gateway_device_edit_ir_data_transport 回调
                    if (msg.arg1 == 0) {
                        List<DeviceModelCMDList> list = (List<DeviceModelCMDList>) msg.obj;
                        //添加此设备管理的控制按钮到本地
                        if (list != null && list.size() > 0) {
                            service.insertDeviceCmdInfo(db, list);
                        }
                        removeCallTimer();
                        dialog.dismiss();
                        finishActivity();
                    } else {
                        removeCallTimer();
                        showToast(R.string.toast_save_failed);
                    }
                    break;
                // The control reply cancels the timeout and closes the dialog for both outcomes;
                // only a nonzero status shows the failure toast.
                case 200://设备控制应答
                    status = msg.arg1;
                    if (status == 0) {
                        //控制成功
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

    @Override
    protected void onDestroy() {
        // The timer is cancelled first, so its task cannot post after the pending messages are
        // removed. The null check in that task also covers mHandler being set to null.
        removeCallTimer();//取消定时器
        mHandler.removeCallbacksAndMessages(null);//移除全部消息
        mHandler = null;
        setContentView(R.layout.view_null);
        super.onDestroy();
    }
}
