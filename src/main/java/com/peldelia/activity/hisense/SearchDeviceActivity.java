/*
 * Finds new devices on the local Wi-Fi and starts binding one to the user's account. On create it
 * sends the network SSID and password to the device every second from a timer thread, through the
 * native config library. It also starts a 40-second timeout. The native devCb callback adds each
 * device it has not seen before to the list and posts WHAT_SEARCH. A handler on the main thread
 * then refreshes the list and cancels the timeout. If the timeout fires first, WHAT_END stops the
 * search. Tapping Connect opens a QR scanner and sends a bind request for the checked device.
 */
package com.peldelia.activity.hisense;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtero.easylink.localjni.DevCallBack;
import com.ixtero.easylink.localjni.EasylinkUtil;
import com.ixtero.easylink.localjni.WiFiInfo;
import com.peldelia.R;
import com.peldelia.activity.BaseActivity;
import com.peldelia.adapter.Hisense.SearchDeviceListdapter;
import com.peldelia.service.IHisenseService;
import com.peldelia.serviceImpl.HisenseService;
import com.peldelia.utils.MsgTool;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_search_device)
public class SearchDeviceActivity extends BaseActivity implements DevCallBack {

    @ViewInject(R.id.search_device_lv)
    private ListView listView;

    @ViewInject(R.id.connect)
    private Button btn_connect;

    @ViewInject(R.id.theme)
    private TextView theme;

    @ViewInject(R.id.press_back)
    private FrameLayout press_back;

    /**
     * Written by devCb and copied into the adapter by the handler; a device's DID appears at most
     * once.
     */
    private ArrayList<WiFiInfo> list = new ArrayList<WiFiInfo>();
    private SearchDeviceListdapter adapter;

    private Timer searchTimer;
    private Timer callTimer;
    private String mIp;


    private String pwd;

    private IHisenseService hisenseService = new HisenseService();


    /** 设备信息提醒**/
    public static final int WHAT_SEARCH = 10;
    /** 搜索超时**/
    public static final int WHAT_END = 11;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        theme.setText(R.string.title_add_gateway);

        // No screen before this one asks for the Wi-Fi password: none (an open network) then.
        pwd = getIntent().getStringExtra("pwd") == null ? "" : getIntent().getStringExtra("pwd");

