/*
 * Declares the camera image-settings contract: the presenter sets definition, brightness,
 * contrast, motion alarm, night vision and flip, and reads alarm and stream settings.
 */
package com.peldelia.product.camera.contract;

import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

public interface CameraSetContract {
    interface View extends IView {
        void onSettingCallback();

        void onMotionAlarmInfo(boolean isOpen);

        /**
         * Reports the stream settings in one call, so the View can fill every control at once
         * after getCameraStreamInfo.
         */
        void onCameraStreamInfo(String user, int contrast, int brightness, int resolution, int flip, int sensitivity);

        void onParamSetting();

        void onParamSetFailed();


    }

    interface Ptr extends IPresenter {
        void setDefinition(String cameraMac, int value);

        void setBrightness(String userName, int value);

        void setContrast(String userName, int value);

        void setMotionAlarm(String cameraMac, boolean isOpen);

        void setNightVision(String cameraMac, boolean isOpen);

        void setFlip(String cameraId, int type);

        void getAlarmInfo(String cameraMac);

        void getCameraStreamInfo(String cameraId);
    }
}
