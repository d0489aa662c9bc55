/*
 * Single-method callback reporting whether the ring tone setting succeeded as a boolean.
 */
package com.fentezo.baselib.functionmodule.cateye.listener;

public interface IRingToneSettingListener {
    void onRingToneSetting(boolean success);
}
