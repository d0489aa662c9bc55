/*
 * Implements the sensor parameter presenter by passing each request to the SDK device module and
 * relaying its listener callbacks to the view. Each call first signals loading, then hands off the
 * device id and params unchanged. Later, exactly one of success, failure or timeout arrives from
 * the SDK and is forwarded. Every view call goes through notifyUi rather than calling getView
 * directly from the listener.
 */
package com.peldelia.product.human_exist_sensor.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.functionmodule.device.listener.IHumanExistSensorParamsEditListener;
import com.fentezo.baselib.functionmodule.device.listener.IHumanExistSensorParamsQueryListener;
import com.fentezo.baselib.functionmodule.device.message.send.HumanExistSensorSendMsg;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.product.human_exist_sensor.contract.HunmanExistSensorParamsContract;

import java.util.List;

public class HunmanExistSensorParamsPtr extends BasePresenter<HunmanExistSensorParamsContract.View>
        implements HunmanExistSensorParamsContract.Ptr {
    public HunmanExistSensorParamsPtr(HunmanExistSensorParamsContract.View view) {
        super(view);
    }

    @Override
    public void queryHumanExistSensorParams(int deviceId, List<HumanExistSensorSendMsg.Params> params) {
        // Loading is signalled before the SDK call, so the view shows progress even if a result
        // arrives quickly.
        notifyUi(() -> getView().onQueryHumanExistSensorParamsLoading());
        BwSDK.getDeviceModule().queryHumanExistSensorParams(deviceId, params, new IHumanExistSensorParamsQueryListener() {
            @Override
            public void onQueryHumanExistSensorParams(String resp) {
                notifyUi(() -> getView().onQueryHumanExistSensorParamsSuccess(resp));
            }

            @Override
            public void onFailed(String resp) {
                notifyUi(() -> getView().onQueryHumanExistSensorParamsFailure(resp));
            }

            @Override
            public void onTimeout(String resp) {
                notifyUi(() -> getView().onQueryHumanExistSensorParamsTimeOut(resp));
            }
        });
    }

    @Override
    public void setHumanExistSensorParams(int deviceId, List<HumanExistSensorSendMsg.Params> params) {
        // Follows the same loading-then-request order as the query path.
        notifyUi(() -> getView().onEditHumanExistSensorParamsLoading());
        BwSDK.getDeviceModule().setHumanExistSensorParams(deviceId, params, new IHumanExistSensorParamsEditListener() {
            @Override
            public void onEditHumanExistSensorParams(String resp) {
                notifyUi(() -> getView().onEditHumanExistSensorParamsSuccess(resp));
            }

            @Override
            public void onFailed(String resp) {
                notifyUi(() -> getView().onEditHumanExistSensorParamsFailure(resp));
            }

            @Override
            public void onTimeout(String resp) {
                // The view contract declares no edit-specific timeout, so a timed-out edit is
                // reported through the generic onRequestTimeout instead.
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }
}
