/*
 * Callback signalling that marking messages as read succeeded; it carries no payload.
 */
package com.fentezo.baselib.functionmodule.msg.listener;

import com.fentezo.baselib.message.IRespListener;

public interface IMsgReadMarkListener extends IRespListener {
    void onMarkSuccess();
}
