/*
 * The presenter queries the update list and cancels updates for a list of device ids. The view
 * hears when each request starts and then receives either the UpdateListBean rows or the resulting
 * DeviceUpdate list.
 */
package com.peldelia.mine.contract;

import com.fentezo.baselib.functionmodule.version.beans.DeviceUpdate;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;
import com.peldelia.mine.update.UpdateListBean;

import java.util.List;

public interface UpdateListContract {

    interface Ptr extends IPresenter {

        void queryUpdateList(boolean query);

        void cancelUpdate(List<Integer> devIds);
    }

    interface View extends IView {

        void onQueryUpdateStatusReq();

        void onQueryUpdateStatusSuccess(List<UpdateListBean> list);

        void onCancelUpdateReq();

        void onCancelUpdateSuccess(List<DeviceUpdate> deviceUpdate);

    }
}
