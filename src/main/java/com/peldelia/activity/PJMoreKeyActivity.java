/*
 * Shows an IR projector's keys in a grid and lets the user learn, send, add, rename or delete
 * them. init reads the device and a learn-mode flag from the intent and takes the key list from
 * IRPJActivity. refreshListData then rebuilds every button from that list. The add and edit
 * dialogs and the reply handler change the list in place, set IRPJActivity.isEdit, and rebuild the
 * grid. A key press sends a learn or control request, shows the shared loading dialog and starts
 * an 8-second timer; mHandler closes that dialog when a reply or the timeout message arrives.
 */
package com.peldelia.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.DeviceModelCMDList;
import com.peldelia.bean.DeviceState;
import com.peldelia.dao.IControlMgmtDao;
import com.peldelia.daoImpl.ControlMgmtDao;
import com.peldelia.utils.CheckInput;
import com.peldelia.utils.IRIndexUtil;
import com.peldelia.utils.LoadingDialog;
import com.peldelia.utils.MsgTool;

import java.util.Iterator;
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
 * 红外投影仪，四个以外按键
 */
@ContentView(R.layout.activity_pjmore_key)
public class PJMoreKeyActivity extends BaseActivity {
    @ViewInject(R.id.grid_layout)
    private GridLayout gridLayout;
    @ViewInject(R.id.press_back)
    private FrameLayout press_back;
    @ViewInject(R.id.theme)
    private TextView theme;

    /**
     * Device passed in the intent as "device": its name becomes the title, its id goes into new
     * keys, and its product type decides whether a new key gets an IR index.
     */
    private DeviceModel model;
    /**
     * Key list taken from IRPJActivity rather than from the intent; adds, renames, deletes and
     * learn results all change it in place before the grid is rebuilt from it.
     */
    private List<DeviceModelCMDList> cmdList;
    /**
     * Replaced on every send; mHandler dismisses whichever loading dialog was created last.
     */
    private LoadingDialog dialog;
    /**
     * addCallTimer cancels any previous timer first, so at most one timeout is pending at a time.
     */
    private Timer mCallTimer;
    private IControlMgmtDao controlService = new ControlMgmtDao();

