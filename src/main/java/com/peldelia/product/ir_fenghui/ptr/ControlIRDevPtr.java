/*
 * Sends one infrared control command, with category, room, index and parameters, through the SDK
 * control module and relays the outcome to the view. The view is told a request has started before
 * the SDK call. After that, each listener callback goes through notifyUi to exactly one view
 * method.
 */
package com.peldelia.product.ir_fenghui.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.functionmodule.control.listener.IDeviceControlListener;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.product.ir_fenghui.contract.MatchIRDevContract;

public class ControlIRDevPtr extends BasePresenter<MatchIRDevContract.View> implements MatchIRDevContract.Ptr {
    public ControlIRDevPtr(MatchIRDevContract.View view) {
        super(view);
    }

    @Override
    public void sendMatchCmd(int cid, int rid, int  id, int index, String cmdName, String cmdParams) {
        notifyUi(()->getView().onRequest());
        BwSDK.getControlModule().controlIRDevice(cid, rid, id, index, cmdName, cmdParams, new IDeviceControlListener() {
            @Override
            public void onControlResp(int code, String message) {
                // The response code is discarded, so every response that reaches onControlResp is
                // shown to the view as a success carrying only its message.
                notifyUi(()->getView().onSendSuccess(message));
            }

            @Override
            public void onFailed(String msg) {
                notifyUi(()->getView().onErrorMsg(msg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(()->getView().onRequestTimeout());
            }
        });
    }
}
