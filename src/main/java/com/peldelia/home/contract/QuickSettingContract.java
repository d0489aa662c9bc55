/*
 * Declares the presenter and view for choosing quick devices. Candidate lock, camera and contact
 * lists are returned directly, and the three chosen devices come back through onCommitSuccess.
 */
package com.peldelia.home.contract;

import com.fentezo.baselib.beans.Device;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

public interface QuickSettingContract {
    interface View extends IView {
        void onCommitReq();
        void onCommitSuccess(Device cameraId, Device catEyeId, Device doorLockId);
    }

    interface Ptr extends IPresenter {
        /**
         * The parameters named ...Id are Device objects, not ids.
         */
        void saveQuickDevice(Device cameraId, Device catEyeId, Device doorLockId);

        List<Device> queryDoorLockList();

        List<Device> queryCameraList();

        List<Device> queryContactsList();
    }
}
