/*
 * Declares the live-play contract: the presenter drives pan/tilt moves, the on-screen time
 * display, starting and stopping the live stream, and snapshots, while the View receives decoded
 * frames and capture results.
 */
package com.peldelia.product.camera.contract;

import com.fentezo.baselib.beans.Camera;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

public interface CameraPlayContract {
    interface View extends IView {
        void onLivePlayData(byte[] data, int dataType, int frameType, int width, int height);

        void onCaptureCallback(boolean success);

        void onCapturePresetPosition(boolean success);
    }

    interface Ptr extends IPresenter {
        void ptzUp(String deviceMac, boolean isPressed);

        void ptzDown(String deviceMac, boolean isPressed);

        void ptzLeft(String deviceMac, boolean isPressed);

        void ptzRight(String deviceMac, boolean isPressed);

        void setTimeShow(String userName, boolean show);

        void startLivePlay(String deviceMac);

        void stopLivePlay(String deviceMac);

        Camera queryCamera(String cameraId);

        /**
         * CameraPlayActivity passes the raw frame bytes and size it received in onLivePlayData
         * straight into this call.
         */
        void capture(byte[] data, int width, int height, String userName, String cameraId);

        void capturePresetPosition(byte[] data, int width, int height, String userName, String cameraId, int position);

    }
}
