/*
 * Presenter and view for power history by type, year and month, together with reading and
 * controlling the device's status. Record queries end in onRecordList and status reads in
 * onGetDeviceStatus. Control goes through onControl and onControlSuccess.
 */
package com.peldelia.product.common.contract;

import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.functionmodule.power.PowerQueryUnit;
import com.fentezo.baselib.functionmodule.power.messagebeans.PowerRecord;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

public interface PowerRecordNewContract {
    interface Ptr extends IPresenter {
        /**
         * The type is a string here, like the type PowerRecordAdapter.setList takes.
         */
        void getRecord(String type, int deviceId, int year, int month);

        void getDeviceStatus(int deviceId);

        void controlDevice(DeviceStatusInfo deviceStatusInfo);

    }

    interface View extends IView {
        void onRecordQuery();

        void onQueryDeviceStatus();

        void onControl();

        void onControlSuccess();

        void onRecordList(PowerQueryUnit type, List<PowerRecord> powerRecords);

        void onGetDeviceStatus(DeviceStatusInfo statusInfo);
    }
}
