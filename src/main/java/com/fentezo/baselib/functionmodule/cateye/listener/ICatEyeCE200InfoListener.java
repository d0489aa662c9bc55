/*
 * Response callback extending IRespListener that delivers device info as a CatEyeEEDeviceInfo, a
 * different bean type from the one the E6 listener receives.
 */
package com.fentezo.baselib.functionmodule.cateye.listener;

import com.fentezo.baselib.functionmodule.cateye.bean.CatEyeEEDeviceInfo;
import com.fentezo.baselib.message.IRespListener;

public interface ICatEyeCE200InfoListener extends IRespListener {
    void onDeviceInfo(CatEyeEEDeviceInfo catEyeDeviceInfo);
}