        adapter = new SearchDeviceListdapter(this);
        listView.setAdapter(adapter);
        // Taken once here; it is null when Wi-Fi is disabled, and that null is what gets passed to
        // the stack start below.
        mIp = getIp();
        // Registered before the timers start, so replies to the first config round reach devCb.
        EasylinkUtil.easylink_registerDevCallback(this);
        mDialog.show();
        addSearchTimer();//添加搜索时间
        addCallTimer();

    }

    private String getSSID() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String ssid = wifiInfo.getSSID();
        // Android returns the SSID wrapped in quotes, for example "\"Home\"" becomes Home. A value
        // of two characters or fewer is left as it is.
        if (ssid != null && ssid.length() > 2 && ssid.charAt(0) == '"' && ssid.charAt(ssid.length() - 1) == '"') {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
    private String getIp() {
        String ipStr = null;
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipint = wifiInfo.getIpAddress();
            // The int stores the first octet in its lowest byte, so 0x0101A8C0 becomes
            // 192.168.1.1.
            ipStr = "" + (ipint & 0xFF) + "." + ((ipint >> 8) & 0xFF) + "." + ((ipint >> 16) & 0xFF) + "." + (ipint >> 24 & 0xFF);
        }
        return ipStr;
    }

    private void addSearchTimer() {
        searchTimer = new Timer();
        // Runs at once and then every 1000 ms on the timer's own thread. The SSID is read again
        // each round, and the search keeps running after a device is found, until WHAT_END or
        // onDestroy stops it.
        searchTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                EasylinkUtil.easylink_StartDeviceSmartConfig(getSSID(), getSSID().length(), pwd, pwd.length());
                EasylinkUtil.easylink_StartStatck(mIp);
            }
        }, 0, 1000);
    }

    private void removeSearchTimer() {
        if (searchTimer != null) {
            searchTimer.cancel();
            searchTimer = null;
        }
    }

    private void addCallTimer() {
        callTimer = new Timer();
        // A one-shot timer that fires 40 000 ms after start. It posts through mHandler so the
        // dialog and toast are handled on the main thread. The null check skips posting after
        // onDestroy has cleared the handler.
        callTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(WHAT_END);
                }
            }
        }, 1000 * 40);
    }

    private void removeCallTimer() {
        if (callTimer != null) {
            callTimer.cancel();
            callTimer = null;
        }
    }
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The first device found cancels the timeout, so WHAT_END can no longer fire.
                // Later finds only refresh the list.
                case WHAT_SEARCH:
                    removeCallTimer();
                    mDialog.dismiss();
                    // The adapter gets the whole list again, including devices it already shows.
                    adapter.clearAndAddAll(list);
                    adapter.notifyDataSetChanged();
                    break;

                case WHAT_END:
                    mDialog.dismiss();
                    showToast(R.string.no_device_for_search);
                    removeSearchTimer();
                    EasylinkUtil.easylink_StopDeviceSmart();
                    EasylinkUtil.easylink_StopStatck();
                    break;
            }
        }
    };

    /**
     * Matches only on DID; two replies from the same device with other fields changed still count
     * as one.
     */
    private boolean isDeviceExist(WiFiInfo wiFiInfo){
        boolean res=false;
        for (WiFiInfo temp:list){
            if (temp.DID.equals(wiFiInfo.DID)){
                res=true;
                break;
            }
        }
        return res;
    }

    @Override
    public void devCb(int type, WiFiInfo wiFiInfo) {

        // Runs on the native library's thread; only new DIDs trigger a list refresh.
        boolean isDevExist = isDeviceExist(wiFiInfo);
        if (!isDevExist) {
            list.add(wiFiInfo);
            if (mHandler != null) mHandler.sendEmptyMessage(WHAT_SEARCH);
        }
    }

    @Event( value = {
            R.id.press_back,
            R.id.connect}
    )
    private void onClick(View v){
        switch (v.getId()) {
            case R.id.press_back:
                finishActivity();
                break;

            case R.id.connect:
                //添加设备
                //扫描二维码
                Intent intent = new Intent(this, CaptureActivity.class);
                // The scanner's result comes back later in onActivityResult under 2020; the bind
                // request below is sent right away, without waiting for it.
                startActivityForResult(intent, 2020);

                //请求海信服务绑定设备
                WiFiInfo wiFiInfo = adapter.getCheckedDevice();
                if (wiFiInfo == null) {
                    showToast(R.string.toast_choose_device);
                } else {
                    //选择了数据
                    String deviceName = getIntent().getStringExtra("deviceName");
                    // A missing extra gives -1, sent as the string "-1"; deviceName may be null if
                    // the extra is absent.
                    String roomId = getIntent().getIntExtra("roomId", -1) + "";
                    try {
                        hisenseService.cmd_hisense_addbinduser(MsgTool.buildMsgId(),token, userTel, wiFiInfo.DID,config.getCurrentSn(),deviceName,roomId);
                    } catch (JSONException e) {
                        // A JSON error while building the request is only printed, and the user
                        // sees nothing.
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2020&&data!=null){
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // result_type 1 means a decoded code and 2 means a failed decode. A missing key
                // reads as 0 and shows nothing.
                if (bundle.getInt("result_type") == 1) {
                    String result = bundle.getString("result_string");
                    Toast.makeText(this, "解析结果:" + result, Toast.LENGTH_LONG).show();
                } else if (bundle.getInt("result_type") == 2) {
                    Toast.makeText(this, "解析二维码失败", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The callback is deregistered before the timers are cancelled. After that, removing
        // queued messages and clearing mHandler stops late timer posts and late devCb calls from
        // touching the finished activity.
        EasylinkUtil.easylink_StopDeviceSmart();
        EasylinkUtil.easylink_deRegisterDevCallback(this);
        EasylinkUtil.easylink_StopStatck();
        removeSearchTimer();
        removeCallTimer();
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }


}
