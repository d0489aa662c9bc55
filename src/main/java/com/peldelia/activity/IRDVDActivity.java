/*
 * Shows an infrared DVD remote and drives its keys through a gateway, in either control mode or
 * key-setup mode, chosen by an intent extra. On creation, initView reads the device, shows a
 * loading dialog, arms an 8-second timeout and queries the gateway for the device's stored
 * commands. mHandler then merges the reply into a built-in key template held in the static cmdList
 * and paints the buttons. Each key button carries its command as its view tag, so onClick either
 * learns the key or sends it, depending on isStudy. Replies are handled in mHandler by message
 * code (0 query, 1 timeout, 2 learn, 200 control, 3 save).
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

@ContentView(R.layout.activity_irdvd)
public class IRDVDActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.theme)
    private TextView theme;

    @ViewInject(R.id.press_back)
    private FrameLayout press_back;

    @ViewInject(R.id.btn_confirm)
    private FrameLayout confirm;

    @ViewInject(R.id.ll_study)
    private LinearLayout llStudy;

    @ViewInject(R.id.start_study)
    private Button startStudy;

    @ViewInject(R.id.stop_study)
    private Button stopStudy;

    @ViewInject(R.id.btn_home)
    private ImageButton btnHome;

    @ViewInject(R.id.btn_power)
    private ImageButton btnPower;

    @ViewInject(R.id.btn_ok)
    private ImageButton btnOk;

    @ViewInject(R.id.btn_up)
    private ImageButton btnUp;

    @ViewInject(R.id.btn_left)
    private ImageButton btnLeft;

    @ViewInject(R.id.btn_right)
    private ImageButton btnRight;

    @ViewInject(R.id.btn_down)
    private ImageButton btnDown;

    @ViewInject(R.id.btn_play_pause)
    private ImageButton btnPlay;

    @ViewInject(R.id.btn_stop)
    private ImageButton btnStop;

    @ViewInject(R.id.btn_quick_back)
    private ImageButton btnQuickBack;

    @ViewInject(R.id.btn_quick_next)
    private ImageButton btnQuickNext;

    @ViewInject(R.id.btn_up_music)
    private ImageButton btnUpMusic;

    @ViewInject(R.id.btn_next_music)
    private ImageButton btnNextMusic;

    @ViewInject(R.id.btn_sound_up)
    private ImageButton btnSoundUp;

    @ViewInject(R.id.btn_sound_down)
    private ImageButton btnSoundDown;

    @ViewInject(R.id.btn_language)
    private Button btnLanguage;

    @ViewInject(R.id.btn_in_out)
    private ImageButton btnInOut;

    @ViewInject(R.id.btn_char)
    private Button btnChar;

    @ViewInject(R.id.btn_number)
    private ImageButton btnNumber;

    @ViewInject(R.id.btn_more)
    private ImageButton btnMore;


    /**
     * Static, so getCmdList and other screens see the same command list; it outlives this
     * activity, which is why onCreate clears it. It holds the gateway's commands merged into the
     * key template, plus a trailing "+" entry with index 0 in setup mode.
     */
    private static List<DeviceModelCMDList> cmdList = new ArrayList<DeviceModelCMDList>();

    private DeviceMgmtService service;
    /**
     * Sends learn and control commands; queries and saves go through service instead.
     */
    private IControlMgmtDao controlService = new ControlMgmtDao();

    /**
     * Set once a key is learned successfully; saveDeviceKeyInfo only uploads data when it is true,
     * otherwise it just closes the screen. Public and static, so other classes can set it too.
     */
    public static boolean isEdit = false;

    /**
     * Read from the "isControl" extra in initView; true hides the learn bar and the confirm button
     * and leaves the "+" entry out of cmdList.
     */
    public static boolean isControl = false;
    private DeviceModel model;
    private DeviceModel parent;
    /**
     * When true, a key press sends a learn command instead of a control command; toggled by the
     * learn buttons and passed to the More and Number screens.
     */
    private boolean isStudy = false;
    /**
     * Set once the query result or the timeout has been handled, so a later timeout does not
     * overwrite cmdList with the bare template.
     */
    private boolean isQueried = false;
    private LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // cmdList is static and query replies are appended to it, so without this a previous
        // device's commands would stay in the list.
        cmdList.clear();
        try {
            initView();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addClickListener();
    }

    private void addClickListener() {
        // Opens the More screen, passing the current commands, device and learn state as extras.
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mCurrentActivity, DVDMoreActivity.class);
                intent.putExtra("cmdList", (Serializable) cmdList);
                intent.putExtra("device", model);
                intent.putExtra("isStudy", isStudy);
                startActivity(intent);
            }
        });
        // Same as the More button, but opens the Number screen.
        btnNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mCurrentActivity, DVDNumberActivity.class);
                intent.putExtra("cmdList", (Serializable) cmdList);
                intent.putExtra("device", model);
                intent.putExtra("isStudy", isStudy);
                startActivity(intent);
            }
        });
        /**
         * 开始学习
         */
        startStudy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Learning applies only when the parent product type is "IR"; each press flips
                // isStudy and switches the button text and colour between idle and learning.
                if (parent.getProduct_type().equals("IR")) {
                    if (isStudy) {
                        //结束学习
                        startStudy.setText(R.string.ir_learn);
                        startStudy.setTextColor(getResources().getColor(R.color.white));
                        isStudy = false;
                    } else {
                        //开始学习
                        startStudy.setText(R.string.ir_learning);
                        startStudy.setTextColor(getResources().getColor(R.color.red));
                        isStudy = true;
                    }
                }
            }
        });
        /**
         * 结束学习
         */
        stopStudy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves learn mode for IR products whatever the current state, restoring the
                // learn button's idle text and colour.
                if (parent.getProduct_type().equals("IR")) {
                    //结束学习
                    startStudy.setText(R.string.ir_learn);
                    startStudy.setTextColor(getResources().getColor(R.color.white));
                    isStudy = false;
                }
            }
        });

        /**
         * 设置控制点击事件
         */
        btnHome.setOnClickListener(this);
        // Every key button routes to this activity's onClick, which reads the command from the
        // button's tag.
        btnPower.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        btnUp.setOnClickListener(this);
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        btnDown.setOnClickListener(this);
        btnPlay.setOnClickListener(this);
        btnStop.setOnClickListener(this);
        btnQuickBack.setOnClickListener(this);
        btnQuickNext.setOnClickListener(this);
        btnSoundDown.setOnClickListener(this);
        btnSoundUp.setOnClickListener(this);
        btnNextMusic.setOnClickListener(this);
        btnUpMusic.setOnClickListener(this);
        btnInOut.setOnClickListener(this);
        btnChar.setOnClickListener(this);
        btnLanguage.setOnClickListener(this);
    }

    /**
     * Recreates the list only if it was set to null, so callers get a non-null reference to the
     * shared commands.
     */
    public static List<DeviceModelCMDList> getCmdList() {
        if (cmdList == null) {
            cmdList = new ArrayList<DeviceModelCMDList>();
        }
        return cmdList;
    }

    private void initView() throws JSONException {
        // All three extras are read first; in control mode the "device" value is then replaced
        // below.
        isControl = getIntent().getBooleanExtra("isControl", false);
        model = (DeviceModel) getIntent().getSerializableExtra("device");
        parent = (DeviceModel) getIntent().getSerializableExtra("parent");

        if (isControl) {//控制界面
            llStudy.setVisibility(View.GONE);
            // Control mode builds a minimal DeviceModel holding only the id and name from the
            // RoomDeviceSort extra, which is what the query and control commands use.
            RoomDeviceSort sort = getIntent().getParcelableExtra("deviceSort");
            theme.setText(sort.getDeviceSort());
            model = new DeviceModel();
            model.setDevice_id(sort.getDeviceId());
            model.setDevice_name(sort.getDeviceSort());
            confirm.setVisibility(View.GONE);
        } else {//配码界面
            //根据产品的类型 设置学习按钮文字
            if (parent.getProduct_type().equals("IR")) {
                startStudy.setText(R.string.ir_learn);
                stopStudy.setText(R.string.stop_ir_learn);
            }
            theme.setText(model.getDevice_name());
        }
        service = new DeviceMgmtService();

        dialog = new LoadingDialog(this, R.layout.view_tips_loading);
        dialog.setCanceledOnTouchOutside(false);
        // The timer is armed before the query so that, if no final reply arrives within 8 seconds,
        // mHandler receives message 1 and falls back to the template.
        addCallTimer();
        dialog.show();

        // Replies to this query come back to mHandler as message 0; the handler accumulates them
        // until one carries arg2 equal to 1.
        service.cmd_gateway_device_cmd_query(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, model.getDevice_id());

    }

    //异步操作的返回结果  key 学习情况 0 未学习 1 学习
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message codes: 0 query result, 1 timeout, 2 learn result, 3 save result, 200 control
            // result; in the reply cases arg1 equal to 0 means success.
            switch (msg.what) {
                case 0://查询网关设备信息
                    int status = msg.arg1;                //0 操作成功
                    int end = msg.arg2;
                    if (status == 0) {
                        // Each chunk is filtered by device id and appended, so commands for other
                        // devices in the same result are dropped.
                        List<DeviceModelCMDList> list = (List<DeviceModelCMDList>) msg.obj;
                        for (DeviceModelCMDList d : list) {
                            if (d.getDeviceId().intValue() == model.getDevice_id()) {
                                cmdList.add(d);
                            }
                        }
                        // Only the final chunk triggers persistence and the merge; earlier chunks
                        // just accumulate.
                        if (end == 1) {
                            isQueried = true;
                            dialog.dismiss();
                            removeCallTimer();
                            // Stores the raw gateway commands locally before they are merged with
                            // the template.
                            service.insertDeviceCmdInfo(db, cmdList);
                            if (cmdList != null && cmdList.size() != 0) {
                                // If the last command is named "+", the handler returns here,
                                // leaving cmdList unmerged and the buttons unpainted.
                                if (cmdList.get(cmdList.size() - 1).getName().equals("+"))
                                    return;
                                // Merge: template keys take their learned state from received
                                // commands with index 1 to 35, and any other received command is
                                // appended. For example, received [index 2 learned, index 40]
                                // gives the template with key 2 marked learned plus index 40 at
                                // the end.
                                List<DeviceModelCMDList> cmdLists = BwIRKeyData.getIRDVDKeyData();
                                for (int i = 0; i < cmdList.size(); i++) {
                                    DeviceModelCMDList ok = cmdList.get(i);
                                    if (ok.getCmdIndex() > 0 && ok.getCmdIndex() < 36) {
                                        for (int j = 0; j < cmdLists.size(); j++) {
                                            DeviceModelCMDList d = cmdLists.get(j);
                                            // The device id is stamped on every template entry,
                                            // including those without a matching command, so learn
                                            // and control commands carry it.
                                            d.setDeviceId(model.getDevice_id());
                                            if (ok.getCmdIndex().equals(d.getCmdIndex())) {
                                                d.setIsstudy(ok.getIsstudy());
                                            }
                                        }
                                    } else {
                                        cmdLists.add(ok);
                                    }
                                }
                                // The merged template replaces the static list, so getCmdList now
                                // returns the merged list.
                                cmdList = cmdLists;
                                // Setup mode appends the "+" entry with index 0; refreshGridLayout
                                // skips it and saveDeviceKeyInfo removes it before sending.
                                if (!isControl) {
                                    DeviceModelCMDList cmd = new DeviceModelCMDList();
                                    cmd.setDeviceId(model.getDevice_id());
                                    cmd.setName("+");
                                    cmd.setCmdIndex(0);
                                    cmdList.add(cmd);
                                }
                                refreshGridLayout(cmdList);
                            } else {
                                // No commands for this device: use the template unchanged, tagged
                                // with this device id.
                                cmdList = BwIRKeyData.getIRDVDKeyData();
                                for (DeviceModelCMDList d : cmdList) {
                                    d.setDeviceId(model.getDevice_id());
                                }
                                if (!isControl) {
                                    DeviceModelCMDList cmd = new DeviceModelCMDList();
                                    cmd.setDeviceId(model.getDevice_id());
                                    cmd.setName("+");
                                    cmd.setCmdIndex(0);
                                    cmdList.add(cmd);
                                }
                                refreshGridLayout(cmdList);
                            }
                        }
                    }
                    break;
                // Timeout: if the initial query has not completed, falls back to the unlearned key
                // template for this device and refreshes the grid.
                case 1:
                    showToast(R.string.toast_operat_overtime);
                    dialog.dismiss();
                    // The same message is posted by the timer armed for control and save requests,
                    // so once the query is settled it only shows the toast and closes the dialog.
                    if (isQueried) {
                        break;
                    }
                    isQueried = true;
                    cmdList = BwIRKeyData.getIRDVDKeyData();
                    for (DeviceModelCMDList d : cmdList) {
                        d.setDeviceId(model.getDevice_id());
                    }
                    if (!isControl) {
                        DeviceModelCMDList cmd = new DeviceModelCMDList();
                        cmd.setDeviceId(model.getDevice_id());
                        cmd.setName("+");
                        cmd.setCmdIndex(0);
                        cmdList.add(cmd);
                    }
                    refreshGridLayout(cmdList);
                    break;
                // Control reply: the timer and dialog are cleared in both branches; only failure
                // shows a toast.
                case 200:
                    int s = msg.arg1;                //0 操作成功
                    if (s == 0) {
                        removeCallTimer();
                        dialog.dismiss();
                    } else {
                        removeCallTimer();
                        dialog.dismiss();
                        showToast(R.string.toast_control_failed);
                    }
                    break;
                // Learn reply: marks every cmdList entry with the same device id and key index as
                // learned, and sets isEdit so that confirm uploads the key data.
                case 2:
                    if (msg.arg1 == 0) {
                        DeviceModelCMDList modelCMDList = (DeviceModelCMDList) msg.obj;
                        if (modelCMDList != null) {
                            for (DeviceModelCMDList d : cmdList) {
                                //判断刚返回的命令是不是需要的
                                if (modelCMDList.getDeviceId().equals(d.getDeviceId()) && modelCMDList.getCmdIndex().equals(d.getCmdIndex())) {
                                    d.setIsstudy(1);
                                    showToast(R.string.toast_study_success);
                                }
                            }
                            isEdit = true;
                            refreshGridLayout(cmdList);
                        }
                    } else {
                        showToast(R.string.toast_study_failed);
                    }
                    // Runs for success and failure alike to cancel any timer and close the
                    // learning dialog.
                    removeCallTimer();
                    dialog.dismiss();
                    break;
                // Save reply: on success the returned commands are stored locally and the screen
                // closes; on failure the screen stays open.
                case 3:
                    if (msg.arg1 == 0) {
                        List<DeviceModelCMDList> list = (List<DeviceModelCMDList>) msg.obj;
                        if (list != null && list.size() > 0) {
                            service.insertDeviceCmdInfo(db, list);
                        }
                        removeCallTimer();
                        dialog.dismiss();
                        finishActivity();
                    } else {
                        showToast(R.string.toast_save_failed);
                        removeCallTimer();
                        dialog.dismiss();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 刷新表格
     */
    private void refreshGridLayout(List<DeviceModelCMDList> cmdList) {

        // Paints only keys 1 to 35; setButtonData handles indices 1 to 18, so higher ones cause no
        // visible change. "+" entries are forced back to index 0.
        for (DeviceModelCMDList d : cmdList) {
            if (!d.getName().equals("+")) {
                if (d.getCmdIndex() <= 35 && d.getCmdIndex() > 0) {
                    setButtonData(d);
                }
            } else {
                d.setCmdIndex(0);
            }
        }
    }

    /**
     * 发送学习命令
     *
     * @param cmd 当前的指令
     */
    private void sendStudyOrControlCmd(DeviceModelCMDList cmd) {
        try {
            // In learn mode the command goes out as a learn request whatever its learned state;
            // the reply arrives as message 2.
            if (isStudy) {
                dialog = new LoadingDialog(IRDVDActivity.this, R.layout.view_tips_loading);
                dialog.setMessage("学习中...");
                dialog.show();
                controlService.cmd_ir_learn(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, cmd);
            } else {
                // Control mode: unlearned keys (0) only show a toast, learned keys (1) are sent,
                // and any other value does nothing.
                if (cmd.getIsstudy() == 0) {
                    showToast(R.string.toast_button_no_study);
                } else if (cmd.getIsstudy() == 1) {
                    // For a key with index 3 the status JSON is {"name": its name, "index": 3},
                    // wrapped in a DeviceState with the device id; the reply arrives as message
                    // 200.
                    JSONObject json = new JSONObject();
                    json.put("name", cmd.getName());
                    json.put("index", cmd.getCmdIndex());
                    DeviceState state = new DeviceState();
                    state.setDeviceStatus(json);
                    state.setDeviceId(cmd.getDeviceId());
                    dialog = new LoadingDialog(IRDVDActivity.this, R.layout.view_tips_loading);
                    dialog.setMessage("控制中...");
                    dialog.show();
                    addCallTimer();
                    controlService.cmd_device_control(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, state);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 给按钮赋值
     *
     * @param d 按键数据
     */
    private void setButtonData(DeviceModelCMDList d) {
        // The index selects the button; the command is stored as that button's tag for onClick,
        // and the background shows whether the key is learned (1) or not. Indices outside 1 to 18
        // match no case and are ignored.
        switch (d.getCmdIndex()) {
            case 1: // home键
                btnHome.setTag(d);
                if (d.getIsstudy() == 1) {
                    btnHome.setBackgroundResource(R.drawable.home_selector);
                } else {
                    btnHome.setBackgroundResource(R.drawable.home_no_selector);
                }
                break;
            case 2: // 开关机
                btnPower.setTag(d);
                if (d.getIsstudy() == 1) {
                    btnPower.setBackgroundResource(R.drawable.power_selector);
                } else {
                    btnPower.setBackgroundResource(R.drawable.power_no_selector);
                }
                break;
            case 3: //OK
                btnOk.setTag(d);
                if (d.getIsstudy() == 1) {
                    btnOk.setBackgroundResource(R.drawable.ok_selector);
                } else {
                    btnOk.setBackgroundResource(R.drawable.ok_no_selector);
                }
                break;
            case 4: //向上
                btnUp.setTag(d);
                if (d.getIsstudy() == 1) {
                    btnUp.setBackgroundResource(R.drawable.up_selector);
                } else {
                    btnUp.setBackgroundResource(R.drawable.up_no_selector);
                }
                break;
            case 5: //向下
                btnDown.setTag(d);
                if (d.getIsstudy() == 1) {
                    btnDown.setBackgroundResource(R.drawable.down_selector);
                } else {
                    btnDown.setBackgroundResource(R.drawable.down_no_selector);
                }
                break;
            case 6: //向左
                btnLeft.setTag(d);
                if (d.getIsstudy() == 1) {
                    btnLeft.setBackgroundResource(R.drawable.left_selector);
                } else {
                    btnLeft.setBackgroundResource(R.drawable.left_no_selector);
                }
                break;
            case 7: //向右
                btnRight.setTag(d);
                if (d.getIsstudy() == 1) {
                    btnRight.setBackgroundResource(R.drawable.right_selector);
                } else {
                    btnRight.setBackgroundResource(R.drawable.right_no_selector);
                }
                break;
            case 8: //播放暂停
                btnPlay.setTag(d);
                if (d.getIsstudy() == 1) {
                    btnPlay.setBackgroundResource(R.drawable.play_pause_selector);
                } else {
                    btnPlay.setBackgroundResource(R.drawable.play_pause_no_selector);
                }
                break;
            case 9: //停止
                btnStop.setTag(d);
                if (d.getIsstudy() == 1) {
                    btnStop.setBackgroundResource(R.drawable.stop_selector);
                } else {
                    btnStop.setBackgroundResource(R.drawable.stop_no_selector);
                }
                break;
            case 10: //快退
                btnQuickBack.setTag(d);
                if (d.getIsstudy() == 1) {
                    btnQuickBack.setBackgroundResource(R.drawable.quick_back_selector);
                } else {
                    btnQuickBack.setBackgroundResource(R.drawable.quick_back_no_selector);
                }
                break;
            case 11: //快进
                btnQuickNext.setTag(d);
                if (d.getIsstudy() == 1) {
                    btnQuickNext.setBackgroundResource(R.drawable.quick_next_selector);
                } else {
                    btnQuickNext.setBackgroundResource(R.drawable.quick_next_no_selector);
                }
                break;
            case 12: //上一曲
                btnUpMusic.setTag(d);
                if (d.getIsstudy() == 1) {
                    btnUpMusic.setBackgroundResource(R.drawable.up_music_selector);
                } else {
                    btnUpMusic.setBackgroundResource(R.drawable.up_music_no_selector);
                }
                break;
            case 13: //下一曲
                btnNextMusic.setTag(d);
                if (d.getIsstudy() == 1) {
                    btnNextMusic.setBackgroundResource(R.drawable.next_music_selector);
                } else {
                    btnNextMusic.setBackgroundResource(R.drawable.next_music_no_selector);
                }
                break;
            case 14:
                btnSoundUp.setTag(d);
                if (d.getIsstudy() == 1) {
                    btnSoundUp.setBackgroundResource(R.drawable.sound_up_selector);
                } else {
                    btnSoundUp.setBackgroundResource(R.drawable.sound_up_no_selector);
                }
                break;
            case 15:
                btnSoundDown.setTag(d);
                if (d.getIsstudy() == 1) {
                    btnSoundDown.setBackgroundResource(R.drawable.sound_down_selector);
                } else {
                    btnSoundDown.setBackgroundResource(R.drawable.sound_down_no_selector);
                }
                break;
            // The text buttons (16 and 18) also switch text colour, because they show a label
            // rather than an icon.
            case 16:
                btnLanguage.setTag(d);
                if (d.getIsstudy() == 1) {
                    btnLanguage.setBackgroundResource(R.drawable.slc_btn_green_white);
                    btnLanguage.setTextColor(getResources().getColor(R.color.btn_text_color));
                } else {
                    btnLanguage.setBackgroundResource(R.drawable.slc_btn_green_gray);
                    btnLanguage.setTextColor(getResources().getColor(R.color.btn_text_color_gray_white));
                }
                break;
            case 17:
                btnInOut.setTag(d);
                if (d.getIsstudy() == 1) {
                    btnInOut.setBackgroundResource(R.drawable.in_out_selector);
                } else {
                    btnInOut.setBackgroundResource(R.drawable.in_out_no_selector);
                }
                break;
            case 18:
                btnChar.setTag(d);
                if (d.getIsstudy() == 1) {
                    btnChar.setBackgroundResource(R.drawable.slc_btn_green_white);
                    btnChar.setTextColor(getResources().getColor(R.color.btn_text_color));
                } else {
                    btnChar.setBackgroundResource(R.drawable.slc_btn_green_gray);
                    btnChar.setTextColor(getResources().getColor(R.color.btn_text_color_gray_white));
                }
                break;
        }
    }

    /**
     * Bound by xUtils injection to the back and confirm views; confirm saves the key data, and
     * back closes without saving.
     */
    @Event(value = {R.id.press_back, R.id.btn_confirm})
    private void click(View view) throws JSONException {
        switch (view.getId()) {
            case R.id.press_back:
                finishActivity();
                break;
            case R.id.btn_confirm:
                saveDeviceKeyInfo();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        DeviceModelCMDList cmd = (DeviceModelCMDList) v.getTag();
        // Buttons not yet tagged by setButtonData have no command and ignore clicks.
        if (cmd != null) {
            sendStudyOrControlCmd(cmd);
        }
    }


    /**
     * Builds the upload list only after a successful learn; otherwise the screen just closes.
     */
    private void saveDeviceKeyInfo() throws JSONException {
        List<DeviceModelCMDList> list = new ArrayList<>();
        if (isEdit) {
            for (int i = 0; i < cmdList.size(); i++) {
                DeviceModelCMDList cmd = cmdList.get(i);
                // Removes the "+" entry from the shared list in place; i-- keeps the loop from
                // skipping the entry that shifts into slot i.
                if (cmd.getName().equals("+")) {
                    cmdList.remove(cmd);
                    i--;
                } else {
                    // Keys 1 to 30 are sent only if learned; all others, including 31 to 35 and
                    // custom indices, are sent as they are. For [3 learned, 4 unlearned, 32
                    // unlearned] the list is [3, 32].
                    if (cmd.getCmdIndex() <= 30 && cmd.getCmdIndex() > 0) {
                        //判断是否已经学习，没有学习的值为0,学习过的为1
                        if (cmd.getIsstudy() == 1) {
                            list.add(cmd);

                        }
                    } else {
                        list.add(cmd);
                    }


                }
            }
            // The save reply arrives as message 3; the timer turns a missing reply into message 1
            // after 8 seconds.
            dialog = new LoadingDialog(IRDVDActivity.this, R.layout.view_tips_loading);
            dialog.setMessage("保存中...");
            addCallTimer();
            service.cmd_gateway_device_edit_ir_data_transport(MsgTool.buildMsgId(), userTel,
                    config.getCurrentSn(), gwToken, model, list);
        } else {
            finishActivity();
        }

    }


    private Timer mCallTimer;

    /**
     * Schedules a single message 1 to mHandler after 8000 ms on the timer's own thread;
     * sendMessage hands it to the handler's thread.
     */
    public void addCallTimer() {
        // Each call cancels any pending timer before creating a new one.
        removeCallTimer();
        mCallTimer = new Timer();
        mCallTimer.schedule(new TimerTask() {
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                // mHandler is null after onDestroy, so a task that fires late posts nothing.
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }
        }, 8000);
    }

    /**
     * Cancelling stops the timer's thread, and the field is nulled so the next addCallTimer starts
     * fresh.
     */
    public void removeCallTimer() {
        if (mCallTimer != null) {
            mCallTimer.cancel();
            mCallTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        removeCallTimer();
        // Clears pending replies and timeouts, then nulls the handler so the timer task's null
        // check skips posting.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        setContentView(R.layout.view_null);
        super.onDestroy();
    }
}
