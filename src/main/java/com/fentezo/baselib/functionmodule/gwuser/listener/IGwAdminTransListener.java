package com.fentezo.baselib.functionmodule.gwuser.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * Success callback for a gateway admin transfer; it carries no payload.
 */
public interface IGwAdminTransListener extends IRespListener {
    void onTransSuccess();
}
