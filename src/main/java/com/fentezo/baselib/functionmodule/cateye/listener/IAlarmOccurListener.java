/*
 * Single-method callback that receives a String, named url, when an alarm occurs.
 */
package com.fentezo.baselib.functionmodule.cateye.listener;

public interface IAlarmOccurListener {
    void onAlarmOccur(String url);
}
