/*
 * Defines the capture screen's contract: the presenter loads or deletes a device's CaptureImage
 * entries, and the view gets the list and the delete progress and success.
 */
package com.peldelia.product.cateye.contract;

import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;
import com.peldelia.product.cateye.beans.CaptureImage;

import java.util.List;

public interface CatEyeCaptureContract {

    /**
     * 视图模块契约
     */
    interface View extends IView {

        void onCaptureList(List<CaptureImage> captureImages);

        void onDelReq();

        void onDelSuccess();
    }


    /**
     * 业务模块契约
     */
    interface Ptr extends IPresenter {

        void getCaptureList(String deviceId);

        /**
         * Deletion is keyed by the CaptureImage objects themselves rather than by id strings.
         */
        void deleteCaptureMsg(String deviceId, List<CaptureImage> images);
    }
}
