/*
 * Declares the SD card contract: the presenter formats the card or reads its status, and the View
 * gets that status as an int.
 */
package com.peldelia.product.camera.contract;

import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

public interface CameraParamContract {
    interface View extends IView {
        void onSDCardStatus(int status);
    }

    interface Ptr extends IPresenter {
        void formatSDCard(String cameraId);

        void getSDCardStatus(String cameraId);
    }
}
