/*
 * Backs a view that lists linkages. getAllLinkage loads every linkage in sorted order through
 * queryAllSortedLinkageFromDb, and linkageSwitch turns one linkage on or off through the module's
 * LinkageSwitch. Every listener callback reaches the view through notifyUi, with failures sent to
 * onErrorMsg and timeouts sent to onRequestTimeout. No state is kept between calls.
 */
package com.peldelia.modulesmart.linkage.presenter;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Linkage;
import com.fentezo.baselib.functionmodule.smart.linkage.listener.ILinkageQueryListener;
import com.fentezo.baselib.functionmodule.smart.linkage.listener.ILinkageSwitchListener;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.modulesmart.linkage.contract.LinkageHomeContract;

import java.util.List;

public class LinkageHomePtr extends BasePresenter<LinkageHomeContract.View> implements LinkageHomeContract.Ptr {
    /**
     * constructor
     *
     * @param view View
     */
    public LinkageHomePtr(LinkageHomeContract.View view) {
        super(view);
    }

    @Override
    public void getAllLinkage() {
        // The list is passed to onGetAllLinkage unchanged, and the isAll flag is dropped.
        BwSDK.getLinkageModule().queryAllSortedLinkageFromDb(new ILinkageQueryListener() {
            @Override
            public void onGetLinkageList(List<Linkage> linkageList, boolean isAll) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onGetAllLinkage(linkageList);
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
    public void linkageSwitch(int linkageId, boolean onOff) {
        // onLinkageSwitch is queued before the module call, so the view hears of the request
        // whether the switch later succeeds, fails or times out.
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onLinkageSwitch();
            }
        });
        BwSDK.getLinkageModule().LinkageSwitch(linkageId, onOff, new ILinkageSwitchListener() {
            @Override
            public void onSuccess(int linkageId, boolean isOpen) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onLinkageSwitchChange(linkageId, isOpen);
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
