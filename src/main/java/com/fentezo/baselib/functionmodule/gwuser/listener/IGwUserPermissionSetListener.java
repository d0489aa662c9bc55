package com.fentezo.baselib.functionmodule.gwuser.listener;

import com.fentezo.baselib.message.IRespListener;

public interface IGwUserPermissionSetListener extends IRespListener {
    /**
     * Success callback for setting permissions; it carries no payload.
     */
    void onSetSuccess();
}
