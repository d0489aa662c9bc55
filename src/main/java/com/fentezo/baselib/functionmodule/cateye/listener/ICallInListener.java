/*
 * Incoming-call callback that receives two Strings, a type and the received message text.
 */
package com.fentezo.baselib.functionmodule.cateye.listener;

public interface ICallInListener {
    void onCallIn(String type,String revMsg);
}
