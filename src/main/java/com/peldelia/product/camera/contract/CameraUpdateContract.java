/*
 * Declares the firmware update contract: the presenter reads the camera's version, looks up the
 * latest one and starts an update from a URL.
 */
package com.peldelia.product.camera.contract;

import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

public interface CameraUpdateContract {
    interface View extends IView {
        void onCameraVersion(String version);

        void onLatestVersion(String version, String url, String updateDesc);

        void onCameraVersionReq();

        void onGetLatestVersion();

        /**
         * Carries the exception from a failed latest-version lookup so the View can report it.
         */
        void onGetLatestVersionFailed(Exception exception);

    }

    interface Ptr extends IPresenter {
        void getCameraVersion(String cameraId);

        void getLatestVersion(String cameraId);

        void updateFirmware(String url, String cameraId, String version);
    }
}
