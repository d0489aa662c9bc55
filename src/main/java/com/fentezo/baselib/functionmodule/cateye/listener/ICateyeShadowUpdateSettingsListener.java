/*
 * Response callback extending IRespListener that receives the shadow settings update result as a
 * String.
 */
package com.fentezo.baselib.functionmodule.cateye.listener;

import com.fentezo.baselib.message.IRespListener;

public interface ICateyeShadowUpdateSettingsListener extends IRespListener{
    void updateShadowBack(String updateSuccess);
}
