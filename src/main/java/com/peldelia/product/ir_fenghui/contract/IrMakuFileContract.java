/*
 * Pairs presenter calls that fetch file data and upload or download a named file for a gateway
 * with view callbacks for loading, for success with the data as JSON text, and for failure with a
 * message.
 */
package com.peldelia.product.ir_fenghui.contract;

import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

public interface IrMakuFileContract {
    interface View extends IView {
        void onGetIrMakuFileLoading();

        void onGetIrMakuFileSuccess(String fileJson);

        void onGetIrMakuFileFailure(String msg);


        void onUploadOrDownloadIrFileLoading();

        void onUploadOrDownloadIrFileSuccess();
    }

    interface Ptr extends IPresenter {
        void getIrMakuFile();

        void uploadOrDownloadIrFile(int gatewayId, String type, String fileName);

    }
}
