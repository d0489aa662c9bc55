/*
 * Callback that delivers the message push configuration as a typed MsgConfig, on top of the shared
 * response listener contract.
 */
package com.fentezo.baselib.functionmodule.msg.listener;

import com.fentezo.baselib.functionmodule.msg.messagebean.MsgConfig;
import com.fentezo.baselib.message.IRespListener;

public interface IMsgPushConfigQueryListener extends IRespListener {
    void onMsgConfig(MsgConfig info);
}
