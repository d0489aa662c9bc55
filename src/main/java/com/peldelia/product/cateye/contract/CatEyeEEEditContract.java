/*
 * Contract for the edit screen of the EE-series cat eye. The presenter handles rename, room
 * change, delete, reboot, firmware update, light, ring tone, volume and wake-up, plus a list
 * refresh. The view receives a start callback and a result callback for most of these.
 * queryCatEyeInfo returns its CatEye straight to the caller. wakeUpCatEye reports through the
 * IWakeUpListener it is given.
 */
package com.peldelia.product.cateye.contract;

import android.content.Context;

import com.fentezo.baselib.functionmodule.cateye.bean.CatEye;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEyeEEDeviceInfo;
import com.fentezo.baselib.functionmodule.cateye.listener.IWakeUpListener;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

public interface CatEyeEEEditContract {

    /**
     * Callbacks come in pairs: a ...Req or start notice, then the result, which is often a success
     * flag.
     */
    interface View extends IView {

        void onReadyToQuery();

        void onInfoQuery();

        /**
         * Connecting has three outcomes: started, failed with a message, or connected.
         */
        void onConnectCatEye();

        void onConnectCatEyeError(String msg);

        void onCatEyeConnected();

        void onGetCatEyeListReq();

        void onCatEyeList(List<CatEye> catEyeList);

        void onRebootReq();

        void onReboot(boolean success);

        void onCatEyeNameEdit();

        void onCatEyeEditNameBack(boolean success);

        void onCatEyeRoomEdit();

        /**
         * Reports both the room id and the room name, matching the roomId and room arguments of
         * editRoom.
         */
        void onCatEyeRoomEditSuccess(int roomId,String roomName);

        void onCatEyeDelReq();

        void onCatEyeDel(boolean success);

        void onCatEyeConfig();

        void onCatEyeUpdateReq();

        /**
         * Receives the update progress as an int; the unit and range are not fixed here.
         */
        void onCatEyeUpdate(int currentProgress);

        /**
         * Carries the EE-specific device info type, which the presenter obtains through
         * getCatEyeCE200DeviceInfo.
         */
        void onCatInfo(CatEyeEEDeviceInfo info);

        /**
         * Echoes the light state that was requested, together with whether the change succeeded.
         */
        void onDoorbellLightSwitch(boolean lightState, boolean success);

        /**
         * The wake state is a plain int code.
         */
        void onWakeUp(int wakeUpState);

        void onRingVolumeSetting(int volume, boolean success);

        void onRingToneSetting(int toneId, boolean success);
    }


    /**
     * All methods except queryCatEyeInfo return void, so their results reach the caller only
     * through View callbacks or the passed listener. editName and delCatEye also take a waitingId
     * argument.
     */
    interface Ptr extends IPresenter {

        // 通过猫眼ID查询数据库猫眼详细信息
        CatEye queryCatEyeInfo(int staticId);
        // 切换AWS账号时查询猫眼列表是否更新
        void checkToLogin(Context context);
        // 从服务器获取猫眼列表
        void getCatEyeList();
        // 重启猫眼
        void rebootCatEye(String deviceId);
        // 编辑猫眼名称
        void editName(int waitingId, String deviceId, String name);
        // 编辑猫眼定位
        void editRoom(String deviceId, int roomId, String room);
        // 删除猫眼
        void delCatEye(int waitingId, String deviceId, String gwId);
        // 升级猫眼固件
        void updateCatEye(String deviceId);
        // 获取猫眼设备的详细信息
        void getCatEyeCE200DeviceInfo(CatEye catEye, int channel);
        // 开关门铃指示灯
        void switchDoorbellLight(String deviceId, boolean lightIsOn);
        // 设置门铃铃声
        void setDoorbellRingTone(String deviceId, int toneId);
        // 唤醒
        void wakeUpCatEye(String deviceId, int channel, IWakeUpListener listener);
        // 设置门铃铃声音量
        void setRingVolume(String deviceId, int volume);
    }
}
