/*
 * Serves a view that manages linkages: it loads all linkages in sorted order, hands a new order to
 * the module, and deletes linkages one at a time. Query and delete results reach the view through
 * notifyUi, failures through onErrorMsg and timeouts through onRequestTimeout. sortLinkage is the
 * exception: it gives the module the list and reports nothing back, so the view learns of neither
 * success nor failure.
 */
package com.peldelia.modulesmart.linkage.presenter;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Linkage;
import com.fentezo.baselib.functionmodule.smart.linkage.listener.ILinkageDelListener;
import com.fentezo.baselib.functionmodule.smart.linkage.listener.ILinkageQueryListener;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.modulesmart.linkage.contract.LinkageManageContract;

import java.util.ArrayList;
import java.util.List;

public class LinkageManagePtr extends BasePresenter<LinkageManageContract.View> implements LinkageManageContract.Ptr {
    /**
     * constructor
     *
     * @param view View
     */
    public LinkageManagePtr(LinkageManageContract.View view) {
        super(view);
    }

    @Override
    public void queryAllLinkageSorted() {
        // This is the same query that LinkageHomePtr uses. The sorted list goes to
        // onGetAllSortedLinkage, and isAll is dropped.
        BwSDK.getLinkageModule().queryAllSortedLinkageFromDb(new ILinkageQueryListener() {
            @Override
            public void onGetLinkageList(List<Linkage> linkageList, boolean isAll) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onGetAllSortedLinkage(linkageList);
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
    public void sortLinkage(List<Linkage> linkageList) {
        // No listener is passed, so the caller cannot tell when or whether the new order was
        // stored. The list is handed over in the order the caller gives it.
        BwSDK.getLinkageModule().sortAllLinkage(linkageList);
    }

    @Override
    public void deleteLinkage(int linkageId) {
        // The notice that a delete was requested is queued before the module is called.
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onLinkageDelReq();
            }
        });
        // The module deletes by list, so the single id is wrapped in one; for id 12 the module
        // receives [12].
        List<Integer> linkageIds = new ArrayList<>();
        linkageIds.add(linkageId);
        BwSDK.getLinkageModule().delLinkage(linkageIds, new ILinkageDelListener() {
            @Override
            public void onDelSuccess(List<Integer> list) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onLinkageDel(list);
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
}
