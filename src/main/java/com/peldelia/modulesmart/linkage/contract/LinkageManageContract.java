/*
 * Pairs a view and a presenter for managing linkages: loading them sorted, storing a new order,
 * and deleting one by id. The view gets callbacks for a delete being requested and for the ids
 * that were deleted.
 */
package com.peldelia.modulesmart.linkage.contract;

import com.fentezo.baselib.beans.Linkage;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

public interface LinkageManageContract {
    interface View extends IView {
        void onGetAllSortedLinkage(List<Linkage> linkageList);

        void onLinkageDel(List<Integer> delLinkageIds);
        void onLinkageDelReq();
    }

    interface Ptr extends IPresenter {
        void queryAllLinkageSorted();

        void sortLinkage(List<Linkage> linkageList);
        void deleteLinkage(int linkageId);
    }
}
