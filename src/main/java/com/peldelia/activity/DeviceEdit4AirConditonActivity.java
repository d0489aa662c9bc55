/*
 * Edits an IR-controlled device, such as an air conditioner, received in the "device" extra. It
 * shows the device's name, attribute source, room, version and MAC, and lets the user change the
 * name, room and code-library type. Save and delete send commands to the gateway through
 * DeviceMgmtService. Each send shows a loading dialog and starts an 8-second timer. mhandler
 * handles replies that arrive as what 0 or 2, with a status in arg1, and handles the timeout as
 * what 1. Changes to the attribute arrive both as activity results and as EventBus posts of
 * String[] or String; the EventBus registration made in onCreate is undone in onDestroy.
 */
package com.peldelia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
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

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.xutils.DbManager;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_device_edit)
public class DeviceEdit4AirConditonActivity extends BaseActivity {

    @ViewInject(R.id.press_back)
    private FrameLayout press_back;
    @ViewInject(R.id.theme)
    private TextView theme;
    @ViewInject(R.id.btn_save)
    private Button btnSave;
    @ViewInject(R.id.btn_delete)
    private Button btnDelete;
    @ViewInject(R.id.rel_device_attr)
    private RelativeLayout relDeviceAttr;
    @ViewInject(R.id.txt_device_room)
    private TextView txtDeviceRoom;
    @ViewInject(R.id.txt_device_attribute)
    private TextView txtDeviceAttr;
    @ViewInject(R.id.edit_device_name)
    private EditText etDeviceName;
    @ViewInject(R.id.txt_ver_info)
    private TextView txtVerInfo;
    @ViewInject(R.id.txt_mac_info)
    private TextView txtMacInfo;
    @ViewInject(R.id.txt_scene_set)
    private TextView txtSceneSet;
    @ViewInject(R.id.scene_set)
    private RelativeLayout sceneSet;
    /**
     * IR码库数据类型的ID
     */
    private String typeID;

    private DeviceModel model;
    /**
     * Used here only to look up the room name.
     */
    private DbManager db;
    private IRoomService service = new RoomService();
    private LoadingDialog dialog;
    /**
     * Holds the pending timeout; removeCallTimer cancels it when a reply arrives or the screen
     * closes.
     */
    private Timer mCallTimer;

    private IDeviceMgmtService deviceService = new DeviceMgmtService();
    /**
     * Supplies the user name, the current gateway serial and the remote token for every command.
     */
    private Config config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        EventBus.getDefault().register(this);
        model = (DeviceModel) getIntent().getSerializableExtra("device");
        db = x.getDb(((MainApplication) getApplicationContext()).getDaoConfig());
        config = Config.getInstance();

