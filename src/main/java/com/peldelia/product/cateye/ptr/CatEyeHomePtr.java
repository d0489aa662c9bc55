/*
 * Presents cat-eye home screen data by passing each request to the CatEyeModule singleton and
 * relaying its asynchronous results to the view. Most methods follow the same shape: they hand a
 * request-started callback to notifyUi, start the module call, and wrap the listener's result in
 * another notifyUi call. checkToLogin decides whether the view may query straight away or must
 * first wait for a login made with the gateway MAC held in Config. The presenter keeps no fields
 * of its own, and getCaptureCount alone answers synchronously, from the local file system.
 */
package com.peldelia.product.cateye.ptr;

import android.content.Context;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.functionmodule.cateye.CatEyeModule;
import com.fentezo.baselib.functionmodule.cateye.bean.AlarmsBean;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEye;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEyeDeviceInfo;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEyeEEDeviceInfo;
import com.fentezo.baselib.functionmodule.cateye.bean.RingsBean;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeAlarmListListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeCE200InfoListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeE6InfoListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeListListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeLoginListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeRecordListListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeShadowStateListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICateyeShadowSettingsDetailListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IWakeUpListener;
import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.cateye.util.FileHelper;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.product.cateye.contract.CatEyeHomeContract;

import java.io.File;
import java.util.List;

public class CatEyeHomePtr extends BasePresenter<CatEyeHomeContract.View> implements CatEyeHomeContract.Ptr {

    public CatEyeHomePtr(CatEyeHomeContract.View view) {
        super(view);
    }

