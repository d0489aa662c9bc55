/*
 * Presenter for the dimmable-light edit screen. Most operations follow one pattern: post the
 * view's request callback through notifyUi, call an asynchronous BwSDK module, and route success,
 * failure and timeout back through notifyUi to the result callback, onErrorMsg or
 * onRequestTimeout. queryAdjustDrivers instead reads the local greenDAO database synchronously,
 * scoped to the current user and gateway. toJudgeDeviceSupportOTA uses the cached hardware version
 * when it can and fetches it otherwise.
 */
package com.peldelia.product.adjust_light.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.Room;
import com.fentezo.baselib.cache.HardVersionCache;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceDelListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceEditListener;
import com.fentezo.baselib.functionmodule.version.VersionModuleImpl;
import com.fentezo.baselib.functionmodule.version.beans.CoordinatorVersion;
import com.fentezo.baselib.functionmodule.version.beans.DeviceUpdate;
import com.fentezo.baselib.functionmodule.version.beans.HardVersion;
import com.fentezo.baselib.functionmodule.version.listener.IDeviceUpdateListener;
import com.fentezo.baselib.functionmodule.version.listener.IHardVersionListener;
import com.fentezo.baselib.functionmodule.version.listener.IUpdateListener;
import com.fentezo.baselib.greendao.DaoSession;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.DeviceDao;
import com.fentezo.baselib.greendao.RoomDao;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.product.adjust_light.contract.AdjustLightEditContract;

import java.util.ArrayList;
import java.util.List;

/**
 * 调光灯编辑 presenter
 */
public class AdjustLightEditPtr extends BasePresenter<AdjustLightEditContract.View> implements AdjustLightEditContract.Ptr {
    public AdjustLightEditPtr(AdjustLightEditContract.View view) {
        super(view);
    }

    @Override
    public Device queryDevice(int deviceId) {
        // Synchronous; the device is returned to the caller, not passed to the view.
        return BwSDK.getDeviceModule().queryDevice(deviceId);
    }

    @Override
    public void queryAdjustDrivers(String deviceAttr) {
        String currentUser = Config.getInstance().getCurrentUser();
        String gatewayMac = Config.getInstance().getGatewayInfo().getGatewayMac();
        // The session is chosen per user and gateway MAC. Gateway info must already be set, or
        // getGatewayMac is called on null.
        DaoSession daoSession = DbManager.getInstance().getDaoSession(currentUser, gatewayMac);
        DeviceDao deviceDao = daoSession.getDeviceDao();
        RoomDao roomDao = daoSession.getRoomDao();

        // Every device whose attribute equals deviceAttr. An empty list is still reported to the
        // view.
        List<Device> lightList = deviceDao.queryBuilder().where(DeviceDao.Properties.DeviceAttr.eq(deviceAttr)).list();
        for (Device item : lightList) {
            // Clears the checked flag so the edit list opens with nothing ticked. The edit adapter
            // shows this flag.
            item.setChecked(false);
            int roomId = item.getRoomId();
            // Devices with room id -1 skip the lookup. If no room matches, the device keeps
            // whatever room name it already has.
            if (roomId != -1) {
                Room room = roomDao.queryBuilder().where(RoomDao.Properties.RoomId.eq(roomId)).unique();
                if (room != null) {
                    item.setRoomName(room.getRoomName());
                }
            }
        }
        // Called on the current thread rather than through notifyUi, unlike the other callbacks.
        getView().onQueryAdjustDriversSuccess(deviceAttr, lightList);
    }

