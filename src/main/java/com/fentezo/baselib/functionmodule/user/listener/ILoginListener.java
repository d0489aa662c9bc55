/*
 * Callback whose success method receives the logged-in user as a single string.
 */
package com.fentezo.baselib.functionmodule.user.listener;

import com.fentezo.baselib.message.IRespListener;

public interface ILoginListener extends IRespListener {
    /**
     * 登录成功
     * @param user
     */
    void success(String user);
}
