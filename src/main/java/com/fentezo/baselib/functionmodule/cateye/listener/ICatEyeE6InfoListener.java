/*
 * Response callback extending IRespListener that delivers device info as a CatEyeDeviceInfo bean,
 * a different type from the one the CE200 listener receives.
 */
package com.fentezo.baselib.functionmodule.cateye.listener;

import com.fentezo.baselib.functionmodule.cateye.bean.CatEyeDeviceInfo;
import com.fentezo.baselib.message.IRespListener;

public interface ICatEyeE6InfoListener extends IRespListener {
    void onDeviceInfo(CatEyeDeviceInfo catEyeDeviceInfo);
}
