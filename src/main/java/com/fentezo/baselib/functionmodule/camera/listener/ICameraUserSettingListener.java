/*
 * Reports whether the credential change succeeded, or onTimeout when unanswered.
 */
package com.fentezo.baselib.functionmodule.camera.listener;

public interface ICameraUserSettingListener extends ITimeout {

    /**
     * @param success 修改是否成功
     */
    void onSettingCallback(boolean success);

}
