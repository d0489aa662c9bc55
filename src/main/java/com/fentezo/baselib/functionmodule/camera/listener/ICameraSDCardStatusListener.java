/*
 * Reports SD card status as an int code, or onTimeout.
 */
package com.fentezo.baselib.functionmodule.camera.listener;

public interface ICameraSDCardStatusListener extends ITimeout {
    void sdcardStatus(int status);
}
