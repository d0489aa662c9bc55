/*
 * Presenter for adding a cat-eye device, working through the CatEyeModule singleton.
 * addBindReqListener must run before requests arrive: it registers the shared result listener and
 * answers each incoming bind request with acceptance. Each result status is handled inside
 * notifyUi: success renames the device and refreshes the list, and three known failure codes
 * become messages to the view.
 */
package com.peldelia.product.cateye.ptr;

import com.fentezo.baselib.functionmodule.cateye.CatEyeModule;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeBindAcceptListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeBindReqListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeNickSetCallback;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.product.cateye.contract.AddCatEyeContract;

public class AddCatEyePtr extends BasePresenter<AddCatEyeContract.View> implements AddCatEyeContract.Ptr {
    public AddCatEyePtr(AddCatEyeContract.View view) {
        super(view);
    }

    @Override
    public void addBindReqListener() {
        // The same field is registered here and also passed with each reply in bindAck, so both
        // routes end in the same onBind.
        CatEyeModule.getInstance().setBindRespListener(bindAcceptListener);
        CatEyeModule.getInstance().setBindReqListener(new ICatEyeBindReqListener() {
            @Override
            public void onBindReq(String bid, String mac) {
                // Each request is accepted at once with no prompt; the mac argument is not used.
                bindAck(bid);
            }
        });
    }

    private void bindAck(String bid) {
        // true is the accept flag of the reply.
        CatEyeModule.getInstance().catEyeBindResp(bid, true, bindAcceptListener);
    }

    /**
     * Initialized as an instance field, so it exists before addBindReqListener can register it.
     */
    private ICatEyeBindAcceptListener bindAcceptListener = new ICatEyeBindAcceptListener() {
        /**
         * 4000：绑定成功；
         * 4002：绑定请求超时；
         * 4407：已绑定该设备；
         * 4412：指定设备或用户不存在
         */
        @Override
        public void onBind(String bid, String mac, final int status) {
            notifyUi(new Runnable() {
                @Override
                public void run() {
                    // Status codes other than the four listed make no view call.
                    switch (status) {
                        case 4000:
                            // The room is edited by mac with -1 and null, and the name by bid; the
                            // list is fetched again only when the naming callback reports true.
                            CatEyeModule.getInstance().editCatEyeRoom(mac, -1, null);
                            CatEyeModule.getInstance().editCatEyeName(bid, "智能猫眼", new ICatEyeNickSetCallback() {
                                @Override
                                public void onSetCallback(boolean b) {
                                    if (b) {
                                        CatEyeModule.getInstance().getCatEyeList(null);
                                    }
                                }
                            });
                            // Success is shown right away, without waiting for the naming
                            // callback.
                            getView().onBindSuccess();
                            break;
                        case 4002:
                            getView().onBindFailed("绑定请求超时");
                            break;
                        case 4407:
                            getView().onBindFailed("已绑定设备，不需要重复绑定");
                            break;
                        case 4412:
                            getView().onBindFailed("指定设备或用户不存在");
                            break;
                    }
                }
            });

        }
    };

}
