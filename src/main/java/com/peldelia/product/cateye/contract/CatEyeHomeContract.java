/*
 * Contract for the cat eye home screen. The presenter loads the device list, record and alarm
 * counts, device info for both E6 and CE200 models, and the shadow status and settings. It can
 * also wake the device. The view gets each result through its own callback, with loading notices
 * for the shadow queries. getCaptureCount returns its count directly instead of through a
 * callback.
 */
package com.peldelia.product.cateye.contract;

import android.content.Context;

import com.fentezo.baselib.functionmodule.cateye.bean.CatEye;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEyeDeviceInfo;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEyeEEDeviceInfo;
import com.fentezo.baselib.functionmodule.cateye.listener.IWakeUpListener;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

public interface CatEyeHomeContract {

    interface View extends IView {

        void onReadyToQuery();

        void onQueryInfo();

        void onConnectCatEye();

        void onConnectCatEyeError(String msg);

        void onCatEyeConnected();

        void onGetCatEyeListReq();

        void onCatEyeList(List<CatEye> catEyeList);


        /**
         * onCatEyeInfo is overloaded by info type: CatEyeDeviceInfo answers getCatEyeE6DeviceInfo,
         * and CatEyeEEDeviceInfo answers getCatEyeCE200DeviceInfo.
         */
        void onCatEyeInfo(CatEyeDeviceInfo deviceInfo);

        void onCatEyeInfo(CatEyeEEDeviceInfo deviceInfo);

        /**
         * The wake state arrives as an int code.
         */
        void onWakeUp(int wakeState);

        /**
         * Alarm and record counts arrive asynchronously through these two callbacks, after
         * getAlarmCounts or getRecordCounts.
         */
        void onAlarmCount(int alarmCount);

        void onRecordCount(int recordCount);

        /**
         * The shadow status and settings are delivered as raw strings; each has its own loading
         * callback below.
         */
        void onShadowStatusSuccess(String shadowStatus);

        void onShadowSettingsSuccess(String shadowSettings);

        void onShadowStatusLoading();

        void onShadowSettingsLoading();
    }


    /**
     * Wake-up results go to the IWakeUpListener passed in rather than to the View. Every info and
     * shadow query takes a channel number along with the device id.
     */
    interface Ptr extends IPresenter {

        // 获取猫眼列表
        void getCatEyeList();
        // 切换AWS账号时查询猫眼列表是否更新
        void checkToLogin(Context context);
        // 获取设备录像数量
        void getRecordCounts(String deviceId);
        // 获取设备报警数量
        void getAlarmCounts(String deviceId);
        // 获取设备抓拍数量
        int getCaptureCount(String deviceId);
        // 获取E6猫眼的信息
        void getCatEyeE6DeviceInfo(String deviceId, int channel);
        // 获取猫眼信息
        void getCatEyeCE200DeviceInfo(String deviceId, int channel);
        // 获取猫眼设备影子状态
        void getCatEyeShadowStatus(String deviceId, int channel);
        // 获取猫眼设备影子配置
        void getCatEyeShadowSettings(String deviceId, int channel);
        // 唤醒猫眼设备
        void wakeUpCatEye(String deviceId, int channel, IWakeUpListener listener);
    }
}
