/*
 * Shows a button panel for a background-music device that is reached through a data-transport
 * channel, and sends each button's stored command string to the gateway. On create it reads the
 * device from the intent, asks the service for the saved commands, and waits for them on mHandler
 * (what 0). Those commands go into the static cmdList, each button gets its command as a view tag,
 * and the stored 查询 command is sent once. Replies arrive as what 1 and are applied through
 * parserData (hex frames) and updateUI (names whose back string matches). Every request shows the
 * loading dialog and arms an 8-second timeout that posts what 10. Clear and import edit cmdList,
 * and confirm then uploads it (result on what 3).
 */
package com.peldelia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.DeviceModelCMDList;
import com.peldelia.bean.DeviceState;
import com.peldelia.dao.IControlMgmtDao;
import com.peldelia.daoImpl.ControlMgmtDao;
import com.peldelia.serviceImpl.DeviceMgmtService;
import com.peldelia.utils.HexUtils;
import com.peldelia.utils.LoadingDialog;
import com.peldelia.utils.MsgTool;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;

public class DataTransportBGMusicActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Each command button keeps its DeviceModelCMDList as its view tag; a null tag means no
     * command is bound, so clicking only shows the not-added toast.
     */
    private Button btn_open, btn_close, btn_up, btn_next, btn_noSound, btn_play, btn_pause, btn_aux1, btn_aux2, btn_fm, btn_mp3, btn_clear, btn_import;
    private FrameLayout press_back, btn_confirm;
    private TextView theme, txtName;
    /**
     * True when the screen is opened only to operate the device; init then hides the command row
     * and the confirm button.
     */
    private boolean isControl = false;
    /**
     * MyHandler holds the activity through a weak reference; every reply, delayed query and
     * timeout reaches the UI thread through this handler.
     */
    public final Handler mHandler = new MyHandler(this);
    /**
     * Status replies are accepted only when their id equals parent's device id, while commands are
     * filtered and sent by deviceModel's device id.
     */
    private DeviceModel parent, deviceModel;
    private IControlMgmtDao controlService = new ControlMgmtDao();
    private LoadingDialog dialog;
    private DeviceMgmtService service;
    /**
     * Set by clear and import; confirm uploads cmdList only when this is true, otherwise it just
     * closes the screen.
     */
    private boolean isEdit = false;
    /**
     * Gates the one-time 查询 send in initUI; only case 0 of the handler sets it, after saved
     * commands arrive.
     */
    private boolean isFirst;
    private static List<DeviceModelCMDList> cmdList = new ArrayList<>();// 该参数静态修饰，下次进来还保存着添加的命令,未退出应用静态变量不会销毁
    /**
     * Collects the commands from several what-0 batches until the batch with arg2 == 1 arrives,
     * then moves them into cmdList in one step.
     */
    private List<DeviceModelCMDList> pendingCmds = new ArrayList<>();
    private LinearLayout llCmd;
    /**
     * At most one timeout timer exists, because addCallTimer cancels the previous one before it
     * schedules a new one.
     */
    private Timer mCallTimer;
    private boolean isClose;
    /**
     * Bit 6 of the status byte in an FC frame: 1 selects the open button, 0 resets the panel and
     * shows the power-off text.
     */
    private int onoffState = 0;
    private int playState = -1;// 播放暂停状态
    private int muteState = -1;// 静音
    private int loopState = -1;
    private int orderState = -1;
    /**
     * Volume, treble, bass and source are read from the bytes that follow the status byte of an FC
     * frame while the device is on.
     */
    private int voice = 1;
    private int treble = 1;  //高音
    private int bass = 1;	//低音
    private int src = 2;
    private DiscreteSeekBar seekBar;
    private int selectState = -1;

    private boolean nowPlay =false; //true为正在播放 false为暂停状态
    /**
     * Last name decoded from an F1 frame; the fallback branch of parserData also writes it to
     * txtName.
     */
    private String song;//歌曲名


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_transport_bgmusic);

        // Must run before init and addListener, because both use the views that it looks up.
        initView();
        try {
            // A DbException from the parent lookup is only printed, so the screen stays open
            // without the saved-command query.
            init();
        } catch (DbException e) {
            e.printStackTrace();
        }
        addListener();

    }

    private void addListener() {
        // Only the stop-tracking callback acts, so dragging sends nothing until the thumb is
        // released.
        seekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) { // 音量滑动条
                // This local shadows the voice field. The command name is the voice_level string
                // plus the progress, so progress 7 looks for the voice_level text followed by "7".
                int voice = seekBar.getProgress();
                String name =  getString(R.string.voice_level) + voice;
                if (cmdList != null && cmdList.size() > 0) {
                    // Every command with that exact name has its control string sent, so duplicate
                    // names send more than once; a missing name sends nothing and shows no toast.
                    for (int i = 0; i < cmdList.size(); i++) {
                        DeviceModelCMDList cmd = cmdList.get(i);
                        if (cmd.getName().equals(name)) {
                            try {
                                sendControlCmd(cmd.getControl());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    showToast(R.string.toast_not_add_cmd);
                }
            }
        });

        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.mCurrentActivity);
                builder.setTitle(R.string.alarming_title);
                builder.setMessage(R.string.whether_clear_cmd);
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cmdList.clear();
                        // initUI with an empty list changes no button, so the buttons are reset here.
                        for (Button b : new Button[]{btn_open, btn_close, btn_up, btn_next, btn_noSound, btn_play, btn_pause, btn_aux1, btn_fm, btn_mp3, btn_aux2}) {
                            // The tag is still set when this runs, so the 开 and 关 buttons get the
                            // power-style inactive background before their tag is removed.
                            setBtnInitState(b, false);
                            b.setTag(null);
                        }
                        // With isEdit set, confirm uploads the now-empty list, which replaces the
                        // saved commands.
                        isEdit = true;
                        initUI(cmdList);
                    }
                });
                builder.setNegativeButton(R.string.no, null);
                builder.create().show();
            }
        });

        btn_import.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 224 must match the check in onActivityResult, or the imported
                // commands are ignored.
                Intent intent = new Intent(mCurrentActivity, ImportCmdActivity.class);
                startActivityForResult(intent, 224);
            }
        });

        press_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cmdList is static and outlives the activity, so leaving without clearing would
                // show this device's commands on the next visit.
                cmdList.clear();
                finishActivity();
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit result is handled by case 3 of the handler, which stores the list and
                // closes the screen; the timer covers a reply that never comes.
                if (isEdit) {
                    dialog.show();
                    addCallTimer();
                    try {
                        service.cmd_gateway_device_edit_ir_data_transport(MsgTool.buildMsgId(), userTel, config.getCurrentSn(),
                                gwToken, deviceModel, cmdList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    finishActivity();
                }
            }
        });

        // The eleven command buttons share onClick, which picks the button by its view id.
        btn_open.setOnClickListener(this);
        btn_close.setOnClickListener(this);
        btn_up.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        btn_noSound.setOnClickListener(this);
        btn_play.setOnClickListener(this);
        btn_pause.setOnClickListener(this);
        btn_aux1.setOnClickListener(this);
        btn_fm.setOnClickListener(this);
        btn_mp3.setOnClickListener(this);
        btn_aux2.setOnClickListener(this);
    }

    private void init() throws DbException {
        // The parent device may be missing from the intent; the status filter in case 1 still
        // needs it.
        parent = (DeviceModel) getIntent().getSerializableExtra("parent");// 父设备
        deviceModel = (DeviceModel) getIntent().getSerializableExtra("device");
        isControl = getIntent().getBooleanExtra("isControl", false);
        if (deviceModel != null) {
            theme.setText(deviceModel.getDevice_name());
        }

        if (parent == null) {
            // The fallback takes the first stored device with the same product_id whose
            // device_attr is "Data Transport"; findFirst returns null if no row matches.
            parent = db.selector(DeviceModel.class).where("product_id", "=", deviceModel.getProduct_id()).and("device_attr", "=", "Data Transport").findFirst();
        }
        // An operate-only visit hides the editing controls, so clear, import and confirm can't be
        // reached.
        if (isControl) {
            llCmd.setVisibility(View.GONE);
            btn_confirm.setVisibility(View.GONE);
        } else {
            llCmd.setVisibility(View.VISIBLE);
            btn_confirm.setVisibility(View.VISIBLE);
        }

        service = new DeviceMgmtService();
        dialog = new LoadingDialog(this, R.layout.view_tips_loading);
        dialog.setCanceledOnTouchOutside(false);
        // The dialog and timeout are armed before the query is sent; case 0 dismisses both when
        // the last batch or an error arrives.
        dialog.show();
        addCallTimer();

        try {
            service.cmd_gateway_device_cmd_query(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, deviceModel.getDevice_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result 222 from the import screen for request 224 is handled; any other result
        // leaves cmdList unchanged.
        if (requestCode == 224 && resultCode == 222) {
            // cmdInfo is a JSON array of objects that each hold name, control, query, back and
            // delay strings. A missing key throws JSONException, which ends the import before
            // cmdList is touched.
            String buffer = (String) data.getCharSequenceExtra("cmdInfo");
            List<DeviceModelCMDList> cmdLists = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(buffer);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    DeviceModelCMDList cmd = new DeviceModelCMDList();
                    String name = json.getString("name");
                    String control = json.getString("control");
                    String query = json.getString("query");
                    String back = json.getString("back");
                    String d = json.getString("delay");
                    // An empty delay leaves the command's default delay. A value such as "abc"
                    // throws NumberFormatException, which also abandons the whole import.
                    if (d != null && !d.equals("")) {
                        int delay = Integer.parseInt(d);
                        cmd.setDelay(delay);
                    }
                    cmd.setBack(back);
                    cmd.setQuery(query);
                    cmd.setControl(control);
                    cmd.setName(name);
                    cmdLists.add(cmd);
                }
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
                return;
            }
            //如果不清除，会保存之前添加的
            cmdList.clear();
            // The static field now points to the new list; the old list object was emptied just
            // before, so anything still holding it sees no commands.
            cmdList = cmdLists;
            // Imported entries carry no device id, and sendBtnControlCmd and sendKeyStatusQuery
            // send to the command's own id, so every entry is stamped here.
            for (DeviceModelCMDList d : cmdList) {
                d.setDeviceId(deviceModel.getDevice_id());
            }
            // Marks the list as edited, so confirm uploads the imported commands.
            isEdit = true;
            initUI(cmdList);
        }
    }

    /**
     * The parameter shadows the static cmdList. Each command is matched to a button by its exact
     * name, a later duplicate replaces the tag set by an earlier one, and names without a case are
     * ignored.
     */
    private void initUI(List<DeviceModelCMDList> cmdList) {
        for (int i = 0; i < cmdList.size(); i++) {
            DeviceModelCMDList cmd = cmdList.get(i);
            // A command counts as usable only when its control string is non-empty; this picks the
            // active or the inactive background.
            boolean isControl = false;
            if(cmd.getControl() != null && !cmd.getControl().equals("")){
                isControl = true;
            }
            switch (cmd.getName()) {
                case "开":
                    btn_open.setTag(cmd);
                    setBtnInitState(btn_open, isControl);
                    break;
                case "关":
                    btn_close.setTag(cmd);
                    setBtnInitState(btn_close, isControl);
                    break;
                case "上一曲":
                    btn_up.setTag(cmd);
                    setBtnInitState(btn_up, isControl);
                    break;
                case "下一曲":
                    btn_next.setTag(cmd);
                    setBtnInitState(btn_next, isControl);
                    break;
                case "静音":
                    btn_noSound.setTag(cmd);
                    setBtnInitState(btn_noSound, isControl);
                    break;
                case "播放":
                    btn_play.setTag(cmd);
                    setBtnInitState(btn_play, isControl);
                    break;
                case "暂停":
                    btn_pause.setTag(cmd);
                    setBtnInitState(btn_pause, isControl);
                    break;
                case "AUX1":
                    btn_aux1.setTag(cmd);
                    setBtnInitState(btn_aux1, isControl);
                    break;
                case "FM":
                    btn_fm.setTag(cmd);
                    setBtnInitState(btn_fm, isControl);
                    break;
                case "MP3":
                    btn_mp3.setTag(cmd);
                    setBtnInitState(btn_mp3, isControl);
                    break;
                case "AUX2":
                    btn_aux2.setTag(cmd);
                    setBtnInitState(btn_aux2, isControl);
                    break;
                case "查询":
                    try {
                        // isFirst is cleared before the send, so later initUI calls (power off,
                        // the 关 reply, clear, import) don't resend the query.
                        if (isFirst) {
                            isFirst = false;
                            sendKeyStatusQuery(cmd);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Sends the 查询 command's control string to the command's own device id, with the loading
     * dialog and timeout; an empty control only shows a toast.
     */
    private void sendKeyStatusQuery(DeviceModelCMDList cmd) throws JSONException {
        String control = cmd.getControl();
        if (control != null && !control.equals("")) {
            dialog.show();
            addCallTimer();
            JSONObject json = new JSONObject();
            json.put("cmd", cmd.getControl());
            DeviceState state = new DeviceState();
            state.setDeviceStatus(json);
            state.setDeviceId(cmd.getDeviceId());
            controlService.cmd_device_control(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, state);
        } else {
            showToast(R.string.toast_not_add_cmd);
        }
    }

    /**
     * Shows the pressed look. A button with a null tag is left unchanged, so a button without a
     * bound command never appears selected.
     */
    private void setChoiceUI(Button btn) {
        DeviceModelCMDList cmd = (DeviceModelCMDList) btn.getTag();
        if (cmd != null) {
            if (cmd.getName().equals("开") || cmd.getName().equals("关")) {
                btn.setBackgroundResource(R.mipmap.y_key_on);
            } else {
                btn.setBackgroundResource(R.mipmap.btn_key_on);
            }
            btn.setTextColor(getResources().getColor(R.color.color_white));
        }
    }

    /**
     * Wraps the button's control string as {"cmd": control} in a DeviceState for the command's
     * device id. An empty control or a null tag only shows the not-added toast.
     */
    private void sendBtnControlCmd(Button button) {
        DeviceModelCMDList cmd = (DeviceModelCMDList) button.getTag();
        if (cmd != null) {
            try {
                if (cmd.getControl() != null && !cmd.getControl().equals("")) {
                    JSONObject json = new JSONObject();
                    json.put("cmd", cmd.getControl());
                    DeviceState state = new DeviceState();
                    state.setDeviceStatus(json);
                    state.setDeviceId(cmd.getDeviceId());
                    dialog.show();
                    addCallTimer();
                    controlService.cmd_device_control(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, state);
                    // When the command has a query string, the query is posted as what 2 after
                    // getDelay milliseconds; for a delay of 500 it goes out half a second after
                    // the control. Case 2 sends it through sendControlCmd, which re-arms the
                    // timeout.
                    if (cmd.getQuery() != null && !cmd.getQuery().equals("")) {
                        Message msg = new Message();
                        msg.obj = cmd.getQuery();
                        msg.what = 2;
                        mHandler.sendMessageDelayed(msg, cmd.getDelay());
                    }
                } else {
                    showToast(R.string.toast_not_add_cmd);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            showToast(R.string.toast_not_add_cmd);
        }
    }

    /**
     * 发送控制命令
     *
     * @param query
     */
    private void sendControlCmd(String query) throws JSONException {
        // Unlike sendBtnControlCmd, an empty string sends nothing and shows no toast, and the
        // target is always deviceModel's id rather than the command's.
        if (query != null && !query.equals("")) {
            JSONObject json = new JSONObject();
            json.put("cmd", query);
            DeviceState state = new DeviceState();
            state.setDeviceStatus(json);
            state.setDeviceId(deviceModel.getDevice_id());
            addCallTimer();
            dialog.show();
            controlService.cmd_device_control(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, state);
        }
    }

    /**
     * Applies a reply that matched a command's back string. Each case selects one button and
     * returns the buttons that exclude it to their idle look. Each returned button gets the active
     * style only when its tag holds a non-empty control.
     */
    private void updateUI(String name) {
        switch (name) {
            case "开":
                setChoiceUI(btn_open);
                DeviceModelCMDList cmd = (DeviceModelCMDList) btn_close.getTag();
                if (cmd != null && cmd.getControl() != null && !cmd.getControl().equals("")) {
                    setBtnInitState(btn_close, true);
                } else {
                    setBtnInitState(btn_close, false);
                }
                break;
            case "关":
                // initUI first returns every tagged button to its idle style, then close is shown
                // selected.
                initUI(cmdList);
                setChoiceUI(btn_close);
                break;
            case "静音":
                setChoiceUI(btn_noSound);
                break;
            // This name has no button; it only restores the mute button to its idle look.
            case "取消静音":
                cmd = (DeviceModelCMDList) btn_noSound.getTag();
                if (cmd != null && cmd.getControl() != null && !cmd.getControl().equals("")) {
                    setBtnInitState(btn_noSound, true);
                } else {
                    setBtnInitState(btn_noSound, false);
                }
                break;
            case "播放":
                setChoiceUI(btn_play);
                cmd = (DeviceModelCMDList) btn_pause.getTag();
                if (cmd != null && cmd.getControl() != null && !cmd.getControl().equals("")) {
                    setBtnInitState(btn_pause, true);
                } else {
                    setBtnInitState(btn_pause, false);
                }
                break;
            case "暂停":
                setChoiceUI(btn_pause);
                cmd = (DeviceModelCMDList) btn_play.getTag();
                if (cmd != null && cmd.getControl() != null && !cmd.getControl().equals("")) {
                    setBtnInitState(btn_play, true);
                } else {
                    setBtnInitState(btn_play, false);
                }
                break;
            case "AUX1":
                // The four sources exclude each other, so selecting one resets the other three;
                // FM, MP3 and AUX2 follow the same pattern.
                setChoiceUI(btn_aux1);
                cmd = (DeviceModelCMDList) btn_aux2.getTag();
                if (cmd != null && cmd.getControl() != null && !cmd.getControl().equals("")) {
                    setBtnInitState(btn_aux2, true);
                } else {
                    setBtnInitState(btn_aux2, false);
                }
                cmd = (DeviceModelCMDList) btn_fm.getTag();
                if (cmd != null && cmd.getControl() != null && !cmd.getControl().equals("")) {
                    setBtnInitState(btn_fm, true);
                } else {
                    setBtnInitState(btn_fm, false);
                }
                cmd = (DeviceModelCMDList) btn_mp3.getTag();
                if (cmd != null && cmd.getControl() != null && !cmd.getControl().equals("")) {
                    setBtnInitState(btn_mp3, true);
                } else {
                    setBtnInitState(btn_mp3, false);
                }
                break;
            case "FM":
                setChoiceUI(btn_fm);
                cmd = (DeviceModelCMDList) btn_aux2.getTag();
                if (cmd != null && cmd.getControl() != null && !cmd.getControl().equals("")) {
                    setBtnInitState(btn_aux2, true);
                } else {
                    setBtnInitState(btn_aux2, false);
                }
                cmd = (DeviceModelCMDList) btn_aux1.getTag();
                if (cmd != null && cmd.getControl() != null && !cmd.getControl().equals("")) {
                    setBtnInitState(btn_aux1, true);
                } else {
                    setBtnInitState(btn_aux1, false);
                }
                cmd = (DeviceModelCMDList) btn_mp3.getTag();
                if (cmd != null && cmd.getControl() != null && !cmd.getControl().equals("")) {
                    setBtnInitState(btn_mp3, true);
                } else {
                    setBtnInitState(btn_mp3, false);
                }
                break;
            case "MP3":
                setChoiceUI(btn_mp3);
                cmd = (DeviceModelCMDList) btn_aux2.getTag();
                if (cmd != null && cmd.getControl() != null && !cmd.getControl().equals("")) {
                    setBtnInitState(btn_aux2, true);
                } else {
                    setBtnInitState(btn_aux2, false);
                }
                cmd = (DeviceModelCMDList) btn_aux1.getTag();
                if (cmd != null && cmd.getControl() != null && !cmd.getControl().equals("")) {
                    setBtnInitState(btn_aux1, true);
                } else {
                    setBtnInitState(btn_aux1, false);
                }
                cmd = (DeviceModelCMDList) btn_fm.getTag();
                if (cmd != null && cmd.getControl() != null && !cmd.getControl().equals("")) {
                    setBtnInitState(btn_fm, true);
                } else {
                    setBtnInitState(btn_fm, false);
                }
                break;
            case "AUX2":
                setChoiceUI(btn_aux2);
                cmd = (DeviceModelCMDList) btn_fm.getTag();
                if (cmd != null && cmd.getControl() != null && !cmd.getControl().equals("")) {
                    setBtnInitState(btn_fm, true);
                } else {
                    setBtnInitState(btn_fm, false);
                }
                cmd = (DeviceModelCMDList) btn_aux1.getTag();
                if (cmd != null && cmd.getControl() != null && !cmd.getControl().equals("")) {
                    setBtnInitState(btn_aux1, true);
                } else {
                    setBtnInitState(btn_aux1, false);
                }
                cmd = (DeviceModelCMDList) btn_mp3.getTag();
                if (cmd != null && cmd.getControl() != null && !cmd.getControl().equals("")) {
                    setBtnInitState(btn_mp3, true);
                } else {
                    setBtnInitState(btn_mp3, false);
                }
                break;
            default:
                // A volume name such as "音量15" has its first two characters dropped, and "15" sets
                // the seek bar to 15; text that doesn't parse is printed and ignored.
                if (name.contains("音量") && name.length()>2) {
                    String s = name.substring(2);
                    try{
                        int vol = Integer.parseInt(s);
                        seekBar.setProgress(vol);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Both branches set the same green text, so only the background differs. Buttons tagged 开 or 关
     * use the ykey drawables, and all others, including untagged ones, use the add_key drawables.
     */
    private void setBtnInitState(Button btn, boolean isControl) {
        DeviceModelCMDList cmd = (DeviceModelCMDList) btn.getTag();
        if (isControl) {
            if (cmd !=null && cmd.getName() !=null && (cmd.getName().equals("开") || cmd.getName().equals("关"))) {
                btn.setBackgroundResource(R.drawable.ykey_btn_selector);
            } else {
                btn.setBackgroundResource(R.drawable.add_key_selector);
            }
            btn.setTextColor(getResources().getColor(R.color.app_green));
        } else {
            if (cmd !=null && cmd.getName() !=null && (cmd.getName().equals("开") || cmd.getName().equals("关"))) {
                btn.setBackgroundResource(R.drawable.ykey_btn_no_selector);
            } else {
                btn.setBackgroundResource(R.drawable.add_key_no_selector);
            }
            btn.setTextColor(getResources().getColor(R.color.app_green));
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_open:
                // The open button also re-requests the saved commands. The what-0 reply sets
                // isFirst again, so initUI sends the 查询 command once more after the reload.
                try {
                    service.cmd_gateway_device_cmd_query(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, deviceModel.getDevice_id());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendBtnControlCmd(btn_open);
                break;
            case R.id.btn_close:
                sendBtnControlCmd(btn_close);
                break;
            case R.id.btn_up_music:
                sendBtnControlCmd(btn_up);
                break;
            case R.id.btn_next_music:
                sendBtnControlCmd(btn_next);
                break;
            case R.id.btn_no_sound:
                sendBtnControlCmd(btn_noSound);
                break;
            case R.id.btn_play:
                sendBtnControlCmd(btn_play);
                break;
            case R.id.btn_pause:
                sendBtnControlCmd(btn_pause);
                break;
            case R.id.btn_aux1:
                sendBtnControlCmd(btn_aux1);
                break;
            case R.id.btn_aux2:
                sendBtnControlCmd(btn_aux2);
                break;
            case R.id.btn_fm:
                sendBtnControlCmd(btn_fm);
                break;
            case R.id.btn_mp3:
                sendBtnControlCmd(btn_mp3);
                break;
        }
    }

    /**
     * The dialog and timeout are cleared first, so any reply ends the wait even when nothing in it
     * can be parsed. The string is turned into bytes, and the loop reads one frame at a time, each
     * frame starting with a marker byte.
     */
    private void parserData(String commond) {
        dialog.dismiss();
        removeCallTimer();
        try {
            if (commond == null || commond.length() == 0) {
                return;
            }
            byte[] data = HexUtils.hexString2Bytes(commond);
            for (int i = 0, len = data.length; i < len; ) {
                System.out.printf("head[%d] = %02x\n", i, data[i]);
                // An FC frame is 16 bytes either way. From a start of 0, the marker, type, one
                // byte and status leave i at 4; the four value bytes (or the skip of 4) bring it
                // to 8, and the final skip of 8 brings it to 16.
                if(data[i] == (byte) 0xfc) {//设备状态
                    ++i;
                    byte type = data[i++];
                    byte midu = data[i++];
                    int videoStatus = data[i++];
                    // videoStatus is a sign-extended byte, but only single bits are taken. Status
                    // 0x60 gives on (bit 6 = 1) and playing (bit 5 = 1), and bit 4 is the mute
                    // flag.
                    onoffState = (videoStatus >> 6) & 1;    //0是关，1是开

                    // 改变开关按钮的状态
                    if (onoffState == 1) {
                        isClose = false;
                        setChoiceUI(btn_open);
                        setBtnInitState(btn_close, true);
                    } else if (onoffState == 0) {
                        isClose = true;
                        // Power off calls initUI, which returns every tagged button to its idle
                        // style; the selections below are only applied while the device is on.
                        initUI(cmdList);
                        setChoiceUI(btn_close);
                        txtName.setText(R.string.power_off);
                    }

                    // 开机时的播放、静音、音量和音源状态
                    if (onoffState == 1) {
                        playState = (videoStatus >> 5) & 1;   //是否正在播放：1正在播放，0暂停
                        if (playState == 0) {
                            nowPlay = false;
                            setChoiceUI(btn_pause);
                            setBtnInitState(btn_play, true);
                        } else if (playState == 1) {
                            nowPlay = true;
                            setChoiceUI(btn_play);
                            setBtnInitState(btn_pause, true);
                        }
                        muteState = (videoStatus >> 4) & 1;    //静音状态
                        System.out.println("muteState = " + muteState);
                        if (muteState == 0) {
                            setBtnInitState(btn_noSound, true);
                        } else if (muteState == 1) {
                            setChoiceUI(btn_noSound);
                        }
                        loopState = (videoStatus >> 3) & 0x11; // 循环状态
                        orderState = (videoStatus >> 1) & 1;    //正序倒序
                        // 音量
                        voice = data[i++];
                        seekBar.setProgress(voice);
                        // 高、低音
                        treble = data[i++];
                        bass = data[i++];
                        src = data[i++]; // 音源
                        // A source from 0 to 3 indexes the bgmusic_src string array, and the
                        // button is chosen by the label it finds there; a label with no case
                        // selects nothing.
                        if (src >= 0 && src <= 3) {
                            String[] srclist = getResources().getStringArray(R.array.bgmusic_src);
                            switch (srclist[src]) {
                                case "AUX":
                                    setChoiceUI(btn_aux1);
                                    break;
                                case "FM":
                                    setChoiceUI(btn_fm);
                                    break;
                                case "MP3":
                                    setChoiceUI(btn_mp3);
                                    break;
                                case "AUX2":
                                    setChoiceUI(btn_aux2);
                                    break;
                            }
                        }
                        // src comes from a signed byte, so the raw values 0x80, 0x81 and 0x82
                        // arrive here as -128, -127 and -126.
                        if (src == -128) { // AUX
                            setChoiceUI(btn_aux1);
                        } else if (src == -126) { // MP3
                            setChoiceUI(btn_mp3);
                        } else if (src == -127) { // FM
                            setChoiceUI(btn_fm);
                        }
                    } else {
                        i += 4;
                    }
                    i += 8;
                } else if (data[i] == (byte) 0xF2) {//歌单---没有用到
                    ++i;
                    byte type = data[i++];
                    int length = data[i++] & 0xff;
                    if (length < 5) break;
                    ++i;
                    if (length > 0) {
                        String songlist = new String(data, i , length-5, "gb2312");
                    }
                    // Length-prefixed records take 4 header bytes, then length - 5 text bytes,
                    // then 1 more byte, so the whole record is length bytes. For example, a length
                    // of 20 gives 4 + 15 + 1. The length byte is read unsigned, and a length below
                    // 5 ends parsing.
                    i += length - 5 + 1;
                } else if (data[i] == (byte) 0xF1) {//歌曲名称
                    // index keeps the frame start so the text length can be clamped to what is
                    // left of the buffer.
                    int index = i;
                    ++i;
                    byte type = data[i++];
                    int length = data[i++] & 0xff;
                    if (length < 5) break;
                    ++i;
                    if (length > 0) {
                        // For a 30-byte buffer with an F1 frame at 10 and a length of 40, 40 > 20,
                        // so 15 bytes are read from offset 14. The advance below then moves i past
                        // the end, and the loop stops.
                        if (length > data.length - index) {// 处理当前size大于剩余的size。
                            song = new String(data, i, data.length - index - 5, "gb2312");
                        } else {
                            song = new String(data, i, length - 5, "gb2312");
                        }
                        if (song != null) {

                            // Both branches show the song name, so the play state doesn't change
                            // what is displayed.
                            if (nowPlay) {
                                txtName.setText(song);
                            } else {
                                txtName.setText(song);
                            }
                        }
                    }
                    i += length - 5 + 1;
                } else if (data[i] == (byte) 0xB9) {
                    // A B9 frame is 5 bytes: marker, type, command, return value and one skipped
                    // byte.
                    ++i;
                    byte type = data[i++];
                    int cmd = data[i++];
                    int returnFlag = data[i++];
                    i++;

                    if (cmd == 0x03) {//开机
                        isClose = false;
                        setChoiceUI(btn_open);
                        setBtnInitState(btn_close, true);
                    }else if (cmd == 0x04) {//关机
                        isClose = true;
                        initUI(cmdList);
                        setChoiceUI(btn_close);
                        txtName.setText(R.string.power_off);
                    } else if (cmd == 0x05) {//切源
                        // The return value selects the source with the same mapping as the FC
                        // frame, including the negative raw values.
                        src = returnFlag;
                        System.out.println("src"+src);
                        if (src >=0 && src<=3) {
                            String[] srclist = getResources().getStringArray(R.array.bgmusic_src);
                            System.out.println("111111111srclist"+srclist[0]);
                            switch (srclist[src]) {
                                case "AUX":
                                    setChoiceUI(btn_aux1);
                                    break;
                                case "FM":
                                    setChoiceUI(btn_fm);
                                    break;
                                case "MP3":
                                    setChoiceUI(btn_mp3);
                                    break;
                                case "AUX2":
                                    setChoiceUI(btn_aux2);
                                    break;
                            }
                        }
                        if (src == -128) { // AUX
                            setChoiceUI(btn_aux1);
                        } else if (src == -126) { // MP3
                            setChoiceUI(btn_mp3);
                        } else if (src == -127) { // FM
                            setChoiceUI(btn_fm);
                        }
                    } else if (cmd == 0x07) { // 调音量
                        // A return byte of 0x8A reads as -118; masking gives 138, and subtracting
                        // 128 sets the volume to 10.
                        int a = (returnFlag & 0xff) - 128; // 有负数，作此处理
                        seekBar.setProgress(a);
                    }
                } else if (data[i] == (byte) 0xBD) {//歌单所在页
                    // A BD frame is skipped as 5 bytes: the marker plus four more.
                    i++;
                    i += 4;

                } else if (data[i] == (byte) 0xFB) {//清空歌单
                    ++i;
                    byte type = data[i++];
                    // The length byte counts the whole frame: 4 header bytes, length - 5 data
                    // bytes and 1 trailing byte add up to length. Here the byte is read signed,
                    // not masked.
                    int length = data[i++];
                    ++i;
                    i+= length-5 +1;
                } else if (data[i] == (byte) 0xE9) {//播放暂停、静音
                    // An E9 frame is 4 bytes (marker, type, command, status), and i ends just past
                    // the status byte.
                    i++;
                    byte type = data[i++];
                    byte cmd = data[i++];
                    byte Status = data[i++];
                    // In this frame a status of 0 selects play and 1 selects pause, the opposite
                    // of bit 5 in the FC status byte.
                    if (cmd == 0x02) {  //播放、暂停
                        playState = Status;
                        if (playState == 0) {
                            nowPlay = true;
                            setChoiceUI(btn_play);
                            setBtnInitState(btn_pause, true);
                        } else if (playState == 1) {
                            nowPlay = false;
                            setChoiceUI(btn_pause);
                            setBtnInitState(btn_play, true);
                        }
                    } else if (cmd == 0x04) {//静音
                        muteState = Status;    //静音状态
                        if (muteState == 0) {
                            setBtnInitState(btn_noSound, true);
                        } else if (muteState == 1) {
                            setChoiceUI(btn_noSound);
                        }
                    }
                    Log.d("BGMusicHomeActivity", "cmd:"+cmd);
                }else if (data[i]==(byte) 0xE5) {
                    // An E5 marker stops parsing, and any bytes after it are ignored.
                    break;
                }else if(data[i] < (byte) 0xE0) {
                    ++i;
                    i += 4;
                } else {
                    if (nowPlay) {
                        txtName.setText(song);
                    } else {
                        txtName.setText(song);
                    }
                    // Any remaining marker redisplays the song and skips by the unsigned byte two
                    // places ahead, so 0x0C skips 12 bytes. A zero length is treated as 5 so the
                    // loop always moves forward.
                    int length = data[i + 2] & 0xff;
                    if (0 == length)
                        length = 5;
                    i += length;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Looks up every view that later methods use; the view ids come from
     * activity_data_transport_bgmusic.
     */
    private void initView() {
        theme = (TextView) findViewById(R.id.theme);
        press_back = (FrameLayout) findViewById(R.id.press_back);
        btn_confirm = (FrameLayout) findViewById(R.id.btn_confirm);
        btn_open = (Button) findViewById(R.id.btn_open);
        btn_close = (Button) findViewById(R.id.btn_close);
        btn_up = (Button) findViewById(R.id.btn_up_music);
        btn_next = (Button) findViewById(R.id.btn_next_music);
        btn_noSound = (Button) findViewById(R.id.btn_no_sound);
        btn_play = (Button) findViewById(R.id.btn_play);
        btn_pause = (Button) findViewById(R.id.btn_pause);
        btn_aux1 = (Button) findViewById(R.id.btn_aux1);
        btn_aux2 = (Button) findViewById(R.id.btn_aux2);
        btn_fm = (Button) findViewById(R.id.btn_fm);
        btn_mp3 = (Button) findViewById(R.id.btn_mp3);
        btn_clear = (Button) findViewById(R.id.clear_cmd);
        btn_import = (Button) findViewById(R.id.import_cmd);
        txtName = (TextView) findViewById(R.id.txt_music_name);
        seekBar = (DiscreteSeekBar) findViewById(R.id.seek_bar);
        llCmd = (LinearLayout) findViewById(R.id.ll_cmd);
    }

    public void addCallTimer() {
        // 取消上一个未结束的超时计时
        removeCallTimer();
        mCallTimer = new Timer();
        // The task runs on the Timer's own thread, so it posts what 10 and lets the handler touch
        // the dialog on the UI thread. A reply that calls removeCallTimer within 8000 ms cancels
        // it.
        mCallTimer.schedule(new TimerTask() {
            public void run() {
                Message msg = new Message();
                msg.what = 10;
                if (null != mHandler) {
                    mHandler.sendMessage(msg);
                }
            }
        }, 8000);
    }

    /**
     * Can be called any number of times; with no timer armed it does nothing.
     */
    public void removeCallTimer() {
        if (mCallTimer != null) {
            mCallTimer.cancel();
            mCallTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer and dropping queued messages keeps delayed queries (what 2) and
        // timeouts (what 10) from running after the activity is gone.
        removeCallTimer();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Static, with a weak reference, so queued messages don't keep a strong reference to the
     * activity; each case reaches it through mPage.get().
     */
    private static class MyHandler extends Handler {
        private final WeakReference<DataTransportBGMusicActivity> mPage;

        public MyHandler(DataTransportBGMusicActivity activity) {
            mPage = new WeakReference<DataTransportBGMusicActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            int status;
            switch (msg.what) {
                // arg1 is the status (0 for success), obj is a batch of commands and arg2 == 1
                // marks the last batch. Only commands whose device id equals deviceModel's are
                // kept.
                case 0: // 获取保存的命令
                    status = msg.arg1;
                    int end = msg.arg2;
                    if (status == 0) {
                        List<DeviceModelCMDList> list = (List<DeviceModelCMDList>) msg.obj;
                        for (DeviceModelCMDList d : list) {
                            if (d.getDeviceId().intValue() == mPage.get().deviceModel.getDevice_id()) {
                                mPage.get().pendingCmds.add(d);
                            }
                        }
                        if (end == 1) {
                            // The static list is replaced only once all batches are in. A
                            // non-empty result is stored locally, isFirst is set, and initUI tags
                            // the buttons and sends 查询 once.
                            cmdList.clear();
                            cmdList.addAll(mPage.get().pendingCmds);
                            mPage.get().pendingCmds.clear();
                            mPage.get().dialog.dismiss();
                            mPage.get().removeCallTimer();
                            if (cmdList != null && cmdList.size() > 0) {
                                mPage.get().service.insertDeviceCmdInfo(mPage.get().db, cmdList);
                                mPage.get().isFirst = true;
                                mPage.get().initUI(cmdList);
                            }
                        }
                    } else {
                        // On failure the batches gathered so far are discarded, so a later reload
                        // starts clean.
                        mPage.get().pendingCmds.clear();
                        mPage.get().dialog.dismiss();
                        mPage.get().removeCallTimer();
                    }
                    break;
                case 1: // 获取状态
                    // arg1 is the reporting device's id, and replies for any id other than
                    // parent's only dismiss the dialog.
                    int id = msg.arg1;
                    JSONObject device_status = (JSONObject) msg.obj;
                    mPage.get().dialog.dismiss();
                    mPage.get().removeCallTimer();
                    if (id == mPage.get().parent.getDevice_id()) {
                        if (device_status != null && !device_status.isNull("cmd")) {
                            try {
                                String c = device_status.getString("cmd");
                                // Only replies containing FC00 or F100 go through the byte parser;
                                // the back-string matching below runs for every reply.
                                if (c.contains("FC00") || c.contains("F100")) {
                                    mPage.get().parserData(c);
                                }
                                // The back string is matched case-insensitively as a substring, so
                                // back "ab12" matches a reply containing "AB12". Every matching
                                // command with a non-empty name updates the UI, so several can
                                // apply from one reply.
                                for (DeviceModelCMDList cmd : cmdList) {
                                    if (c.toLowerCase().contains(cmd.getBack().toLowerCase())) {
                                        String name = cmd.getName();
                                        if (!name.equals("")) {
                                            mPage.get().updateUI(name);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 2: // 发送查询命令
                    // The query string was posted by sendBtnControlCmd after the command's delay.
                    String query = (String) msg.obj;
                    try {
                        mPage.get().sendControlCmd(query);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3: // 编辑保存命令信息
                    status = msg.arg1;
                    // On success the returned list is stored locally before the screen closes; on
                    // failure a toast is shown and the screen stays open with cmdList unchanged.
                    if (status == 0) {
                        List<DeviceModelCMDList> cmdList = (List<DeviceModelCMDList>) msg.obj;
                        if (cmdList != null && cmdList.size() > 0) {
                            mPage.get().service.insertDeviceCmdInfo(mPage.get().db, cmdList);
                        }
                        mPage.get().removeCallTimer();
                        mPage.get().dialog.dismiss();
                        mPage.get().finishActivity();
                    } else {
                        mPage.get().showToast(R.string.toast_save_failed);
                        mPage.get().dialog.dismiss();
                        mPage.get().removeCallTimer();
                    }
                    break;
                case 10: // 响应超时
                    // The timeout only shows a toast and hides the dialog; with no break it falls
                    // into default, which does nothing more.
                    mPage.get().showToast(R.string.toast_response_overtime);
                    mPage.get().dialog.dismiss();
                default:
                    break;
            }
            // Delegates to Handler, whose default handleMessage does nothing, after the
            // app-specific handling.
            super.handleMessage(msg);
        }
    }
}
