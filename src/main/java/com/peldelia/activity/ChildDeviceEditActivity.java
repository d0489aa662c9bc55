/*
 * Edits one gateway sub-device received as the serializable "device" extra. It shows the device's
 * name, type label and room, and lets the user rename it, pick another room through
 * RoomManagerActivity, save it or delete it. Save and delete go to the device management service
 * with the phone number and remote token read from the "userInfo" preferences and the current
 * gateway serial from Config. The replies and the 8 second delete timeout arrive on mHandler, and
 * a status of 0 closes the screen. onDestroy cancels the timer and detaches the handler before the
 * base teardown.
 */
package com.peldelia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.application.MainApplication;
import com.peldelia.bean.Config;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.Room;
import com.peldelia.service.IDeviceMgmtService;
import com.peldelia.service.IRoomService;
import com.peldelia.serviceImpl.DeviceMgmtService;
import com.peldelia.serviceImpl.RoomService;
import com.peldelia.utils.CheckInput;
import com.peldelia.utils.LoadingDialog;
import com.peldelia.utils.MsgTool;
import com.peldelia.utils.SharedPreferenceHelper;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.xutils.DbManager;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_child_device_edit)
public class ChildDeviceEditActivity extends BaseActivity {

    @ViewInject(R.id.press_back)
    private FrameLayout press_back;
    @ViewInject(R.id.btn_save)
    private Button btnSave;
    @ViewInject(R.id.btn_delete)
    private Button btnDel;
    @ViewInject(R.id.edit_name)
    private EditText deviceName;
    @ViewInject(R.id.txt_room)
    private TextView roomName;
    @ViewInject(R.id.theme)
    private TextView theme;
    @ViewInject(R.id.txt_type)
    private TextView deviceType;
    /**
     * Local database built from the application's DAO config, used here only to look up the
     * device's room by id.
     */
    private DbManager db;
    private IRoomService service = new RoomService();
    private IDeviceMgmtService deviceService;
    private String userTel;
    private DeviceModel model;
    private String token;
    private String gwToken;
    private Config config;
    private LoadingDialog dialog;
    private SharedPreferenceHelper sp;
    /**
     * Timeout timer for the delete request; non-null only between addCallTimer and
     * removeCallTimer.
     */
    private Timer mCallTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        init();
    }

    private void init() {
        model = (DeviceModel) getIntent().getSerializableExtra("device");
        deviceService = new DeviceMgmtService();
        db = x.getDb(((MainApplication) getApplicationContext()).getDaoConfig());
        model = (DeviceModel) getIntent().getSerializableExtra("device");
        config = Config.getInstance();
        sp = SharedPreferenceHelper.getInstance(this, "userInfo");
        userTel = sp.getString("userTel");
        token = sp.getString("remote_token");
        gwToken = sp.getString("gateway_token");
        if (model != null) {
            deviceName.setText(model.getDevice_name());
            setDeviceTypeTxt(model.getDevice_attr());
            theme.setText(model.getDevice_name());

            int room_id = model.getRoom_id();
            // A room id of -1 marks a device with no room assigned, so the label shows the
            // no-setting text instead of a lookup.
            if (room_id == -1) {
                //没有设置数据
                roomName.setText(R.string.no_setting_data);
            } else {
                Room room = service.getRoomInfoById(db, room_id);
                // If no room row matches the id, the label keeps its layout text.
                if (room != null) {
                    roomName.setText(room.getName());
                }
            }
        }
        dialog = new LoadingDialog(this, R.layout.view_tips_loading, "编辑中....");
        dialog.setCanceledOnTouchOutside(false);
    }

    private void setDeviceTypeTxt(String type) {
        // Maps the device_attr code to a localized label, so "pj" shows the projector string; an
        // unlisted code leaves the label unchanged, and a null code would throw when the string
        // switch runs.
        switch (type) {
            case "CentralAC":
                deviceType.setText(R.string.central_air_condition);
                break;
            case "CustomDev":
                deviceType.setText(R.string.custom);
                break;
            case "DVD":
                deviceType.setText(R.string.dvd);
                break;
            case "pj":
                deviceType.setText(R.string.projector);
                break;
            case "Television":
                deviceType.setText(R.string.tv);
                break;
            case "Thermostat":
                deviceType.setText(R.string.thermostat);
                break;
            case "TVBox":
                deviceType.setText(R.string.tv_box);
                break;
            case "UnitAC":
                deviceType.setText(R.string.monomer_air_conditioning);
                break;
            case "BMusic":
                deviceType.setText(R.string.bg_music);
                break;
        }
    }

    @Event(value = {R.id.press_back, R.id.txt_room, R.id.btn_save, R.id.btn_delete})
    private void onClick(View view) throws JSONException {
        switch (view.getId()) {
            case R.id.press_back:
                finishActivity();
                break;
            case R.id.txt_room:
                Intent intent = new Intent(this, RoomManagerActivity.class);
                intent.putExtra("isRoomSelect", true);
                // Request code 355 is the one onActivityResult checks for the room picker's
                // answer.
                startActivityForResult(intent, 355);
                break;
            case R.id.btn_save:
                saveDeviceInfo();
                break;
            case R.id.btn_delete:
                deleteDevice();
                break;
        }
    }

    private void deleteDevice() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.delete_device);
        builder.setMessage(R.string.whether_delete_device);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                try {
                    // Order is timer, then dialog, then request, so the timeout is already
                    // counting before the command is sent.
                    addCallTimer();
                    dialog.show();
                    deviceService.cmd_gateway_device_del(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), token, model.getDevice_id());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton(R.string.no, null);
        builder.create().show();
    }

    private void saveDeviceInfo() throws JSONException {
        String name = deviceName.getText().toString().trim();
        // Checks run in order: empty, then over 30 characters, then CheckInput's character rule. A
        // 31 character name is rejected on length before its characters are checked.
        if (name.equals("")) {
            showToast(getString(R.string.toast_notename_cannot_be_null));
            return;
        } else if (name.length() > 30) {
            showToast(getString(R.string.toast_notename__length_cannot_over_ten));
            return;
        } else if (!CheckInput.isValidName(name)) {
            showToast(getString(R.string.toast_name_cannot_special_char));
            return;
        }
        // The name is written into the shared model only after every check passes, and the whole
        // model is sent, including any room chosen since the screen opened.
        model.setDevice_name(name);
        deviceService.cmd_gateway_device_edit(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), token, model);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a 304 result for request 355 is handled. The room change is kept in the model and
        // reaches the gateway only on a later save.
        if (requestCode == 355 && resultCode == 304) {
            Room room = (Room) data.getSerializableExtra("room");
            if (room != null) {
                roomName.setText(room.getName());
                model.setRoom_id(room.getId());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void addCallTimer() {

        mCallTimer = new Timer();
        mCallTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                // What value 1 is the timeout case in mHandler.
                msg.what = 1;
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }
        }, 8 * 1000);
    }

    protected void removeCallTimer() {

        if (mCallTimer != null) {
            mCallTimer.cancel();
            mCallTimer = null;
        }
    }

    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:   //网关回复
                    // Status 0 on a gateway reply closes the screen. Any other status goes to
                    // checkStatus and does not dismiss the dialog here.
                    if (msg.arg1 == 0) {
                        dialog.dismiss();
                        removeCallTimer();
                        finishActivity();
                    } else {
                        checkStatus(msg.arg1);
                    }
                    break;
                case 1:
                    dialog.dismiss();
                    // The timeout does not cancel the request, so a late reply with status 0 can
                    // still close the screen.
                    showToast(getString(R.string.toast_edit_overtime));
                    break;
                // Handles status the same way as case 0, with the timer cancelled before the
                // dialog is dismissed.
                case 2:
                    int state = msg.arg1;
                    if (state == 0) {
                        removeCallTimer();
                        dialog.dismiss();
                        finishActivity();
                    } else {
                        checkStatus(state);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        // Cancels the timer first, then drops queued messages and nulls the handler, so a
        // TimerTask already running sees null and posts nothing.
        removeCallTimer();
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        // Swaps in an empty layout before the base class's onDestroy runs.
        setContentView(R.layout.view_null);
        super.onDestroy();
    }
}
