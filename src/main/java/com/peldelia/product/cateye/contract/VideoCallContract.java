/*
 * Contract for the live video call screen. The presenter logs in to the cat eye server and opens
 * calls onto a Surface, either generic or EE with a channel, and later closes them. It also
 * toggles audio, wakes the device, captures images, lists cat eyes and door locks, and unlocks
 * doors in two sequence-keyed steps. Only isCatEyeLogin, openCall, openCallEE, queryCatEyeInfo,
 * queryAllDoorLock and queryBindLock return values directly.
 */
package com.peldelia.product.cateye.contract;

import android.content.Context;
import android.view.Surface;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEye;
import com.fentezo.baselib.functionmodule.cateye.listener.IWakeUpListener;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

public interface VideoCallContract {

    /**
     * 视图模块契约
     */
    interface View extends IView {

        /**
         * Login, playback and device control each report a start notice and then a completion.
         */
        void onCatEyeLoginReq();

        void onCatEyeLogin();

        void onPlayReq();

        void onPlaying();

        void onDeviceControlReq();

        void onDeviceControl(int type);

        void onGetCatEyeListReq();

        void onCatEyeList(List<CatEye> catEyes);

        void onAllDoorLock(List<Device> devices);

        void onGetBindDoorLock(Device device);

        /**
         * Unlock results carry the sequence passed to getDoorLockCodeToOpen and openDoorLock, so
         * concurrent attempts can be told apart.
         */
        void onDoorLockOpenSuccess(int sequence);

        void onDoorLockOpenTimeout(int sequence);

        void onDoorLockOpenFailed(int sequence, String deviceId);
    }


    /**
     * 业务模块契约
     */
    interface Ptr extends IPresenter {

        // 检测当前aws服务器登陆用户
        void loginCatEyeServer(Context context);
        // 判断猫眼登陆状态
        boolean isCatEyeLogin();
        // 开启通话
        String openCall(String deviceId, Surface surface);
        // 开启EE系列猫眼通话
        String openCallEE(String deviceId, int channel, Surface surface);
        // 关闭通话
        void closeCall(String deviceId, String callId);
        // 获取猫眼列表
        void getCatEyeList();
        // 查询猫眼详细信息
        CatEye queryCatEyeInfo(String deviceId);
        // 查询本地已绑定门锁列表
        List<Device> queryAllDoorLock();
        // 查询绑定门锁信息
        Device queryBindLock(String dbId);
        // 开关通话录音和放音
        void audioRecordEnable(String callId, boolean enable);
        /**
         * Playback is keyed by a call id string, as recording and closeCall are, not by a device
         * id.
         */
        void audioPlayEnable(String callId, boolean enable);
        // 唤醒猫眼
        void wakeUp(String deviceId, IWakeUpListener listener);
        /**
         * Unlike wakeUp, sendWakeCmd takes no listener, so no result comes back to the caller.
         */
        void sendWakeCmd(String deviceId);
        // 抓拍
        void capture(String deviceId, int channel, String url);
        // 获取门锁开锁代码
        void getDoorLockCodeToOpen(int sequence, String dbId);
        // 开门
        void openDoorLock(int sequence);
    }
}
