/*
 * Declares the presenter and view for adding one device: network join and leave, device
 * identification, and a device lookup that returns its result directly instead of through a
 * callback.
 */
package com.peldelia.home.contract;

import com.fentezo.baselib.beans.Device;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

public interface AddSingleDevContract {
    interface Ptr extends IPresenter {
        //入网操作
        void netIn();
        //退网操作
        void netOff();
        //设备辨识
        void deviceIdentify(int deviceId, int deviceList);
        //查机器（查询当前的设备）
        Device queryDevice(int deviceId);
    }

    interface View extends IView {
        //入网成功回调
        void onNetIn();
        //设备辨识请求回调
        void onIdentifyRequest();
        //设备辨识成功回调
        void onIdentify();

    }
}
