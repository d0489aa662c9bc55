/*
 * Shows a grid of infrared remote keys for one device, built from the list returned by
 * IRDVDActivity.getCmdList(). The grid holds fixed keys with indexes 19 to 23, custom keys above
 * 35, and an add key named "+". Depending on the "isStudy" intent extra, tapping a key either asks
 * the control service to learn its IR code or sends the learned code. Long-pressing a custom key
 * opens a rename/delete dialog, and "+" opens an add dialog. Each request shows a loading dialog
 * and an 8-second Timer, and mHandler closes the dialog on a result or the timeout.
 */
package com.peldelia.activity;

import android.app.Dialog;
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

@ContentView(R.layout.activity_dvdmore)
public class DVDMoreActivity extends BaseActivity {
    @ViewInject(R.id.press_back)
    private FrameLayout press_back;
    @ViewInject(R.id.theme)
    private TextView theme;
    @ViewInject(R.id.grid_layout)
    private GridLayout gridLayout;
    /**
     * Read from the intent in init(); it decides whether tapping a key learns the key or sends its
     * code.
     */
    private boolean isStudy = false;
    private DeviceModel model;
    /**
     * Key list shared with IRDVDActivity.getCmdList(). The edit, add and learn-result paths change
     * its entries in place and then rebuild the grid from it.
     */
    private List<DeviceModelCMDList> cmdList;
    /**
     * Loading dialog of the request in progress. Each sendStudyOrControlCmd call that sends
     * something creates a new one, and mHandler dismisses it on the assumption that it was set.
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
        // The grid is built only when a list is available. model supplies the title and the device
        // id for new keys, so the intent must carry it under "device".
        model = (DeviceModel) getIntent().getSerializableExtra("device");
        isStudy = getIntent().getBooleanExtra("isStudy",false);
        cmdList = IRDVDActivity.getCmdList();
        if (cmdList!=null){
            theme.setText(model.getDevice_name());
            refreshListData(cmdList);
        }
    }

    /**
     * Clears the grid and adds buttons in two passes, each in list order, so fixed keys come first
     * and custom keys plus "+" come after them. Every change to cmdList calls this again to
     * redraw.
     */
    private void refreshListData(List<DeviceModelCMDList> cmdList) {
        gridLayout.removeAllViewsInLayout();
        for (final DeviceModelCMDList d:cmdList){
            // Only indexes 19 to 23 fall in this pass; for example, 20 is shown here and 24 is
            // not.
            if (d.getCmdIndex()>18&&d.getCmdIndex()<24){
                LinearLayout lin = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.grid_layout_key_item,null);
                Button item = (Button) lin.findViewById(R.id.btn_key);
                item.setTag(d);
                // Text, background and colour follow the learned flag: 0 gives the unlearned look
                // and anything else the learned one.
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
        // 自定义按键（序号大于35）以及添加按钮“+”
        for (final DeviceModelCMDList d:cmdList){
            // The add key is forced to index 0 on every pass, so the test below always picks it up
            // whatever index it carried.
            if (d.getName().equals("+")) {
                d.setCmdIndex(0);
            }
            // Custom keys have indexes above 35; for example, 36 is shown and 35 is not.
            if (d.getCmdIndex()>35||d.getCmdIndex()==0){
                LinearLayout lin = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.grid_layout_key_item,null);
                final Button item = (Button) lin.findViewById(R.id.btn_key);
                item.setTag(d);
                item.setText(d.getName());
                // The add key always gets the learned look, because the isstudy check below skips
                // it.
                if (d.getName().equals("+")) {
                    item.setBackgroundResource(R.mipmap.btn_key);
                    item.setTextColor(getResources().getColor(R.color.app_green));
                }else {
                    item.setTextColor(getResources().getColor(R.color.divider));
                }
                gridLayout.addView(lin);
                if (item.getTag().equals(d)){
                    final String name = d.getName();
                    if (!d.getName().equals("+")) {
                        if (d.getIsstudy()==1) {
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
                            }else{
                                // Reads the entry back from the tag, which holds the same object
                                // as d.
                                sendStudyOrControlCmd((DeviceModelCMDList)item.getTag());
                            }
                        }
                    });
                    item.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if(name.equals("+")){
                                // Returning false leaves a long press on "+" unconsumed, so no
                                // edit dialog appears for it.
                                return false;
                            }
                            // Keys can only be edited while IRDVDActivity.isControl is false, but
                            // the press is consumed either way.
                            if(!IRDVDActivity.isControl){
                                showEditDeviceKeyDialog(d);
                            }
                            return true;
                        }
                    });
                }

            }
        }
    }
    /**
     * Opens a dialog for one custom key. The cancel button deletes the key from the list, confirm
     * renames it, and the close button only dismisses the dialog.
     */
    private void showEditDeviceKeyDialog(final DeviceModelCMDList cmd) {
        final Dialog dialog = new Dialog(this);
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.edit_ir_key_dialog);
        final EditText editName = (EditText) dialog.findViewById(R.id.edit_name);
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
        final Button btnConfirm = (Button) dialog.findViewById(R.id.btn_confirm);
        ImageButton btnClose = (ImageButton) dialog.findViewById(R.id.btn_close);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the entry and redrawing makes the key disappear from the grid, and
                // isEdit marks the list as changed.
                cmdList.remove(cmd);
                dialog.dismiss();
                refreshListData(cmdList);
                IRDVDActivity.isEdit = true;
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = editName.getText().toString();
                // Names are checked untrimmed here. An empty name or one longer than 10 characters
                // keeps the dialog open; for example, 11 letters is rejected and 10 is accepted.
                if(name.equals("")){
                    showToast(R.string.toast_name_cannot_null);
                    return;
                }
                if(name.length()>10){
                    showToast(R.string.toast_length_cannot_over_ten);
                    return;
                }
                // A name flagged by the CheckInput test closes the dialog without renaming the
                // key.
                if (CheckInput.compileExChar(name)) {
                    showToast(R.string.toast_name_cannot_special_char);
                    dialog.dismiss();
                }else {
                    for (DeviceModelCMDList d:cmdList){
                        // A name already used by an entry with a different index is refused. The
                        // key's own current name is allowed, so saving it unchanged succeeds.
                        if(!d.getCmdIndex().equals(cmd.getCmdIndex())&&d.getName().equals(name)){
                            showToast(R.string.toast_button_exist);
                            dialog.dismiss();
                            return;
                        }
                    }
                    for (DeviceModelCMDList d:cmdList){
                        // The rename applies to every entry that shares the edited key's index,
                        // not only to the object passed in.
                        if(d.getCmdIndex().equals(cmd.getCmdIndex())){
                            d.setName(name);
                        }
                    }
                    dialog.dismiss();
                    refreshListData(cmdList);
                    IRDVDActivity.isEdit = true;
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
     * Opens the add-key dialog. Confirm passes the trimmed text to checkAndAddDeviceKey, which
     * closes the dialog only after a successful add.
     */
    private void showAddDeviceKeyDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.dialog_device_key_edit);
        TextView txt_title = (TextView) dialog.findViewById(R.id.txt_title);
        txt_title.setText(R.string.add_cmd_buttom);
        final EditText editName = (EditText) dialog.findViewById(R.id.edit_name);
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
        final Button btnConfirm = (Button) dialog.findViewById(R.id.btn_confirm);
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

    /**
     * Rejects empty, over-10-character, special-character or already-used names with a toast and
     * leaves the dialog open. Otherwise it builds a new entry for the model's device.
     */
    private void checkAndAddDeviceKey(String name , Dialog dialog) {
        if(name.equals("")){
            showToast(R.string.toast_name_cannot_null);
            return;
        }
        if(name.length()>10){
            showToast(R.string.toast_length_cannot_over_ten);
            return;
        }
        if (CheckInput.compileExChar(name)) {
            showToast(R.string.toast_name_cannot_special_char);
        }else {
            for (DeviceModelCMDList d : cmdList) {
                if (d.getName().equals(name)) {
                    showToast(R.string.toast_button_exist);
                    return;
                }
            }
            DeviceModelCMDList cmd = new DeviceModelCMDList();
            cmd.setName(name);
            cmd.setDeviceId(model.getDevice_id());
            // Only IR devices get an unlearned flag and a free index from IRIndexUtil.getIRIndex;
            // other product types keep the entry's default values.
            if (model.getProduct_type().equals("IR")){
                cmd.setIsstudy(0);
                cmd.setCmdIndex(IRIndexUtil.getIRIndex(cmdList));
            }
                // Inserts before the last entry, so whatever was last stays last. For example, a
                // list of 7 gets the new entry at position 6, which keeps "+" at the end when it
                // sits there.
                cmdList.add(cmdList.size()-1,cmd);
                dialog.dismiss();
                refreshListData(cmdList);
                IRDVDActivity.isEdit = true;
        }
    }

    /**
     * In learn mode, any key is sent to cmd_ir_learn. Otherwise only learned keys (flag 1) are
     * sent; unlearned keys (flag 0) just show a toast, and other values do nothing.
     */
    private void sendStudyOrControlCmd(DeviceModelCMDList cmd) {
        try {
            if (isStudy){
                // The timer and loading dialog are set up before the request, so a reply or the
                // 8-second timeout can close the dialog.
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

    /**
     * At most one timeout is pending, because addCallTimer cancels any earlier timer before
     * scheduling a new one.
     */
    private Timer mCallTimer;
    public void addCallTimer() {
        removeCallTimer();
        mCallTimer = new Timer();
        // 8秒超时
        long delay = 8000;
        // The task runs on the Timer's own thread, so it only posts what=1 to mHandler, which
        // shows the timeout toast on the main thread. The null check covers a handler already
        // cleared by onDestroy.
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
        // The timer is cancelled and queued messages are dropped before the handler is nulled, so
        // no late timeout or reply reaches the finished screen.
        removeCallTimer();
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        setContentView(R.layout.view_null);
        super.onDestroy();

    }

    /**
     * Results arrive as messages: what 2 is a learn result (arg1 0 for success, the learned entry
     * in obj), what 200 is a control result (arg1 0 for success), and what 1 is the timeout.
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
                                // The learned entry is matched by device id and index, and each
                                // match is marked learned with its own success toast.
                                if (modelCMDList.getDeviceId().equals(d.getDeviceId())&&
                                        modelCMDList.getCmdIndex().equals(d.getCmdIndex())) {
                                    d.setIsstudy(1);
                                    showToast(R.string.toast_study_success);
                                }
                            }
                            IRDVDActivity.isEdit = true;
                            // Redraws the grid so the learned key switches to the learned look.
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
                // The timeout only closes the dialog, since its one-shot timer has already fired.
                case 1:
                    showToast(R.string.toast_operat_overtime);
                    dialog.dismiss();
                    break ;
            }
            super.handleMessage(msg);
        }
    };
}
