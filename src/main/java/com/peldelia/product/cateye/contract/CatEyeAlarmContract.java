/*
 * Defines the alarm list screen's contract: the presenter fetches or deletes alarm records for a
 * device, and the view receives start notices, the AlarmsBean list and delete success.
 */
package com.peldelia.product.cateye.contract;

import com.fentezo.baselib.functionmodule.cateye.bean.AlarmsBean;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

public interface CatEyeAlarmContract {

    /**
     * 视图模块契约
     */
    interface View extends IView {

        void onAlarmListReq();

        void onAlarmList(List<AlarmsBean> alarmsBeans);

        void onDelReq();

        void onDelSuccess();
    }


    /**
     * 业务模块契约
     */
    interface Ptr extends IPresenter {

        void getAlarmList(String deviceId, String accessToken, String gwId, String alarmType);

        /**
         * Takes an array of alarm ids, so several records can be deleted in one request.
         */
        void deleteAlarmMsg(String deviceId, String[] alarmId);
    }
}
