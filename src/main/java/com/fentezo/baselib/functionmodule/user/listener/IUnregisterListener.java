/*
 * Callback for account cancellation, reporting the cancelled user and its country code once the
 * request succeeds.
 */
package com.fentezo.baselib.functionmodule.user.listener;

import com.fentezo.baselib.message.IRespListener;

public interface IUnregisterListener extends IRespListener {
    /**
     * 注销成功
     * @param user
     * @param countryCode
     */
    void onUnregisterSuccess(String user,String countryCode);
}
