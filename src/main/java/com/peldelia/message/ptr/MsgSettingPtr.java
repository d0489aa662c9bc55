/*
 * Drives the push-notification settings screen through the SDK message module: it reads the alert,
 * lock and event push configurations and the SMS balance, and saves each configuration, relaying
 * every outcome to the view through notifyUi. Each save method signals the view with onSettingReq,
 * sends the four channel values of the given MsgConfig to the module, and on success hands that
 * same object back to the view as the saved state. Failures forward the module's message to
 * onErrorMsg, and timeouts call onRequestTimeout without the module's text. No fields are kept, so
 * calls are independent of one another.
 */
package com.peldelia.message.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.functionmodule.msg.listener.IMsgPushConfigQueryListener;
import com.fentezo.baselib.functionmodule.msg.listener.IMsgPushSettingListener;
import com.fentezo.baselib.functionmodule.msg.listener.ISmsPushBalanceListener;
import com.fentezo.baselib.functionmodule.msg.messagebean.MsgConfig;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.message.contract.MsgSettingContract;

public class MsgSettingPtr extends BasePresenter<MsgSettingContract.View> implements MsgSettingContract.Ptr {
    public MsgSettingPtr(MsgSettingContract.View view) {
        super(view);
    }

    /**
     * Of the four read methods, only this one sends onQuery to the view before the request; the
     * lock, event and balance reads go straight to the module.
     */
    @Override
    public void getAlertMsgSettings() {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onQuery();
            }
        });
        BwSDK.getMsgModule().getAlertMsgPushConfig(new IMsgPushConfigQueryListener() {
            @Override
            public void onMsgConfig(final MsgConfig msgConfig) {
                // msgConfig is declared final so this anonymous runnable can capture it; the view
                // receives the module's object as given.
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onAlertMsgConfigInfo(msgConfig);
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

            // The timeout text is not passed on; onRequestTimeout takes no arguments, so every
            // timeout looks the same to the view.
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
    public void getLockMsgSettings() {
        // Reads the lock category configuration; the result goes to onLockMsgConfigInfo, keeping
        // it apart from the alert and event results that arrive through the same listener type.
        BwSDK.getMsgModule().getLockMsgPushConfig(new IMsgPushConfigQueryListener() {
            @Override
            public void onMsgConfig(final MsgConfig msgConfig) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onLockMsgConfigInfo(msgConfig);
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
    public void getEventMsgSettings() {
        // Reads the event category configuration and routes it to onEventMsgConfigInfo; failure
        // and timeout handling is the same as for the other reads.
        BwSDK.getMsgModule().getEventMsgPushConfig(new IMsgPushConfigQueryListener() {
            @Override
            public void onMsgConfig(final MsgConfig msgConfig) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onEventMsgConfigInfo(msgConfig);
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
    public void getSmsBalance() {
        // Asks the module for the remaining SMS count and forwards the number unchanged to
        // onSmsBalance.
        BwSDK.getMsgModule().getSmsBalance(new ISmsPushBalanceListener() {
            @Override
            public void onBalance(final int count) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onSmsBalance(count);
                    }
                });
            }

            @Override
            public void onFailed(final String failedMsg) {
                // Failure text from the module goes to the view's shared onErrorMsg, the same
                // callback every failure in this class uses, passing only the module's text.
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
     * pushConfig must not be null, since its four channel getters are read to build the request;
     * it is final so the success callback can hand it back to the view.
     */
    @Override
    public void setAlertPushConfig(final MsgConfig pushConfig) {
        // The view is notified that a save has started before the module request is sent.
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onSettingReq();
            }
        });
        // Only the values from getApp, getSms, getWechat and getEmail are sent, in that argument
        // order, to the alert setter.
        BwSDK.getMsgModule().setAlertMsgPushConfig(pushConfig.getApp(), pushConfig.getSms(), pushConfig.getWechat(), pushConfig.getEmail(), new IMsgPushSettingListener() {
            @Override
            public void onSettingSuccess() {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        // The success callback carries no data, so the view is given the
                        // pushConfig it asked to save as the new alert state.
                        getView().onAlertSettingSuccess(pushConfig);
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
     * Same flow as the alert save, but against the lock setter, reporting success through
     * onLockSettingSuccess.
     */
    @Override
    public void setLockPushConfig(final MsgConfig pushConfig) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onSettingReq();
            }
        });
        // The four channel values go to the lock setter in the same getApp, getSms, getWechat,
        // getEmail order as the alert save.
        BwSDK.getMsgModule().setLockMsgPushConfig(pushConfig.getApp(), pushConfig.getSms(), pushConfig.getWechat(), pushConfig.getEmail(), new IMsgPushSettingListener() {
            @Override
            public void onSettingSuccess() {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        // The requested pushConfig is echoed back as the lock state, since the
                        // module reports success without a config.
                        getView().onLockSettingSuccess(pushConfig);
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
     * Same flow as the other saves, using the event setter and onEventSettingSuccess.
     */
    @Override
    public void setEventPushConfig(final MsgConfig pushConfig) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onSettingReq();
            }
        });
        BwSDK.getMsgModule().setEventMsgPushConfig(pushConfig.getApp(), pushConfig.getSms(), pushConfig.getWechat(), pushConfig.getEmail(), new IMsgPushSettingListener() {
            @Override
            public void onSettingSuccess() {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        // As with the other saves, the view receives the object it submitted, not
                        // one read back from the module.
                        getView().onEventSettingSuccess(pushConfig);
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

            // Timeout handling matches every other request in this class: the module's text is
            // dropped.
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
