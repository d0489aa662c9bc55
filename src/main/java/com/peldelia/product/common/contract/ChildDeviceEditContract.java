/*
 * Presenter and view for editing a child device: saving it, deleting it by id and moving infrared
 * files. Each operation has one view callback for the pending request and others for its outcome.
 */
package com.peldelia.product.common.contract;

import com.fentezo.baselib.beans.Device;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

public interface ChildDeviceEditContract {


    interface Ptr extends IPresenter {

        void saveDevice(Device device);

        void delDevice(int deviceId);

        /**
         * Failures come back to the view as a string through onUploadOrDownloadIrFileFailure.
         */
        void uploadOrDownloadIrFile(int type, String fileName, String md5);
    }

    interface View extends IView {

        void onDeviceSaveRequest();

        void onDeviceSave();

        void onDeviceDelRequest();

        void onDeviceDel();

        //上传下载等红外文件

        void onUploadOrDownloadIrFileLoading();

        void onUploadOrDownloadIrFileSuccess();

        void onUploadOrDownloadIrFileFailure(String result);
    }
}
