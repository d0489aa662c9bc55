/*
 * Shows a device's command keys in a grid and lets the user either fire them (control mode) or
 * edit, learn, clear and import them before saving. Startup reads the intent extras, shows a
 * loading dialog, starts an 8 second timeout and asks the gateway for the device's commands. Every
 * reply, and the timeout, comes back as a message on mHandler, which fills or updates cmdList.
 * cmdList is the single working copy of the keys and is pushed into the adapter after each change.
 * In edit mode a "+" entry is kept as the last element, and insertions go just before it. Confirm
 * sends the edited list to the gateway, and the save reply stores it in the database and closes
 * the screen.
 */
package com.peldelia.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.adapter.SettingPageAdapter.DeviceKeyListAdapter;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.DeviceModelCMDList;
import com.peldelia.bean.DeviceState;
import com.peldelia.bean.RoomDeviceSort;
import com.peldelia.service.ISceneService;
import com.peldelia.serviceImpl.ControlMgmtService;
import com.peldelia.serviceImpl.DeviceMgmtService;
import com.peldelia.serviceImpl.SceneService;
import com.peldelia.utils.CheckInput;
import com.peldelia.utils.IRIndexUtil;
import com.peldelia.utils.LoadingDialog;
import com.peldelia.utils.MsgTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_custom_device_setting)
public class CustomDeviceSettingActivity extends BaseActivity {
    @ViewInject(R.id.press_back)
    private FrameLayout press_back;
    @ViewInject(R.id.theme)
    private TextView theme;
    @ViewInject(R.id.gridView)
    private GridView gridView;
    /**
     * Empty-state panel, shown only in control mode when the query returns no commands for the
     * device; it takes the grid's place.
     */
    @ViewInject(R.id.ll_no_find)
    private LinearLayout linearLayout;
    @ViewInject(R.id.txt_no_find)
    private TextView noFind;
    @ViewInject(R.id.stop_study)
    private Button stopStudy;
    @ViewInject(R.id.start_study)
    private Button startStudy;
    @ViewInject(R.id.ll_study)
    private LinearLayout llStudy;
    @ViewInject(R.id.btn_confirm)
    private FrameLayout confirm;
    private DeviceMgmtService service;
    /**
     * Shared loading dialog for the query, control, learn and save requests; mHandler dismisses it
     * when a reply or the timeout arrives.
     */
    private LoadingDialog dialog;
    private DeviceKeyListAdapter adapter;
    /**
     * The device whose keys are shown; in control mode it is replaced by the record loaded through
     * the scene service.
     */
    private DeviceModel model;
    /**
     * Only read in edit mode; its product type ("IR" or "Data Transport") picks the button labels,
     * the tap behaviour and the start/stop actions.
     */
    private DeviceModel parent;
    /**
     * Working list that the grid mirrors; the import branch of onActivityResult replaces the list
     * object itself, so nothing should keep a reference to it across that call.
     */
    private List<DeviceModelCMDList> cmdList = new ArrayList<>();
    private ControlMgmtService controlService = new ControlMgmtService();
    private ISceneService sceneService = new SceneService();
    /**
     * True while IR learn mode is on; item taps then send learn requests instead of control
     * commands, and long presses do nothing.
     */
    private boolean isStudy = false;
    /**
     * Set from the "isControl" extra; true means the keys are only fired, with no "+" entry, no
     * learn or import buttons and no confirm button.
     */
    private boolean isControl = false;


    public CustomDeviceSettingActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the annotated views and click handlers before init touches them, otherwise the
        // injected fields would still be null.
        x.view().inject(this);
        try {
            init();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // Clears the -1 marker that addDeviceControlCMD sets on the tapped command.
        // onActivityResult runs before onResume, so the result is matched by pk first and the
        // markers are reset afterwards.
        for (DeviceModelCMDList list : cmdList) {
            list.setPk(0);
        }
        super.onResume();
    }

