/*
 * Callback for timer edits; onEditSuccess takes no arguments and extends IRespListener.
 */
package com.fentezo.baselib.functionmodule.smart.timer.listener;

import com.fentezo.baselib.message.IRespListener;

public interface ITimerEditListener extends IRespListener {
    void onEditSuccess();
}
