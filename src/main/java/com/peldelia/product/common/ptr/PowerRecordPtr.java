/*
 * Loads a device's power records for the current day by hour, the current month by day, or the
 * current year by month, with the period read from the system clock at the moment of the call. The
 * three methods share one pattern. Each posts onRecordQuery through notifyUi, reads the date parts
 * from a fresh Calendar and calls the matching BwSDK power query. It then posts the records, a
 * failure message or a timeout to the PowerRecordContract.View, again through notifyUi. No field
 * holds state, so each query stands on its own.
 */
package com.peldelia.product.common.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.functionmodule.power.PowerQueryUnit;
import com.fentezo.baselib.functionmodule.power.listener.IPowerQueryListener;
import com.fentezo.baselib.functionmodule.power.messagebeans.PowerRecord;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.product.common.contract.PowerRecordContract;

import java.util.Calendar;
import java.util.List;

public class PowerRecordPtr extends BasePresenter<PowerRecordContract.View> implements PowerRecordContract.Ptr {

    public PowerRecordPtr(PowerRecordContract.View view) {
        super(view);
    }

    @Override
    public void getRecordByHour(int deviceId) {
        // The loading notice is posted first, ahead of the date calculation and the SDK call.
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onRecordQuery();
            }
        });
        // Calendar.getInstance uses the default time zone, so the day queried is the local day. A
        // query started just before midnight asks for the day that is ending.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so one is added to give 1 to 12. In March the field
        // reads 2 and the request gets 3.
        int month = calendar.get(Calendar.MONTH) + 1;
        int date = calendar.get(Calendar.DAY_OF_MONTH);
        // Each listener callback is wrapped in notifyUi, like the loading notice, rather than
        // calling the view directly.
        BwSDK.getPowerModule().getPowerRecordHourInDay(deviceId, year, month, date, new IPowerQueryListener() {
            @Override
            public void onPowerRecorders(PowerQueryUnit powerQueryUnit, List<PowerRecord> records) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onRecordList(powerQueryUnit, records);
                    }
                });
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(failedMsg);
                    }
                });
            }

            @Override
            public void onTimeout(String s) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onRequestTimeout();
                    }
                });
            }
        });
    }

    @Override
    public void getRecordByDay(int deviceId) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onRecordQuery();
            }
        });
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // The same zero-based adjustment applies here. No day is read because the whole month is
        // requested.
        int month = calendar.get(Calendar.MONTH) + 1;

        // The view receives powerQueryUnit and the records exactly as the power module delivers
        // them, with no filtering or sorting here.
        BwSDK.getPowerModule().getPowerRecordDayInMonth(deviceId, year, month, new IPowerQueryListener() {
            @Override
            public void onPowerRecorders(PowerQueryUnit powerQueryUnit, List<PowerRecord> records) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onRecordList(powerQueryUnit, records);
                    }
                });
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(failedMsg);
                    }
                });
            }

            @Override
            public void onTimeout(String s) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onRequestTimeout();
                    }
                });
            }
        });
    }

    @Override
    public void getRecordByMonth(int deviceId) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onRecordQuery();
            }
        });
        Calendar calendar = Calendar.getInstance();
        // Only the year is read, since the month-in-year query takes no month or day.
        int year = calendar.get(Calendar.YEAR);

        // deviceId is an int in this presenter, while PowerRecordNewPtr passes a String device id
        // to its power query.
        BwSDK.getPowerModule().getPowerRecordMonthInYear(deviceId, year, new IPowerQueryListener() {
            @Override
            public void onPowerRecorders(PowerQueryUnit powerQueryUnit, List<PowerRecord> records) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onRecordList(powerQueryUnit, records);
                    }
                });
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(failedMsg);
                    }
                });
            }

            @Override
            public void onTimeout(String s) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onRequestTimeout();
                    }
                });
            }
        });
    }
}
