package com.fentezo.baselib.functionmodule.gwuser.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * Success callback for deleting a gateway user; it carries no payload.
 */
public interface IGwUserDelListener extends IRespListener {
    void onGwUserDel();
}
