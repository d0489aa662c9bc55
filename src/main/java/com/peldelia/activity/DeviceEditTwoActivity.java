/*
 * Shows and edits one device passed in the launching intent under the extra "device": its name,
 * room, version and MAC, and for door locks a bound peephole and a lock user screen. init fills
 * the views from the device and the local xUtils database. The save and delete buttons send
 * gateway edit or delete commands through the device service, show a loading dialog and start an
 * 8-second timeout timer. Replies arrive as messages on mHandler, which dismisses the dialog and
 * either closes the screen or reports the status, while an EventBus event updates the chosen
 * peephole. The activity registers with EventBus in onCreate and unregisters in onDestroy.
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

import com.alibaba.fastjson.JSON;
import com.peldelia.R;
import com.peldelia.activity.doorlock.DoorLockIDGroupActivity;
import com.peldelia.activity.brivaro.BrivaroPeepHoleListActivity;
import com.peldelia.application.MainApplication;
import com.peldelia.bean.Config;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.EventBusModel.BindPeepHoleBack;
import com.peldelia.bean.Room;
import com.peldelia.bean.brivaro.PeepHoleBean;
import com.peldelia.bean.brivaro.PeepHoleListResponse;
import com.peldelia.network.RemoteNettyClient;
import com.peldelia.service.IDeviceMgmtService;
import com.peldelia.service.IRoomService;
import com.peldelia.serviceImpl.DeviceMgmtService;
import com.peldelia.serviceImpl.RoomService;
import com.peldelia.utils.CheckInput;
import com.peldelia.utils.CommonUtils;
import com.peldelia.utils.LoadingDialog;
import com.peldelia.utils.MsgTool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 功能 : 设备编辑
 */
@ContentView(R.layout.activity_device_edit_two)
public class DeviceEditTwoActivity extends BaseActivity {

    @ViewInject(R.id.press_back)
    private FrameLayout press_back;
    @ViewInject(R.id.theme)
    private TextView theme;
    @ViewInject(R.id.edit_device_name)
    private EditText etDeviceName;
    @ViewInject(R.id.txt_device_room)
    private TextView txtDeviceRoom;
    @ViewInject(R.id.txt_user_manager)
    private TextView txtLock;
    @ViewInject(R.id.txt_ver_info)
    private TextView txtVerInfo;
    @ViewInject(R.id.txt_mac_info)
    private TextView txtMacInfo;
    @ViewInject(R.id.btn_save)
    private Button btnSave;
    @ViewInject(R.id.btn_delete)
    private Button btnDelete;
    @ViewInject(R.id.tv_bind_peephole)
    private TextView tv_bind_peephole;
    @ViewInject(R.id.layout_bind_peephole)
    private RelativeLayout layout_bind_peephole;

    @ViewInject(R.id.layout_lock)
    private RelativeLayout rel_lock;

