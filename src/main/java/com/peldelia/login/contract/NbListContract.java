/*
 * Declares the view and presenter for NB devices. The presenter binds, fetches info for, updates,
 * lists, reads the state of, controls and unbinds devices. The view has a loading, success and
 * failure callback for each of these seven operations. getNbListFromDB is the one presenter call
 * without callbacks of its own. Devices are identified by serial number throughout: getNbDevInfo
 * takes sn, unBindNb takes nbSN, and getDeviceState takes a list of serial numbers.
 */
package com.peldelia.login.contract;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.nb_dev.bean.NbDeviceStatusInfo;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

public interface NbListContract {
    interface View extends IView {
        void onBindNBLoading();

        void onBindNBSuccess(Device device);

        void onBindNBFailure(String msg);

        void onGetNBDevInfoLoading();

        void onGetNBDevInfoSuccess(Device device);

        void onGetNBDevInfoFailure(String msg);

        void onUpdateNbInfoLoading();

        void onUpdateNbInfoSuccess(Device device);

        void onUpdateNbInfoFailure(String msg);

        void onGetNBDevListLoading();

        void onGetNBDevListFailed(String msg);

        void onGetNBDevListSuccess(List<Device> deviceList);

        void onGetDeviceStateLoading();

        void onGetDeviceStateFailure(String msg);

        /**
         * Besides the status list, the success callback carries a separate isEmpty flag.
         */
        void onGetDeviceStateSuccess(List<NbDeviceStatusInfo> list, boolean isEmpty);

        void onControlDeviceLoading();

        void onControlDeviceSuccess(String msg);

        void onControlDeviceFailed(String msg);

        void onUnBindNbLoading();

        void onUnBindNbSuccess();

        void onUnBindNbFailure(String msg);
    }

    interface Ptr extends IPresenter {
        void bindNb(Device nbParam, int type);

        void getNbDevInfo(String sn);

        void updateNbDevInfo(Device nbParam);

        void getNbDevList(String gwMac);

        void getNbListFromDB();

        void getDeviceState(List<String> curDeviceSNList);

        /**
         * Besides the status entry, each control call carries its index and the total count.
         */
        void controlDevice(NbDeviceStatusInfo nbDeviceStatusInfo, int index, int totalCount);

        void unBindNb(String nbSN);
    }
}
