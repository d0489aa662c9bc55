/*
 * Presenter and view for the power history of one device at hour, day or month granularity.
 * onRecordList carries the PowerQueryUnit alongside the records, so one callback serves all three
 * queries.
 */
package com.peldelia.product.common.contract;

import com.fentezo.baselib.functionmodule.power.PowerQueryUnit;
import com.fentezo.baselib.functionmodule.power.messagebeans.PowerRecord;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

public interface PowerRecordContract {
    interface Ptr extends IPresenter {
        void getRecordByHour(int deviceId);

        void getRecordByDay(int deviceId);

        void getRecordByMonth(int deviceId);
    }

    interface View extends IView {
        void onRecordQuery();
        void onRecordList(PowerQueryUnit type, List<PowerRecord> powerRecords);
    }
}
