/*
 * Delivers the quick-device list as QuickDeviceInfo items in a single call, with no isFinish flag.
 */
package com.fentezo.baselib.functionmodule.device.listener;

import com.fentezo.baselib.functionmodule.device.messagebean.QuickDeviceInfo;
import com.fentezo.baselib.message.IRespListener;

import java.util.List;

public interface IQuickDevQueryListener extends IRespListener {
    void onQuickDevList(List<QuickDeviceInfo> quickDeviceInfos);
}
