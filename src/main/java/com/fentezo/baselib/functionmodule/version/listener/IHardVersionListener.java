/*
 * Response listener whose callback receives a HardVersion holding the gateway and coordinator
 * versions.
 */
package com.fentezo.baselib.functionmodule.version.listener;

import com.fentezo.baselib.functionmodule.version.beans.HardVersion;
import com.fentezo.baselib.message.IRespListener;

public interface IHardVersionListener extends IRespListener {
    /** 请求成功回调 */
    void onHardVersion(HardVersion updateInfo);
}
