/*
 * Reports per-camera success of a parameter change, or onTimeout when unanswered.
 */
package com.fentezo.baselib.functionmodule.camera.listener;

public interface ICameraParamControlListener extends ITimeout {

    void onControlCallback(String cmd, boolean success);

}
