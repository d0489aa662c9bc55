/*
 * Callback contract that delivers a CatEyeDeviceInfo object through onDeviceInfo.
 */
package com.fentezo.baselib.functionmodule.cateye.listener;

import com.fentezo.baselib.functionmodule.cateye.bean.CatEyeDeviceInfo;

public interface ICatEyeInfoListener {
  void onDeviceInfo(CatEyeDeviceInfo devInfo);
}