    @Override
    public void checkToLogin(final Context context) {
        // Login state is read once per call; when the module reports an active session, no new
        // login starts and the view is only told it can begin querying.
        boolean isLoggedIn = CatEyeModule.getInstance().isLoginCatEye();

        if (isLoggedIn) {
            notifyUi(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d("猫眼处于登录状态，即将执行onReadyToQuery()");
                    getView().onReadyToQuery();
                }
            });
        } else {
            LogUtils.d("猫眼未登录或登录断开，即将执行CatEyeModule.getInstance().login");
            // Without gateway info no login is attempted, and this method gives the view no
            // callback at all, neither onConnectCatEye nor an error.
            Config.GatewayInfo gatewayInfo = Config.getInstance().getGatewayInfo();
            if (gatewayInfo != null) {
                // onConnectCatEye is handed to notifyUi before login is called, so the view's
                // connecting state is requested ahead of the login result.
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onConnectCatEye();
                    }
                });
                String gatewayMac = gatewayInfo.getGatewayMac();
                // The gateway MAC is the identity used for the cat-eye login; the listener's
                // success flag picks between onCatEyeConnected and onConnectCatEyeError with a
                // fixed message.
                CatEyeModule.getInstance().login(context, gatewayMac, new ICatEyeLoginListener() {
                    @Override
                    public void onLogin(final boolean success) {
                        notifyUi(new Runnable() {
                            @Override
                            public void run() {
                                if (success) {
                                    getView().onCatEyeConnected();
                                    LogUtils.d("猫眼连接成功");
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

    @Override
    public void getCatEyeList() {
        // The request-started callback is handed to notifyUi before the module call; the list
        // itself arrives later through onCatEyeList.
        notifyUi(() -> {
            getView().onGetCatEyeListReq();
        });
        CatEyeModule.getInstance().getCatEyeList(new ICatEyeListListener() {
            @Override
            public void onCatEyeList(List<CatEye> catEyeList) {
                // The list object from the module goes to the view without any filtering in this
                // presenter.
                notifyUi(() -> getView().onCatEyeList(catEyeList));
            }

            @Override
            public void onError(String errorMsg) {
            }
        });
    }

    @Override
    public void getCatEyeE6DeviceInfo(String deviceId, int shadowInfoType) {
        // Same flow as getCatEyeCE200DeviceInfo, but the module answers with a CatEyeDeviceInfo
        // bean from the E6 query; both methods deliver their bean to onCatEyeInfo.
        notifyUi(() -> {
            getView().onQueryInfo();
        });
        CatEyeModule.getInstance().getCatEyeE6DeviceInfo(deviceId, shadowInfoType, new ICatEyeE6InfoListener() {
            @Override
            public void onDeviceInfo(CatEyeDeviceInfo catEyeDeviceInfo) {
                notifyUi(() -> getView().onCatEyeInfo(catEyeDeviceInfo));
            }

            @Override
            public void onTimeout(String errorMsg) {
            }

            @Override
            public void onFailed(String errorMsg) {
            }
        });
    }

    @Override
    public void wakeUpCatEye(String deviceId, int nextAction, IWakeUpListener wakeUpListener) {
        // nextAction is only forwarded to the view, and the presenter does not act on it; the view
        // is told about the wake-up before the device has actually woken.
        notifyUi(() -> {
            getView().onWakeUp(nextAction);
        });
        // The caller's listener runs straight from the module callback, not through notifyUi; a
        // null listener is allowed, in which case only the log line runs.
        CatEyeModule.getInstance().wakeUpDevice(deviceId, () -> {
            LogHelper.d("猫眼已唤醒");
            if (wakeUpListener != null) {
                wakeUpListener.onWakeUp();
            }
        });
    }

    @Override
    public void getCatEyeCE200DeviceInfo(String deviceId, int shadowInfoType) {
        notifyUi(() -> {
            getView().onQueryInfo();
        });
        CatEyeModule.getInstance().getCatEyeCE200DeviceInfo(deviceId, shadowInfoType, new ICatEyeCE200InfoListener() {
            @Override
            public void onDeviceInfo(CatEyeEEDeviceInfo catEyeEEDeviceInfo) {
                notifyUi(() -> getView().onCatEyeInfo(catEyeEEDeviceInfo));
            }

            @Override
            public void onTimeout(String errorMsg) {
            }

            @Override
            public void onFailed(String errorMsg) {
            }
        });
    }

    @Override
    public void getCatEyeShadowSettings(String deviceId, int shadowInfoType) {
        notifyUi(() -> {
            getView().onShadowSettingsLoading();
        });
        // A timeout or a failure only dismisses the progress shown by onShadowSettingsLoading.
        CatEyeModule.getInstance().getCatCE200NShadowSettings(deviceId, shadowInfoType, new ICateyeShadowSettingsDetailListener() {

            @Override
            public void onTimeout(String errorMsg) {
                notifyUi(() -> getView().dismissProgress(null));
            }

            @Override
            public void onFailed(String errorMsg) {
                notifyUi(() -> getView().dismissProgress(null));
            }

            @Override
            public void onGetShadowSettingsBack(final String settings) {
                // The settings arrive as a raw string and are passed to onShadowSettingsSuccess
                // without parsing here.
                notifyUi(() -> {
                    getView().onShadowSettingsSuccess(settings);
                });
            }
        });
    }

    @Override
    public void getCatEyeShadowStatus(String deviceSn, int type) {
        notifyUi(() -> {
            getView().onShadowStatusLoading();
        });
        // Shadow status is looked up by device serial and type, and the module reports it as a
        // string that goes to the view unchanged.
        CatEyeModule.getInstance().getCatEyeShadowStatus(deviceSn, type, new ICatEyeShadowStateListener() {
            @Override
            public void onCatEyeShadowState(String shadowStatus) {
                notifyUi(()->getView().onShadowStatusSuccess(shadowStatus));
            }

            @Override
            public void onTimeout(String errorMsg) {
            }

            @Override
            public void onFailed(String errorMsg) {
            }
        });
    }

    @Override
    public void getAlarmCounts(String deviceSn) {
        // No request-started callback is sent for counts; only totalCount reaches the view, and
        // the AlarmsBean page returned with it is ignored.
        CatEyeModule.getInstance().getAlarmList(deviceSn, 0, 0, 1, new ICatEyeAlarmListListener() {
            @Override
            public void onAlarmList(int totalCount, List<AlarmsBean> alarmsBeans) {
                notifyUi(() -> getView().onAlarmCount(totalCount));
            }
        });
    }

    @Override
    public void getRecordCounts(String deviceSn) {
        // Same as getAlarmCounts but for ring records; only totalCount is used and the RingsBean
        // list is ignored.
        CatEyeModule.getInstance().getRecordList(deviceSn, 0, 0, 1, new ICatEyeRecordListListener() {
            @Override
            public void onRecordList(int totalCount, List<RingsBean> ringsBeans) {
                notifyUi(() -> getView().onRecordCount(totalCount));
            }
        });
    }

    @Override
    public int getCaptureCount(String deviceSn) {
        // Captures are looked for under the app's private path, in a DingDong folder named after
        // the device serial; the path is built from the view's activity, so this reads the view
        // synchronously on the calling thread.
        String dirPath = FileHelper.getPrivatePackagesPath(getView().getSelfActivity()) + "DingDong/" + deviceSn + "/" + File.separator;
        // A missing directory, a null name array or an empty one all yield 0; otherwise the result
        // is the number of names getPathImageNames returns, e.g. three names give 3.
        if (new File(dirPath).exists()) {
            String[] names = FileHelper.getPathImageNames(dirPath);
            if (names != null && names.length != 0) {
                return names.length;
            }
        }
        return 0;
    }
}
