/*
 * Sends an infrared match command through the SDK control module and reports the result to a match
 * view. The view is first put into its request state with onRequest. The single listener then maps
 * a response, a failure or a timeout, each through notifyUi, onto one view method.
 */
package com.peldelia.product.ir_fenghui.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.functionmodule.control.listener.IDeviceControlListener;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.product.ir_fenghui.contract.MatchIRDevContract;

public class MatchIRDevPtr extends BasePresenter<MatchIRDevContract.View> implements MatchIRDevContract.Ptr {
    public MatchIRDevPtr(MatchIRDevContract.View view) {
        super(view);
    }

    @Override
    public void sendMatchCmd(int cid, int rid, int  id, int index, String cmdName, String cmdParams) {
        notifyUi(()->getView().onRequest());
        BwSDK.getControlModule().controlIRDevice(cid, rid, id, index, cmdName, cmdParams, new IDeviceControlListener() {
            @Override
            public void onControlResp(int code, String message) {
                // Any response counts as success. The response code is ignored, and only the
                // message is passed on.
                notifyUi(()->getView().onSendSuccess(message));
            }

            @Override
            public void onFailed(String msg) {
                notifyUi(()->getView().onErrorMsg(msg));
            }

            @Override
            public void onTimeout(String msg) {
                // The timeout text is not forwarded; onRequestTimeout takes no argument.
                notifyUi(()->getView().onRequestTimeout());
            }
        });
    }
}