        if (model != null) {
            // The scene-setting row is hidden by default and shown below only for thermostats.
            sceneSet.setVisibility(View.GONE);

            theme.setText(getString(R.string.title_edit_device) + ":" + model.getDevice_name());
            etDeviceName.setText(model.getDevice_name());

            // The label reflects whether the device has a code-library type ID: with one it shows
            // code library, without one it shows IR learning.
            setDeviceAttr(model.getType_id());

            int room_id = model.getRoom_id();
            // A room ID of -1 means no room is assigned. If the lookup finds no room, the text
            // keeps its layout default.
            if (room_id == -1) {
                txtDeviceRoom.setText(R.string.no_setting_data);
            } else {
                Room room = service.getRoomInfoById(db, room_id);
                if (room != null) {
                    txtDeviceRoom.setText(room.getName());
                }
            }

            String hard = model.getHard_ver();
            String soft = model.getSoft_ver();
            // Missing versions show as "**"; for example, hard "1" with an empty soft version
            // gives "v1.**".
            if (hard == null || hard.equals("")) {
                hard = "**";
            }
            if (soft == null || soft.equals("")) {
                soft = "**";
            }

            String d_model = model.getModel();
            if (TextUtils.isEmpty(d_model)) {
                txtVerInfo.setText("v" + hard + "." + soft);
            } else {
                // With a model name "X", hard "1" and soft "2", this shows "X  v1.2".
                txtVerInfo.setText(d_model + "  v" + hard + "." + soft);
            }

            String mac = model.getMac();
            txtMacInfo.setText(TextUtils.isEmpty(mac) ? "" : mac);
            //暖气
            if (model.getProduct_type().equals("Thermostat")) {
                sceneSet.setVisibility(View.VISIBLE);
                txtSceneSet.setText(R.string.scene_setting);
                txtSceneSet.setTextColor(getResources().getColor(R.color.app_green));
            }

        }
        // A single dialog is shared by save and delete, and is dismissed by every handler outcome.
        dialog = new LoadingDialog(this, R.layout.view_tips_loading, "编辑中....");
        dialog.setCanceledOnTouchOutside(false);
    }

    @Event(value = {R.id.txt_scene_set, R.id.txt_device_attribute,
            R.id.txt_device_room, R.id.btn_save, R.id.press_back, R.id.btn_delete}, type = View.OnClickListener.class)
    private void onClick(View view) throws JSONException {
        switch (view.getId()) {
            case R.id.press_back:
                finishActivity();
                break;
            case R.id.txt_device_attribute://属性
                // The code-library chooser is started without a request code; its choice comes
                // back through the EventBus subscribers below.
                Intent intent = new Intent(this, CodeLibDevTypeActivity.class);
                intent.putExtra("device", model);
                startActivity(intent);
                break;
            case R.id.txt_device_room://房间
                Intent intent1 = new Intent(this, RoomManagerActivity.class);
                intent1.putExtra("isRoomSelect", true);
                // Request 303 is paired with result 304 in onActivityResult.
                startActivityForResult(intent1, 303);
                break;
            case R.id.btn_save://保存
                String deviceName = etDeviceName.getText().toString().trim();
                // The 30-character limit is checked after trimming.
                if (deviceName.length() > 30) {
                    showToast(R.string.toast_notename__length_cannot_over_ten);
                    return;
                }
                // 判断是否通过正则校验
                if (!CheckInput.isValidName(deviceName)) {
                    showToast(R.string.toast_notename_cannot_special_char);
                    return;
                }
                // The whole model is sent, so room and type changes made earlier on this screen go
                // out with the new name.
                model.setDevice_name(deviceName);
                //发送消息
                addCallTimer();
                dialog.show();
                deviceService.cmd_gateway_device_edit(MsgTool.buildMsgId(), config.getUserName(), config.getCurrentSn(),
                        config.getRemoteToken(), model);
                break;
            case R.id.btn_delete://删除
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.delete_device);
                builder.setMessage(R.string.whether_delete_device);
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        try {
                            addCallTimer();
                            dialog.show();
                            // Deletion sends only the device ID; the result comes back through the
                            // same handler as an edit.
                            deviceService.cmd_gateway_device_del(MsgTool.buildMsgId(), config.getUserName(), config.getCurrentSn(),
                                    config.getRemoteToken(), model.getDevice_id());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                builder.setNegativeButton(R.string.no, null);
                builder.create().show();
                break;
            case R.id.txt_scene_set:
                Intent intent_ts = new Intent(this, ThermostatSceneSetActivity.class);
                intent_ts.putExtra("device", model);
                startActivity(intent_ts);
                break;
        }
    }

    private void setDeviceAttr(String device_attr) {
        // The literal text "null" is treated the same as an empty ID, and both show IR learning.
        if (TextUtils.isEmpty(device_attr) || device_attr.equals("null")) {
            txtDeviceAttr.setText(R.string.ir_learn);
        } else {
            txtDeviceAttr.setText(R.string.code_lib);
        }
    }

    /**
     * 根据显示名称获取对应的设备属性值
     */
    private String getDeviceAttr(String deviceAttr) {
        // Maps a label from DeviceAttrActivity back to its internal value; for example, the
        // power_supply label gives "Power". A label that matches none of these gives "".
        String attr = "";
        if (getString(R.string.non_adjustable_lamp).equals(deviceAttr)) {
            attr = "Light";
        } else if (getString(R.string.power_supply).equals(deviceAttr)) {
            attr = "Power";
        } else if (getString(R.string.adjustable_lamp).equals(deviceAttr)) {
            attr = "DimmableL";
        } else if (getString(R.string.switch_curtain).equals(deviceAttr)) {
            attr = "SwitchC";
        } else if (getString(R.string.lift_curtain).equals(deviceAttr)) {
            attr = "LiftC";
        } else if (getString(R.string.central_air_condition).equals(deviceAttr)) {
            attr = "CentralAC";
        } else if (getString(R.string.floor_heating).equals(deviceAttr)) {
            attr = "FloorHeating";
        }
        return attr;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Room selection returns the chosen Room; its ID is written into the model but is saved
        // only when the user presses save.
        if (requestCode == 303 && resultCode == 304) {
            Room room = (Room) data.getSerializableExtra("room");
            txtDeviceRoom.setText(room.getName());
            model.setRoom_id(room.getId());
        }

        // Request 404 with result 405 is the label returned by DeviceAttrActivity.
        if (requestCode == 404 && resultCode == 405) {
            String item = data.getStringExtra("device_attr");
            if (item != null && !item.isEmpty()) {
                txtDeviceAttr.setText(item);
                String attr = getDeviceAttr(item);
                model.setDevice_attr(attr);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * EventBus delivers by parameter type, so a String[] post is a code-library choice and a plain
     * String post is a custom attribute.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void codeLibBackEventBus(String[] infos) {
        if (infos.length > 0) {
            // The second element carries the chosen code-library type ID.
            typeID = infos[1];
            txtDeviceAttr.setText(R.string.code_lib);
            model.setType_id(typeID);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void customBackEventBus(String attr) {
        // Clearing the type ID makes the device count as IR learning again, matching the rule in
        // setDeviceAttr.
        typeID = "";
        model.setType_id(typeID);
        if (!TextUtils.isEmpty(attr)) {
            txtDeviceAttr.setText(attr);
        }
    }

    protected void addCallTimer() {
        mCallTimer = new Timer();
        // After 8000 ms, posts what 1 to the handler; the null check covers the case where
        // onDestroy has already cleared mhandler.
        mCallTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                if (mhandler != null) {
                    mhandler.sendMessage(msg);
                }
            }
        }, 8000);
    }

    protected void removeCallTimer() {
        if (mCallTimer != null) {
            // Cancelling drops the pending timeout, so a reply that arrives in time is not
            // followed by a timeout toast.
            mCallTimer.cancel();
            mCallTimer = null;
        }
    }

    /**
     * Created on the main thread while the activity is constructed, so its messages run on the
     * main thread and may touch views.
     */
    public Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    dialog.dismiss();
                    removeCallTimer();
                    // A status of 0 means success and closes the screen; any other code is passed
                    // to checkStatus.
                    if (msg.arg1 == 0) {
                        finishActivity();
                    } else {
                        checkStatus(msg.arg1);
                    }
                    break;
                case 1:
                    // The timeout only dismisses the dialog and warns the user, who stays on the
                    // screen and can retry.
                    dialog.dismiss();
                    showToast(R.string.toast_edit_overtime);
                    break;
                case 2:
                    dialog.dismiss();
                    removeCallTimer();
                    if (msg.arg1 == 0) {
                        finishActivity();
                    } else {
                        checkStatus(msg.arg1);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


    @Override
    protected void onDestroy() {
        // The timer is cancelled and pending messages are cleared before mhandler is set to null,
        // so no late timeout or reply reaches a destroyed screen.
        removeCallTimer();
        EventBus.getDefault().unregister(this);
        mhandler.removeCallbacksAndMessages(null);
        mhandler = null;
        setContentView(R.layout.view_null);
        super.onDestroy();
    }
}
