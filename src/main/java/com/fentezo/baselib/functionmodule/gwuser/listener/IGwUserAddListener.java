package com.fentezo.baselib.functionmodule.gwuser.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * Success callback for adding a gateway user; it carries no payload.
 */
public interface IGwUserAddListener extends IRespListener {
    void onGwUserAdd();
}
