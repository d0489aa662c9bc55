/*
 * Picks the devices for quick access. It reads candidate cameras, door locks and contact sensors
 * from the device module by type, and saves at most one of each as the quick-device list. Saving
 * tells the view a commit has started, sends the list, and then reports success, error text or
 * timeout through notifyUi.
 */
package com.peldelia.home.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.device.listener.IQuickDevSetListener;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.home.contract.QuickSettingContract;

import java.util.ArrayList;
import java.util.List;

public class QuickSettingPtr extends BasePresenter<QuickSettingContract.View> implements QuickSettingContract.Ptr {
    public QuickSettingPtr(QuickSettingContract.View view) {

        super(view);
    }

    @Override
    public List<Device> queryCameraList() {
        return BwSDK.getDeviceModule().queryDeviceByType("BwCamera");
    }

    @Override
    public List<Device> queryDoorLockList() {
        return BwSDK.getDeviceModule().queryDeviceByType("Door Lock");
    }

    @Override
    public List<Device> queryContactsList() {
        // IAS Zone devices are narrowed further by attribute, so only those with this attribute
        // value are offered as contact sensors.
        return BwSDK.getDeviceModule().queryDeviceByTypeAndAttr("IAS Zone", "ContactS");
    }

    @Override
    public void saveQuickDevice(final Device camera, final Device doorLock, final Device contacts) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onCommitReq();
            }
        });
        // Null arguments are skipped, and the order is always camera, door lock, contact sensor;
        // if all three are null, an empty list is sent. For example, a null camera with a lock and
        // a sensor set gives the two-item list [lock, sensor].
        List<Device> list = new ArrayList<>();
        if (camera != null) {
            list.add(camera);
        }
        if (doorLock != null) {
            list.add(doorLock);
        }
        if (contacts != null) {
            list.add(contacts);
        }
        BwSDK.getDeviceModule().setQuickDevList(list, new IQuickDevSetListener() {
            @Override
            public void onSuccess() {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        // The view receives the three original arguments, nulls included, rather
                        // than the list that was built.
                        getView().onCommitSuccess(camera, doorLock, contacts);
                    }
                });
            }

            @Override
            public void onFailed(final String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(failedMsg);
                    }
                });
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onRequestTimeout();
                    }
                });
            }
        });
    }
}
