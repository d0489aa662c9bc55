package com.fentezo.baselib.functionmodule.gwuser.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * Success callback for editing a gateway user; it carries no payload.
 */
public interface IGwUserEditListener extends IRespListener {
    void onGwUserEdit();
}
