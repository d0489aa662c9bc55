/*
 * The presenter reads or writes an IPConfigBean; the view gets the read result through
 * onIPConfigBack, plus notices when a get or set starts and when a set succeeds.
 */
package com.peldelia.mine.contract;

import com.fentezo.baselib.functionmodule.gateway.messagebean.IPConfigBean;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

public interface IPConfigContract {

    public interface Ptr extends IPresenter{
        void getIPConfig();
        void setIPConfig(IPConfigBean ipConfigBean);
    }
    public interface View extends IView{
        void onIPConfigBack(IPConfigBean ipConfigBean);
        void onGetIPConfig();
        void onSetIPConfig();
        void onSetIPConfigSuccess();
    }
}
