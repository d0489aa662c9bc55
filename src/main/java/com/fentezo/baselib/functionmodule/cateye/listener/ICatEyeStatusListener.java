/*
 * Status callback receiving an online-message String and a boolean named bBack.
 */
package com.fentezo.baselib.functionmodule.cateye.listener;

public interface ICatEyeStatusListener {
    void onStatusChange(String onlineMessage,boolean bBack);
}
