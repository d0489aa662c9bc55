/*
 * Callback that delivers a list of BwMsgInfo entries for one BwMsgType, together with the refresh
 * flag that goes with that result.
 */
package com.fentezo.baselib.functionmodule.msg.listener;

import com.fentezo.baselib.functionmodule.msg.messagebean.BwMsgInfo;
import com.fentezo.baselib.functionmodule.msg.messagebean.BwMsgType;
import com.fentezo.baselib.message.IRespListener;

import java.util.List;

public interface IMsgQueryListener extends IRespListener {
    void onMsgList(BwMsgType msgType, List<BwMsgInfo> bwMsgList, boolean refresh);
}
