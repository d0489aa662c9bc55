/*
 * Declares the view and presenter pair for the zone list screen. The presenter fetches zones,
 * switches the active zone and queries signal strength. The view receives a start callback and
 * result callbacks for these requests.
 */
package com.peldelia.zonemodule.contract;

import com.fentezo.baselib.beans.Zone;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

public interface ZoneContract {
    interface View extends IView {
        void onGetZoneList();

        void onGetZoneListSuccess(List<Zone> zoneList, boolean dataEnd);

        void onGetZoneListFailed(String failedMsg);

        void onZoneSwitch();

        void onZoneSwitchSuccess(int zoneId);

        void onZoneSwitchFailed(String failedMsg);

        void onRssi();

    }

    interface Ptr extends IPresenter {
        void getZoneList();

        void changeZoneArea(int zoneId);

        void getRssi();
    }
}
