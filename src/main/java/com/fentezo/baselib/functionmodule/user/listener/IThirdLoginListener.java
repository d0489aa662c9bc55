/*
 * Callback for a third-party login, with separate methods for a successful login and for a login
 * that finds no bound account.
 */
package com.fentezo.baselib.functionmodule.user.listener;

import com.fentezo.baselib.message.IRespListener;

public interface IThirdLoginListener extends IRespListener {
    /**
     * 登录成功
     * @param user
     * @param thirdType
     */
    void onLoginSuccess(String user,String thirdType);
    /**
     * Reports that the third-party identity has no bound account, passing an error code and the
     * username.
     */
    void onNoBindAccount(int errorCode,String username);
}
