/*
 * Receives SD card record files one per call, with a number; isEnd flags the final file.
 */
package com.fentezo.baselib.functionmodule.camera.listener;

import com.fentezo.baselib.functionmodule.camera.messagebeans.SDCardFile;

public interface ICameraSDCardFileListener extends ITimeout {

    void onRecordFile(SDCardFile camerFile, int number, boolean isEnd);
}
