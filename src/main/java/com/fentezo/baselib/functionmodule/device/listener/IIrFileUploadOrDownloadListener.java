/*
 * Success callback with no payload, shared by both directions of uploadOrDownloadIrFile.
 */
package com.fentezo.baselib.functionmodule.device.listener;

import com.fentezo.baselib.message.IRespListener;

public interface IIrFileUploadOrDownloadListener extends IRespListener {
    void onUploadOrDownloadSuccess();
}
