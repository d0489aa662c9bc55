/*
 * Presenter for a camera account screen. It changes the camera's login credentials, saves edited
 * camera details through CameraModule, and issues reboot and disconnect commands. Each of the two
 * requests announces itself to the view first, then routes the module's result, failure or timeout
 * back through notifyUi. Reboot and disconnect take a device id and report nothing to the view.
 */
package com.peldelia.product.camera.ptr;

import com.fentezo.baselib.beans.Camera;
import com.fentezo.baselib.functionmodule.camera.CameraModule;
import com.fentezo.baselib.functionmodule.camera.listener.ICameraEditListener;
import com.fentezo.baselib.functionmodule.camera.listener.ICameraUserSettingListener;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.product.camera.contract.CameraUserContract;

public class CameraUserPtr extends BasePresenter<CameraUserContract.View> implements CameraUserContract.Ptr {

    public CameraUserPtr(CameraUserContract.View view) {
        super(view);
    }

    @Override
    public void changeUserInfo(String uid, final String userName, final String pwd) {
        notifyUi(new Runnable() {

            @Override
            public void run() {
                getView().onSettingReq();
            }
        });
        CameraModule.getInstance().changeUserInfo(uid, userName, pwd, new ICameraUserSettingListener() {
            @Override
            public void onTimeout() {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onRequestTimeout();
                    }
                });
            }

            @Override
            public void onSettingCallback(final boolean setSuccess) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onSettingCallBack(setSuccess,userName,pwd);
                    }
                });
            }
        });
    }

    @Override
    public void commitCameraInfo(Camera cameraInfo) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onCommitReq();
            }
        });
        // The Camera bean is unpacked into the five values that editCameraInfo takes. cameraInfo
        // must be non-null, and its fields are read after onCommitReq has already been queued.
        String cameraUid = cameraInfo.getCameraUid();
        String cameraAccount = cameraInfo.getCameraAccount();
        String cameraPwd = cameraInfo.getCameraPassword();
        String cameraName = cameraInfo.getCameraName();
        int roomId = cameraInfo.getRoomId();

        CameraModule.getInstance().editCameraInfo(cameraUid, cameraAccount, cameraPwd, cameraName, roomId, new ICameraEditListener() {
            @Override
            public void onEditSuccess() {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onCommitSuccess();
                    }
                });
            }

            @Override
            public void onFailed(final String errMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(errMsg);
                    }
                });
            }

            // The timeout message is dropped and only onRequestTimeout is raised, whereas a
            // failure passes its errMsg through to onErrorMsg.
            @Override
            public void onTimeout(String msg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onRequestTimeout();
                    }
                });
            }
        });
    }

    @Override
    public void rebootCamera(String deviceId) {
        // No listener is given here, so the view is not told whether the reboot was accepted.
        CameraModule.getInstance().rebootCamera(deviceId);
    }

    @Override
    public void disconnectCamera(String deviceId) {
        CameraModule.getInstance().disConnectCamera(deviceId);
    }

}
