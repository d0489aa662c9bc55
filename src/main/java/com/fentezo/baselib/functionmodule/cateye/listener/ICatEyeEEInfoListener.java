/*
 * Callback contract that delivers a CatEyeEEDeviceInfo object through onDeviceInfo.
 */
package com.fentezo.baselib.functionmodule.cateye.listener;

import com.fentezo.baselib.functionmodule.cateye.bean.CatEyeEEDeviceInfo;

public interface ICatEyeEEInfoListener {
  void onDeviceInfo(CatEyeEEDeviceInfo devInfo);
}
