/*
 * Receives callbacks from the ICVSS library and routes each message by its "method" field. A
 * "call" either posts a CloseVideo event or opens InComingCallsActivity from the current activity
 * with the sid and uid. "filetrans" posts a DoorRingImgReceviecd event carrying the file id, and
 * "login" requests the device list. Anything else goes as a Message to the mHandler of the current
 * activity, if that activity is one of the known screens. It relies on BaseActivity's static
 * current activity, preferences and icvss, and keeps lastTime to throttle incoming-call screens;
 * the disconnect and ping callbacks do nothing.
 */
package com.peldelia.utils.brivaro;

import android.content.Intent;
import android.os.Message;

import com.brivaro.icvss.api.ICVSSListener;
import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.DeviceEditTwoActivity;
import com.peldelia.activity.brivaro.AddPeepHoleActivity;
import com.peldelia.activity.brivaro.BodySenseSettingActivity;
import com.peldelia.activity.brivaro.BrivaroPeepHoleListActivity;
import com.peldelia.activity.brivaro.InComingCallsActivity;
import com.peldelia.activity.brivaro.PeepHoleHomeActivity;
import com.peldelia.activity.brivaro.PeepHoleSettingActivity;
import com.peldelia.activity.brivaro.VideoCallActivity;
import com.peldelia.bean.EventBusModel.CloseVideo;
import com.peldelia.bean.EventBusModel.DoorRingImgReceviecd;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * "onMessageResponse"的处理逻辑
 * 
 * 
 */
public class MyICVSSListener implements ICVSSListener {
    private static MyICVSSListener instance = null;

    /**
     * Creates the listener on first use and returns that same object on every later call.
     */
    public static MyICVSSListener getInstance() {
        if (instance == null) {
            instance = new MyICVSSListener();
        }
        return instance;
    }

    private MyICVSSListener() {

    }

    /**
     * Time in milliseconds of the last incoming-call screen that was started; because it starts at
     * 0, the first "open" call always passes the two-second check.
     */
    private long lastTime;

    @Override
    public void onDisconnect(int error) {

    }

    @Override
    public void onPingPong(int delay) {
    }

    /**
     * BRIVARO ICVSS基础库消息回调处理
     */
    @Override
    public void onMeaasgeResponse(JSONObject meaasge) {
        if (meaasge != null) {
            // data 传输的东西
            Message msg = new Message();
            msg.obj = meaasge;
            msg.what = 0;
            String method = meaasge.optString("method");
            if ("call".equals(method)) {// 呼叫门口机，uid，sid，bid
                // When the "receiveRing" preference (default true) is false, call messages are
                // dropped entirely, including the close notice.
                if (BaseActivity.sp.getBoolean("receiveRing", true)) {
                    String uid = meaasge.optString("from");
                    String sid = meaasge.optString("sid");
                    String state = meaasge.optString("state");
                    // optString yields an empty string for a missing field, so a call without a
                    // state matches neither branch and is ignored.
                    if (state.equals("close")) {
                        CloseVideo busEntiy = new CloseVideo();
                        busEntiy.setUid(uid);
                        busEntiy.setSid(sid);
                        EventBus.getDefault().post(busEntiy);
                    }else if(state.equals("open")){
                        long nowTime = System.currentTimeMillis();
                        // The throttle is measured from the last accepted call. An open at 10000
                        // ms after one accepted at 9000 ms gives 1000, so it is dropped and
                        // lastTime stays 9000.
                        if (nowTime - lastTime > 2000) {
                            // 可以监听了,响应代码
                            Intent intentIncoming = new Intent(BaseActivity.mCurrentActivity, InComingCallsActivity.class);
                            intentIncoming.putExtra("inComingSid", sid);
                            intentIncoming.putExtra("inComingUid", uid);
                            intentIncoming.putExtra("inComingBid", uid);
                            intentIncoming.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            BaseActivity.mCurrentActivity.startActivity(intentIncoming);
                            lastTime = nowTime;
                        }
                    }
                }
            } else if ("filetrans".equals(method)) {// 发送图片
                String inComingCallImgFid = meaasge.optString("fid");
                DoorRingImgReceviecd busEntiy = new DoorRingImgReceviecd();
                busEntiy.setAction("eventBusActionInComingCallPreviewPic");
                busEntiy.setInComingCallPicFid(inComingCallImgFid);
                EventBus.getDefault().post(busEntiy);
            } else if ("login".equals(method)) {// 这是登录成功的返回。
                // A login reply triggers a device list request through the shared
                // BaseActivity.icvss.
                BaseActivity.icvss.brivaroGetDeviceList();
            } else {// 分发给当前界面的接口
                // 界面需要获取到该类，只用建立一个类，用来获取消息。每个界面需要添加监听的时候，直接继承该类，就
                // 可以获取message

                if (BaseActivity.mCurrentActivity instanceof PeepHoleHomeActivity) {
                    PeepHoleHomeActivity camera = (PeepHoleHomeActivity) BaseActivity.mCurrentActivity;
                    camera.mHandler.sendMessage(msg);
                } else if (BaseActivity.mCurrentActivity instanceof BrivaroPeepHoleListActivity) {
                    BrivaroPeepHoleListActivity list = ((BrivaroPeepHoleListActivity) BaseActivity.mCurrentActivity);
                    list.mHandler.sendMessage(msg);
                } else if (BaseActivity.mCurrentActivity instanceof PeepHoleSettingActivity) {
                    PeepHoleSettingActivity setting = ((PeepHoleSettingActivity) BaseActivity.mCurrentActivity);
                    setting.mHandler.sendMessage(msg);
                } else if (BaseActivity.mCurrentActivity instanceof BodySenseSettingActivity) {
                    BodySenseSettingActivity setting = ((BodySenseSettingActivity) BaseActivity.mCurrentActivity);
                    setting.mHandler.sendMessage(msg);
                } else if (BaseActivity.mCurrentActivity instanceof AddPeepHoleActivity) {
                    AddPeepHoleActivity addPeepHoleActivity = ((AddPeepHoleActivity) BaseActivity.mCurrentActivity);
                    addPeepHoleActivity.mHandler.sendMessage(msg);
                } else if (BaseActivity.mCurrentActivity instanceof VideoCallActivity) {
                    VideoCallActivity videoCallActivity = ((VideoCallActivity) BaseActivity.mCurrentActivity);
                    videoCallActivity.mHandler.sendMessage(msg);
                } else if (BaseActivity.mCurrentActivity instanceof InComingCallsActivity) {
                    InComingCallsActivity inComingCallActivity = ((InComingCallsActivity) BaseActivity.mCurrentActivity);
                    inComingCallActivity.mHandler.sendMessage(msg);
                } else if (BaseActivity.mCurrentActivity instanceof DeviceEditTwoActivity) {
                    // This activity's handler gets what = 110 instead of 0.
                    msg.what = 110;
                    DeviceEditTwoActivity deviceEditTwoActivity = ((DeviceEditTwoActivity) BaseActivity.mCurrentActivity);
                    deviceEditTwoActivity.mHandler.sendMessage(msg);
                }
            }

        }

    }

}
