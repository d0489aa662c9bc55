/*
 * Declares the contract for listing locally saved media for one camera, identified by its MAC.
 */
package com.peldelia.product.camera.contract;

import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;
import com.peldelia.product.camera.bean.CameraMedia;

import java.util.List;

public interface LocalContract {
    interface Ptr extends IPresenter {
        void getLocalMedia(String mac);
    }

    interface View extends IView {
        void onFileList(List<CameraMedia> cameraMedia);
    }
}
