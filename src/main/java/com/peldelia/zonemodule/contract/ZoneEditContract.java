/*
 * Declares the view and presenter pair for editing zones. The presenter loads the zone list and
 * commits the edited zones. The view gets a start callback and result callbacks for each of the
 * two.
 */
package com.peldelia.zonemodule.contract;

import com.fentezo.baselib.beans.Zone;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

public interface ZoneEditContract {
    interface View extends IView {
        void onRequestZoneList();

        void onGetZoneList(List<Zone> zoneList, boolean dataEnd);

        void onEditCommit();

        void onCommitSuccess();

        void onCommitFailed(String failedMsg);
    }

    interface Ptr extends IPresenter {
        void getZoneList();

        void editCommit(List<Zone> zoneList);
    }
}
