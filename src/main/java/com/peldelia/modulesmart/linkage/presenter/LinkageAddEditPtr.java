/*
 * Turns the add and edit requests of a view into linkage module calls and reports each outcome
 * back to the view. queryLinkageInfo reads one linkage by id through queryLinkageFromDb.
 * addLinkage and editLinkage first tell the view that a commit has started, then break the Linkage
 * bean into separate arguments for the SDK. Every listener callback reaches the view only through
 * notifyUi from BasePresenter: success goes to the matching view method, failures pass the SDK's
 * message to onErrorMsg, and timeouts call onRequestTimeout without their message. Apart from the
 * view handed to BasePresenter, the presenter keeps no state of its own.
 */
package com.peldelia.modulesmart.linkage.presenter;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Linkage;
import com.fentezo.baselib.beans.LinkageCondition;
import com.fentezo.baselib.beans.LinkageResult;
import com.fentezo.baselib.beans.LinkageTimer;
import com.fentezo.baselib.functionmodule.smart.linkage.listener.ILinkageAddListener;
import com.fentezo.baselib.functionmodule.smart.linkage.listener.ILinkageEditListener;
import com.fentezo.baselib.functionmodule.smart.linkage.listener.ILinkageInfoListener;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.modulesmart.linkage.contract.LinkageAddEditContract;

import java.util.List;

public class LinkageAddEditPtr extends BasePresenter<LinkageAddEditContract.View> implements LinkageAddEditContract.Ptr {
    /**
     * constructor
     *
     * @param view View
     */
    public LinkageAddEditPtr(LinkageAddEditContract.View view) {
        // The view is handed to BasePresenter, and every later callback reaches it through
        // getView().
        super(view);
    }

    @Override
    public void queryLinkageInfo(int linkageId) {
        // Whatever Linkage the listener delivers is forwarded straight to onLinkageInfo, with no
        // null check here.
        BwSDK.getLinkageModule().queryLinkageFromDb(linkageId, new ILinkageInfoListener() {
            @Override
            public void onLinkageInfo(Linkage linkage) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onLinkageInfo(linkage);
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

            // Only the fact of the timeout reaches the view; timeoutMsg is dropped.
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
    public void addLinkage(Linkage linkage) {
        // This is queued before the linkage is read, so the view hears of the commit even if a
        // null linkage makes the next line throw.
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onLinkageCommitReq();
            }
        });
        // A null linkage throws a NullPointerException here. The fields are copied out one by one
        // because the module's addLinkage takes them as separate arguments instead of the bean.
        String linkageName = linkage.getLinkageName();
        boolean isOpen = linkage.isEnable();
        int actionDelay = linkage.getDelay();
        List<LinkageCondition> conditions = linkage.getConditions();
        List<LinkageResult> results = linkage.getResults();
        // Only a time mode of exactly 1 counts as time mode: 1 gives true, while 0, 2 or any other
        // value gives false. The timer is passed along either way.
        boolean isTimeMode = linkage.getTimeMode() == 1;
        LinkageTimer timer = linkage.getLinkageTimer();
        // Unlike editLinkage, no linkage id is sent. On success the view only gets
        // onLinkageCommitSuccess; the Linkage handed to the listener is not passed on.
        BwSDK.getLinkageModule().addLinkage(linkageName, actionDelay, isOpen, conditions, results, isTimeMode, timer,
                new ILinkageAddListener() {
                    @Override
                    public void onLinkageAddSuccess(Linkage linkage) {
                        notifyUi(new Runnable() {
                            @Override
                            public void run() {
                                getView().onLinkageCommitSuccess();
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
    public void editLinkage(Linkage linkage) {
        // The order is the same as in addLinkage: the commit notice is queued first, then the bean
        // is unpacked.
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onLinkageCommitReq();
            }
        });
        // The id is the only argument that addLinkage does not send. It is read from the bean as
        // it is, with no check that it has been set.
        int linkageId = linkage.getLinkageId();
        String linkageName = linkage.getLinkageName();
        boolean isOpen = linkage.isEnable();
        int actionDelay = linkage.getDelay();
        List<LinkageCondition> conditions = linkage.getConditions();
        List<LinkageResult> results = linkage.getResults();
        // The same rule as in addLinkage applies: only a time mode of 1 maps to true.
        boolean isTimeMode = linkage.getTimeMode() == 1;
        LinkageTimer timer = linkage.getLinkageTimer();
        BwSDK.getLinkageModule().editLinkage(linkageId, linkageName, actionDelay, isOpen, conditions, results,
                isTimeMode, timer, new ILinkageEditListener() {
                    @Override
                    public void onLinkageEditSuccess(Linkage linkage) {
                        notifyUi(new Runnable() {
                            @Override
                            public void run() {
                                getView().onLinkageCommitSuccess();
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
