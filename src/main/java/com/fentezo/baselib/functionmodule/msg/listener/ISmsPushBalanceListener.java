/*
 * Callback that delivers the SMS push balance as a whole number.
 */
package com.fentezo.baselib.functionmodule.msg.listener;

import com.fentezo.baselib.message.IRespListener;

public interface ISmsPushBalanceListener extends IRespListener {
    void onBalance(int balance);
}
