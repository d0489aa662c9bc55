/*
 * Presenter for a camera firmware screen. It asks CameraModule for the installed version and the
 * latest available one, and starts an update. Both queries first tell the view a request is under
 * way, then forward the module's answer, timeout or error through notifyUi. updateFirmware gives
 * the view no callback.
 */
package com.peldelia.product.camera.ptr;

import com.fentezo.baselib.functionmodule.camera.CameraModule;
import com.fentezo.baselib.functionmodule.camera.listener.ICameraFirmwareListener;
import com.fentezo.baselib.functionmodule.camera.listener.ICameraVersionListener;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.product.camera.contract.CameraUpdateContract;

public class CameraUpdatePtr extends BasePresenter<CameraUpdateContract.View> implements CameraUpdateContract.Ptr {
    public CameraUpdatePtr(CameraUpdateContract.View view) {
        super(view);
    }

    @Override
    public void getCameraVersion(String uid) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onCameraVersionReq();
            }
        });
        // A reply goes to onCameraVersion with the version string as received, and a timeout goes
        // to onRequestTimeout.
        CameraModule.getInstance().getCameraVersion(uid, new ICameraVersionListener() {
            @Override
            public void onCameraVersion(final String version) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onCameraVersion(version);
                    }
                });
            }

            @Override
            public void onTimeout() {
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
    public void getLatestVersion(String uid) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onGetLatestVersion();
            }
        });
        // This query reports failure through onError with an exception, which is handed to
        // onGetLatestVersionFailed rather than onRequestTimeout, so the view handles the two
        // failure paths separately. The version name, file path and download server are passed on
        // unchanged.
        CameraModule.getInstance().getCameraLatestVersion(uid, new ICameraFirmwareListener() {
            @Override
            public void onLatestVersion(final String versionName, final String filepath, final String downloadServer) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onLatestVersion(versionName,filepath,downloadServer);
                    }
                });
            }

            @Override
            public void onError(final Exception e) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onGetLatestVersionFailed(e);
                    }
                });
            }
        });
    }

    @Override
    public void updateFirmware(String uid, String deviceId, String version) {
        // Takes both a uid and a separate deviceId plus the target version. No listener is given
        // and the view is not notified of progress or result.
        CameraModule.getInstance().updateCameraFirmware(uid, deviceId, version);
    }
}
