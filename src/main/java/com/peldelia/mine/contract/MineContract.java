/*
 * The presenter offers logout from the server and from the gateway; the view declares no callbacks
 * of its own.
 */
package com.peldelia.mine.contract;

import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

public interface MineContract {

    interface Ptr extends IPresenter {

        void logoutServer();

        void logoutGateway();

    }


    interface View extends IView {

    }
}
