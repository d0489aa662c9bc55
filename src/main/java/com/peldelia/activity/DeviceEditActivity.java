/*
 * Shows and edits one device passed in the launching Intent under "device". On create it fills in
 * the name, attribute label, room, version and MAC. On save it checks the name, writes the name
 * and attribute code into the model and sends an edit command through the device service; on
 * delete it asks for confirmation and then sends a delete command. Room, attribute and password
 * choices come back through onActivityResult and update the model before saving. Each command
 * starts an eight-second timer and shows a loading dialog, and mhandler dismisses the dialog and
 * closes the screen on a zero result code.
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

import org.json.JSONException;
import org.xutils.DbManager;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_device_edit)
public class DeviceEditActivity extends BaseActivity {

    @ViewInject(R.id.press_back)
    private FrameLayout press_back;
    @ViewInject(R.id.edit_device_name)
    private  EditText etDeviceName;
    @ViewInject(R.id.txt_device_attribute)
    private  TextView txtDeviceAttr;
    @ViewInject(R.id.btn_delete)
    private  Button btnDelete;
    @ViewInject(R.id.btn_save)
    private  Button btnSave;
    @ViewInject(R.id.txt_device_room)
    private TextView txtDeviceRoom;
    @ViewInject(R.id.theme)
    private  TextView theme;
    @ViewInject(R.id.layout_modify_pwd)
    private RelativeLayout layout_modify_pwd;
    @ViewInject(R.id.txt_modify_pwd)
    private TextView txt_modify_pwd;
    @ViewInject(R.id.rel_device_attr)
    private RelativeLayout relDeviceAttr;
    @ViewInject(R.id.txt_ver_info)
    private TextView txtVerInfo;
    @ViewInject(R.id.txt_mac_info)
    private TextView txtMacInfo;
    @ViewInject(R.id.txt_scene_set)
    private TextView txtSceneSet;
    @ViewInject(R.id.scene_set)
    private RelativeLayout sceneSet;

    /**
     * Database handle from the application's DAO config, used here to look up the room name by id.
     */
    private DbManager db;
    /**
     * Config singleton that supplies the user name, gateway serial and remote token for every
     * command.
     */
    private Config config;
    private IRoomService service = new RoomService();
    private IDeviceMgmtService deviceService = new DeviceMgmtService();
    /**
     * Set from ModifyPwdActivity's result, delivered under request 2010 with result 2011.
     */
    private String pwd;
    private LoadingDialog dialog;
    /**
     * Device being edited; save and delete change and send this same object. It is null when the
     * Intent has no "device" extra, and then the views keep their layout defaults.
     */
    private DeviceModel model;
    /**
     * Timeout timer for the pending command; each addCallTimer call replaces it and
     * removeCallTimer clears it.
     */
    private Timer mCallTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any view field is used, because it fills the @ViewInject fields and
        // binds onClick.
        x.view().inject(this);

        model = (DeviceModel) getIntent().getSerializableExtra("device");
        db = x.getDb(((MainApplication) getApplicationContext()).getDaoConfig());
        config = Config.getInstance();

        if (model != null) {

            // The scene row is hidden by default and shown again below only for thermostats.
            sceneSet.setVisibility(View.GONE);
            // 修改标题
            theme.setText(getString(R.string.title_edit_device)+":"+model.getDevice_name());
            // 基本信息
            etDeviceName.setText(model.getDevice_name());
            // Zigbee output devices may only be Light or Power. Any other stored attribute, for
            // example "DimmableL", is replaced with "Power" before display, so a later save reads
            // the "Power" label back.
            if(model.getProduct_type().equals("Zigbee IO_O")){
                if(!model.getDevice_attr().equals("Light") && !model.getDevice_attr().equals("Power")){
                    model.setDevice_attr("Power");
                }
            }

            setDeviceAttr(model.getDevice_attr());

            int room_id = model.getRoom_id();
            // A room id of -1 shows the placeholder text. If the lookup returns null, the layout's
            // default text stays.
            if (room_id == -1) {
                txtDeviceRoom.setText(R.string.no_setting_data);
            } else {
                Room room = service.getRoomInfoById(db, room_id);
                if (room != null) txtDeviceRoom.setText(room.getName());
            }

            String hard = model.getHard_ver();
            String soft = model.getSoft_ver();
            // Missing version parts show as "**": hard "2" with soft null gives "v2.**", and with
            // model "AB" the text becomes "AB  v2.**".
            if (hard==null || hard.equals("")) {
                hard = "**";
            }
            if (soft==null || soft.equals("")) {
                soft = "**";
            }
            String d_model = model.getModel();
            if (TextUtils.isEmpty(d_model)) {
                txtVerInfo.setText("v" + hard + "." + soft);
            } else {
                txtVerInfo.setText(d_model + "  v" + hard + "." + soft);
            }
            String mac = model.getMac();
            txtMacInfo.setText(TextUtils.isEmpty(mac) ? "" : mac);
            if(model.getProduct_type().equals("Thermostat")){
                sceneSet.setVisibility(View.VISIBLE);
                txtSceneSet.setText(R.string.scene_setting);
                txtSceneSet.setTextColor(getResources().getColor(R.color.app_green));
            }
        }

        // The dialog cannot be closed by tapping outside it, so it stays up until the handler
        // dismisses it.
        dialog=new LoadingDialog(this,R.layout.view_tips_loading,"编辑中....");
        dialog.setCanceledOnTouchOutside(false);

    }

    /**
     * One handler serves every listed view and dispatches on the view id.
     */
    @Event(value = {R.id.press_back, R.id.txt_device_attribute, R.id.txt_device_room
            , R.id.btn_delete, R.id.btn_save, R.id.layout_modify_pwd,R.id.txt_scene_set})
    private void onClick(View view) throws JSONException {

        switch (view.getId()) {
            // 返回
            case R.id.press_back:finishActivity();
                break;
            case R.id.txt_device_attribute:
                Intent devAttr = new Intent(this, DeviceAttrActivity.class);
                devAttr.putExtra("device", model);
                // Request 404 pairs with result 405 in onActivityResult, which reads the
                // "device_attr" label.
                startActivityForResult(devAttr, 404);

                break;
            case R.id.txt_device_room:
                Intent room = new Intent(this, RoomManagerActivity.class);
                // This flag opens RoomManagerActivity in selection mode; the chosen Room comes
                // back under request 303 with result 304.
                room.putExtra("isRoomSelect", true);
                startActivityForResult(room, 303);

                break;
            // 保存
            case R.id.btn_save:
                // The attribute is read from the displayed label rather than from the model, so a
                // choice made in DeviceAttrActivity is included.
                String deviceAttr = txtDeviceAttr.getText().toString().trim();

                String deviceName = this.etDeviceName.getText().toString().trim();
                // Length is checked on the trimmed name: 31 characters are rejected and 30 are
                // accepted. Either failure leaves the model unchanged and sends nothing.
                if(deviceName.length()>30){
                    showToast(R.string.toast_notename__length_cannot_over_ten);
                    break;
                }
                if(!CheckInput.isValidName(deviceName)){
                    showToast(R.string.toast_notename_cannot_special_char);
                    break;
                }
                String attr = getDeviceAttr(deviceAttr);
                // A label that matches no known string maps to "" and keeps the model's current
                // attribute.
                if (!attr.isEmpty()) {
                    model.setDevice_attr(attr);
                }
                model.setDevice_name(deviceName);
                // The timer starts before the send, so a request that never gets an answer still
                // produces the timeout message after eight seconds.
                addCallTimer();
                dialog.show();
                deviceService.cmd_gateway_device_edit(MsgTool.buildMsgId(),
                        config.getUserName(),
                        config.getCurrentSn(),
                        config.getRemoteToken(), model);

                break;
            // 删除
            case R.id.btn_delete:
                // Deletion happens only after the user confirms; "no" just closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.delete_device);
                builder.setMessage(R.string.whether_delete_device);
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        try {
                            addCallTimer();
                            dialog.show();
                            // The delete command carries only the device id; its outcome reaches
                            // mhandler in the same way as an edit.
                            deviceService.cmd_gateway_device_del(MsgTool.buildMsgId(),
                                    config.getUserName(),
                                    config.getCurrentSn(),
                                    config.getRemoteToken(),
                                    model.getDevice_id());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

                builder.setNegativeButton(R.string.no, null);
                builder.create().show();
                break;

            case R.id.txt_scene_set :
                    // Opens the thermostat scene screen without waiting for a result.
                    Intent intent = new Intent(this, ThermostatSceneSetActivity.class);
                    intent.putExtra("device", model);
                    startActivity(intent);
                break;
            case R.id.layout_modify_pwd:
                   Intent modifyPwd = new Intent(this, ModifyPwdActivity.class);
                   // Request 2010 pairs with result 2011, which returns "pwd".
                   startActivityForResult(modifyPwd, 2010);
                break;

        }
    }

    /**
     * Turns an attribute code into its label on txtDeviceAttr; an unknown code leaves the text as
     * it was. Door and Window also change the background and disable the view, so tapping it no
     * longer opens the attribute picker.
     */
    private void setDeviceAttr(String device_attr) {

        switch (device_attr) {
            case "Light":
                txtDeviceAttr.setText(R.string.non_adjustable_lamp);
                break;
            case "Power":
                txtDeviceAttr.setText(R.string.power_supply);
                break;
            case "DimmableL":
                txtDeviceAttr.setText(R.string.adjustable_lamp);
                break;
            case "SwitchC":
                txtDeviceAttr.setText(R.string.switch_curtain);
                break;
            case "LiftC":
                txtDeviceAttr.setText(R.string.lift_curtain);
                break;
            case "FloorHeating":
                txtDeviceAttr.setText(R.string.floor_heating);
                break;
            case "CentralAC":
                txtDeviceAttr.setText(R.string.central_air_condition);
                break;
            case "Door":
                txtDeviceAttr.setText(R.string.door);
                txtDeviceAttr.setBackgroundResource(R.mipmap.name);
                txtDeviceAttr.setEnabled(false);
                break;
            case "Window":
                txtDeviceAttr.setText(R.string.window);
                txtDeviceAttr.setBackgroundResource(R.mipmap.name);
                txtDeviceAttr.setEnabled(false);
                break;
        }
    }

    /**
     * Reverses setDeviceAttr by comparing the label with each localized string and returning the
     * matching code, or "" when none matches. Door and Window map back as well, so saving those
     * devices keeps their code.
     */
    private String getDeviceAttr(String deviceAttr) {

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
        } else if (getString(R.string.door).equals(deviceAttr)) {
            attr = "Door";
        } else if (getString(R.string.window).equals(deviceAttr)) {
            attr = "Window";
        }
        return attr;
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch needs both the request code and its matching result code, so a cancelled
        // pick changes nothing.
        if (requestCode == 303 && resultCode == 304) {

            Room room = (Room) data.getSerializableExtra("room");
            txtDeviceRoom.setText(room.getName());
            // Only the model's room id changes here; the gateway receives it on the next save.
            model.setRoom_id(room.getId());
        }

        if (requestCode == 404 && resultCode == 405) {

            String item = data.getStringExtra("device_attr");
            if (item != null && !item.isEmpty()) {
                txtDeviceAttr.setText(item);
                String attr = getDeviceAttr(item);
                // The model is updated at once, and a later save maps the same label back to the
                // same code.
                model.setDevice_attr(attr);
            }
        }
        if(requestCode == 2010 && resultCode==2011){
            pwd= data.getStringExtra("pwd");
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The handler is created while the activity is being constructed on the main thread, so timer
     * posts from the background are handled where views may be touched. Messages with what 0 and 2
     * carry a result code in arg1: 0 closes the screen and any other value goes to checkStatus.
     * what 1 is the timeout.
     */
    public  Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://成功
                    dialog.dismiss();
                    removeCallTimer();

                    int result = msg.arg1;
                    if(result==0){
                        finishActivity();
                    }else{
                        checkStatus(result);
                    }
                    break;
                case 1://超时
                    dialog.dismiss();
                    // A timeout only dismisses the dialog and shows a toast, so the screen stays
                    // open for another try.
                    showToast(R.string.toast_edit_overtime);
                    break;
                case 2:
                    dialog.dismiss();
                    removeCallTimer();
                    int queryResult = msg.arg1;
                    if(queryResult==0){
                        finishActivity();
                    }else{
                        checkStatus(queryResult);
                    }
                    break;
            }
            super.handleMessage(msg);
        };
    };

    /**
     * Schedules a single timeout message (what 1) 8 × 1000 = 8000 ms later on the Timer's own
     * thread.
     */
    protected void addCallTimer() {
        mCallTimer = new Timer();
        mCallTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                // onDestroy sets mhandler to null, so a timer that fires after destruction sends
                // nothing.
                if (mhandler != null) {
                    mhandler.sendMessage(msg);
                }
            }
        }, 8 * 1000);
    }

    /**
     * Cancels the pending timeout; does nothing when no timer is running.
     */
    protected void removeCallTimer() {
        if (mCallTimer != null) {
            mCallTimer.cancel();
            mCallTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        removeCallTimer();
        // Drops every queued message, including a timeout already posted, before the handler is
        // released.
        mhandler.removeCallbacksAndMessages(null); // must call
        mhandler = null;
        setContentView(R.layout.view_null);
        super.onDestroy();
    }

}
