/*
 * Single-method callback reporting whether the ring volume setting succeeded as a boolean.
 */
package com.fentezo.baselib.functionmodule.cateye.listener;

public interface IRingVolumeSettingListener {
    void onRingVolumeSetting(boolean success);
}
