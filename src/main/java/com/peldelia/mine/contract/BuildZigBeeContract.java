/*
 * Pairs a presenter that builds a ZigBee network on a given channel with a view that is told when
 * the request starts and when it succeeds.
 */
package com.peldelia.mine.contract;

import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

public interface BuildZigBeeContract {

    interface Ptr extends IPresenter {

        void buildZigBeeNet(int channel);


    }


    interface View extends IView {


        void onBuildZigBeeNetReq();

        void onBuildZigBeeNetRespSuccess();



    }
}
