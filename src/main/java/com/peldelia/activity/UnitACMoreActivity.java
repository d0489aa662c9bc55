/*
 * Shows an infrared or data-transport device's extra keys as buttons in a grid, lets the user add,
 * rename or delete keys, and sends learn or control commands for them. The key list comes from
 * IRACActivity and is the shared state: the dialogs, the result of AddControlCMDActivity and the
 * handler's learn results all change it, then call refreshGridLayout to redraw, and set
 * IRACActivity.isEdit. Each command starts an 8-second timer and shows the loading dialog;
 * mHandler gets the reply or the timeout message, stops the timer and dismisses the dialog.
 * onCreate must run init before any of this, since init fills model and cmdLists.
 */
package com.peldelia.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.DeviceModelCMDList;
import com.peldelia.bean.DeviceState;
import com.peldelia.constants.BwIRKeyData;
import com.peldelia.dao.IControlMgmtDao;
import com.peldelia.daoImpl.ControlMgmtDao;
import com.peldelia.service.ISceneService;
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

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(value = R.layout.activity_unit_acmore)
public class UnitACMoreActivity extends BaseActivity {
    @ViewInject(R.id.theme)
    private TextView theme;
    @ViewInject(R.id.grid_layout)
    private GridLayout gridLayout;
    @ViewInject(R.id.ll_no_find)
    private LinearLayout ll_no_find;//无可显示按键时的提示布局
    @ViewInject(R.id.press_back)
    private FrameLayout press_back;

    @ViewInject(R.id.scrollView)
    private ScrollView scrollView;

    @ViewInject(R.id.txt_no_find)
    private TextView txt_no_find;

    /**
     * One-shot timeout timer for the command in flight; addCallTimer replaces it and
     * removeCallTimer cancels and clears it, so at most one is pending.
     */
    private Timer mCallTimer;

