/*
 * Drives the cat-eye edit screen's view through login, list and info queries, renaming, room
 * moves, doorbell settings, firmware update, reboot and deletion, all through the shared
 * CatEyeModule singleton. Each action first hands a "request started" call on the view to
 * notifyUi, then calls the module, and from the module's callback hands the result to notifyUi as
 * another view call. The presenter keeps no state of its own, so every request carries the ids it
 * needs and every callback uses only captured values. Login is checked by checkToLogin, which
 * tells the view whether it can query at once or must wait for a connection. Device-specific
 * operations use the module's E-suffixed and CE200 methods.
 */
package com.peldelia.product.cateye.ptr;

import android.content.Context;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.functionmodule.cateye.CatEyeModule;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEye;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEyeEEDeviceInfo;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeCE200InfoListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeDelListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeListListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeLoginListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeNickSetCallback;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeRebootListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeRoomEditListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeUpdateCallback;
import com.fentezo.baselib.functionmodule.cateye.listener.IDoorbellLightSwitchListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IRingToneSettingListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IRingVolumeSettingListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IWakeUpListener;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.product.cateye.contract.CatEyeEEEditContract;

import java.util.List;

/**
 * Presenter bound to a CatEyeEEEditContract.View through BasePresenter, which supplies getView and
 * notifyUi.
 */
public class CatEyeEEEditPtr extends BasePresenter<CatEyeEEEditContract.View> implements CatEyeEEEditContract.Ptr {
    public CatEyeEEEditPtr(CatEyeEEEditContract.View view) {
        super(view);
    }

