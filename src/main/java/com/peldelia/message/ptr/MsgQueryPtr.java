/*
 * Connects the message list screen to the SDK message module: each query first tells the view a
 * query is starting, then asks the module for a page and relays its list, failure or timeout back
 * to the view through notifyUi. The two query methods share the same relay logic and differ only
 * in which module call they make. Marking messages read sends no result to the view. No state is
 * kept between calls, so each request stands alone and the caller tracks paging.
 */
package com.peldelia.message.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.functionmodule.msg.listener.IMsgQueryListener;
import com.fentezo.baselib.functionmodule.msg.listener.IMsgReadMarkListener;
import com.fentezo.baselib.functionmodule.msg.messagebean.BwMsgInfo;
import com.fentezo.baselib.functionmodule.msg.messagebean.BwMsgType;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.message.contract.MsgQueryContract;

import java.util.List;

public class MsgQueryPtr extends BasePresenter<MsgQueryContract.View> implements MsgQueryContract.Ptr {
    public MsgQueryPtr(MsgQueryContract.View view) {
        super(view);
    }

    /**
     * The start notice is handed to notifyUi before the module request is made, so the view hears
     * of the query ahead of any result the module reports.
     */
    @Override
    public void queryMsg(BwMsgType type, int startIndex, int count) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onQuery();
            }
        });
        // startIndex and count are passed through unchanged, so paging is chosen by the caller;
        // for example, start 20 and count 20 asks for the second page of twenty.
        BwSDK.getMsgModule().getMsgList(type, startIndex, count, new IMsgQueryListener() {
            @Override
            public void onMsgList(final BwMsgType msgType, final List<BwMsgInfo> msgInfoList, final boolean dataEnd) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onMsgList(msgType, msgInfoList, dataEnd);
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

            // The module's timeout text is dropped; the view only learns that the request timed
            // out.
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
    public void queryDoorLockMsgById(int gatewayId, int startIndex, int count) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onQuery();
            }
        });
        // Fetches door lock messages for one gateway, relaying the msgType the module reports
        // rather than a fixed type.
        BwSDK.getMsgModule().getDoorLockMsgById(gatewayId, startIndex, count, new IMsgQueryListener() {
            @Override
            public void onMsgList(final BwMsgType msgType, final List<BwMsgInfo> msgInfoList, final boolean dataEnd) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onMsgList(msgType, msgInfoList, dataEnd);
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

    /**
     * The listener's success, failure and timeout callbacks are all empty, so the view is not told
     * whether marking the messages read succeeded.
     */
    @Override
    public void markReadMsg(BwMsgType type, int gatewayId) {
        BwSDK.getMsgModule().markReadMsg(type, gatewayId, new IMsgReadMarkListener() {
            @Override
            public void onMarkSuccess() {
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
