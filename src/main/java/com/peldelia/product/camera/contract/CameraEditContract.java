/*
 * Declares the contract for editing a camera: presenter (Ptr) calls that look up, connect, commit,
 * delete, reboot and prepare a camera for settings, and View callbacks for connection, commit,
 * delete and reboot progress; the int type passed to connectCamera is the same kind of value the
 * connection callbacks report.
 */
package com.peldelia.product.camera.contract;

import com.fentezo.baselib.beans.Camera;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

public interface CameraEditContract {
    interface View extends IView {
        void onConnectSuccess(int type);

        void onConnecting(int type);

        void onCommitReq();

        void onCommitSuccess();

        void onDelReq();

        void onDelSuccess();

        void onRebootSend();

        void onRebootSendSuccess();

        void cameraNeedConnect(int type);
    }

    interface Ptr extends IPresenter {
        Camera queryCamera(String cameraId);

        void connectCamera(Camera camera, int type);

        void removeCameraConnectListener(String tag);

        void commitCameraInfo(Camera camera);

        void delCamera(Camera cameraId);

        void rebootCamera(Camera camera);

        void beforeSetting(Camera camera);
    }
}