    private void init() throws JSONException {
        service = new DeviceMgmtService();
        // In control mode the "device" extra is overwritten at once, and the "parent" extra may be
        // absent, so that branch never reads parent.
        isControl = getIntent().getBooleanExtra("isControl", false);
        model = (DeviceModel) getIntent().getSerializableExtra("device");
        parent = (DeviceModel) getIntent().getSerializableExtra("parent");
        if (isControl) {
            llStudy.setVisibility(View.GONE);
            // The sort record supplies both the title and the device id used to load the full
            // device model from db.
            RoomDeviceSort sort = (RoomDeviceSort) getIntent().getParcelableExtra("deviceSort");
            theme.setText(sort.getDeviceSort());
            model = sceneService.getDeviceInfo(db, sort.getDeviceId());
            confirm.setVisibility(View.GONE);
        } else {
            // For IR the two buttons start and stop learning. For Data Transport the same buttons
            // clear the commands and import them (see onClick).
            if (parent.getProduct_type().equals("IR")) {
                startStudy.setText(R.string.ir_learn);
                stopStudy.setText(R.string.stop_ir_learn);
            } else if (parent.getProduct_type().equals("Data Transport")) {
                startStudy.setText(R.string.clear_cmd);
                stopStudy.setText(R.string.import_cmd);
            }
            theme.setText(model.getDevice_name());
        }
        dialog = new LoadingDialog(this, R.layout.view_tips_loading);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("控制中....");
        // Starts the 8 second timeout before the request is sent; if no query reply cancels it,
        // message 1 reaches mHandler.
        addCallTimer();
        dialog.show();
        //请求数据
        service.cmd_gateway_device_cmd_query(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken,
                model.getDevice_id());

        // The grid starts empty; rows appear when mHandler processes the query reply or the
        // timeout.
        adapter = new DeviceKeyListAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> mParent, View view, int position, long id) {
                // In control mode the command type comes from model. In edit mode it comes from
                // parent, and only IR handles the "+" entry specially. For Data Transport every
                // tap, "+" included, opens the command editor.
                DeviceModelCMDList cmd = adapter.getItem(position);
                try {
                    if (isControl) {
                        if (model.getProduct_type().equals("Data Transport")) {
                            sendTransDataControlCmd(cmd);
                        } else if (model.getProduct_type().equals("IR")) {
                            sendControlCmd(cmd);
                        }
                    } else {
                        if (parent.getProduct_type().equals("IR")) {
                            if (cmd.getName().equals("+")) {
                                showAddDeviceKeyDialog();
                            } else {
                                // With learn mode on, a tap asks the gateway to learn the IR code
                                // for this key; otherwise the key is fired, which needs it to be
                                // learned already.
                                if (isStudy) {
                                    sendStudyCmd(cmd);
                                } else {
                                    sendControlCmd(cmd);
                                }
                            }
                        } else if (parent.getProduct_type().equals("Data Transport")) {
                            addDeviceControlCMD(cmd);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> mparent, View view, int position, long id) {
                // Returns false in control mode so the long press is left unconsumed. In learn
                // mode it returns true so no edit dialog opens. The "+" entry is also left
                // unconsumed.
                if (isControl) {
                    return false;
                } else {
                    if (isStudy) {
                        return true;
                    } else {
                        DeviceModelCMDList cmd = adapter.getItem(position);
                        if (parent.getProduct_type().equals("IR")) {
                            if (cmd.getName().equals("+")) {
                                return false;
                            } else {
                                showEditDeviceKeyDialog(cmd);
                            }
                        }
                        // Data Transport entries are consumed here without action; they are edited
                        // with a normal tap instead.
                        return true;
                    }
                }
            }
        });
    }

    private void sendTransDataControlCmd(DeviceModelCMDList cmd) throws JSONException {
        // A command with a null or empty control string cannot be sent, so the user gets a toast
        // and no request goes out.
        if (cmd.getControl() == null || cmd.getControl().equals("")) {
            showToast(getString(R.string.toast_button_not_add_cmd));
        } else {
            if (cmd.getControl() != null) {
                // The control string is wrapped as {"cmd": control} in the device status. The 200
                // receipt in mHandler closes the loading dialog.
                JSONObject json = new JSONObject();
                json.put("cmd", cmd.getControl());
                DeviceState state = new DeviceState();
                state.setDeviceStatus(json);
                state.setDeviceId(cmd.getDeviceId());
                dialog.setMessage("控制中...");
                dialog.show();
                controlService.cmd_device_control(MsgTool.buildMsgId(), userTel, config.getCurrentSn(),
                        gwToken, state);
            }
        }
    }

