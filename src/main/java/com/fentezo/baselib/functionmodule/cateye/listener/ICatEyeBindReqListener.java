/*
 * Bind-request callback receiving a type and a name as two Strings.
 */
package com.fentezo.baselib.functionmodule.cateye.listener;

public interface ICatEyeBindReqListener {
    void onBindReq(String type, String name);
}
