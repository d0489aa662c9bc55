/*
 * Pairs the view callbacks with the presenter operations used to edit a smart panel. Through the
 * presenter, a device can be queried, added, edited or deleted, checked for OTA support, and
 * updated, or have its update cancelled. Most view callbacks come in pairs named for the start of
 * a step (Req, Request, Loading) and for its result.
 */
package com.peldelia.product.smart_panel.contract;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.devices.SmartPanel;
import com.fentezo.baselib.functionmodule.version.beans.DeviceUpdate;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

public interface SmartPanelEditContract {

    interface View extends IView {

        //判断设备是否支持OTA
        public void onDeviceSupportOTAResp(boolean isSupportOTA);

        void onDeviceQueryResponse(SmartPanel device);

        void onQueryUpdateStatusReq();

        void onQueryUpdateStatusSuccess(List<DeviceUpdate> deviceUpdates);

        void onAddSmartPanelLoading();

        void onAddSmartPanelSuccess(SmartPanel device);

        void onDeviceDelRequest();

        void onDeviceDel();

        void onEditCommitRequest();

        void onEditCommit();

        void onDeviceUpdate(int deviceId, int updateState, String msg);

        void onDeviceUpdateReq();

        void onCancelUpdateReq();

        void onDeviceQueryReq();

        void onCancelUpdateSuccess();
    }

    interface Ptr extends IPresenter {

        /**
         * The only presenter method that returns its result directly; every other one returns
         * void.
         */
        Device queryDevice(int deviceId);

        void queryUpdateStatus(int id);

        //判断设备是否支持OTA
        void toJudgeDeviceSupportOTA(Device device);

        void addCommit(SmartPanel smartPanel);

        void deleteDevice(int deviceId);

        void editCommit(SmartPanel device);

        void cancelUpdate(int deviceId);

        void updateDevice(int deviceId);

        void queryDeviceFromGw(int devId);
    }
}
