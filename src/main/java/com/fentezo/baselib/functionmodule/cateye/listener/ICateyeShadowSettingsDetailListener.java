/*
 * Response callback extending IRespListener that delivers the shadow settings detail as an
 * unparsed String.
 */
package com.fentezo.baselib.functionmodule.cateye.listener;

import com.fentezo.baselib.message.IRespListener;

public interface ICateyeShadowSettingsDetailListener extends IRespListener {
    void onGetShadowSettingsBack(String shadowSettingsDetail);
}
