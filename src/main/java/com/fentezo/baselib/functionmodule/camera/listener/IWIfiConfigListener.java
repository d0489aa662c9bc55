/*
 * Reports whether remote Wi-Fi configuration succeeded, or onTimeout when unanswered.
 */
package com.fentezo.baselib.functionmodule.camera.listener;

public interface IWIfiConfigListener extends ITimeout {

    void onConfigCallBack(boolean isSuccess);

}
