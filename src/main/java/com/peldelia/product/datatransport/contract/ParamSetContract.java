/*
 * Declares the view and presenter sides of a baud setting screen: the presenter loads settings by
 * row id and commits edited ones, and the view has a request and a result callback for each.
 */
package com.peldelia.product.datatransport.contract;

import com.fentezo.baselib.functionmodule.device.messagebean.DeviceBaudInfo;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

public interface ParamSetContract {

    interface View extends IView {
        void onCommitRequest();

        void onCommit();

        void onBaudQuery();

        void onBaud(DeviceBaudInfo baudInfo);
    }

    interface Ptr extends IPresenter {

        void onCommit(DeviceBaudInfo baudInfo);

        void getBaudInfo(int rowId);
    }
}
