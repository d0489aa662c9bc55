/*
 * Pairs one presenter call, sendMatchCmd, which takes a command type, device ids, a value, a key
 * and an extra, with the view callbacks onRequest and onSendSuccess, the latter receiving a key.
 */
package com.peldelia.product.ir_fenghui.contract;

import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

public interface MatchIRDevContract {
    interface View extends IView {

        /**
         * 透传
         * 发送控制命令成功
         */
        void onRequest();//发送请求
        void onSendSuccess(String key);

    }

    interface Ptr extends IPresenter {
        /**
         * 发送控制命令
         */
        void sendMatchCmd(int cmdType, int subDeviceId,int comDeviceId, int value, String key, String extra);

    }
}
