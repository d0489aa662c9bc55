/*
 * Manages a gateway device and its child devices. It covers lookup, deletion, firmware update and
 * update status, OTA support checks, editing, control, and creating a room followed by
 * re-assigning a device to it. The two query methods return SDK results directly. Every other
 * method posts a request event to the view, calls the SDK asynchronously and relays the listener
 * outcome through notifyUi. createRoome chains into editBatchInfo, which is editCommit, so a
 * successful room creation triggers a second request cycle.
 */
package com.peldelia.product.acgateway.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.cache.HardVersionCache;
import com.fentezo.baselib.functionmodule.control.listener.IDeviceControlListener;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceDelListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceEditListener;
import com.fentezo.baselib.functionmodule.room.listener.IRoomCreateListener;
import com.fentezo.baselib.functionmodule.version.VersionModuleImpl;
import com.fentezo.baselib.functionmodule.version.beans.CoordinatorVersion;
import com.fentezo.baselib.functionmodule.version.beans.DeviceUpdate;
import com.fentezo.baselib.functionmodule.version.beans.HardVersion;
import com.fentezo.baselib.functionmodule.version.listener.IDeviceUpdateListener;
import com.fentezo.baselib.functionmodule.version.listener.IHardVersionListener;
import com.fentezo.baselib.functionmodule.version.listener.IUpdateListener;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.product.acgateway.contract.ACGWManageContract;

import java.util.ArrayList;
import java.util.List;

