/*
 * Declares the contract for a camera's login details: the presenter commits camera info, changes
 * the user name and password, disconnects and reboots.
 */
package com.peldelia.product.camera.contract;

import com.fentezo.baselib.beans.Camera;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

public interface CameraUserContract {
    interface View extends IView {
        void onCommitReq();

        void onCommitSuccess();

        void onSettingReq();

        /**
         * Returns the new user name and password along with the success flag.
         */
        void onSettingCallBack(boolean success, String userName, String pwd);
    }

    interface Ptr extends IPresenter {
        void commitCameraInfo(Camera camera);

        void changeUserInfo(String oldPwd, String newName, String newPwd);

        void disconnectCamera(String cameraId);

        void rebootCamera(String cameraId);
    }
}
