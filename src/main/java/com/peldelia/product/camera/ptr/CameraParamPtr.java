/*
 * Presenter for the camera parameter screen: it asks CameraModule for a device's SD card status
 * and posts the status code to the view through notifyUi, and it sends a format command.
 */
package com.peldelia.product.camera.ptr;

import com.fentezo.baselib.functionmodule.camera.CameraModule;
import com.fentezo.baselib.functionmodule.camera.listener.ICameraSDCardStatusListener;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.product.camera.contract.CameraParamContract;

public class CameraParamPtr extends BasePresenter<CameraParamContract.View> implements CameraParamContract.Ptr {

    public CameraParamPtr(CameraParamContract.View view) {
        super(view);
    }


    @Override
    public void getSDCardStatus(String deviceId) {
        CameraModule.getInstance().getSDCardStatus(deviceId, new ICameraSDCardStatusListener() {
            @Override
            public void sdcardStatus(final int status) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onSDCardStatus(status);
                    }
                });
            }

            @Override
            public void onTimeout() {

            }
        });
    }

    /**
     * Fire and forget: no listener is passed, so nothing is posted to the view when formatting
     * finishes or fails.
     */
    @Override
    public void formatSDCard(String deviceId) {
        CameraModule.getInstance().formatSDCard(deviceId);

    }
}
