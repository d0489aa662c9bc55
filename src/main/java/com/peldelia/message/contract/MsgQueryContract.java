/*
 * Defines the view and presenter pair for paged message lists: the presenter takes a start index
 * and a count, and the view is told when a query starts and when a page arrives.
 */
package com.peldelia.message.contract;

import com.fentezo.baselib.functionmodule.msg.messagebean.BwMsgInfo;
import com.fentezo.baselib.functionmodule.msg.messagebean.BwMsgType;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

public interface MsgQueryContract {
    interface View extends IView{
        void onQuery();
        /**
         * Receives each page the presenter relays, with dataEnd forwarded as the message module
         * reports it.
         */
        void onMsgList(BwMsgType type, List<BwMsgInfo> msgInfoList, boolean dataEnd);
    }

    interface Ptr extends IPresenter{
        void queryMsg(BwMsgType type, int startIndex, int count);
        void queryDoorLockMsgById(int gatewayId, int startIndex, int count);
        void markReadMsg(BwMsgType type, int gatewayId);
    }

}
