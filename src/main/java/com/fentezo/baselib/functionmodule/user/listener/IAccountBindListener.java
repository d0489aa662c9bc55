/*
 * Callback for a successful account bind, receiving the bound username and password.
 */
package com.fentezo.baselib.functionmodule.user.listener;

import com.fentezo.baselib.message.IRespListener;

public interface IAccountBindListener extends IRespListener {
    void onBindSuccess(String username,String pwd);
}
