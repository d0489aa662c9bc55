/*
 * No-argument callback signalling that playback has started.
 */
package com.fentezo.baselib.functionmodule.cateye.listener;

public interface ICatEyePlayListener {

    void onPlaying();
}
