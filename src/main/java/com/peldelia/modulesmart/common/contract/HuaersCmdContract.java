/*
 * Contract for a presenter that sends search and collect-list requests as device commands. The
 * view hears when each request starts and has a hook for result messages.
 */
package com.peldelia.modulesmart.common.contract;

import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

public interface HuaersCmdContract {
    interface Ptr extends IPresenter {
        void search(DeviceStatusInfo deviceStatusInfo);

        void getCollectList(DeviceStatusInfo deviceStatusInfo);
    }

    interface View extends IView {

        void onSearchReq();

        void onGetCollectReq();

        void onResultBack(String msg);
    }
}
