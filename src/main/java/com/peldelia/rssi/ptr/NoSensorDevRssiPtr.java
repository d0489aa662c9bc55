/*
 * Asks the SDK's device module for the stored device list, or for the RSSI of given zids, and
 * passes each outcome to the view. Each request first posts a loading callback through notifyUi.
 * It then hands an anonymous listener to the SDK, and that listener's callbacks map onto the
 * view's success, failure or timeout methods.
 */
package com.peldelia.rssi.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceQueryListener;
import com.fentezo.baselib.functionmodule.device.listener.IRssiQueryListener;
import com.fentezo.baselib.functionmodule.device.messagebean.DeviceRssiInfo;
import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.baselib.utils.SqlHelper;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.rssi.contract.NoSensorDevRssiContract;

import java.util.List;

public class NoSensorDevRssiPtr extends BasePresenter<NoSensorDevRssiContract.View> implements NoSensorDevRssiContract.Ptr {
    public NoSensorDevRssiPtr(NoSensorDevRssiContract.View view) {
        super(view);
    }

    @Override
    public void getAllDevFromDb() {
        // Loading is signalled before the query starts, so the view can show progress while the
        // SDK works.
        notifyUi(() -> getView().onLoadAllDev());
        BwSDK.getDeviceModule().querySortedDeviceList(SqlHelper.ALL_DEV_RSSI_SQL_WHERE,
                new IDeviceQueryListener() {
                    @Override
                    public void onGetDeviceList(List<Device> list, boolean b) {
                        notifyUi(() -> {
                            // When the flag b is false the list is dropped, and the view gets
                            // neither a success nor an error callback for this load.
                            if (!b) {
                                return;
                            }
                            getView().onLoadAllDevSuccess(list);

                        });
                    }

                    @Override
                    public void onFailed(String reason) {
                        // Failures and timeouts of the device list go to the base view's generic
                        // onErrorMsg and onRequestTimeout, not to the RSSI callbacks of the
                        // contract.
                        notifyUi(() -> getView().onErrorMsg(reason));
                    }

                    @Override
                    public void onTimeout(String reason) {
                        notifyUi(() -> getView().onRequestTimeout());
                    }
                });
    }

    @Override
    public void queryNoSensorDevRssi(List<String> zids) {
        // A null or empty zid list is answered with a failure at once, without a loading callback
        // or any SDK call.
        if (zids == null || zids.isEmpty()) {
            notifyUi(() -> getView().onQueryRssiFailure("暂无路由可查"));
            return;
        }
        notifyUi(() -> getView().onQueryRssiLoading());
        BwSDK.getDeviceModule().getNoSensorDeviceRssi(zids, new IRssiQueryListener() {
            @Override
            public void onFailed(String s) {
                LogUtils.d("路由请求失败");
                notifyUi(() -> getView().onQueryRssiFailure(s));
            }

            @Override
            public void onDeviceRssiInfo(List<DeviceRssiInfo> list, boolean isSendRequestSuccess) {
                // The SDK reports here whether the request was sent at all; if it was not, the
                // list is ignored and a fixed failure message goes to the view.
                if (!isSendRequestSuccess) {
                    notifyUi(() -> getView().onQueryRssiFailure("路由请求失败"));
                    return;
                }
                LogUtils.d("路由请求成功");
                getView().onQueryRssiSuccess(list);

            }

            @Override
            public void onTimeout(String s) {
                // The SDK's timeout text s is only available here; the view receives a fixed
                // message instead.
                LogUtils.d("路由请求超时");
                getView().onQueryRssiTimeout("请求超时");
            }
        });
    }
}
