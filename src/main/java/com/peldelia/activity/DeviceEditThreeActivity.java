/*
 * Edit screen for one device passed under "device". It shows the device name, a label for its
 * sensor or alarm attribute code, the version and the MAC. Save checks the name, writes it into
 * the model and sends an edit command; delete asks for confirmation and then sends a delete
 * command by device id. Both start an eight-second timeout and show a loading dialog, and mHandler
 * dismisses the dialog and closes the screen when the result code is zero. The attribute is
 * display-only: this screen offers no picker, and save sends the attribute as received.
 */
package com.peldelia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.application.MainApplication;
import com.peldelia.bean.Config;
import com.peldelia.bean.DeviceModel;
import com.peldelia.service.IDeviceMgmtService;
import com.peldelia.serviceImpl.DeviceMgmtService;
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

@ContentView(R.layout.activity_device_edit_three)
public class DeviceEditThreeActivity extends BaseActivity {


    @ViewInject(R.id.txt_device_attr)
    private  TextView deviceAttr;              // 设备属性
    /**
     * Device under edit; when the Intent lacks the extra it is null, and save and delete then
     * return without sending anything.
     */
    private DeviceModel device;               // 设备
    private IDeviceMgmtService deviceService;
    @ViewInject(R.id.btn_delete)
    private  Button btnDelete;
    @ViewInject(R.id.btn_save)
    private  Button btnSave;
    @ViewInject(R.id.edit_device_name)
    private  EditText deviceName;
    @ViewInject(R.id.press_back)
    private FrameLayout press_back;
    @ViewInject(R.id.theme)
    private TextView theme;
    private DbManager db;
    @ViewInject(R.id.txt_ver_info)
    private TextView txtVerInfo;
    @ViewInject(R.id.txt_mac_info)
    private TextView txtMacInfo;

    private LoadingDialog dialog;
    private Timer mCallTimer;
    /**
     * Singleton read once at construction; it supplies the user name, gateway serial and remote
     * token for both commands.
     */
    private Config config =  Config.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @ViewInject fields and binds onClick; init relies on these views being set.
        x.view().inject(this);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
         db = x.getDb(((MainApplication) getApplicationContext()).getDaoConfig());
         deviceService = new DeviceMgmtService();
         device = (DeviceModel) getIntent().getSerializableExtra("device");
         if (device != null) {
           // 修改标题
           theme.setText(getString(R.string.title_edit_device)+":"+device.getDevice_name());
           deviceName.setText(device.getDevice_name());
           setDeviceAttr(device.getDevice_attr());
           String hard = device.getHard_ver();
           String soft = device.getSoft_ver();
           // "**" fills in missing version parts: hard null with soft "3" gives "v**.3", or "M1
           // v**.3" with model "M1".
           if (hard==null || hard.equals("")) {
               hard = "**";
           }
           if (soft==null || soft.equals("")) {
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

        // The dialog cannot be closed by tapping outside it; only the handler dismisses it.
        dialog=new LoadingDialog(this,R.layout.view_tips_loading,"编辑中....");
        dialog.setCanceledOnTouchOutside(false);



    }

    /**
     * Maps a sensor or alarm code to its localized label, and the two Zigbee IO codes to the fixed
     * texts "DI" and "DO". Any other code leaves the layout's text.
     */
    private void setDeviceAttr(String device_attr) {
        switch (device_attr) {
            case "CurtainS":
                deviceAttr.setText(R.string.curtain_sensor);
                break;
            case "GasS":
                deviceAttr.setText(R.string.gas_sensor);
                break;
            case "SmokeS":
                deviceAttr.setText(R.string.smoke_sensor);
                break;
            case "ImmersionS":
                deviceAttr.setText(R.string.immersion_sensor);
                break;
            case "ContactS":
                deviceAttr.setText(R.string.contact_sensor);
                break;
            case "BoundaryS":
                deviceAttr.setText(R.string.boundary_sensor);
                break;
            case "DangerBtn":
                deviceAttr.setText(R.string.danger_button);
                break;
            case "SoundA":
                deviceAttr.setText(R.string.sound_alarm);
                break;
            case "LightA":
                deviceAttr.setText(R.string.light_alarm);
                break;
            case "SoundLightA":
                deviceAttr.setText(R.string.sound_light_alarm);
                break;
            case "Zigbee IO_I":
                deviceAttr.setText("DI");
                break;
            case "Zigbee IO_O":
                deviceAttr.setText("DO");
                break;
        }
    }


    /**
     * Delete's confirmation listener has its own try/catch because a DialogInterface callback
     * cannot throw JSONException.
     */
    @Event({R.id.press_back,R.id.btn_save,R.id.btn_delete})
    private void onClick(View v) throws JSONException {
        switch (v.getId()) {
            case R.id.press_back:
                finishActivity();
                break;
            case R.id.btn_save:
                saveDeviceInfo();
                break;
            case R.id.btn_delete:
                deleteDevice();
                break;
        }
    }

    private void saveDeviceInfo() throws JSONException {

        String name = this.deviceName.getText().toString().trim();
        // The limit is 30 characters after trimming. A longer name, or one CheckInput rejects,
        // shows a toast and sends nothing.
        if(name.length()>30){
            showToast(R.string.toast_notename__length_cannot_over_ten);
            return;
        }
        if(!CheckInput.isValidName(name)){
            showToast(R.string.toast_notename_cannot_special_char);
            return ;
        }
        // This check comes after validation, so an invalid name still gets its toast even when
        // there is no device.
        if (device == null) {
            return;
        }
        device.setDevice_name(name);
        // The timer starts before the send, so an edit that gets no answer still produces the
        // timeout message after eight seconds.
        addCallTimer();
        dialog.show();
        deviceService.cmd_gateway_device_edit(MsgTool.buildMsgId(),
                config.getUserName(),
                config.getCurrentSn(),
                config.getRemoteToken(), device);

    }
    private void deleteDevice() throws JSONException {
        if (device == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.delete_device);
        builder.setMessage(R.string.whether_delete_device);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                try {
                    addCallTimer();
                    dialog.show();
                    deviceService.cmd_gateway_device_del(MsgTool.buildMsgId(),
                            config.getUserName(),
                            config.getCurrentSn(),
                            config.getRemoteToken(),
                            device.getDevice_id());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        builder.setNegativeButton(R.string.no, null);
        builder.create().show();

    }

    /**
     * Bound to the main thread's looper when the activity is constructed. Messages with what 0 and
     * 2 carry a result code in arg1: 0 closes the screen and any other value goes to checkStatus.
     * what 1 is the timeout from addCallTimer.
     */
    public Handler mHandler = new Handler() {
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
                    // A timeout only dismisses the dialog and shows a toast, so the user stays on
                    // the screen.
                    dialog.dismiss();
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
     * Posts a single what 1 message 8 × 1000 = 8000 ms after the call, from the Timer's background
     * thread.
     */
    protected void addCallTimer() {
        mCallTimer = new Timer();
        mCallTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                // mHandler is null after onDestroy, so a timer that fires late sends nothing.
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
    @Override
    protected void onDestroy() {
        removeCallTimer();
        // Clears every queued message, including a timeout already posted, before the handler is
        // released.
        mHandler.removeCallbacksAndMessages(null); // must call
        mHandler = null;
        setContentView(R.layout.view_null);
        super.onDestroy();
    }
}
