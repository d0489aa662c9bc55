/*
 * Presenter for browsing and playing recordings on a camera's SD card: it queries card status,
 * pages through the recorded file list, and streams a chosen file, posting each result or frame to
 * the view through notifyUi. Status queries and playback first post a request event (onQuery,
 * onPlaySdcardReq), so the view can show progress before the module answers.
 */
package com.peldelia.product.camera.ptr;

import com.fentezo.baselib.functionmodule.camera.CameraModule;
import com.fentezo.baselib.functionmodule.camera.listener.ICameraSDCardFileListener;
import com.fentezo.baselib.functionmodule.camera.listener.ICameraSDCardStatusListener;
import com.fentezo.baselib.functionmodule.camera.listener.ISDCardPlayCallback;
import com.fentezo.baselib.functionmodule.camera.messagebeans.SDCardFile;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.product.camera.contract.CameraSDCardContract;

public class CameraSDCardPtr extends BasePresenter<CameraSDCardContract.View> implements CameraSDCardContract.Ptr {

    public CameraSDCardPtr(CameraSDCardContract.View view) {
        super(view);
    }

    @Override
    public void getSDCardStatus(String deviceId) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onQuery();
            }
        });
        // A status code or onRequestTimeout is posted after the onQuery event above.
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
     * Requests files with a fixed count of 50 starting at startIndex. Each onRecordFile call
     * carries one SDCardFile and is forwarded with its total and end flag.
     */
    @Override
    public void getSDCardFiles(String deviceId, int startIndex) {
        CameraModule.getInstance().getSDCardFileList(deviceId, 50, startIndex, new
                ICameraSDCardFileListener() {
                    @Override
                    public void onTimeout() {
                        notifyUi(new Runnable() {
                            @Override
                            public void run() {
                                getView().onRequestTimeout();
                            }
                        });
                    }

                    @Override
                    public void onRecordFile(final SDCardFile sdCardFile, final int total, final
                    boolean end) {
                        notifyUi(new Runnable() {
                            @Override
                            public void run() {
                                // Argument order differs: the view takes (file, end, total) while
                                // the callback supplies (file, total, end).
                                getView().onGetSDCardFile(sdCardFile, end, total);
                            }
                        });
                    }
                });
    }

    /**
     * pos is a long but endPos an int, both passed unchanged to startPlaySDCard. This listener has
     * no timeout or failure callback, so only frames reach the view.
     */
    @Override
    public void startPlaySDCardFile(String deviceId, String fileName, long pos, int endPos) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onPlaySdcardReq();
            }
        });
        CameraModule.getInstance().startPlaySDCard(deviceId, fileName, pos, endPos,
                new ISDCardPlayCallback() {
                    // Each frame is posted in its own Runnable with the buffer reference captured,
                    // as in live play.
                    @Override
                    public void onVideoData(final byte[] videoBuffer, final int h264Data, final
                    int len, final int width, final int height) {
                        notifyUi(new Runnable() {
                            @Override
                            public void run() {
                                getView().onVideoPlayData(videoBuffer, h264Data, len, width,
                                        height);
                            }
                        });
                    }
                });
    }

    /**
     * Stops playback with no callback; the view is not notified.
     */
    @Override
    public void stopPlaySDCardFile(String deviceId) {
        CameraModule.getInstance().stopPlaySDCard(deviceId);

    }

    @Override
    public void startAudio(String deviceId) {

    }
}
