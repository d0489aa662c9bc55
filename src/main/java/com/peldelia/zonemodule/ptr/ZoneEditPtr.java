/*
 * Presenter for the zone edit screen that forwards requests to the SDK zone module and relays each
 * outcome to the view through notifyUi. Loading first announces the request, then maps list,
 * failure and timeout responses onto view callbacks. Committing copies the caller's list and sends
 * the zones one at a time. Each next edit starts only after the previous one succeeds, so the
 * edits run strictly in order and a failure or timeout ends the chain.
 */
package com.peldelia.zonemodule.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Zone;
import com.fentezo.baselib.functionmodule.zone.listener.IZoneEditListener;
import com.fentezo.baselib.functionmodule.zone.listener.IZoneQueryListener;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.zonemodule.contract.ZoneEditContract;

import java.util.List;

public class ZoneEditPtr extends BasePresenter<ZoneEditContract.View> implements ZoneEditContract.Ptr {

    public ZoneEditPtr(ZoneEditContract.View view) {
        super(view);
    }

    @Override
    public void getZoneList() {
        // Signal the start before the SDK call; one of the listener callbacks below follows with
        // the result.
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onRequestZoneList();
            }
        });
        // Each batch is passed on with its dataEnd flag, while a failure goes to the generic
        // onErrorMsg rather than to a list-specific callback.
        BwSDK.getZoneModule().getZoneList(new IZoneQueryListener() {
            @Override
            public void onZoneList(final List<Zone> zoneList, final boolean dataEnd) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onGetZoneList(zoneList, dataEnd);
                    }
                });
            }

            @Override
            public void onFailed(final String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(failedMsg);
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
    public void editCommit(final List<Zone> zoneList) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onEditCommit();
            }
        });
        // doCommit removes items as it goes, so it is given a copy and the caller's list (the
        // activity's adapter data) stays intact; a null list goes straight to the success branch.
        doCommit(zoneList == null ? null : new java.util.ArrayList<>(zoneList));
    }

    private void doCommit(final List<Zone> zoneList) {
        // Callback-driven recursion: take and remove the head, send it, and call again with the
        // shortened list on success. Example: three zones give three sequential edits, then the
        // empty list reaches the else branch and onCommitSuccess fires once. A failure on the
        // second zone leaves the third unsent.
        if (zoneList != null && zoneList.size() > 0) {
            Zone zone = zoneList.get(0);
            zoneList.remove(0);
            BwSDK.getZoneModule().zoneEdit(zone, new IZoneEditListener() {
                @Override
                public void onEditSuccess(Zone zone) {
                    doCommit(zoneList);
                }

                @Override
                public void onFailed(final String failedMsg) {
                    notifyUi(new Runnable() {
                        @Override
                        public void run() {
                            getView().onCommitFailed(failedMsg);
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
        } else {
            notifyUi(new Runnable() {
                @Override
                public void run() {
                    getView().onCommitSuccess();
                }
            });
        }
    }
}
