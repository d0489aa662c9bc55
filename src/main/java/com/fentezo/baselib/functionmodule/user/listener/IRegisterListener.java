/*
 * Callback for a successful registration, reporting phone number, country code and password.
 */
package com.fentezo.baselib.functionmodule.user.listener;

import com.fentezo.baselib.message.IRespListener;

public interface IRegisterListener extends IRespListener {
    void onRegisterSuccess(String phoneNo, String countryCode, String pwd);
}