    private void showEditDeviceKeyDialog(DeviceModelCMDList cmd) {
        // This local dialog hides the loading-dialog field of the same name within the method. It
        // is shown before setContentView so that its window exists when the transparent background
        // is set.
        final Dialog dialog = new Dialog(this);
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.edit_ir_key_dialog);
        //输入名字
        EditText editName = (EditText) dialog.findViewById(R.id.edit_name);
        //删除
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
        //确认
        Button btnConfirm = (Button) dialog.findViewById(R.id.btn_confirm);
        //关闭
        ImageButton btnClose = (ImageButton) dialog.findViewById(R.id.btn_close);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button with id btn_cancel deletes the key rather than just closing; the
                // close icon is the one that only dismisses.
                deleteDeviceKey(cmd, dialog);
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAndEditDeviceKey(cmd, editName.getText().toString().trim(), dialog);
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    //检查输入的按键名称是否存在,并且是否又特殊字符
    private void checkAndEditDeviceKey(DeviceModelCMDList cmd, String name, final Dialog dialog) {
        // compileExChar returning true means the name is rejected as holding special characters.
        // Uniqueness is checked only against entries with a different cmdIndex, so saving a key
        // under its own current name passes.
        if (!CheckInput.compileExChar(name)) {
            for (DeviceModelCMDList d : cmdList) {
                if (!d.getCmdIndex().equals(cmd.getCmdIndex())) {
                    if (d.getName().equals(name)) {
                        showToast(getString(R.string.toast_button_exist));
                        dialog.dismiss();
                        return;
                    }
                }
            }
            // Every entry that shares the edited key's cmdIndex is renamed. The change stays local
            // until confirm sends the list.
            for (DeviceModelCMDList d : cmdList) {
                if (d.getCmdIndex().equals(cmd.getCmdIndex())) {
                    d.setName(name);
                }
            }
            dialog.dismiss();
            adapter.clearAndAddAll(cmdList);
            adapter.notifyDataSetInvalidated();
        } else {
            showToast(getString(R.string.toast_name_cannot_special_char));
            dialog.dismiss();
            return;
        }
    }

    private void deleteDeviceKey(DeviceModelCMDList cmd, Dialog dialog) {
        // Removes the key only from the local list; the gateway learns of the deletion only when
        // confirm saves the list.
        cmdList.remove(cmd);
        dialog.dismiss();
        adapter.clearAndAddAll(cmdList);
        adapter.notifyDataSetInvalidated();
    }

