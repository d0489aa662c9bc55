/*
 * Pairs a view and a presenter for loading one linkage by id and saving it as a new or an edited
 * linkage. The view has separate calls for a commit being started and for a commit that succeeded.
 */
package com.peldelia.modulesmart.linkage.contract;

import com.fentezo.baselib.beans.Linkage;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

public interface LinkageAddEditContract {
    interface View extends IView {
        void onLinkageInfo(Linkage info);
        void onLinkageCommitReq();
        void onLinkageCommitSuccess();
    }

    interface Ptr extends IPresenter {
        void queryLinkageInfo(int linkageId);
        void addLinkage(Linkage info);
        void editLinkage(Linkage info);
    }
}