    @Override
    public void checkToLogin(Context context) {
        // An existing cat-eye login lets the view go straight to querying, with no connection
        // round trip.
        if (CatEyeModule.getInstance().isLoginCatEye()) {
            notifyUi(new Runnable() {
                @Override
                public void run() {
                    getView().onReadyToQuery();
                }
            });
        } else {
            // Login needs the gateway MAC; when no gateway info is stored, no view callback is
            // made at all, so the view gets neither a ready nor an error signal.
            Config.GatewayInfo gatewayInfo = Config.getInstance().getGatewayInfo();
            if (null != gatewayInfo) {
                // The view is told a connection is in progress before login starts, so it can show
                // progress until onLogin arrives.
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onConnectCatEye();
                    }
                });
                String gatewayMac = gatewayInfo.getGatewayMac();
                CatEyeModule.getInstance().login(context, gatewayMac, new ICatEyeLoginListener() {
                    @Override
                    public void onLogin(boolean success) {
                        notifyUi(new Runnable() {
                            @Override
                            public void run() {
                                // The boolean from onLogin picks the outcome: true leads to
                                // onCatEyeConnected, false to onConnectCatEyeError with a fixed
                                // message.
                                if (success) {
                                    getView().onCatEyeConnected();
                                } else {
                                    getView().onConnectCatEyeError("连接猫眼服务器失败");
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * 获取猫眼列表
     */
    @Override
    public void getCatEyeList() {
        // The view is told the list request has started before the module is asked, so progress
        // appears even if the answer comes back at once.
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onGetCatEyeListReq();
            }
        });
        CatEyeModule.getInstance().getCatEyeList(new ICatEyeListListener() {
            @Override
            public void onCatEyeList(final List<CatEye> catEyes) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onCatEyeList(catEyes);
                    }
                });
            }

            // A list failure reaches the view only as the module's error text; onCatEyeList is not
            // called, so the view keeps whatever list it had.
            @Override
            public void onError(final String error) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(error);
                    }
                });
            }
        });
    }

    /**
     * Synchronous lookup by device id, returned straight from the module with no view callback.
     */
    @Override
    public CatEye queryCatEyeInfo(int deviceId) {
        return CatEyeModule.getInstance().queryCatEyeBaseInfo(deviceId);
    }

    @Override
    public void wakeUpCatEye(final String id, final int nextAction, final IWakeUpListener wakeUpListener) {
        // The view gets nextAction at once, before the device has woken, so it can remember what
        // to do after wake-up; the wake result itself goes only to the caller's listener.
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onWakeUp(nextAction);
            }
        });
        // The module's wake listener has only onWakeUp, so no failure or timeout is forwarded
        // here.
        CatEyeModule.getInstance().wakeUpDevice(id, new IWakeUpListener() {
            @Override
            public void onWakeUp() {
                LogHelper.d("猫眼已唤醒");
                // The caller's listener is optional; with null the wake-up is only logged.
                if (null != wakeUpListener) {
                    wakeUpListener.onWakeUp();
                }
            }
        });
    }

    @Override
    public void getCatEyeCE200DeviceInfo(final CatEye catEye, int action) {
        notifyUi(() -> getView().onInfoQuery());
        // The CE200 query keys the device by its uid, and action is passed through unchanged.
        CatEyeModule.getInstance().getCatEyeCE200DeviceInfo(catEye.getUid(), action, new ICatEyeCE200InfoListener() {
            @Override
            public void onDeviceInfo(CatEyeEEDeviceInfo deviceInfo) {
                notifyUi(() -> getView().onCatInfo(deviceInfo));
            }

            @Override
            public void onTimeout(String timeoutMsg) {
                // A timeout only clears the view's progress with a null argument; unlike onFailed,
                // no message is shown.
                notifyUi(() -> getView().dismissProgress(null));
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(() -> getView().onErrorMsg(failedMsg));
            }
        });
    }

    @Override
    public void editName(final int deviceId, final String id, final String name) {
        notifyUi(() -> getView().onCatEyeNameEdit());
        // The module gets the string id, while the numeric deviceId is kept only for the local
        // database update.
        CatEyeModule.getInstance().editCatEyeName(id, name, new ICatEyeNickSetCallback() {
            @Override
            public void onSetCallback(final boolean success) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        // The local database name changes only after the device confirms, so a
                        // failed rename leaves the stored name as it was; the view is told in both
                        // cases.
                        if (success) {
                            CatEyeModule.getInstance().updateDbCatEyeName(deviceId, name);
                        }
                        getView().onCatEyeEditNameBack(success);
                    }
                });
            }
        });
    }

    @Override
    public void editRoom(final String id, final int roomId, final String roomName) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onCatEyeRoomEdit();
            }
        });
        // Only roomId goes to the module; roomName is held just to hand back to the view on
        // success.
        CatEyeModule.getInstance().editCatEyeRoom(id, roomId, new ICatEyeRoomEditListener() {
            @Override
            public void onRoomEditSuccess() {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onCatEyeRoomEditSuccess(roomId, roomName);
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

            // A timeout gets its own view callback, kept apart from onFailed, which shows a
            // message.
            @Override
            public void onTimeout(String timeoutMsg) {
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
    public void switchDoorbellLight(String id, final boolean isOn) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                // The light, ring-tone and ring-volume settings share onCatEyeConfig as their
                // start signal.
                getView().onCatEyeConfig();
            }
        });
        CatEyeModule.getInstance().doorbellLightSwitchE(id, isOn, new IDoorbellLightSwitchListener() {
            @Override
            public void onSettingCallback(final boolean success) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        // The listener reports only a flag, so the requested isOn is passed back
                        // with it to tell the view which state was tried.
                        getView().onDoorbellLightSwitch(isOn, success);
                    }
                });
            }
        });
    }

    @Override
    public void setDoorbellRingTone(String id, final int value) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onCatEyeConfig();
            }
        });
        CatEyeModule.getInstance().setDoorbellRingToneE(id, value, new IRingToneSettingListener() {
            @Override
            public void onRingToneSetting(final boolean success) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        // The requested tone value is echoed with the success flag, since the
                        // callback carries no value.
                        getView().onRingToneSetting(value, success);
                    }
                });
            }
        });
    }

    @Override
    public void setRingVolume(String id, final int value) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onCatEyeConfig();
            }
        });
        CatEyeModule.getInstance().setDoorbellRingVolumeE(id, value, new IRingVolumeSettingListener() {
            @Override
            public void onRingVolumeSetting(final boolean success) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        // The requested volume value is echoed the same way as the tone.
                        getView().onRingVolumeSetting(value, success);
                    }
                });
            }
        });
    }

    @Override
    public void updateCatEye(String id) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onCatEyeUpdateReq();
            }
        });
        CatEyeModule.getInstance().updateCatEyeE(id, new ICatEyeUpdateCallback() {
            @Override
            public void onUpdate(final int status) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        // The update status integer from the module is forwarded unchanged; its
                        // meaning is left to the view.
                        getView().onCatEyeUpdate(status);
                    }
                });
            }
        });
    }

    @Override
    public void rebootCatEye(String id) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onRebootReq();
            }
        });
        CatEyeModule.getInstance().rebootCateEyeE(id, new ICatEyeRebootListener() {
            @Override
            public void onRebootCallback(final boolean success) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        // The reboot result is only a flag passed on to the view; no local state
                        // changes.
                        getView().onReboot(success);
                    }
                });
            }
        });
    }

    @Override
    public void delCatEye(final int deviceId, final String catEyeMac, String id) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onCatEyeDelReq();
            }
        });
        CatEyeModule.getInstance().delCatEye(id, new ICatEyeDelListener() {
            @Override
            public void onDelCallback(final boolean success) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        // On success the server is told of the removal before the local row is
                        // deleted, and both run before the view is told; on failure neither the
                        // server nor the database is touched.
                        if (success) {
                            CatEyeModule.getInstance().notifyServerDelCatEye(catEyeMac);
                            CatEyeModule.getInstance().delCatEyeFromDb(deviceId, catEyeMac);
                        }
                        getView().onCatEyeDel(success);
                    }
                });
            }
        });
    }
}
