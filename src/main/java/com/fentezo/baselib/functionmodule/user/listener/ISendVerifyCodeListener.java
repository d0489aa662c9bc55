/*
 * Callback fired once a verification code has been sent; it carries no data.
 */
package com.fentezo.baselib.functionmodule.user.listener;

import com.fentezo.baselib.message.IRespListener;

public interface ISendVerifyCodeListener extends IRespListener {
    void onSendSuccess();
}
