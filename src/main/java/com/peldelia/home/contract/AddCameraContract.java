/*
 * Declares the view and presenter pair for adding a camera. The presenter takes add, search and
 * connect requests, and the view gets a callback for each stage of them, including one per camera
 * found.
 */
package com.peldelia.home.contract;

import com.fentezo.baselib.beans.Camera;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

public interface AddCameraContract {
    interface View extends IView {
        void onAddCameraReq();
        void onAddCameraSuccess();

        void onCameraSearching();
        void onCamera(Camera camera);
        void onCameraStopSearch();

        void onCameraConnecting();
        void onCameraConnectSuccess(Camera camera);
        /**
         * Failure carries only a message; the camera being connected is not passed back.
         */
        void onCameraConnectFailed(String errorMsg);
    }

    interface Ptr extends IPresenter {
        // 增加摄像头
        void addCamera(Camera camera);

        // 搜索摄像头
        void searchCamera();

        // 连接摄像头
        void connectCamera(Camera camera);

        void removeCameraConnectListener(String connectFlag);
    }
}