public class ACGWManagePtr extends BasePresenter<ACGWManageContract.View>
        implements ACGWManageContract.Ptr {
    /**
     * BasePresenter holds the view, and every lambda below reaches it through getView().
     */
    public ACGWManagePtr(ACGWManageContract.View view) {
        super(view);
    }

    /**
     * Synchronous pass-through: the SDK result is returned as is, with no view events, so a
     * missing device surfaces only as whatever the SDK returns.
     */
    @Override
    public Device queryDevice(int gatewayId) {
        return BwSDK.getDeviceModule().queryDevice(gatewayId);
    }

    /**
     * Also synchronous, returning the SDK's child-device list for the given interface id without
     * notifying the view.
     */
    @Override
    public List<Device> queryAllChildDevice(int interfaceId) {
        return BwSDK.getDeviceModule().queryChildDeviceOfInterface(interfaceId);
    }

    @Override
    public void deleteDevice(int devId) {
        // The request event comes before deleteDevice is called, so the view learns of the request
        // before any answer.
        notifyUi(() -> getView().onDeviceDelRequest());
        BwSDK.getDeviceModule().deleteDevice(devId, new IDeviceDelListener() {
            @Override
            public void onDelSuccess(int id) {
                notifyUi(() -> getView().onDeviceDel());
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(() -> getView().onErrorMsg(failedMsg));
            }

            @Override
            public void onTimeout(String timeoutMsg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

    /**
     * Looks for the coordinator model in the cached hardware version first. Only when the cache or
     * its coordinator entry is null does it ask the SDK for the hardware version.
     */
    @Override
    public void toJudgeDeviceSupportOTA(Device device) {
        HardVersion hardVersion = HardVersionCache.getInstance().getHardVersion();
        if (hardVersion != null) {
            CoordinatorVersion coordinatorVersion = hardVersion.getCoordinatorVersion();
            if (coordinatorVersion != null) {
                String model = coordinatorVersion.getModel();
                // The return after reporting stops the SDK fetch below from running when the cache
                // already answered.
                notifyUi(() -> getView().onDeviceSupportOTAResp(VersionModuleImpl.isSupportOTA(model, device)));
                return;
            }
        }
        BwSDK.getDataVersionModule().getHardVersion(new IHardVersionListener() {
            @Override
            public void onHardVersion(HardVersion hardVersion) {
                // If the fetched version or its coordinator is null, the method returns without
                // telling the view anything.
                if (hardVersion == null) {
                    return;
                }
                CoordinatorVersion coordinatorVersion = hardVersion.getCoordinatorVersion();
                if (coordinatorVersion == null) {
                    return;
                }
                String model = coordinatorVersion.getModel();
                notifyUi(() -> getView().onDeviceSupportOTAResp(VersionModuleImpl.isSupportOTA(model, device)));
            }

            @Override
            public void onFailed(String failedMsg) {

            }

            @Override
            public void onTimeout(String timeoutMsg) {

            }
        });
    }

    /**
     * Returns true only when model equals "ZD322", ignoring case. A null model gives false.
     */
    private boolean isSupportOTA(String model) {
        boolean supportOTA = false;
        if (model != null)
            if ("ZD322".equalsIgnoreCase(model)) {
                supportOTA = true;
            }
        return supportOTA;
    }

    @Override
    public void updateDevice(int deviceId) {
        notifyUi(() -> getView().onDeviceUpdateReq());
        // The view is told of the update request first. Each onDeviceUpdate callback then forwards
        // the device id, update state and version unchanged.
        BwSDK.getDataVersionModule().requestDeviceUpdate(deviceId, new IDeviceUpdateListener() {
            @Override
            public void onDeviceUpdate(int deviceId, int updateSta, String version) {
                notifyUi(() -> getView().onDeviceUpdate(deviceId, updateSta, version));
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(() -> getView().onErrorMsg(failedMsg));
            }

            @Override
            public void onTimeout(String timeoutMsg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

    @Override
    public void cancelUpdate(int deviceId) {
        notifyUi(() -> getView().onCancelUpdateReq());
        // The SDK cancel call takes a list, so the single id is wrapped in a one-element list.
        List<Integer> devids = new ArrayList<>();
        devids.add(deviceId);
        BwSDK.getDataVersionModule().cancelDeviceUpdate(devids, new IUpdateListener() {
            @Override
            public void onDeviceUpdate(List<DeviceUpdate> updList) {
                // The returned updList is not read. Any onDeviceUpdate reply counts as a
                // successful cancel.
                notifyUi(() -> getView().onCancelUpdateSuccess());
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(() -> getView().onErrorMsg(failedMsg));
            }

            @Override
            public void onTimeout(String timeoutMsg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

    @Override
    public void queryUpdateStatus(int deviceId) {
        notifyUi(() -> getView().onQueryUpdateStatusReq());
        // As with cancelUpdate, the id goes in a one-element list. Here the returned updList is
        // forwarded to the view.
        List<Integer> devids = new ArrayList<>();
        devids.add(deviceId);
        BwSDK.getDataVersionModule().queryDeviceUpdateState(devids, new IUpdateListener() {
            @Override
            public void onDeviceUpdate(List<DeviceUpdate> updList) {
                notifyUi(() -> getView().onQueryUpdateStatusSuccess(updList));
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(() -> getView().onErrorMsg(failedMsg));
            }

            @Override
            public void onTimeout(String timeoutMsg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

    @Override
    public void editCommit(Device device) {
        notifyUi(() -> getView().onEditCommitRequest());
        // The whole Device is sent to editDevice, and the id given to onEditSuccess is not passed
        // on.
        BwSDK.getDeviceModule().editDevice(device, new IDeviceEditListener() {
            @Override
            public void onEditSuccess(int id) {
                notifyUi(() -> getView().onEditCommit());
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(() -> getView().onErrorMsg(failedMsg));
            }

            @Override
            public void onTimeout(String timeoutMsg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

    @Override
    public void controlACExt(DeviceStatusInfo info) {
        notifyUi(() -> getView().onControl());
        // Same control path as ACExtControlPtr, with the report-waiting call and the fixed values
        // 8000 and 12000.
        BwSDK.getControlModule().controlDeviceCallbackWithReport(info,
                8000,
                12000,
                new IDeviceControlListener() {
                    @Override
                    public void onControlResp(int code, String failedMsg) {
                        // Neither code nor failedMsg is checked, so every response becomes
                        // onControlSuccess.
                        notifyUi(() -> getView().onControlSuccess());
                    }

                    @Override
                    public void onFailed(String failedMsg) {
                        notifyUi(() -> getView().onErrorMsg(failedMsg));
                    }

                    @Override
                    public void onTimeout(String timeoutMsg) {
                        notifyUi(() -> getView().onRequestTimeout());
                    }
                });
    }

    @Override
    public void createRoome(String roomName, Device batchDev) {
        notifyUi(() -> getView().onCreateRoomLoading());
        BwSDK.getRoomModule().createRoom(roomName, new IRoomCreateListener() {
            @Override
            public void onRoomCreate(int roomId, String roomName, String roomType) {
                // The device's room fields must be set before editBatchInfo runs, because the edit
                // sends this same object. The room id and name come from the callback, not from
                // the roomName argument. This step runs inside the notifyUi runnable, so the
                // follow-up edit's own request event is posted from there.
                notifyUi(() -> {
                    getView().onCreateRoomSuccess(roomName);
                    batchDev.setRoomId(roomId);
                    batchDev.setRoomName(roomName);
                    editBatchInfo(batchDev);
                });
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(() -> getView().onErrorMsg(failedMsg));
            }

            @Override
            public void onTimeout(String timeoutMsg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

    @Override
    public void editBatchInfo(Device device) {
        // Delegates to editCommit, so the view sees onEditCommitRequest and then onEditCommit, an
        // error or a timeout.
        editCommit(device);
    }
}
