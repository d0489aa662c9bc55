/*
 * Defines the presenter (Ptr) and View pair for editing a fresh-air device. The presenter starts
 * the delete, edit, OTA check, update, cancel, status and bind requests. The View gets a request
 * or loading callback before each one and a result callback after it. Failures arrive through
 * methods that View inherits from IView, which the presenter calls as onErrorMsg and
 * onRequestTimeout.
 */
package com.peldelia.product.trinity_panel.contract;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.version.beans.DeviceUpdate;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

public interface FreshAir343EditContract {

    public interface View extends IView {
        void onDeviceDelRequest();

        void onDeviceDel();

        void onEditCommitRequest();

        void onEditCommit();

        void onDeviceSupportOTAResp(boolean supportOTA);

        void onDeviceUpdateReq();

        void onDeviceUpdate(int deviceId, int newVersion, String url);

        void onCancelUpdateReq();

        void onCancelUpdateSuccess();

        void onQueryUpdateStatusReq();

        void onQueryUpdateStatusSuccess(List<DeviceUpdate> deviceUpdates);

        void onBindDevLoading();

        void onBindDevSuccess(String bindDeviceName);

        void onQueryDeviceOfBindRelationShipLoading();

        /**
         * Receives only the id of the device bound to the queried one.
         */
        void onQueryDeviceOfBindRelationShipSuccess(int bindDeviceId);
    }


    public interface Ptr extends IPresenter {

        /**
         * Synchronous, unlike the other methods here, which answer through View callbacks.
         */
        Device queryDevice(int deviceId);

        void deleteDevice(int deviceId);

        void editCommit(Device device);

        void toJudgeDeviceSupportOTA(Device device);

        void updateDevice(int deviceId);

        void cancelUpdate(int deviceId);

        void queryUpdateStatus(int deviceId);

        void bindDevice(int deviceId, int bindDeviceId);

        void queryDeviceOfBindRelationShip(int deviceId);
    }
}