    @Override
    public void deleteDevice(int deviceId) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                // Posted before the delete call is issued.
                getView().onDeviceDelRequest();
            }
        });
        BwSDK.getDeviceModule().deleteDevice(deviceId, new IDeviceDelListener() {
            @Override
            public void onDelSuccess(int deviceId) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onDeviceDel();
                    }
                });
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        // The failure text is passed on. The timeout message is dropped and only
                        // onRequestTimeout is called.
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

    @Override
    public void editCommit(Device device, List<Integer> deviceIds) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onEditCommitRequest();
            }
        });
        // Sends the edited device and the target id list in one batch call. The int passed to
        // onEditSuccess is not used.
        BwSDK.getDeviceModule().editBatch(device, deviceIds, new IDeviceEditListener() {
            @Override
            public void onEditSuccess(int i) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onEditCommit();
                    }
                });
            }

            @Override
            public void onFailed(String failedMsg) {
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

    @Override
    public void toJudgeDeviceSupportOTA(Device device) {
        // A cached coordinator version answers from its model without a request, and the method
        // returns.
        HardVersion hardVersion = HardVersionCache.getInstance().getHardVersion();
        if (hardVersion != null) {
            CoordinatorVersion cVersion = hardVersion.getCoordinatorVersion();
            if (null != cVersion) {
                String model = cVersion.getModel();
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        // The support check runs inside the posted runnable with the captured
                        // model and device.
                        boolean isSupport = VersionModuleImpl.isSupportOTA(model, device);
                        getView().onDeviceSupportOTAResp(isSupport);
                    }
                });
                return;
            }
        }
        // Without a usable cache, fetches the version. A null version, a null coordinator, a
        // failure or a timeout all end without any callback, so the view gets no answer in those
        // cases.
        BwSDK.getDataVersionModule().getHardVersion(new IHardVersionListener() {
            @Override
            public void onHardVersion(HardVersion hardVersion) {
                if (hardVersion == null) {
                    return;
                }
                CoordinatorVersion cVersion = hardVersion.getCoordinatorVersion();
                if (cVersion == null) {
                    return;
                }
                String model = cVersion.getModel();
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        boolean isSupport = VersionModuleImpl.isSupportOTA(model, device);
                        getView().onDeviceSupportOTAResp(isSupport);
                    }
                });
            }

            @Override
            public void onFailed(String failedMsg) {

            }

            @Override
            public void onTimeout(String msg) {

            }
        });
    }

    private boolean isSupportOTA(String model) {
        // Null gives false without an exception, and the comparison ignores case.
        return model!=null&&"ZD322".equalsIgnoreCase(model);
    }

    @Override
    public void updateDevice(int deviceId) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onDeviceUpdateReq();
            }
        });
        // The callback's deviceId hides the method parameter. The id, result code and message are
        // forwarded unchanged.
        BwSDK.getDataVersionModule().requestDeviceUpdate(deviceId, new IDeviceUpdateListener() {
            @Override
            public void onDeviceUpdate(int deviceId, int result, String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onDeviceUpdate(deviceId, result, failedMsg);
                    }
                });
            }

            @Override
            public void onFailed(String failedMsg) {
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

    @Override
    public void cancelUpdate(int deviceId) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onCancelUpdateReq();
            }
        });
        // The SDK takes a list of ids, so the single id is wrapped in a one-element list.
        List<Integer> deviceIds = new ArrayList<>();
        deviceIds.add(deviceId);
        BwSDK.getDataVersionModule().cancelDeviceUpdate(deviceIds, new IUpdateListener() {
            @Override
            public void onDeviceUpdate(List<DeviceUpdate> UpdateInfo) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onCancelUpdateSuccess();
                    }
                });
            }

            @Override
            public void onFailed(String failedMsg) {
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

    @Override
    public void queryUpdateStatus(int deviceId) {
        // The same request, result and error pattern as above, written with lambdas.
        notifyUi(()->getView().onQueryUpdateStatusReq());
        List<Integer> deviceIds = new ArrayList<>();
        deviceIds.add(deviceId);
        BwSDK.getDataVersionModule().queryDeviceUpdateState(deviceIds, new IUpdateListener() {
            @Override
            public void onDeviceUpdate(List<DeviceUpdate> UpdateInfo) {
                // The SDK's list is passed to the view as it is.
                notifyUi(()->getView().onQueryUpdateStatusSuccess(UpdateInfo));
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(()-> getView().onErrorMsg(failedMsg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(()->getView().onRequestTimeout());
            }
        });
    }
}
