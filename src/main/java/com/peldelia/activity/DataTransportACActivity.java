/*
 * Drives an air conditioner through a data-transport device: it loads the device's named commands
 * from the gateway, binds each command to a function button, and sends the command's control
 * string when the button is pressed. On start, init sends a command query and the handler collects
 * the result batches into the static cmdList, then initUI tags the buttons. Status reports handled
 * in MyHandler are matched against each command's back value, and updateUI highlights the matching
 * mode, speed or temperature. Every request shows the loading dialog and restarts an eight-second
 * timer, and the handler closes the dialog on a reply or on timeout. Importing or clearing
 * commands sets isEdit, and confirm then sends the edited list to the gateway.
 */
package com.peldelia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.DeviceModelCMDList;
import com.peldelia.bean.DeviceState;
import com.peldelia.dao.IControlMgmtDao;
import com.peldelia.daoImpl.ControlMgmtDao;
import com.peldelia.serviceImpl.DeviceMgmtService;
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

/**
 * Receives clicks for the nine function buttons itself, while the seek bar, clear, import, back
 * and confirm views get anonymous listeners in addListener.
 */
public class DataTransportACActivity extends BaseActivity implements View.OnClickListener {
    private FrameLayout press_back;
    private TextView theme;
    private TextView temp;
    private TextView point;
    private TextView txtModel;
    private LinearLayout model;
    private ImageView imgModel;
    private Button clearCmd;
    private Button importCmd;
    private Button btnHot;
    private Button btnCool;
    private Button btnShi;
    private Button btnFeng;
    private Button btnOpen;
    private Button btnClose;
    private Button btnLow;
    private Button btnB;
    private Button btnHeight;
    private FrameLayout btnConfirm;
    /**
     * Sends the command query and the command-list edit to the gateway, and stores command lists
     * in the local database once a query or save completes.
     */
    private DeviceMgmtService service;

    /**
     * Device whose status reports are accepted in handler case 1. When the intent does not supply
     * it, init looks it up in the database by product id.
     */
    private DeviceModel parent;
    private DeviceModel deviceModel;
    private DiscreteSeekBar seekBar;
    private LinearLayout llCmd;
    private LoadingDialog dialog;
    /**
     * True when the page is only for control. In that mode the command row and the confirm button
     * are hidden, so commands cannot be cleared, imported or saved.
     */
    private boolean isControl = false;
    /**
     * Static handler holding the activity weakly, so queued or delayed messages do not keep a
     * finished page alive.
     */
    public final Handler mHandler = new MyHandler(this);
    /**
     * Static, so one list is shared by every instance of this activity and read directly by the
     * static handler. It is cleared on create and on back because it would otherwise keep commands
     * from an earlier page.
     */
    private static List<DeviceModelCMDList> cmdList = new ArrayList<>();
    /**
     * Sends control strings to the device, both for button presses and for status queries.
     */
    private IControlMgmtDao controlService = new ControlMgmtDao();
    /**
     * Set only by clear and import. Confirm sends the list to the gateway only when it is true,
     * and otherwise just closes the page.
     */
    private boolean isEdit = false;

