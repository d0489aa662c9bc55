/*
 * Contract for the ring-record list of a cat eye: the presenter loads records with a device id,
 * access token and gateway id, or deletes them by id. The view gets start notices, the RingsBean
 * list and delete success.
 */
package com.peldelia.product.cateye.contract;

import com.fentezo.baselib.functionmodule.cateye.bean.RingsBean;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

public interface CatEyeRecordContract {

    /**
     * 视图模块契约
     */
    interface View extends IView {

        void onRecordListReq();

        void onRecordList(List<RingsBean> ringsBeans);

        void onDelReq();

        void onDelSuccess();
    }


    /**
     * 业务模块契约
     */
    interface Ptr extends IPresenter {

        void getRecordList(String deviceId, String accessToken, String gwId);

        /**
         * Takes an array of record ids, so several records are removed in one request.
         */
        void deleteRingRecordMsg(String deviceId, String[] ids);
    }
}
