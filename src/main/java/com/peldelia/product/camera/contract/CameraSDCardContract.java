/*
 * Declares the SD card playback contract: the presenter lists recordings in a given format, plays
 * or stops one from a start time, reads card status and starts audio.
 */
package com.peldelia.product.camera.contract;

import com.fentezo.baselib.functionmodule.camera.messagebeans.SDCardFile;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

public interface CameraSDCardContract {
    interface View extends IView {
        void onSDCardStatus(int state);

        void onVideoPlayData(byte[] data, int dataType, int frameType, int width, int height);

        void onPlaySdcardReq();

        /**
         * Files arrive one per call; isLast marks the final entry, and cmdFormat echoes the format
         * requested in getSDCardFiles.
         */
        void onGetSDCardFile(SDCardFile sdCardFile, boolean isLast, int cmdFormat);

        void onQuery();
    }

    interface Ptr extends IPresenter {
        void getSDCardFiles(String deviceMac, int cmd_format);

        void startPlaySDCardFile(String path, String deviceMac, long startTime, int format);

        void stopPlaySDCardFile(String deviceMac);

        void getSDCardStatus(String deviceMac);

        void startAudio(String cameraId);
    }
}