    /**
     * Timeout timer for the request in progress. At most one is live, because addCallTimer cancels
     * the previous one first.
     */
    private Timer mCallTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_transport_ac);
        // Empties the shared static list before this page's query results begin appending to it.
        cmdList.clear();
        initView();
        try {
            // A JSON or database error here is only printed, so the listeners are still attached
            // and the page stays open.
            init();
        } catch (JSONException | DbException e) {
            e.printStackTrace();
        }
        addListener();
    }

    private void addListener() {
        // The seek bar picks a temperature. Dragging updates the display, and a command is sent
        // only when the touch is released.
        seekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // Shows the value while dragging, without sending anything.
                temp.setText(value + "");
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                txtModel.getText().toString();
                // The released position is turned into a command name, so temperature commands
                // must be named by the plain number.
                String name = seekBar.getProgress() + "";
                if (cmdList != null && cmdList.size() > 0) {
                    for (int i = 0; i < cmdList.size(); i++) {
                        DeviceModelCMDList cmd = cmdList.get(i);
                        // Sends every command whose name equals the position. For example, a
                        // release at 26 sends the control of the command named "26". No match
                        // sends nothing and shows no message.
                        if (cmd.getName().equals(name)) {
                            try {
                                sendControlCmd(cmd.getControl());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    // Reached only when no commands are loaded at all, not when the list lacks
                    // this temperature.
                    showToast(R.string.toast_not_add_cmd);
                }
            }
        });
        clearCmd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mCurrentActivity);
                builder.setTitle(R.string.alarming_title);
                builder.setMessage(R.string.whether_clear_cmd);
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clears the commands after confirmation. initUI with an empty list
                        // changes no button, so the buttons are reset here.
                        cmdList.clear();
                        for (Button b : new Button[]{btnOpen, btnClose, btnCool, btnHot, btnFeng, btnShi, btnLow, btnB, btnHeight}) {
                            b.setTag(null);
                            setBtnInitState(b, false);
                        }
                        // Marks the empty list as an edit, so confirm sends it to the gateway and
                        // the commands stored there are cleared too.
                        isEdit = true;
                        initUI(cmdList);
                    }
                });
                builder.setNegativeButton(R.string.no, null);
                builder.create().show();
            }
        });
        importCmd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mCurrentActivity, ImportCmdActivity.class);
                // Request code 223 is the one onActivityResult checks, together with result code
                // 222.
                startActivityForResult(intent, 223);
            }
        });
        press_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the shared list so the next page does not start with this device's
                // commands.
                cmdList.clear();
                finishActivity();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without an edit there is nothing to save, so the page simply closes. The reply
                // to the save is handled in case 3 of the handler.
                if (isEdit) {
                    dialog.show();
                    addCallTimer();
                    try {
                        // Sends the whole current list for this device. The dialog and timer stay
                        // up until case 3 or case 10 closes them.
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
        // All nine function buttons go through onClick, which dispatches by view id.
        btnOpen.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        btnCool.setOnClickListener(this);
        btnHot.setOnClickListener(this);
        btnShi.setOnClickListener(this);
        btnFeng.setOnClickListener(this);
        btnLow.setOnClickListener(this);
        btnB.setOnClickListener(this);
        btnHeight.setOnClickListener(this);
    }


    private void init() throws JSONException, DbException {
        // Reads the intent: "parent" is the device whose status is tracked, "device" is the
        // controlled device, and "isControl" chooses control-only mode.
        parent = (DeviceModel) getIntent().getSerializableExtra("parent");
        deviceModel = (DeviceModel) getIntent().getSerializableExtra("device");
        isControl = getIntent().getBooleanExtra("isControl", false);
        if (deviceModel != null)
            theme.setText(deviceModel.getDevice_name());
        // When no parent was passed, takes the first stored device with the same product id whose
        // attribute is "Data Transport". This needs deviceModel to be set.
        if (parent == null) {
            parent = db.selector(DeviceModel.class).where("product_id", "=", deviceModel.getProduct_id())
                    .and("device_attr", "=", "Data Transport").findFirst();
        }
        // Control-only mode hides the command tools and the confirm button, and edit mode shows
        // them.
        if (isControl) {
            llCmd.setVisibility(View.GONE);
            btnConfirm.setVisibility(View.GONE);
        } else {
            llCmd.setVisibility(View.VISIBLE);
            btnConfirm.setVisibility(View.VISIBLE);
        }

        // Loads the digital display font from assets for the temperature and the point beside it.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/digital-7-italic.ttf");
        temp.setTypeface(typeface);
        point.setTypeface(typeface);

        // Starts the display at 16 until a status report or a seek bar move changes it.
        temp.setText("16");
        service = new DeviceMgmtService();
        dialog = new LoadingDialog(this, R.layout.view_tips_loading);
        dialog.setCanceledOnTouchOutside(false);
        // The dialog stays up until the last query batch arrives (message 0 with arg2 == 1), a
        // failed reply arrives or the timeout fires.
        dialog.show();
        addCallTimer();
        // Asks the gateway for this device's stored commands. The results come back as case 0
        // messages in the handler.
        service.cmd_gateway_device_cmd_query(MsgTool.buildMsgId(), userTel, config.getCurrentSn(),
                gwToken, deviceModel.getDevice_id());
    }

    @Override
    public void onClick(View view) {
        // Maps each button's view id to its own Button field, so the press sends the command
        // tagged on that button.
        switch (view.getId()) {
            case R.id.btn_b:
                sendBtnControlCmd(btnB);
                break;
            case R.id.btn_close:
                sendBtnControlCmd(btnClose);
                break;
            case R.id.btn_cool:
                sendBtnControlCmd(btnCool);
                break;
            case R.id.btn_feng:
                sendBtnControlCmd(btnFeng);
                break;
            case R.id.btn_height:
                sendBtnControlCmd(btnHeight);
                break;
            case R.id.btn_hot:
                sendBtnControlCmd(btnHot);
                break;
            case R.id.btn_low:
                sendBtnControlCmd(btnLow);
                break;
            case R.id.btn_open:
                sendBtnControlCmd(btnOpen);
                break;
            case R.id.btn_shi:
                sendBtnControlCmd(btnShi);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only a result from the import page started with 223, and only when it returns
        // result code 222.
        if (requestCode == 223 && resultCode == 222) {
            // cmdInfo is a JSON array of objects with name, control, query, back and delay string
            // fields.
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
                    // getString throws when any of these keys is missing. The catch below then
                    // ends the import and leaves the current list and the buttons unchanged.
                    String d = json.getString("delay");
                    // An empty delay leaves the command's default delay in place. A value that is
                    // not an integer ends the import like a JSON error.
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
            // The old list is emptied and then replaced by the imported one, so cmdList afterwards
            // holds only the imported commands.
            cmdList.clear();
            cmdList = cmdLists;

            /** 导入的命令归属当前设备 **/
            for (DeviceModelCMDList d : cmdList) {
                // Button presses and status queries take the target device from each command's own
                // device id, so the imported commands need it set here.
                d.setDeviceId(deviceModel.getDevice_id());
            }

            isEdit = true;
            // Tags and restyles the buttons named in the import, and sends any query command it
            // contains straight away.
            initUI(cmdList);
        }
    }

    /**
     * Sends the command tagged on the pressed button. A button with no tag, or a tag with an empty
     * control, only shows the no-command message.
     */
    private void sendBtnControlCmd(Button button) {
        DeviceModelCMDList cmd = (DeviceModelCMDList) button.getTag();
        if (cmd != null) {
            try {
                if (cmd.getControl() != null && !cmd.getControl().equals("")) {
                    JSONObject json = new JSONObject();
                    // The device receives the control string wrapped as {"cmd": control}.
                    json.put("cmd", cmd.getControl());
                    DeviceState state = new DeviceState();
                    state.setDeviceStatus(json);
                    state.setDeviceId(cmd.getDeviceId());
                    dialog.show();
                    addCallTimer();
                    controlService.cmd_device_control(MsgTool.buildMsgId(), userTel, config.getCurrentSn(),
                            gwToken, state);
                    /** 查询中间如果有延迟消息 在这里操作 **/
                    if (cmd.getQuery() != null && !cmd.getQuery().equals("")) {
                        Message msg = new Message();
                        msg.obj = cmd.getQuery();
                        msg.what = 2;
                        // Schedules the command's query string as handler case 2 after its delay
                        // in milliseconds. For example, with a delay of 500 the status query goes
                        // out half a second after the control.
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
     * Sends a raw control string to the current device. Used by the seek bar and by the delayed
     * queries of case 2, and a null or empty string sends nothing.
     */
    private void sendControlCmd(String cmds) throws JSONException {
        if (cmds != null && !cmds.equals("")) {
            JSONObject json = new JSONObject();
            json.put("cmd", cmds);
            DeviceState state = new DeviceState();
            state.setDeviceStatus(json);
            // Targets deviceModel rather than the command's own device id, unlike the button path.
            state.setDeviceId(deviceModel.getDevice_id());
            addCallTimer();
            dialog.show();
            controlService.cmd_device_control(MsgTool.buildMsgId(), userTel, config.getCurrentSn(),
                    gwToken, state);
        }
    }

    /**
     * 根据返回的类型更新UI信息
     */
    private void updateUI(String type) {
        // A name holding several values joined by "/" is split, and each part is applied in turn.
        // For example, "制冷/24" selects cooling and then sets the temperature to 24.
        if (type.contains("/")) {
            String[] strings = type.split("/");
            for (String s : strings) {
                type = s;
                updateUI(type);
            }
        }
        // Each mode name highlights its own button and restyles the other buttons of its group by
        // whether they have a usable command, so only one button of a group stays highlighted.
        switch (type) {
            // 开 and 关 form one group: selecting one restyles the other.
            case "开":
                setChoiceUI(btnOpen);
                DeviceModelCMDList cmd = (DeviceModelCMDList) btnClose.getTag();
                if (cmd != null && cmd.getControl() != null && !cmd.getControl().equals("")) {
                    setBtnInitState(btnClose, true);
                } else {
                    setBtnInitState(btnClose, false);
                }
                break;
            case "关":
                setChoiceUI(btnClose);
                DeviceModelCMDList cmd1 = (DeviceModelCMDList) btnOpen.getTag();
                if (cmd1 != null && cmd1.getControl() != null && !cmd1.getControl().equals("")) {
                    setBtnInitState(btnOpen, true);
                } else {
                    setBtnInitState(btnOpen, false);
                }
                break;
            // 制热, 制冷, 送风 and 除湿 form the mode group. Heating and cooling also show their icon in
            // imgModel.
            case "制热":
                setChoiceUI(btnHot);
                imgModel.setVisibility(View.VISIBLE);
                imgModel.setBackgroundResource(R.mipmap.heat);
                DeviceModelCMDList cmd2 = (DeviceModelCMDList) btnCool.getTag();
                if (cmd2 != null && cmd2.getControl() != null && !cmd2.getControl().equals("")) {
                    setBtnInitState(btnCool, true);
                } else {
                    setBtnInitState(btnCool, false);
                }

                DeviceModelCMDList cmd4 = (DeviceModelCMDList) btnFeng.getTag();
                if (cmd4 != null && cmd4.getControl() != null && !cmd4.getControl().equals("")) {
                    setBtnInitState(btnFeng, true);
                } else {
                    setBtnInitState(btnFeng, false);
                }
                DeviceModelCMDList cmd5 = (DeviceModelCMDList) btnShi.getTag();
                if (cmd5 != null && cmd5.getControl() != null && !cmd5.getControl().equals("")) {
                    setBtnInitState(btnShi, true);
                } else {
                    setBtnInitState(btnShi, false);
                }
                break;
            case "制冷":
                setChoiceUI(btnCool);
                imgModel.setVisibility(View.VISIBLE);
                imgModel.setBackgroundResource(R.mipmap.cold);
                DeviceModelCMDList cmd6 = (DeviceModelCMDList) btnHot.getTag();
                if (cmd6 != null && cmd6.getControl() != null && !cmd6.getControl().equals("")) {
                    setBtnInitState(btnHot, true);
                } else {
                    setBtnInitState(btnHot, false);
                }
                DeviceModelCMDList cmd7 = (DeviceModelCMDList) btnFeng.getTag();
                if (cmd7 != null && cmd7.getControl() != null && !cmd7.getControl().equals("")) {
                    setBtnInitState(btnFeng, true);
                } else {
                    setBtnInitState(btnFeng, false);
                }
                DeviceModelCMDList cmd8 = (DeviceModelCMDList) btnShi.getTag();
                if (cmd8 != null && cmd8.getControl() != null && !cmd8.getControl().equals("")) {
                    setBtnInitState(btnShi, true);
                } else {
                    setBtnInitState(btnShi, false);
                }
                break;
            // 水平 and 垂直 are recognised names but change nothing on screen.
            case "水平":
                break;
            case "垂直":
                break;
            // Fan and dehumidify have no mode icon, so imgModel is hidden but keeps its space.
            case "送风":
                setChoiceUI(btnFeng);
                imgModel.setVisibility(View.INVISIBLE);
                DeviceModelCMDList cmd9 = (DeviceModelCMDList) btnShi.getTag();
                if (cmd9 != null && cmd9.getControl() != null && !cmd9.getControl().equals("")) {
                    setBtnInitState(btnShi, true);
                } else {
                    setBtnInitState(btnShi, false);
                }

                DeviceModelCMDList cmd10 = (DeviceModelCMDList) btnCool.getTag();
                if (cmd10 != null && cmd10.getControl() != null && !cmd10.getControl().equals("")) {
                    setBtnInitState(btnCool, true);
                } else {
                    setBtnInitState(btnCool, false);
                }
                DeviceModelCMDList cmd11 = (DeviceModelCMDList) btnHot.getTag();
                if (cmd11 != null && cmd11.getControl() != null && !cmd11.getControl().equals("")) {
                    setBtnInitState(btnHot, true);
                } else {
                    setBtnInitState(btnHot, false);
                }
                break;
            case "除湿":
                setChoiceUI(btnShi);
                imgModel.setVisibility(View.INVISIBLE);
                DeviceModelCMDList cmd12 = (DeviceModelCMDList) btnFeng.getTag();
                if (cmd12 != null && cmd12.getControl() != null && !cmd12.getControl().equals("")) {
                    setBtnInitState(btnFeng, true);
                } else {
                    setBtnInitState(btnFeng, false);
                }
                DeviceModelCMDList cmd13 = (DeviceModelCMDList) btnCool.getTag();
                if (cmd13 != null && cmd13.getControl() != null && !cmd13.getControl().equals("")) {
                    setBtnInitState(btnCool, true);
                } else {
                    setBtnInitState(btnCool, false);
                }
                DeviceModelCMDList cmd14 = (DeviceModelCMDList) btnHot.getTag();
                if (cmd14 != null && cmd14.getControl() != null && !cmd14.getControl().equals("")) {
                    setBtnInitState(btnHot, true);
                } else {
                    setBtnInitState(btnHot, false);
                }
                break;
            // 低速, 中速 and 高速 form the fan-speed group, each restyling the other two.
            case "低速":
                setChoiceUI(btnLow);
                DeviceModelCMDList cmd15 = (DeviceModelCMDList) btnB.getTag();
                if (cmd15 != null && cmd15.getControl() != null && !cmd15.getControl().equals("")) {
                    setBtnInitState(btnB, true);
                } else {
                    setBtnInitState(btnB, false);
                }
                DeviceModelCMDList cmd16 = (DeviceModelCMDList) btnHeight.getTag();
                if (cmd16 != null && cmd16.getControl() != null && !cmd16.getControl().equals("")) {
                    setBtnInitState(btnHeight, true);
                } else {
                    setBtnInitState(btnHeight, false);
                }
                break;
            case "中速":
                setChoiceUI(btnB);
                DeviceModelCMDList cmd17 = (DeviceModelCMDList) btnLow.getTag();
                if (cmd17 != null && cmd17.getControl() != null && !cmd17.getControl().equals("")) {
                    setBtnInitState(btnLow, true);
                } else {
                    setBtnInitState(btnLow, false);
                }
                DeviceModelCMDList cmd18 = (DeviceModelCMDList) btnHeight.getTag();
                if (cmd18 != null && cmd18.getControl() != null && !cmd18.getControl().equals("")) {
                    setBtnInitState(btnHeight, true);
                } else {
                    setBtnInitState(btnHeight, false);
                }
                break;
            case "高速":
                setChoiceUI(btnHeight);
                DeviceModelCMDList cmd19 = (DeviceModelCMDList) btnLow.getTag();
                if (cmd19 != null && cmd19.getControl() != null && !cmd19.getControl().equals("")) {
                    setBtnInitState(btnLow, true);
                } else {
                    setBtnInitState(btnLow, false);
                }
                DeviceModelCMDList cmd20 = (DeviceModelCMDList) btnB.getTag();
                if (cmd20 != null && cmd20.getControl() != null && !cmd20.getControl().equals("")) {
                    setBtnInitState(btnB, true);
                } else {
                    setBtnInitState(btnB, false);
                }
                break;
            // Any other name is read as a temperature. "24" moves the seek bar to 24 and shows 24,
            // while a name that is not an integer is only logged.
            default:
                try {
                    int num = Integer.parseInt(type);
                    seekBar.setProgress(num);
                    temp.setText(type);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Highlights the selected button with the pressed-key background and white text.
     */
    private void setChoiceUI(Button kt) {
        kt.setBackgroundResource(R.mipmap.btn_key_on);
        kt.setTextColor(getResources().getColor(R.color.color_white));
    }

    /**
     * Restyles a button as not selected. true gives the look of a key with a command and false the
     * look of one without, and both use green text.
     */
    private void setBtnInitState(Button button, boolean b) {
        if (b) {
            button.setBackgroundResource(R.drawable.add_key_selector);
            button.setTextColor(getResources().getColor(R.color.app_green));
        } else {
            button.setBackgroundResource(R.drawable.add_key_no_selector);
            button.setTextColor(getResources().getColor(R.color.app_green));
        }
    }

    /**
     * Binds each command to the function button of the same name, so button presses can later read
     * it from the tag. Names matching no button are ignored, and a repeated name leaves the last
     * such command on the button.
     */
    private void initUI(List<DeviceModelCMDList> cmdList) {
        for (int i = 0; i < cmdList.size(); i++) {
            DeviceModelCMDList cmd = cmdList.get(i);
            // Local flag, separate from the page's isControl field: true when the command has a
            // non-empty control string.
            boolean isControl = false;
            if (cmd.getControl() != null && !cmd.getControl().equals("")) {
                isControl = true;
            }
            Log.d("DataTransportACActivity", cmd.getName());
            // Command names are matched exactly, so an imported name with extra spaces or another
            // spelling binds to no button.
            switch (cmd.getName()) {
                case "开":
                    btnOpen.setTag(cmd);
                    setBtnInitState(btnOpen, isControl);
                    break;
                case "关":
                    btnClose.setTag(cmd);
                    setBtnInitState(btnClose, isControl);
                    break;
                case "制冷":
                    btnCool.setTag(cmd);
                    setBtnInitState(btnCool, isControl);
                    break;
                case "制热":
                    btnHot.setTag(cmd);
                    setBtnInitState(btnHot, isControl);
                    break;
                case "送风":
                    btnFeng.setTag(cmd);
                    setBtnInitState(btnFeng, isControl);
                    break;
                case "除湿":
                    btnShi.setTag(cmd);
                    setBtnInitState(btnShi, isControl);
                    break;
                case "低速":
                    btnLow.setTag(cmd);
                    setBtnInitState(btnLow, isControl);
                    break;
                case "中速":
                    btnB.setTag(cmd);
                    setBtnInitState(btnB, isControl);
                    break;
                case "高速":
                    btnHeight.setTag(cmd);
                    setBtnInitState(btnHeight, isControl);
                    break;
                // A 查询 command is sent at once to read the current state. The name is also
                // accepted with a leading U+FEFF byte order mark.
                case "\ufeff查询":
                case "查询":
                    try {
                        sendKeyStatusQuery(cmd);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Sends a query command's control to its device. One dialog and one timer cover the whole
     * query, and the status replies arrive as handler case 1.
     */
    private void sendKeyStatusQuery(DeviceModelCMDList cmd) throws JSONException {
        String control = cmd.getControl();
        if (control != null && !control.equals("")) {
            dialog.show();
            addCallTimer();
            // Several query strings can be joined by "/". For example, "A/B" sends two control
            // messages, one for "A" and one for "B".
            if (control.contains("/")) {
                String[] cmds = control.split("/");
                for (String str : cmds) {
                    JSONObject json = new JSONObject();
                    json.put("cmd", str);
                    DeviceState state = new DeviceState();
                    state.setDeviceStatus(json);
                    state.setDeviceId(cmd.getDeviceId());
                    controlService.cmd_device_control(MsgTool.buildMsgId(), userTel, config.getCurrentSn(),
                            gwToken, state);
                }
            } else {
                JSONObject json = new JSONObject();
                json.put("cmd", cmd.getControl());
                DeviceState state = new DeviceState();
                state.setDeviceStatus(json);
                state.setDeviceId(cmd.getDeviceId());
                controlService.cmd_device_control(MsgTool.buildMsgId(), userTel, config.getCurrentSn(),
                        gwToken, state);
            }

        } else {
            showToast(R.string.toast_not_add_cmd);
        }
    }

    /**
     * Binds the layout's views to fields. It must run before init and addListener, which both use
     * these fields.
     */
    private void initView() {
        press_back = (FrameLayout) findViewById(R.id.press_back);
        theme = (TextView) findViewById(R.id.theme);
        temp = (TextView) findViewById(R.id.txt_temp);
        point = (TextView) findViewById(R.id.txt_point);
        model = (LinearLayout) findViewById(R.id.ll_ac_model);
        seekBar = (DiscreteSeekBar) findViewById(R.id.dis_seek_bar);
        llCmd = (LinearLayout) findViewById(R.id.ll_cmd);

        clearCmd = (Button) findViewById(R.id.clear_cmd);
        importCmd = (Button) findViewById(R.id.import_cmd);

        btnOpen = (Button) findViewById(R.id.btn_open);
        btnClose = (Button) findViewById(R.id.btn_close);
        btnCool = (Button) findViewById(R.id.btn_cool);
        btnHot = (Button) findViewById(R.id.btn_hot);
        btnShi = (Button) findViewById(R.id.btn_shi);
        btnFeng = (Button) findViewById(R.id.btn_feng);
        btnLow = (Button) findViewById(R.id.btn_low);
        btnB = (Button) findViewById(R.id.btn_b);
        btnHeight = (Button) findViewById(R.id.btn_height);

        txtModel = (TextView) findViewById(R.id.txt_model);
        imgModel = (ImageView) findViewById(R.id.img_model);

        btnConfirm = (FrameLayout) findViewById(R.id.btn_confirm);
    }

    /**
     * 消息回调定时器
     */
    public void addCallTimer() {
        // Cancels any pending timeout so that only the latest request is timed.
        removeCallTimer();
        mCallTimer = new Timer();
        // After 8000 ms the timer thread posts case 10 to the handler, which shows the timeout
        // message on the handler's thread.
        mCallTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 10;
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }
        }, 1000 * 8);
    }

    /**
     * 移除定时器
     */
    public void removeCallTimer() {
        // Safe to call when no timer is running, and it leaves the field null so the next
        // addCallTimer starts fresh.
        if (mCallTimer != null) {
            mCallTimer.cancel();
            mCallTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the timeout and drops all queued handler messages, including delayed case 2
        // queries, before the page is torn down.
        removeCallTimer();
        mHandler.removeCallbacksAndMessages(null);//停止并移除掉所有消息，包括延迟的
        super.onDestroy();
    }

    /**
     * Handles replies and timer events for the page. Each case reads the activity through
     * mPage.get().
     */
    private static class MyHandler extends Handler {
        private final WeakReference<DataTransportACActivity> mPage;

        public MyHandler(DataTransportACActivity page) {
            mPage = new WeakReference<DataTransportACActivity>(page);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Case 0 is a command query result: arg1 is the status, with 0 for success, and
                // obj holds the list.
                case 0: {
                    int status = msg.arg1;
                    int end = msg.arg2;
                    if (status == 0) {
                        // Results can arrive in several batches, each appending to cmdList. Only
                        // arg2 == 1 marks the last batch, and on it the loading dialog is
                        // closed, the list stored and the buttons drawn.
                        List<DeviceModelCMDList> list = (List<DeviceModelCMDList>) msg.obj;
                        for (DeviceModelCMDList d : list) {
                            // Keeps only commands belonging to the controlled device. Others in
                            // the same batch are dropped.
                            if (d.getDeviceId() == mPage.get().deviceModel.getDevice_id())
                                cmdList.add(d);
                        }
                        if (end == 1) {
                            mPage.get().dialog.dismiss();
                            mPage.get().removeCallTimer();
                            // An empty result stores nothing and leaves the buttons unchanged,
                            // although the dialog is closed.
                            if (cmdList != null && cmdList.size() > 0) {
                                mPage.get().service.insertDeviceCmdInfo(mPage.get().db, cmdList);
                                mPage.get().initUI(cmdList);
                            }
                        }
                    } else {
                        // A failed query closes the dialog and stops the timeout with no message
                        // to the user.
                        mPage.get().dialog.dismiss();
                        mPage.get().removeCallTimer();
                    }
                }
                break;
                // Case 1 is a status report: arg1 is the reporting device id and obj is its status
                // JSON.
                case 1: {
                    int id = msg.arg1;
                    mPage.get().dialog.dismiss();
                    mPage.get().removeCallTimer();
                    JSONObject device_status = (JSONObject) msg.obj;
                    // Only reports from the parent device that carry a "cmd" value are matched
                    // against commands.
                    if (id == mPage.get().parent.getDevice_id() && device_status != null
                            && !device_status.isNull("cmd")) {
                        String name = "";
                        for (DeviceModelCMDList cmd : cmdList) {
                            try {
                                // Compares case-insensitively with each command's back value. If
                                // several commands match, the last one in the list wins.
                                if (cmd.getBack().toLowerCase().equals(device_status.getString("cmd").toLowerCase())) {
                                    name = cmd.getName();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (!name.equals("")) {
                            mPage.get().updateUI(name);
                        }
                    }
                }
                break;
                // Case 2 is the delayed query posted after a button press, sent through
                // sendControlCmd.
                case 2: {
                    String query = (String) msg.obj;
                    try {
                        mPage.get().sendControlCmd(query);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
                // Case 3 is the reply to the edit. On arg1 == 0 the returned list is stored
                // locally and the page closes, and otherwise a save-failed message is shown and
                // the page stays open.
                case 3: {
                    if (msg.arg1 == 0) {
                        List<DeviceModelCMDList> list = (List<DeviceModelCMDList>) msg.obj;
                        if (list != null && list.size() > 0) {
                            mPage.get().service.insertDeviceCmdInfo(mPage.get().db, list);
                        }
                        mPage.get().removeCallTimer();
                        mPage.get().dialog.dismiss();
                        mPage.get().finishActivity();
                    } else {
                        mPage.get().showToast(R.string.toast_save_failed);
                        mPage.get().dialog.dismiss();
                        mPage.get().removeCallTimer();
                    }
                }
                break;
                // Case 10 is the timeout: it shows the overtime message and closes the dialog. A
                // late reply is still handled by its own case.
                case 10: {
                    mPage.get().showToast(R.string.toast_response_overtime);
                    mPage.get().dialog.dismiss();
                }
                break;
            }
            // Every case, known or not, falls through to the base Handler's handling.
            super.handleMessage(msg);
        }
    }
}
