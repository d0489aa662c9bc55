/*
 * Pairs a view and a presenter for listing all linkages and switching one on or off. The view
 * hears both that a switch was requested and the state that resulted.
 */
package com.peldelia.modulesmart.linkage.contract;

import com.fentezo.baselib.beans.Linkage;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

public interface LinkageHomeContract {
    interface View extends IView {
        void onGetAllLinkage(List<Linkage> linkageList);

        void onLinkageSwitchChange(int linkageId, boolean onOff);

        void onLinkageSwitch();
    }

    interface Ptr extends IPresenter {
        void getAllLinkage();
        void linkageSwitch(int linkageId,boolean onOff);
    }
}
