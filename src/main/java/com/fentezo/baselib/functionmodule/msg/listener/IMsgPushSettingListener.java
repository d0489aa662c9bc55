/*
 * Callback signalling that a push setting change succeeded; it carries no payload.
 */
package com.fentezo.baselib.functionmodule.msg.listener;

import com.fentezo.baselib.message.IRespListener;

public interface IMsgPushSettingListener extends IRespListener {
    void onSettingSuccess();
}