    private void addDeviceControlCMD(DeviceModelCMDList cmd) {
        Intent intent = new Intent(this, AddControlCMDActivity.class);
        // pk -1 marks which entry was opened, because onActivityResult finds the entry again by
        // pk. Every other entry has pk 0 after onResume.
        cmd.setPk(-1);
        intent.putExtra("cmdList", (Serializable) cmdList);
        intent.putExtra("deviceCmd", cmd);
        startActivityForResult(intent, 505);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 506 deletes. Each non-"+" entry whose pk equals the returned command's pk is
        // removed, and i is stepped back so the element that shifts into slot i is still checked.
        if (requestCode == 505 && resultCode == 506) {
            DeviceModelCMDList cmd = (DeviceModelCMDList) data.getSerializableExtra("deviceCmd");
            if (cmd != null) {
                for (int i = 0; i < cmdList.size(); i++) {
                    if (!cmdList.get(i).getName().equals("+")) {
                        if (cmdList.get(i).getPk() == cmd.getPk()) {
                            cmdList.remove(i);
                            i--;
                        }
                    }
                }
                adapter.clearAndAddAll(cmdList);
                adapter.notifyDataSetInvalidated();
            }
        } else if (requestCode == 505 && resultCode == 507) {
            DeviceModelCMDList cmd = (DeviceModelCMDList) data.getSerializableExtra("deviceCmd");
            if (cmd != null) {
                cmd.setPk(0);
                cmdList.add(cmdList.size() - 1, cmd);
                adapter.clearAndAddAll(cmdList);
                adapter.notifyDataSetInvalidated();
            }
        } else if (requestCode == 505 && resultCode == 508) {
            DeviceModelCMDList cmd = (DeviceModelCMDList) data.getSerializableExtra("deviceCmd");
            if (cmd != null) {
                for (DeviceModelCMDList d : cmdList) {
                    if (d.getPk() == cmd.getPk()) {
                        d.setName(cmd.getName());
                        d.setBack(cmd.getBack());
                        d.setDelay(cmd.getDelay());
                        d.setControl(cmd.getControl());
                        d.setQuery(cmd.getQuery());
                        d.setPk(0);
                    }
                }
                adapter.clearAndAddAll(cmdList);
                adapter.notifyDataSetInvalidated();
            }
        }
        // Request 223 is the import screen and result 222 carries a JSON array of commands. Each
        // element must have name, control, query, back and delay as strings. A missing key or a
        // delay that is not an integer ends the import and keeps the current commands. An empty
        // delay string leaves the delay unset rather than parsing to 0.
        if (requestCode == 223 && resultCode == 222) {
            String buffer = (String) data.getCharSequenceExtra("cmdInfo");
            List<DeviceModelCMDList> cmdLists = new ArrayList<>();
            //用于将字符串数据解析为控制命令
            try {
                JSONArray array = new JSONArray(buffer);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    DeviceModelCMDList cmd = new DeviceModelCMDList();
                    String name = json.getString("name");
                    String control = json.getString("control");
                    String query = json.getString("query");
                    String back = json.getString("back");
                    String de = json.getString("delay");
                    if (!de.equals("")) {
                        int delay = Integer.parseInt(de);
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
            // The parsed list replaces the old one only after every element has parsed, and each
            // imported command is bound to the current device id.
            cmdList.clear();
            cmdList = cmdLists;
            for (DeviceModelCMDList d : cmdList) {
                d.setDeviceId(model.getDevice_id());
            }
            // In edit mode the "+" entry is put back as the last element, which the add paths rely
            // on.
            if (!isControl) {
                DeviceModelCMDList cmd = new DeviceModelCMDList();
                cmd.setDeviceId(model.getDevice_id());
                cmd.setName("+");
                cmd.setCmdIndex(0);
                cmdList.add(cmd);
            }
            adapter.clearAndAddAll(cmdList);
            adapter.notifyDataSetInvalidated();
        }
        // Called for every request code, after the local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    //发送学习状态的红外控制命令
    private void sendControlCmd(DeviceModelCMDList cmd) throws JSONException {
        // Only isstudy 1 sends the command. 0 shows a "not learned" toast, and any other value
        // does nothing.
        if (cmd.getIsstudy() == 0) {
            showToast(getString(R.string.toast_button_no_study));
        } else if (cmd.getIsstudy() == 1) {
            // An IR key is sent to the gateway as its name and cmdIndex, not as raw code data.
            JSONObject json = new JSONObject();
            json.put("name", cmd.getName());
            json.put("index", cmd.getCmdIndex());
            DeviceState state = new DeviceState();
            state.setDeviceStatus(json);
            state.setDeviceId(cmd.getDeviceId());
            dialog.setMessage("控制中...");
            dialog.show();
            controlService.cmd_device_control(MsgTool.buildMsgId(), userTel, config.getCurrentSn(),
                    gwToken, state);
        }
    }

    //发送学习红外命令
    private void sendStudyCmd(DeviceModelCMDList cmd) throws JSONException {
        // The whole command is sent. The reply comes back as message 2, which marks the matching
        // key as learned.
        dialog.setMessage("学习中...");
        dialog.show();
        controlService.cmd_ir_learn(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, cmd);
    }

    //显示添加红外按键dialog
    private void showAddDeviceKeyDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Reuses the key-edit layout with the title changed to the add label; the cancel button
        // here only closes the dialog.
        dialog.setContentView(R.layout.dialog_device_key_edit);
        TextView t = (TextView) dialog.findViewById(R.id.txt_title);
        t.setText(R.string.add_cmd_buttom);
        final EditText editName = (EditText) dialog.findViewById(R.id.edit_name);
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button btnConfirm = (Button) dialog.findViewById(R.id.btn_confirm);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAndAddDeviceKey(editName.getText().toString().trim(), dialog);
            }
        });
    }

    //检查输入的按键名称是否存在,并且是否又特殊字符
    private void checkAndAddDeviceKey(String name, final Dialog dialog) {
        // The duplicate check runs before the character check and covers every entry, the "+"
        // entry included, so the name "+" is refused as existing.
        for (DeviceModelCMDList d : cmdList) {
            if (d.getName().equals(name)) {
                showToast(getString(R.string.toast_button_exist));
                dialog.dismiss();
                return;
            }
        }
        if (CheckInput.compileExChar(name)) {
            showToast(getString(R.string.toast_name_cannot_special_char));
            dialog.dismiss();
        } else {
            DeviceModelCMDList cmd = new DeviceModelCMDList();
            cmd.setName(name);
            cmd.setDeviceId(model.getDevice_id());
            // An IR key starts unlearned and gets its index from IRIndexUtil based on the current
            // list. A Data Transport key starts with empty strings and a delay of 0.
            if (parent.getProduct_type().equals("IR")) {
                cmd.setIsstudy(0);
                cmd.setCmdIndex(IRIndexUtil.getIRIndex(cmdList));
            } else if (parent.getProduct_type().equals("Data Transport")) {
                cmd.setBack("");
                cmd.setControl("");
                cmd.setQuery("");
                cmd.setDelay(0);
            }
            // Goes in before the last element so "+" stays at the end.
            cmdList.add(cmdList.size() - 1, cmd);
            dialog.dismiss();
            adapter.clearAndAddAll(cmdList);
            adapter.notifyDataSetInvalidated();
        }
    }

    @Event({R.id.press_back, R.id.stop_study, R.id.start_study, R.id.btn_confirm})
    private void onClick(View view) throws JSONException {
        // The meaning of start_study and stop_study depends on parent's product type, matching the
        // labels set in init.
        switch (view.getId()) {
            case R.id.press_back:
                finishActivity();
                break;
            case R.id.start_study:
                if (parent.getProduct_type().equals("IR")) {
                    startDeviceKeyStudy();
                } else if (parent.getProduct_type().equals("Data Transport")) {
                    deleteCmd();
                }
                break;
            case R.id.stop_study:
                if (parent.getProduct_type().equals("IR")) {
                    stopDeviceKeyStudy();
                } else if (parent.getProduct_type().equals("Data Transport")) {
                    insertCmd();
                }
                break;
            case R.id.btn_confirm:
                saveDeviceKeyInfo();
                break;
            default:
                break;
        }
    }

    private void insertCmd() {
        Intent intent = new Intent(mCurrentActivity, ImportCmdActivity.class);
        // The import screen replies with result 222 and a "cmdInfo" JSON string, which
        // onActivityResult parses.
        startActivityForResult(intent, 223);
    }

    private void deleteCmd() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.alarming_title);
        builder.setMessage(R.string.whether_clear_cmd);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // After confirmation the list is emptied. In edit mode only a fresh "+" entry
                // remains, so the grid keeps its add key.
                cmdList.clear();
                if (!isControl) {
                    DeviceModelCMDList cmd = new DeviceModelCMDList();
                    cmd.setDeviceId(model.getDevice_id());
                    cmd.setName("+");
                    cmd.setCmdIndex(0);
                    cmdList.add(cmd);
                }
                adapter.clearAndAddAll(cmdList);
                adapter.notifyDataSetInvalidated();
            }
        });
        builder.setNegativeButton(R.string.no, null);
        builder.create().show();
    }

    /**
     * Always leaves learn mode, whatever the current state.
     */
    private void stopDeviceKeyStudy() {
        startStudy.setText(R.string.ir_learn);
        startStudy.setTextColor(getResources().getColor(R.color.white));
        isStudy = false;
    }

    /**
     * The same button toggles learn mode; red text marks that learning is on.
     */
    private void startDeviceKeyStudy() {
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

    private void saveDeviceKeyInfo() throws JSONException {
        // A size of 1 or less means at most the "+" entry is left, so there is nothing to save and
        // the screen just closes.
        if (cmdList.size() > 1) {
            for (int i = 0; i < cmdList.size(); i++) {
                DeviceModelCMDList cmd = cmdList.get(i);
                // Entries with cmdIndex 0, which the "+" entry has, are dropped before sending.
                // For IR, entries with no index are dropped as well. For Data Transport, entries
                // with no index are kept, which covers imported commands.
                if (model.getProduct_type().equals("IR")) {
                    if (cmd.getCmdIndex() != null) {
                        if (cmd.getCmdIndex() == 0) {
                            cmdList.remove(i);
                        }
                    } else {
                        cmdList.remove(i);
                    }
                } else if (model.getProduct_type().equals("Data Transport")) {
                    if (cmd.getCmdIndex() != null) {
                        if (cmd.getCmdIndex() == 0) {
                            cmdList.remove(i);
                        }
                    }
                }
            }
            dialog.setMessage("保存中...");
            // Restarts the 8 second timeout for the save; the save reply arrives as message 3.
            addCallTimer();
            service.cmd_gateway_device_edit_ir_data_transport(MsgTool.buildMsgId(),
                    userTel, config.getCurrentSn(), gwToken, model, cmdList);
        } else {
            finishActivity();
        }
    }

    /**
     * Timeout timer for the current request; null when none is pending.
     */
    private Timer mCallTimer;

    public void addCallTimer() {
        mCallTimer = new Timer();
        mCallTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so the timeout is posted through
                // mHandler to reach the UI thread; what = 1 is the timeout code.
                Message msg = new Message();
                msg.what = 1;
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }
        }, 8 * 1000);
    }

    /**
     * Safe to call when no timer is pending; replies call it to stop the timeout from also firing.
     */
    public void removeCallTimer() {
        if (mCallTimer != null) {
            mCallTimer.cancel();
            mCallTimer = null;
        }
    }

    /**
     * Reply codes: 200 is a control receipt, 0 a page of the command query, 3 the save result, 2
     * an IR learn result and 1 the local timeout. arg1 holds the status, with 0 meaning success.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    //服务器回执
                    int s = msg.arg1;
                    // Success and failure both cancel the timeout and close the dialog; only
                    // failure shows a toast.
                    if (s == 0) {
                        //控制成功
                        removeCallTimer();
                        dialog.dismiss();
                    } else {
                        //失败
                        removeCallTimer();
                        dialog.dismiss();
                        showToast(R.string.toast_control_failed);
                    }
                    break;
                case 0:
                    // The query reply can come in several messages. arg2 equal to 1 marks the last
                    // one, and only then is the list stored and the grid rebuilt.
                    int status = msg.arg1;
                    int end = msg.arg2;
                    if (status == 0) {
                        List<DeviceModelCMDList> list = (List<DeviceModelCMDList>) msg.obj;
                        // Only entries for this device are collected; earlier pages stay in
                        // cmdList, so the pages add up.
                        for (DeviceModelCMDList d : list) {
                            if (d.getDeviceId() == model.getDevice_id()) {
                                cmdList.add(d);
                            }
                        }
                        if (end == 1) {
                            dialog.dismiss();
                            removeCallTimer();
                            //保存数据到数据库
                            service.insertDeviceCmdInfo(db, cmdList);
                            // No commands in edit mode gives a grid holding only "+". No commands
                            // in control mode shows the empty-state panel instead.
                            if (cmdList == null || cmdList.size() == 0) {
                                if (!isControl) {
                                    DeviceModelCMDList cmd = new DeviceModelCMDList();
                                    cmd.setDeviceId(model.getDevice_id());
                                    cmd.setName("+");
                                    cmd.setCmdIndex(0);
                                    cmdList.add(cmd);
                                    gridView.setVisibility(View.VISIBLE);
                                    linearLayout.setVisibility(View.GONE);
                                    adapter.clearAndAddAll(cmdList);
                                    adapter.notifyDataSetInvalidated();
                                } else {
                                    gridView.setVisibility(View.GONE);
                                    linearLayout.setVisibility(View.VISIBLE);
                                    //如果相当于是控制，如果没有数据就显示无数据
                                    noFind.setText(R.string.no_custom_buttom);
                                }
                            } else {
                                // Adds "+" in edit mode only if it is not already last. Control
                                // mode just makes sure the grid is visible.
                                if (!cmdList.get(cmdList.size() - 1).getName().equals("+")) {
                                    if (!isControl) {
                                        DeviceModelCMDList cmd = new DeviceModelCMDList();
                                        cmd.setDeviceId(model.getDevice_id());
                                        cmd.setName("+");
                                        cmd.setCmdIndex(0);
                                        cmdList.add(cmd);
                                    } else {
                                        gridView.setVisibility(View.VISIBLE);
                                        linearLayout.setVisibility(View.GONE);
                                    }
                                    adapter.clearAndAddAll(cmdList);
                                    adapter.notifyDataSetInvalidated();
                                }
                            }

                        }
                    } else {
                        checkStatus(status);
                    }
                    break;
                case 3:
                    // A successful save stores the returned list if it is not empty. A failure
                    // shows a toast. Either way the screen closes.
                    if (msg.arg1 == 0) {
                        List<DeviceModelCMDList> list = (List<DeviceModelCMDList>) msg.obj;
                        if (list != null) {
                            if (list.size() > 0) {
                                service.insertDeviceCmdInfo(db, list);
                            }
                        }
                    } else {
                        showToast(R.string.toast_save_failed);
                    }
                    removeCallTimer();
                    dialog.dismiss();
                    finishActivity();
                    break;
                case 2:
                    int state = msg.arg1;
                    if (state == 0) {
                        DeviceModelCMDList modelCMDList = (DeviceModelCMDList) msg.obj;
                        if (modelCMDList != null) {
                            // Marks as learned every entry that matches the reply on both device
                            // id and cmdIndex, so a later tap sends it as a control command.
                            for (DeviceModelCMDList d : cmdList) {
                                if (modelCMDList.getDeviceId().equals(d.getDeviceId())) {
                                    if (modelCMDList.getCmdIndex().equals(d.getCmdIndex())) {
                                        d.setIsstudy(1);
                                        showToast(R.string.toast_study_success);
                                    }
                                }
                            }
                            adapter.clearAndAddAll(cmdList);
                            adapter.notifyDataSetInvalidated();
                        }
                    } else if (state == -1) {
                        showToast(R.string.toast_study_failed);
                    } else {
                        checkStatus(state);
                    }
                    removeCallTimer();
                    dialog.dismiss();
                    break;
                case 1:
                    //网络超时
                    showToast(getString(R.string.toast_query_overtime));
                    dialog.dismiss();
                    // When the query did not finish, edit mode still gets a "+" entry at the end
                    // so keys can be added.
                    if (!isControl) {
                        DeviceModelCMDList cmd = new DeviceModelCMDList();
                        cmd.setDeviceId(model.getDevice_id());
                        cmd.setName("+");
                        cmd.setCmdIndex(0);
                        cmdList.add(cmd);
                    }
                    adapter.clearAndAddAll(cmdList);
                    adapter.notifyDataSetInvalidated();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        // Cancels any pending timeout and drops queued messages, so no reply handling runs against
        // the views after the screen is destroyed.
        removeCallTimer();
        mHandler.removeCallbacksAndMessages(null);
        setContentView(R.layout.view_null);
        super.onDestroy();
    }
}
