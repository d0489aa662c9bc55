/*
 * Presenter for the zone list screen that turns three view requests into SDK calls and relays the
 * results to the view through notifyUi. Listing and zone switching each announce their start, then
 * map the listener's success, failure and timeout onto the matching view callbacks. Timeouts from
 * both go to the shared onRequestTimeout. The signal-strength query calls onRssi, which takes no
 * arguments, once the final batch arrives.
 */
package com.peldelia.zonemodule.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Zone;
import com.fentezo.baselib.functionmodule.device.listener.IRssiQueryListener;
import com.fentezo.baselib.functionmodule.device.messagebean.DeviceRssiInfo;
import com.fentezo.baselib.functionmodule.zone.listener.IZoneChangeListener;
import com.fentezo.baselib.functionmodule.zone.listener.IZoneQueryListener;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.zonemodule.contract.ZoneContract;

import java.util.List;

public class ZonePtr extends BasePresenter<ZoneContract.View> implements ZoneContract.Ptr {

    public ZonePtr(ZoneContract.View view) {
        super(view);

    }

    @Override
    public void getZoneList() {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onGetZoneList();
            }
        });
        // Unlike the edit presenter, a list failure here goes to the screen-specific
        // onGetZoneListFailed rather than to onErrorMsg.
        BwSDK.getZoneModule().getZoneList(new IZoneQueryListener() {
            @Override
            public void onZoneList(final List<Zone> zoneList, final boolean dataEnd) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onGetZoneListSuccess(zoneList, dataEnd);
                    }
                });
            }

            @Override
            public void onFailed(final String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onGetZoneListFailed(failedMsg);
                    }
                });
            }

            @Override
            public void onTimeout(String timeoutMsg) {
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
    public void changeZoneArea(final int zoneId) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onZoneSwitch();
            }
        });
        // Inside onChangeSuccess the listener's own zoneId parameter shadows the method argument,
        // so the view receives the id the SDK reports.
        BwSDK.getZoneModule().zoneSwitch(zoneId, new IZoneChangeListener() {
            @Override
            public void onChangeSuccess(final int zoneId) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onZoneSwitchSuccess(zoneId);
                    }
                });
            }

            @Override
            public void onFailed(final String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onZoneSwitchFailed(failedMsg);
                    }
                });
            }

            @Override
            public void onTimeout(String timeoutMsg) {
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
    public void getRssi() {
        // Passes a fixed string argument and a listener to the device module's RSSI query.
        BwSDK.getDeviceModule().getDeviceRssi("IAS Zone", new IRssiQueryListener() {
            @Override
            public void onDeviceRssiInfo(final List<DeviceRssiInfo> rssiInfoList, boolean dataEnd) {
                // Batches with dataEnd false are dropped, so the view is told once, after the last
                // batch; a single batch marked final triggers onRssi at once.
                if (!dataEnd) {
                    return;
                }
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onRssi();
                    }
                });
            }

            @Override
            public void onFailed(String failedMsg) {

            }

            @Override
            public void onTimeout(String timeoutMsg) {

            }
        });
    }

}
