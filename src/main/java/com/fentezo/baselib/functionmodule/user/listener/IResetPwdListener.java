/*
 * Callback for a successful password reset, reporting country code and phone number.
 */
package com.fentezo.baselib.functionmodule.user.listener;

import com.fentezo.baselib.message.IRespListener;

public interface IResetPwdListener extends IRespListener {
    void onResetSuccess(String countryCode, String phoneNo);
}
