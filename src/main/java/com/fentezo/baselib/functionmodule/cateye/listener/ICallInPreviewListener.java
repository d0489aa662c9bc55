/*
 * Callback receiving a preview file id together with its preview URL as two Strings.
 */
package com.fentezo.baselib.functionmodule.cateye.listener;

public interface ICallInPreviewListener {
    void onPreviewFileId(String fileId, String previewUrl);
}
