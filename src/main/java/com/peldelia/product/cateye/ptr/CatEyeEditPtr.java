/*
 * Presents the cat-eye edit screen for devices handled by the module's E6 and non-suffixed
 * methods: login check, list and info queries, rename, room change, doorbell light and ring tone,
 * update, reboot and delete. Every action hands a start call on the view to notifyUi, calls
 * CatEyeModule, and hands the callback's result to notifyUi again. The presenter holds no fields;
 * callbacks rely only on captured arguments.
 */
package com.peldelia.product.cateye.ptr;

import android.content.Context;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.functionmodule.cateye.CatEyeModule;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEye;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEyeDeviceInfo;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeE6InfoListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeListListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeRoomEditListener;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.product.cateye.contract.CatEyeEditContract;

import java.util.List;

public class CatEyeEditPtr extends BasePresenter<CatEyeEditContract.View> implements CatEyeEditContract.Ptr {


    public CatEyeEditPtr(CatEyeEditContract.View view) {
        super(view);
    }

    @Override
    public void checkToLogin(Context context) {
        if (CatEyeModule.getInstance().isLoginCatEye()) {
            // Already logged in: the view may query at once.
            notifyUi(() -> getView().onReadyToQuery());
        } else {
            Config.GatewayInfo gatewayInfo = Config.getInstance().getGatewayInfo();
            // Without gateway info, neither a connection signal nor an error reaches the view.
            if (gatewayInfo != null) {
                notifyUi(() -> getView().onConnectCatEye());
                String gatewayMac = gatewayInfo.getGatewayMac();
                // The login callback is a lambda taking only the success flag, which chooses
                // between the connected and error callbacks.
                CatEyeModule.getInstance().login(context, gatewayMac, success -> {
                    notifyUi(() -> {
                        if (success) {
                            getView().onCatEyeConnected();
                        } else {
                            getView().onConnectCatEyeError("连接猫眼服务器失败");
                        }
                    });
                });
            }
        }

    }

    @Override
    public void getCatEyeList() {
        notifyUi(() -> getView().onGetCatEyeListReq());
        CatEyeModule.getInstance().getCatEyeList(new ICatEyeListListener() {
            @Override
            public void onCatEyeList(List<CatEye> data) {
                notifyUi(() -> getView().onCatEyeList(data));
            }

            @Override
            public void onError(String errorMsg) {
                notifyUi(() -> getView().onErrorMsg(errorMsg));
            }
        });
    }

    @Override
    public CatEye queryCatEyeInfo(int deviceId) {
        // Returned synchronously from the module, with no view notification.
        return CatEyeModule.getInstance().queryCatEyeBaseInfo(deviceId);
    }

    @Override
    public void getCatEyeE6DeviceInfo(CatEye catEye, int action) {
        notifyUi(() -> getView().onInfoQuery());
        // The E6 query keys the device by its bid, while the CE200 path uses the uid.
        CatEyeModule.getInstance().getCatEyeE6DeviceInfo(catEye.getBid(), action, new ICatEyeE6InfoListener() {
            @Override
            public void onDeviceInfo(CatEyeDeviceInfo deviceInfo) {
                notifyUi(() -> getView().onCatInfo(deviceInfo));
            }

            @Override
            public void onTimeout(String timeoutMsg) {
                // A timeout only dismisses progress with a null argument and shows no message,
                // unlike onFailed.
                notifyUi(() -> getView().dismissProgress(null));
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(() -> getView().onErrorMsg(failedMsg));
            }
        });
    }

    @Override
    public void editName(int deviceId, final String id, final String name) {
        notifyUi(() -> getView().onCatEyeNameEdit());
        // The stored name is updated only when the device reports success, before the view hears
        // the outcome.
        CatEyeModule.getInstance().editCatEyeName(id, name, success -> notifyUi(() -> {
            if (success) {
                CatEyeModule.getInstance().updateDbCatEyeName(deviceId, name);
            }
            getView().onCatEyeEditNameBack(success);
        }));
    }

    @Override
    public void editRoom(String id, final int roomId, final String roomName) {
        notifyUi(() -> getView().onCatEyeRoomEdit());
        CatEyeModule.getInstance().editCatEyeRoom(id, roomId, new ICatEyeRoomEditListener() {
            @Override
            public void onRoomEditSuccess() {
                // roomName is never sent to the module; it only returns to the view once the move
                // succeeds.
                notifyUi(() -> getView().onCatEyeRoomEditSuccess(roomId, roomName));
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
    public void switchDoorbellLight(String id, boolean isOn) {
        notifyUi(() -> getView().onCatEyeConfig());
        // The requested isOn is echoed alongside the success flag, as the callback reports nothing
        // else.
        CatEyeModule.getInstance().doorbellLightSwitch(id, isOn,
                success -> notifyUi(() -> getView().onDoorbellLightSwitch(isOn, success)));
    }

    @Override
    public void setDoorbellRingTone(String id, int value) {
        notifyUi(() -> getView().onCatEyeConfig());
        // The requested ring-tone value is echoed with the success flag, since the callback
        // carries no value.
        CatEyeModule.getInstance().setDoorbellRingTone(id, value,
                success -> notifyUi(() -> getView().onRingToneSetting(value, success)));
    }


    @Override
    public void updateCatEye(String id) {
        notifyUi(() -> getView().onCatEyeUpdateReq());
        // The update status is passed to the view as received.
        CatEyeModule.getInstance().updateCatEye(id, status -> notifyUi(() -> getView().onCatEyeUpdate(status)));
    }

    @Override
    public void rebootCatEye(String id) {
        notifyUi(() -> getView().onRebootReq());
        CatEyeModule.getInstance().rebootCateEye(id, success -> notifyUi(() -> getView().onReboot(success)));
    }

    @Override
    public void delCatEye(int deviceId, final String catEyeMac, String id) {
        notifyUi(() -> getView().onCatEyeDelReq());
        // Success first notifies the server by MAC, then removes the local record by deviceId and
        // MAC, then tells the view; failure only tells the view.
        CatEyeModule.getInstance().delCatEye(id, success -> notifyUi(() -> {
            if (success) {
                CatEyeModule.getInstance().notifyServerDelCatEye(catEyeMac);
                CatEyeModule.getInstance().delCatEyeFromDb(deviceId, catEyeMac);
            }
            getView().onCatEyeDel(success);
        }));
    }
}
