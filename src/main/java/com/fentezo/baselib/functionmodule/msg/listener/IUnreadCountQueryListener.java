/*
 * Callback that delivers the unread count for one BwMsgType, so a receiver can tell which type the
 * count belongs to.
 */
package com.fentezo.baselib.functionmodule.msg.listener;

import com.fentezo.baselib.functionmodule.msg.messagebean.BwMsgType;
import com.fentezo.baselib.message.IRespListener;

public interface IUnreadCountQueryListener extends IRespListener {
    void onUnreadMsgCount(BwMsgType msgType, int count);
}
