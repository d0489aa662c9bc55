/*
 * Presenter for one child device's edit screen, with three independent operations: deleting the
 * device, saving edits, and moving its IR file to or from the server. Each operation follows the
 * same shape: a request or loading notice goes to the view through notifyUi, the device module is
 * called, and its listener turns success, failure or timeout into matching view callbacks. The IR
 * file operation also turns known failure codes into user-facing messages before reporting them.
 */
package com.peldelia.product.common.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceDelListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceEditListener;
import com.fentezo.baselib.functionmodule.device.listener.IIrFileUploadOrDownloadListener;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.product.common.contract.ChildDeviceEditContract;

public class ChildDeviceEditPtr extends BasePresenter<ChildDeviceEditContract.View> implements ChildDeviceEditContract.Ptr {
    public ChildDeviceEditPtr(ChildDeviceEditContract.View view) {
        super(view);
    }

    @Override
    public void delDevice(int deviceId) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onDeviceDelRequest();
            }
        });
        // The id echoed back by onDelSuccess is not forwarded, and onDeviceDel carries no
        // arguments, so the view gets no id back.
        BwSDK.getDeviceModule().deleteDevice(deviceId, new IDeviceDelListener() {
            @Override
            public void onDelSuccess(int deviceId) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onDeviceDel();
                    }
                });
            }

            // failedMsg is final so the anonymous Runnable can capture it.
            @Override
            public void onFailed(final String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(failedMsg);
                    }
                });
            }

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
    public void saveDevice(Device device) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onDeviceSaveRequest();
            }
        });
        // The whole Device object is sent to editDevice; only an id comes back on success, and
        // that id is not passed to the view.
        BwSDK.getDeviceModule().editDevice(device, new IDeviceEditListener() {
            @Override
            public void onEditSuccess(int deviceId) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onDeviceSave();
                    }
                });
            }

            @Override
            public void onFailed(final String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(failedMsg);
                    }
                });
            }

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

    /**
     * cmd is final because the failure listener reads it to choose between upload and download
     * wording.
     */
    @Override
    public void uploadOrDownloadIrFile(int deviceId, final String cmd, String fileBin) {
        notifyUi(() -> getView().onUploadOrDownloadIrFileLoading());
        BwSDK.getDeviceModule().uploadOrDownloadIrFile(deviceId, cmd, fileBin, new IIrFileUploadOrDownloadListener() {

            @Override
            public void onUploadOrDownloadSuccess() {
                notifyUi(() -> getView().onUploadOrDownloadIrFileSuccess());
            }

            @Override
            public void onFailed(String errorCode) {
                // Starts empty, so any code not matched below reaches the view as an empty
                // message; for example "error code:-5" leads to onUploadOrDownloadIrFileFailure
                // with an empty string.
                String errMsg = "";
                // Codes are matched as whole strings, including the "error code:" prefix, so any
                // other prefix or spacing matches nothing.
                if (errorCode.equals("error code:-1")) { // 文件上传或下载失败
                    // For code -1 the message depends on cmd: "update" gives the upload-failure
                    // text, "download" gives the download-failure text, and any other cmd leaves
                    // the message empty.
                    if (cmd.equals("update")) {
                        errMsg = "文件上传失败";
                    } else if (cmd.equals("download")) {
                        errMsg = "文件下载失败";
                    }
                } else if (errorCode.equals("error code:-2")) { // 当前红外子设备还未学习
                    errMsg = "子设备还未学习，请先学习子设备";
                } else if (errorCode.equals("error code:-3")) { // 文件已在服务器上
                    errMsg = "该文件已在服务器上,勿重复上传";
                } else if (errorCode.equals("error code:-6")) { // 子设备flash已占满,需清理flash
                    errMsg = "子设备flash已占满,需清理flash";
                }

                // errMsg is reassigned above, so it is not effectively final and the lambda cannot
                // capture it; this copy can be captured.
                final String finalErrMsg = errMsg;
                notifyUi(() -> getView().onUploadOrDownloadIrFileFailure(finalErrMsg));
            }

            // The timeout code is ignored and no IR-specific message is built.
            @Override
            public void onTimeout(String errCode) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

}