    /**
     * Keys shown in the grid, in display order; new keys are inserted before the last entry, and
     * pk is used as a temporary marker for the key handed to AddControlCMDActivity.
     */
    private List<DeviceModelCMDList> cmdLists = new ArrayList<>();
    private DeviceModel model;
    private ISceneService sceneService = new SceneService();
    private IControlMgmtDao controlService = new ControlMgmtDao();
    /**
     * When true, long-press editing is off and data-transport keys send their command instead of
     * opening the command editor.
     */
    private boolean isControl = false;
    /**
     * Chooses between learning a key (true) and sending it (false) when an IR key is tapped.
     */
    private boolean isStudy;
    /**
     * Loading dialog that mHandler dismisses; sendStudyOrControlCmd replaces it with a new one, so
     * the handler always dismisses the one last shown.
     */
    private LoadingDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ContentView layout and the @ViewInject fields; it must come before init,
        // which writes to theme and the grid.
        x.view().inject(this);
        init();
    }

    private void init() {
        dialog = new LoadingDialog(UnitACMoreActivity.this, R.layout.view_tips_loading);
        dialog.setCanceledOnTouchOutside(false);
        // A missing "model" extra leaves model null and the next lines throw.
        model = (DeviceModel) getIntent().getSerializableExtra("model");
        isControl = getIntent().getBooleanExtra("isControl",false);
        isStudy = getIntent().getBooleanExtra("isStudy", false);
        this.theme.setText(model.getDevice_name());
        // Takes the key list from IRACActivity and draws the grid at once.
        cmdLists = IRACActivity.getCmdList();
        refreshGridLayout(cmdLists);
    }

    /**
     * Resets every key's pk to 0 so only the key marked -1 in addDeviceControlCMD can match a
     * result from AddControlCMDActivity.
     */
    @Override
    protected void onResume() {
        for(DeviceModelCMDList list : cmdLists){
            list.setPk(0);
        }
        super.onResume();
    }

    /**
     * Rebuilds the grid from scratch: each key is filtered by the device kind, inflated as a
     * button, coloured and given its listeners. The attr check comes first, so a Thermostat uses
     * the 1 to 17 rule whatever its product type. Example: on a Thermostat a key with index 17 is
     * hidden and one with index 18 or 0 is shown; on an IR device index 49 is hidden and 50 is
     * shown.
     */
    private void refreshGridLayout(List<DeviceModelCMDList> cmdList) {
        // Clears old buttons so repeated refreshes do not pile up duplicates.
        gridLayout.removeAllViewsInLayout();
        for (final DeviceModelCMDList d : cmdList) {
            //按键“+”的索引置0，使其不会被下面的索引过滤掉
            if(d.getName().equals("+")){
                d.setCmdIndex(0);
            }
            // Any key reaching the code past the filter makes the grid visible again in case an
            // earlier refresh showed the empty hint.
            if (model.getDevice_attr().equals("Thermostat")) {
                //将索引在1到17之间的按键全部去掉
                if(d.getCmdIndex() > 0 && d.getCmdIndex() < 18){
                    continue;
                }else {
                    ll_no_find.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                }
                LinearLayout lin = (LinearLayout) LayoutInflater.from(UnitACMoreActivity.this).inflate(R.layout.grid_layout_key_item, null);
                Button item = (Button) lin.findViewById(R.id.btn_key);
                item.setTag(d);
                item.setText(d.getName());
                // The "+" key is always drawn as active; other keys get grey text here and their
                // final look below.
                if(d.getName().equals("+")){
                    item.setBackgroundResource(R.mipmap.btn_key);
                    item.setTextColor(getResources().getColor(R.color.app_green));
                }else {
                    item.setTextColor(getResources().getColor(R.color.divider));
                }
                gridLayout.addView(lin);

                if (item.getTag().equals(d)) {
                    final String name = d.getName();
                    if (!d.getName().equals("+")) {
                        // An IR key looks active only once it has been learned (isstudy 1).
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
                            // Tapping "+" opens the add dialog; any other key sends the key stored
                            // in the button's tag.
                            if(name.equals("+")){
                                showAddDeviceKeyDialog();
                            }else {
                                sendStudyOrControlCmd((DeviceModelCMDList) item.getTag());
                            }
                        }
                    });
                    item.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Returning false for "+" leaves the long press unconsumed; other keys
                            // consume it even when editing is off.
                            if(name.equals("+")){
                                return false;
                            }else {
                                if(!isControl){
                                    showEditDeviceKeyDialog(d);
                                }
                                return true;
                            }
                        }
                    });
                }
            } else if (model.getProduct_type().equals("IR") || model.getProduct_type().equals("Air Condition")) {
                //将索引在1到49之间的按键全部去掉
                if(d.getCmdIndex() > 0 && d.getCmdIndex() < 50){
                    continue;
                }else {
                    ll_no_find.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                }
                LinearLayout lin = (LinearLayout) LayoutInflater.from(UnitACMoreActivity.this).inflate(R.layout.grid_layout_key_item, null);
                Button item = (Button) lin.findViewById(R.id.btn_key);
                item.setTag(d);
                item.setText(d.getName());
                if(d.getName().equals("+")){
                    item.setBackgroundResource(R.mipmap.btn_key);
                    item.setTextColor(getResources().getColor(R.color.app_green));
                }else {
                    item.setTextColor(getResources().getColor(R.color.divider));
                }
                gridLayout.addView(lin);

                if (item.getTag().equals(d)) {
                    final String name = d.getName();
                    if (!d.getName().equals("+")) {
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
                            if(name.equals("+")){
                                showAddDeviceKeyDialog();
                            }else {
                                sendStudyOrControlCmd((DeviceModelCMDList) item.getTag());
                            }
                        }
                    });
                    item.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if(name.equals("+")){
                                return false;
                            }else {
                                if(!isControl) {
                                    showEditDeviceKeyDialog(d);
                                }
                                return true;
                            }
                        }
                    });
                }
            }else if(model.getProduct_type().equals("Data Transport")){
                // Keys whose name matches one of the built-in transport keys are skipped; flag
                // keeps the last matching position, and -1 means no match.
                int flag = -1;
                List<DeviceModelCMDList> list = BwIRKeyData.getTransportKeyData();
                for (int i = 0; i < list.size(); i++) {
                    DeviceModelCMDList cmd = list.get(i);
                    if(d.getName().equals(cmd.getName())){
                        flag = i;
                    }
                }
                // This branch does not change the hint or scroll view visibility when it adds a
                // button.
                if(flag == -1){
                    LinearLayout lin = (LinearLayout) LayoutInflater.from(UnitACMoreActivity.this).inflate(R.layout.grid_layout_key_item, null);
                    Button item = (Button) lin.findViewById(R.id.btn_key);
                    item.setTag(d);
                    item.setText(d.getName());
                    if(d.getName().equals("+")){
                        item.setBackgroundResource(R.mipmap.btn_key);
                        item.setTextColor(getResources().getColor(R.color.app_green));
                    }else {
                        item.setTextColor(getResources().getColor(R.color.divider));
                    }
                    gridLayout.addView(lin);

                    if (item.getTag().equals(d)) {
                        final String name = d.getName();
                        if (!d.getName().equals("+")) {
                            // A transport key looks active only when it has a non-empty control
                            // string.
                            if (d.getControl() == null || d.getControl().equals("")) {
                                item.setBackgroundResource(R.mipmap.btn_key_no);
                                item.setTextColor(getResources().getColor(R.color.divider));
                            } else {
                                item.setBackgroundResource(R.mipmap.btn_key);
                                item.setTextColor(getResources().getColor(R.color.app_green));
                            }
                        }
                        item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Without control mode the tap opens the command editor; in
                                // control mode it sends the stored command.
                                if(!isControl) {
                                    addDeviceControlCMD(d);
                                }else {
                                    try {
                                        sendTransDataControlCmd(d);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }
        Log.d("UnitACMoreActivity","gridLayout.getChildCount():"+gridLayout.getChildCount());
        // With no buttons left after filtering, the empty hint replaces the scroll view.
        if (gridLayout.getChildCount() == 0) {
            ll_no_find.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            txt_no_find.setText(R.string.no_custom_buttom_only);
        }
    }

    /**
     * The dialog is shown before its content is set, so the views are looked up after
     * setContentView.
     */
    private void showAddDeviceKeyDialog() {
        final Dialog dialog = new Dialog(UnitACMoreActivity.this);
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//去掉dialog边框
        dialog.setContentView(R.layout.dialog_device_key_edit);

        TextView title = (TextView) dialog.findViewById(R.id.txt_title);
        title.setText(R.string.add_cmd_buttom);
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

                // The typed name is trimmed before it is checked and added.
                checkAndAddDeviceKey(editName.getText().toString().trim(), dialog);
            }
        });
    }

    //检测btnName是否已显示在控制面（检测btnName是否合法可用）
    private void checkAndAddDeviceKey(String btnName, Dialog dialog) {
        // A name passes only when compileExChar returns false; otherwise a toast explains that
        // special characters are not allowed.
        if(!CheckInput.compileExChar(btnName)){

            // Names must be unique across the whole list, "+" included; a duplicate closes the
            // dialog with a toast and adds nothing.
            for (DeviceModelCMDList d : cmdLists) {
                if (d.getName().equals(btnName)) {
                    showToast(R.string.toast_button_exist);
                    dialog.dismiss();
                    return;
                }
            }
            DeviceModelCMDList cmd = new DeviceModelCMDList();
            cmd.setName(btnName);
            cmd.setDeviceId(model.getDevice_id());
            // IR and air-conditioner keys start unlearned and get a fresh index from IRIndexUtil;
            // other kinds keep the bean's defaults.
            if (model.getProduct_type().equals("IR") || model.getProduct_type().equals("Air Condition")) {
                //未学习
                cmd.setIsstudy(0);
                cmd.setCmdIndex(IRIndexUtil.getIRIndex(cmdLists));
            }
            // Inserts before the last entry, so the entry at the end stays there; example: [A, B,
            // +] becomes [A, B, new, +]. The list needs at least one entry, as size 0 gives index
            // -1.
            cmdLists.add(cmdLists.size() - 1, cmd);
            dialog.dismiss();
            refreshGridLayout(cmdLists);
            IRACActivity.isEdit = true;
        }else {
            showToast(R.string.toast_name_cannot_special_char);
            dialog.dismiss();
        }
    }

    /**
     * In this dialog btn_cancel deletes the key from the list, btn_confirm renames it and
     * btn_close only closes.
     */
    private void showEditDeviceKeyDialog(final DeviceModelCMDList cmd) {
        final Dialog dialog = new Dialog(UnitACMoreActivity.this);
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 去掉dialog边框
        dialog.setContentView(R.layout.edit_ir_key_dialog);

        final EditText editName = (EditText) dialog.findViewById(R.id.edit_name);
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button btnConfirm = (Button) dialog.findViewById(R.id.btn_confirm);
        ImageButton btnClose = (ImageButton) dialog.findViewById(R.id.btn_close);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cmdLists.remove(cmd);
                dialog.dismiss();
                refreshGridLayout(cmdLists);
                IRACActivity.isEdit = true;
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the add dialog, the name is used without trimming.
                String name = editName.getText().toString();
                if(!CheckInput.compileExChar(name)){
                    for (final DeviceModelCMDList d : cmdLists) {
                        // A clash counts only against keys with a different index, so saving a key
                        // under its own name passes; example: renaming index 52 to a name held by
                        // index 53 is refused.
                        if (!d.getCmdIndex().equals(cmd.getCmdIndex()) && d.getName().equals(name)) {
                            showToast(R.string.toast_button_exist);
                            dialog.dismiss();
                            return;
                        }
                    }
                    // Renames every entry sharing the edited key's index, not only the object
                    // passed in.
                    for (final DeviceModelCMDList d : cmdLists) {
                        if (d.getCmdIndex().equals(cmd.getCmdIndex())) {
                            d.setName(name);
                        }
                    }
                    dialog.dismiss();
                    refreshGridLayout(cmdLists);
                    IRACActivity.isEdit = true;
                }else {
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
     * Sends the transport key's stored command as {"cmd": control} through the shared loading
     * dialog and the timeout timer; an empty command only shows a toast.
     */
    private void sendTransDataControlCmd(DeviceModelCMDList cmd) throws JSONException {
        if(cmd.getControl() == null || cmd.getControl().equals("")){
            showToast("该按键未添加指令!");
        }else {
            if (cmd.getControl() != null) {
                JSONObject json = new JSONObject();
                json.put("cmd", cmd.getControl());
                DeviceState state = new DeviceState();
                state.setDeviceStatus(json);
                state.setDeviceId(cmd.getDeviceId());
                dialog.setMessage("控制中...");
                dialog.show();
                addCallTimer();
                controlService.cmd_device_control(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), token, state);
            }
        }
    }

    /**
     * In learn mode sends the key itself to cmd_ir_learn; otherwise sends a learned key as
     * {"name", "index"}. A key that is not learned gets a toast, and an isstudy value other than 0
     * or 1 does nothing.
     */
    private void sendStudyOrControlCmd(final DeviceModelCMDList cmd) {
        try {
            if (isStudy) {
                // The timer starts before the call so a reply that never comes still ends in the
                // timeout message.
                addCallTimer();
                dialog = new LoadingDialog(UnitACMoreActivity.this, R.layout.view_tips_loading);
                dialog.setMessage("学习中...");
                dialog.show();
                controlService.cmd_ir_learn(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), token, cmd);
            } else {
                if (cmd.getIsstudy() == 0) {
                    showToast(R.string.toast_button_no_study);
                } else if (cmd.getIsstudy() == 1) {
                    JSONObject json = new JSONObject();
                    json.put("name", cmd.getName());
                    json.put("index", cmd.getCmdIndex());
                    DeviceState state = new DeviceState();
                    state.setDeviceStatus(json);
                    state.setDeviceId(cmd.getDeviceId());
                    dialog = new LoadingDialog(UnitACMoreActivity.this, R.layout.view_tips_loading);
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
     * Marks the tapped key with pk -1 so onActivityResult can find it again, then opens the editor
     * with the whole list and the key; 505 is the request code checked on return.
     */
    private void addDeviceControlCMD(final DeviceModelCMDList cmd) {
        Intent intent = new Intent(UnitACMoreActivity.this, AddControlCMDActivity.class);
        cmd.setPk(-1);
        intent.putExtra("cmdList", (Serializable) cmdLists);
        intent.putExtra("deviceCmd", cmd);
        startActivityForResult(intent, 505);
    }

    /**
     * xUtils wires this to the back button's click.
     */
    @Event(value = {R.id.press_back})
    private void onClick(View view) throws JSONException {
        switch (view.getId()) {
            case R.id.press_back:
                finishActivity();
                break;
        }
    }

    /**
     * Handles AddControlCMDActivity's reply by result code: 506 deletes, 507 adds and 508 updates
     * the key; each then redraws and sets IRACActivity.isEdit.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 505 && resultCode == 506){
            DeviceModelCMDList cmd = (DeviceModelCMDList) data.getSerializableExtra("deviceCmd");
            if(cmd != null){
                for (int i = 0; i < cmdLists.size(); i++) {
                    // Removes every entry except "+" whose pk equals the returned one; i is
                    // stepped back so the entry that shifts into the removed slot is still
                    // checked.
                    if(!cmdLists.get(i).getName().equals("+") && cmdLists.get(i).getPk() == cmd.getPk()){
                        cmdLists.remove(i);
                        i--;
                    }
                }
                refreshGridLayout(cmdLists);
                IRACActivity.isEdit = true;
            }
        }else if(requestCode == 505 && resultCode == 507){
            DeviceModelCMDList cmd = (DeviceModelCMDList) data.getSerializableExtra("deviceCmd");
            if(cmd != null){
                // The new key's pk is cleared before it is inserted ahead of the last entry, as in
                // checkAndAddDeviceKey.
                cmd.setPk(0);
                cmdLists.add(cmdLists.size() - 1, cmd);
                refreshGridLayout(cmdLists);
                IRACActivity.isEdit = true;
            }
        }else if(requestCode == 505 && resultCode == 508){
            DeviceModelCMDList cmd = (DeviceModelCMDList) data.getSerializableExtra("deviceCmd");
            if(cmd != null){
                for (final DeviceModelCMDList d : cmdLists){
                    // Copies the edited fields onto the entry with the same pk and clears its
                    // marker back to 0.
                    if(d.getPk() == cmd.getPk()){
                        d.setName(cmd.getName());
                        d.setBack(cmd.getBack());
                        d.setDelay(cmd.getDelay());
                        d.setControl(cmd.getControl());
                        d.setQuery(cmd.getQuery());
                        d.setPk(0);
                    }
                }
                refreshGridLayout(cmdLists);
                IRACActivity.isEdit = true;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Created with the no-argument constructor on the activity's thread, so the timer thread's
     * messages are handled where the views can be touched.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Control reply: arg1 0 is success and needs no toast; any other value shows the
                // failure toast. Both stop the timer and close the dialog.
                case 200:
                    int s = msg.arg1;
                    if(s == 0){
                        removeCallTimer();
                        dialog.dismiss();
                    }else {
                        removeCallTimer();
                        dialog.dismiss();
                        showToast(R.string.toast_control_failed);
                    }
                    break;
                // Learn reply: on success each entry with the same device id and index is marked
                // learned, with a toast per match, then the grid is redrawn. The timer and dialog
                // are closed whatever the result.
                case 2:
                    if (msg.arg1 == 0) {
                        DeviceModelCMDList modelCMDList = (DeviceModelCMDList) msg.obj;
                        if (modelCMDList != null) {
                            for (final DeviceModelCMDList d : cmdLists) {
                                if (modelCMDList.getDeviceId().equals(d.getDeviceId()) && modelCMDList.getCmdIndex().equals(d.getCmdIndex())) {
                                    d.setIsstudy(1);
                                    showToast(R.string.toast_study_success);
                                }
                            }
                            IRACActivity.isEdit = true;

                            refreshGridLayout(cmdLists);
                        }
                    } else {
                        showToast(R.string.toast_study_failed);
                    }
                    removeCallTimer();
                    dialog.dismiss();
                    break;
                //响应超时
                case 1:
                    showToast(R.string.toast_response_overtime);
                    dialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Cancels any pending timeout first, then schedules one message with what 1 after 8000 ms.
     */
    public void addCallTimer() {
        removeCallTimer();
        mCallTimer = new Timer();
        mCallTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                // mHandler is set to null in onDestroy, so a timer firing after that sends
                // nothing.
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }
        }, 8000);
    }

    public void removeCallTimer() {
        if (mCallTimer != null) {
            mCallTimer.cancel();
            mCallTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the timer and drops queued messages before clearing the handler, so no late reply
        // or timeout reaches a destroyed activity.
        removeCallTimer();
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        setContentView(R.layout.view_null);
        super.onDestroy();
    }
}