    /**
     * Device being edited, taken from the intent; changes to name, room and bound peephole are
     * made on this object and sent whole in the edit command. If the extra is absent, init skips
     * filling the views.
     */
    private DeviceModel device;
    private IRoomService service;
    private DbManager db;
    private Config config = Config.getInstance();
    private IDeviceMgmtService deviceService;
    private LoadingDialog dialog;
    /**
     * Name of the peephole picked through the EventBus callback during this visit; it stays empty
     * until one is picked, and saveDeviceInfo only checks for an existing binding when it is set.
     */
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // Paired with the unregister in onDestroy; without this registration bindPeeHoleBack would
        // never be called.
        EventBus.getDefault().register(this);
        init();
    }

    private void init() {
        MainApplication app = (MainApplication) getApplicationContext();
        db = x.getDb(app.getDaoConfig());
        service = new RoomService();
        deviceService = new DeviceMgmtService();

        device = (DeviceModel) getIntent().getSerializableExtra("device");

        if (device != null) {
            // Only a product type of exactly "Door Lock" shows the peephole row and the lock user
            // entry; every other type hides both.
            if (device.getProduct_type().equals("Door Lock")) {
                layout_bind_peephole.setVisibility(View.VISIBLE);
                rel_lock.setVisibility(View.VISIBLE);
                // With no bound peephole the row reads as not bound; otherwise the peephole device
                // list is requested, and the "bdylist" branch of mHandler is what matches a list
                // entry to this device's bound name.
                if (TextUtils.isEmpty(device.getBind_cateye())) {
                    tv_bind_peephole.setText(R.string.not_bind);
                } else {
                    icvss.brivaroGetDeviceList();
                }
            } else {
                layout_bind_peephole.setVisibility(View.GONE);
                rel_lock.setVisibility(View.GONE);
            }
            theme.setText(getString(R.string.title_edit_device) + ":" + device.getDevice_name());
            etDeviceName.setText(device.getDevice_name());
            int room_id = device.getRoom_id();

            // Room id -1 marks a device with no room; any other id is looked up in the local
            // database, and the text is left unchanged if no row is found.
            if (room_id == -1) {
                txtDeviceRoom.setText(R.string.no_setting_data);
            } else {
                Room room = service.getRoomInfoById(db, room_id);
                if (room != null) {
                    txtDeviceRoom.setText(room.getName());
                }
            }
            String hard = device.getHard_ver();
            String soft = device.getSoft_ver();
            // Missing versions show as "**". Example: hard "1", soft "2" and no model give "v1.2";
            // model "A1" gives "A1  v1.2"; both versions missing give "v**.**".
            if (hard == null || hard.equals("")) {
                hard = "**";
            }
            if (soft == null || soft.equals("")) {
                soft = "**";
            }
            String d_model = device.getModel();
            if (TextUtils.isEmpty(d_model)) {
                txtVerInfo.setText("v" + hard + "." + soft);
            } else {
                txtVerInfo.setText(d_model + "  v" + hard + "." + soft);

            }
            String mac = device.getMac();
            txtMacInfo.setText(TextUtils.isEmpty(mac) ? "" : mac);
        }
        // One loading dialog is shared by save and delete; touches outside it don't cancel it, so
        // it stays up until mHandler dismisses it.
        dialog = new LoadingDialog(this, R.layout.view_tips_loading, "编辑中....");
        dialog.setCanceledOnTouchOutside(false);

        txtDeviceRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 313 is matched in onActivityResult, which takes the chosen room
                // only when the result code is 304.
                Intent intent = new Intent(BaseActivity.mCurrentActivity, RoomManagerActivity.class);
                intent.putExtra("isRoomSelect", true);
                // 如果是选择，则跳到空间选择
                startActivityForResult(intent, 313);
            }
        });

        txtLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BaseActivity.mCurrentActivity, DoorLockIDGroupActivity.class);
                intent.putExtra("device", device);
                startActivity(intent);
            }
        });
    }

    /**
     * Handles the back, save, delete and peephole-row clicks, bound through the xUtils Event
     * annotation rather than listeners.
     */
    @Event(value = {R.id.btn_save, R.id.btn_delete, R.id.press_back, R.id.layout_bind_peephole})
    private void onClick(View view) throws JSONException {
        switch (view.getId()) {
            case R.id.press_back:
                finishActivity();
                break;
            case R.id.layout_bind_peephole: {
                int connectState = RemoteNettyClient.getInstance().getConnectState();
                // The peephole list screen opens only when the remote client reports connect state
                // 2; any other state shows a not-connected toast.
                if (connectState != 2) {
                    showToast(R.string.toast_not_connected_to_the_network);
                } else {
                    Intent intent = new Intent(this, BrivaroPeepHoleListActivity.class);
                    intent.putExtra("fromDeviceEdite", true);
                    startActivity(intent);
                }
            }
            break;

            case R.id.btn_save:
                saveDeviceInfo();
                break;
            case R.id.btn_delete:
                deleteDevice();
                break;
        }
    }

    /**
     * Receives the chosen peephole on the main thread, stores its name both in name and on the
     * device so a later save sends it, and shows its nick.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bindPeeHoleBack(BindPeepHoleBack back) {
        name = back.getName();
        device.setBind_cateye(name);
        tv_bind_peephole.setText(back.getNick());
    }

    /**
     * 保存设备信息
     */
    private void saveDeviceInfo() throws JSONException {
        // The input is trimmed first; a name over 30 characters or one failing
        // CheckInput.isValidName stops the save with a toast.
        String deviceName = etDeviceName.getText().toString().trim();
        if (deviceName.length() > 30) {
            showToast(R.string.toast_notename__length_cannot_over_ten);
            return;
        }
        if (!CheckInput.isValidName(deviceName)) {
            showToast(R.string.toast_notename_cannot_special_char);
            return;
        }
        //判断名称是绑定状态
        try {
            // If a peephole was picked this visit and any device row in the local database already
            // has it as bind_cateye, the save is refused. A database error is only printed and the
            // save goes on.
            if (!TextUtils.isEmpty(name)) {
                List<DeviceModel> models = db.selector(DeviceModel.class).where("bind_cateye", "=", name).findAll();
                if (CommonUtils.isListNotEmpty(models)) {
                    showToast(R.string.toast_peephole_has_binded);
                    return;
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        //赋值设备名称
        device.setDevice_name(deviceName);
        // The timer starts before the command is sent, so if no reply arrives within 8 seconds
        // mHandler gets message 1 and shows the timeout toast.
        addCallTimer();
        dialog.show();
        deviceService.cmd_gateway_device_edit(MsgTool.buildMsgId(), config.getUserName(), config.getCurrentSn(), config.getRemoteToken(), device);
    }

    /**
     * 删除设备
     */
    private void deleteDevice() throws JSONException {
        // Nothing is sent until the user confirms; Yes starts the timer, shows the loading dialog
        // and sends the delete command with the device id, and No just closes the prompt.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.delete_device);
        builder.setMessage(R.string.whether_delete_device);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                try {
                    addCallTimer();
                    dialog.show();
                    deviceService.cmd_gateway_device_del(MsgTool.buildMsgId(), config.getUserName(), config.getCurrentSn(),
                            config.getRemoteToken(), device.getDevice_id());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton(R.string.no, null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Applies a picked room only for request 313 with result 304; the room id changes on the
        // in-memory device and reaches the gateway only when Save is pressed.
        if (requestCode == 313 && resultCode == 304) {
            Room room = (Room) data.getSerializableExtra("room");
            txtDeviceRoom.setText(room.getName());
            device.setRoom_id(room.getId());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Messages 0 and 2 are command replies handled the same way: arg1 0 closes the screen, any
     * other value goes to checkStatus. Message 1 is the timeout posted by addCallTimer.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    dialog.dismiss();
                    removeCallTimer();
                    if (msg.arg1 == 0) {
                        finishActivity();
                    } else {
                        checkStatus(msg.arg1);
                    }
                    break;
                case 1:
                    //超时
                    dialog.dismiss();
                    showToast(R.string.toast_edit_overtime);
                    break;
                case 0:
                    dialog.dismiss();
                    removeCallTimer();

                    if (msg.arg1 == 0) {
                        finishActivity();
                    } else {
                        checkStatus(msg.arg1);
                    }
                    break;
                // Message 110 carries a JSON object; for method "bdylist" it is parsed with
                // fastjson and the nick of the entry whose name equals the device's bound peephole
                // is shown, or "未命名" if that nick is empty. If nothing matches, the text is
                // unchanged.
                case 110:
                    JSONObject json = (JSONObject) msg.obj;
                    String method = json.optString("method");
                    if ("bdylist".equals(method)) {
                        List<PeepHoleBean> peepHoleBeens = new ArrayList<>();
                        peepHoleBeens.clear();
                        PeepHoleListResponse response = JSON.parseObject(json.toString(), PeepHoleListResponse.class);
                        List<PeepHoleListResponse.bdylistBean> response1 = response.getBdylist();
                        if (CommonUtils.isListNotEmpty(response1)) {
                            for (PeepHoleListResponse.bdylistBean bean : response1) {
                                if (TextUtils.isEmpty(device.getBind_cateye())) {
                                    continue;
                                }
                                if (bean.getName().equals(device.getBind_cateye())) {
                                    tv_bind_peephole.setText(TextUtils.isEmpty(bean.getNick()) ? "未命名" : bean.getNick());
                                    break;
                                }
                            }
                        }
                    }
                    break;

            }
            super.handleMessage(msg);
        }
    };

    /**
     * 启动定时器
     */
    protected void addCallTimer() {
        // Each call replaces mCallTimer with a new one-shot timer that fires once after 8000 ms.
        mCallTimer = new Timer();
        mCallTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                // The null check covers the timer firing after onDestroy has cleared mHandler.
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }
        }, 8000);
    }

    /**
     * 取消定时器
     */
    protected void removeCallTimer() {
        // Does nothing if no timer is running; cancelling stops a pending timeout from showing its
        // toast after a reply has arrived.
        if (mCallTimer != null) {
            mCallTimer.cancel();
            mCallTimer = null;
        }
    }

    // 定时器对象
    private Timer mCallTimer;

    @Override
    protected void onDestroy() {
        // The timer is stopped and queued messages are dropped before mHandler is nulled, so no
        // reply or timeout is handled after the screen is gone.
        removeCallTimer();
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        setContentView(R.layout.view_null);
        super.onDestroy();
    }
}
