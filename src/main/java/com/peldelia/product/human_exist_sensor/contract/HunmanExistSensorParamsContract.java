/*
 * Defines the contract between a human-presence sensor parameter screen and its presenter. The
 * presenter takes a device id and a list of parameters to query or set. The view is told of each
 * request's progress through loading, success and failure callbacks.
 */
package com.peldelia.product.human_exist_sensor.contract;

import com.fentezo.baselib.functionmodule.device.message.send.HumanExistSensorSendMsg;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

public interface HunmanExistSensorParamsContract {
    interface View extends IView {

        void onQueryHumanExistSensorParamsLoading();

        void onQueryHumanExistSensorParamsSuccess(String resp);

        void onQueryHumanExistSensorParamsFailure(String resp);

        void onQueryHumanExistSensorParamsTimeOut(String resp);

        /**
         * The edit side has no timeout callback of its own, unlike the query side; a timeout must
         * reach the view another way.
         */
        void onEditHumanExistSensorParamsLoading();
        void onEditHumanExistSensorParamsSuccess(String resp);
        void onEditHumanExistSensorParamsFailure(String resp);

    }

    interface Ptr extends IPresenter {
        void queryHumanExistSensorParams(int deviceId, List<HumanExistSensorSendMsg.Params> params);

        void setHumanExistSensorParams(int deviceId, List<HumanExistSensorSendMsg.Params> params);
    }
}
