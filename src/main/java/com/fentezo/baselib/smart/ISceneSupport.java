/*
 * Adds to ISmartBase a check for whether the device supports scenes.
 */
package com.fentezo.baselib.smart;

public interface ISceneSupport extends ISmartBase {
    boolean isSupportScene();
}
