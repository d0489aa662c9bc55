/*
 * Reports a successful gateway add; other outcomes come through inherited IRespListener methods.
 */
package com.fentezo.baselib.functionmodule.camera.listener;

import com.fentezo.baselib.message.IRespListener;

public interface IAddCameraToGwListener extends IRespListener {

    void onAddSuccess();

}
