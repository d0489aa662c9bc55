/*
 * Callback for a zone change request that reports the resulting zone id on success.
 */
package com.fentezo.baselib.functionmodule.zone.listener;

import com.fentezo.baselib.message.IRespListener;

public interface IZoneChangeListener extends IRespListener {

    void onChangeSuccess(int zoneId);

}
