/*
 * Response callback extending IRespListener that delivers the shadow state as a raw String.
 */
package com.fentezo.baselib.functionmodule.cateye.listener;

import com.fentezo.baselib.message.IRespListener;

public interface ICatEyeShadowStateListener extends IRespListener {
    void onCatEyeShadowState(String catEyeShadowState);
}