    /**
     * True when opened in learn mode; then every key press sends a learn request instead of a
     * control command.
     */
    private boolean isStudy = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // Must follow injection, because init writes to the injected theme and gridLayout views.
        init();
    }

    private void init() {
        model = (DeviceModel) getIntent().getSerializableExtra("device");
        isStudy = getIntent().getBooleanExtra("isStudy", false);
        cmdList = IRPJActivity.getCmdList();
        // With no list, the title and the grid are left empty.
        if (cmdList != null) {
            theme.setText(model.getDevice_name());
            refreshListData(cmdList);
        }
    }

    /**
     * Clears the grid and adds buttons in two passes, so list order alone doesn't decide
     * placement. Keys with index 17 through 30 come first, then keys with index 0 or above 30,
     * each pass in list order. Keys with index 1 to 16 are never shown here. For example, indices
     * [31, 18, 0] give the buttons 18, 31, 0.
     */
    private void refreshListData(List<DeviceModelCMDList> cmdList) {
        gridLayout.removeAllViewsInLayout();
        for (final DeviceModelCMDList d : cmdList) {
            if (d.getCmdIndex() > 16 && d.getCmdIndex() < 31) {
                LinearLayout lin = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.grid_layout_key_item, null);
                final Button item = (Button) lin.findViewById(R.id.btn_key);
                item.setTag(d);
                setItemBgInfo(item);
                gridLayout.addView(lin);
                if (item.getTag().equals(d)) {
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendStudyOrControlCmd(d);
                        }
                    });
                }
            }
        }
        // The second pass covers the "+" entry and user-added keys; only these buttons get the add
        // action and the long-press edit dialog.
        for (final DeviceModelCMDList d : cmdList) {
            if (d.getCmdIndex() == 0 || d.getCmdIndex() > 30) {
                LinearLayout lin = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.grid_layout_key_item, null);
                final Button item = (Button) lin.findViewById(R.id.btn_key);
                item.setTag(d);
                item.setText(d.getName());
                // "+" is always drawn as an active green button; every other entry takes its look
                // from isstudy below.
                if (d.getName().equals("+")) {
                    item.setBackgroundResource(R.mipmap.btn_key);
                    item.setTextColor(getResources().getColor(R.color.app_green));
                } else {
                    item.setTextColor(getResources().getColor(R.color.divider));
                }
                gridLayout.addView(lin);

                if (item.getTag().equals(d)) {
                    final String name = d.getName();
                    if (!d.getName().equals("+")) {
                        // Here only isstudy 1 counts as learned, while setItemBgInfo treats any
                        // non-zero value as learned.
                        if (d.getIsstudy() == 1) {
                            item.setBackgroundResource(R.mipmap.btn_key);
                            item.setTextColor(getResources().getColor(R.color.app_green));
                        } else {
                            item.setBackgroundResource(R.mipmap.btn_key_no);
                            item.setTextColor(getResources().getColor(R.color.divider));
                        }
                    }
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (name.equals("+")) {
                                showAddDeviceKeyDialog();
                            } else {
                                // Reads the key back from the button tag, which holds the same
                                // object as d.
                                sendStudyOrControlCmd((DeviceModelCMDList) item.getTag());
                            }
                        }
                    });
                    item.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Returning false on "+" leaves the long press unconsumed; other keys
                            // consume it even when IRPJActivity.isControl blocks the edit dialog.
                            if (name.equals("+")) {
                                return false;
                            } else {
                                if (!IRPJActivity.isControl) {
                                    showEditDeviceKeyDialog(d);
                                }
                                return true;
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * 编辑设备没有学习按钮弹出的Dialog
     */
    private void showEditDeviceKeyDialog(final DeviceModelCMDList cmd) {
        // The dialog is shown before setContentView, and the views are looked up only after it, so
        // findViewById finds the edit_ir_key_dialog widgets.
        final Dialog dialog = new Dialog(this);

        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.edit_ir_key_dialog);
        final EditText editName = (EditText) dialog.findViewById(R.id.edit_name);
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button btnConfirm = (Button) dialog.findViewById(R.id.btn_confirm);
        ImageButton btnClose = (ImageButton) dialog.findViewById(R.id.btn_close);

        // The cancel button deletes the key: it removes the key from the list, closes the dialog
        // and rebuilds the grid.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cmdList.remove(cmd);
                dialog.dismiss();
                refreshListData(cmdList);
                IRPJActivity.isEdit = true;
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the add dialog, this does not trim the name, so spaces count toward the
                // six-character limit.
                String name = editName.getText().toString();
                if (name.equals("")) {
                    showToast(R.string.toast_name_cannot_null);
                } else if (name.length() > 6) {
                    showToast(R.string.toast_length_cannot_over_6);
                } else if (!CheckInput.compileExChar(name)) {
                    // A name held by any key with a different index counts as a duplicate, so
                    // keeping the key's own name passes. A duplicate closes the dialog without any
                    // change.
                    for (DeviceModelCMDList d : cmdList) {
                        if (!d.getCmdIndex().equals(cmd.getCmdIndex()) && d.getName().equals(name)) {
                            showToast(R.string.toast_button_exist);
                            dialog.dismiss();
                            return;
                        }
                    }
                    // Renames every entry that shares the edited key's index, not only the object
                    // passed in.
                    for (DeviceModelCMDList d : cmdList) {
                        if (d.getCmdIndex().equals(cmd.getCmdIndex())) {
                            d.setName(name);
                        }
                    }
                    dialog.dismiss();
                    refreshListData(cmdList);
                    IRPJActivity.isEdit = true;
                } else {
                    showToast(R.string.toast_name_cannot_special_char);
                    dialog.dismiss();
                }
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * 点击增加按钮弹出 添加New Key的Dialog
     */
    private void showAddDeviceKeyDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_device_key_edit);
        TextView title = (TextView) dialog
                .findViewById(R.id.txt_title);
        title.setText(R.string.add_cmd_buttom);
        final EditText editName = (EditText) dialog
                .findViewById(R.id.edit_name);
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button btnConfirm = (Button) dialog
                .findViewById(R.id.btn_confirm);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed before checking, so "  ab " is stored as "ab".
                String name = editName.getText().toString().trim();
                checkAndAddDeviceKey(name, dialog);
            }
        });
    }

    /**
     * 判断红外设备按钮名字
     */
    private void checkAndAddDeviceKey(String name, Dialog dialog) {
        // Same checks as the edit dialog, but the duplicate test covers every entry because the
        // new key has no index yet. An empty or over-long name leaves the dialog open for another
        // try; a duplicate or special-character name closes it.
        if (name.equals("")) {
            showToast(R.string.toast_name_cannot_null);
        } else if (name.length() > 6) {
            showToast(R.string.toast_length_cannot_over_6);
        } else if (!CheckInput.compileExChar(name)) {
            for (DeviceModelCMDList d : cmdList) {
                if (d.getName().equals(name)) {
                    showToast(R.string.toast_button_exist);
                    dialog.dismiss();
                    return;
                }
            }
            DeviceModelCMDList cmd = new DeviceModelCMDList();
            cmd.setName(name);
            cmd.setDeviceId(model.getDevice_id());
            //判断是否是IR设备,如果是则加上编号
            if (model.getProduct_type().equals("IR")) {
                cmd.setIsstudy(0);//红外设备默认没有学习
                cmd.setCmdIndex(IRIndexUtil.getIRIndex(cmdList));
            }
            // Inserts before the last entry, so the final entry stays last; for example, [A, B, +]
            // plus C gives [A, B, C, +].
            cmdList.add(cmdList.size() - 1, cmd);
            dialog.dismiss();
            refreshListData(cmdList);
            IRPJActivity.isEdit = true;
        } else {
            showToast(R.string.toast_name_cannot_special_char);
            dialog.dismiss();
        }
    }

    /**
     * 判断是学习还是控制命令
     */
    private void sendStudyOrControlCmd(final DeviceModelCMDList cmd) {
        // In learn mode every key sends a learn request whatever its isstudy value. Otherwise
        // isstudy 1 sends a control command, isstudy 0 shows a toast, and any other value does
        // nothing.
        try {
            if (isStudy) {
                dialog = new LoadingDialog(this, R.layout.view_tips_loading);
                dialog.setMessage("学习中...");
                dialog.show();
                addCallTimer();
                // The request carries the whole key; mHandler case 2 later matches a returned key
                // by device id and index.
                controlService.cmd_ir_learn(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), token, cmd);
            } else {
                if (cmd.getIsstudy() == 0) {
                    showToast(R.string.toast_button_no_study);
                } else if (cmd.getIsstudy() == 1) {
                    // The control payload names the key and its index, e.g.
                    // {"name":"Menu","index":31}, and is sent with the key's device id.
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
            e.printStackTrace();
        }
    }

    /**
     * 设置按钮的背景信息
     */
    private void setItemBgInfo(Button item) {
        // Reads the key from the button's tag, so setTag must come before this call.
        DeviceModelCMDList cmd = (DeviceModelCMDList) item.getTag();
        String name = cmd.getName();
        // Only isstudy 0 is drawn as unlearned here.
        if (cmd.getIsstudy() == 0) {
            item.setBackgroundResource(R.mipmap.btn_key_no);
            item.setTextColor(getResources().getColor(R.color.divider));
        } else {
            item.setBackgroundResource(R.mipmap.btn_key);
            item.setTextColor(getResources().getColor(R.color.app_green));
        }
        item.setText(name);
    }

    /**
     * xUtils binds this method to clicks on press_back.
     */
    @Event(value = {R.id.press_back})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.press_back:
                finishActivity();
                break;
        }
    }

    // Posts a timeout message if no learn or control reply arrives within 8 seconds
    public void addCallTimer() {
        // Cancelling first keeps a single pending timeout, so a second press within 8 seconds
        // restarts the full window.
        removeCallTimer();
        mCallTimer = new Timer();
        mCallTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // The TimerTask runs on the timer's own thread, so it only posts message 1 and
                // leaves the UI work to mHandler.
                Message msg = new Message();
                msg.what = 1;
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }
        }, 8000);
    }

    /**
     * Called when a reply arrives, so a late timeout doesn't fire as well.
     */
    public void removeCallTimer() {
        if (mCallTimer != null) {
            mCallTimer.cancel();
            mCallTimer = null;
        }
    }

    /**
     * Bound to the thread that builds the activity, so handleMessage runs there. Code 1 is the
     * timeout, 200 a control reply and 2 a learn reply; for the last two, arg1 0 means success.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The timeout toast appears only while this activity is current
                    // (mCurrentActivity), but the loading dialog is dismissed either way.
                    if (mCurrentActivity instanceof PJMoreKeyActivity) {
                        showToast(R.string.toast_operat_overtime);
                    }
                    dialog.dismiss();
                    break;
                case 200:
                    int s = msg.arg1;
                    if (s == 0) {
                        removeCallTimer();
                        dialog.dismiss();
                    } else {
                        removeCallTimer();
                        dialog.dismiss();
                        showToast(R.string.toast_control_failed);
                    }
                    break;
                case 2:
                    if (msg.arg1 == 0) {
                        // On success obj carries the learned key; each entry with the same device
                        // id and index is marked learned, with one toast per match.
                        DeviceModelCMDList modelCMDList = (DeviceModelCMDList) msg.obj;
                        if (modelCMDList != null) {
                            for (final DeviceModelCMDList d : cmdList) {
                                if (modelCMDList.getDeviceId().equals(d.getDeviceId()) && modelCMDList.getCmdIndex().equals(d.getCmdIndex())) {
                                    d.setIsstudy(1);
                                    showToast(R.string.toast_study_success);
                                }
                            }
                            IRPJActivity.isEdit = true;
                            refreshListData(cmdList);
                        }
                    } else {
                        showToast(R.string.toast_study_failed);
                    }
                    // The timer is cancelled and the dialog closed on both success and failure.
                    removeCallTimer();
                    dialog.dismiss();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        // Cancelling the timer and dropping queued messages stops a timeout or reply from reaching
        // the dialog after the activity is gone.
        removeCallTimer();
        mHandler.removeCallbacksAndMessages(null);
        setContentView(R.layout.view_null);
        super.onDestroy();
    }
}
