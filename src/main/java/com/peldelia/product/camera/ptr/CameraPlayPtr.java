/*
 * Presenter for live camera viewing. It starts and stops the live stream, forwarding each frame
 * callback to the view, toggles the time overlay, drives pan/tilt moves, and saves frames as JPEG
 * snapshots. The snapshot methods convert a raw frame to an RGB565 Bitmap with the native
 * converter, build a file path from the view's activity, save the image, then post the boolean
 * result.
 */
package com.peldelia.product.camera.ptr;

import android.graphics.Bitmap;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Camera;
import com.fentezo.baselib.functionmodule.camera.CameraModule;
import com.fentezo.baselib.functionmodule.camera.listener.ICameraPlayCallback;
import com.fentezo.baselib.utils.ImageUtils;
import com.fentezo.uilibs.BasePresenter;
import com.fentezo.uilibs.utils.CacheFileManager;
import com.peldelia.product.camera.contract.CameraPlayContract;

import java.nio.ByteBuffer;

import vstc2.nativecaller.NativeCaller;

public class CameraPlayPtr extends BasePresenter<CameraPlayContract.View> implements CameraPlayContract.Ptr {


    public CameraPlayPtr(CameraPlayContract.View view) {
        super(view);
    }


    @Override
    public Camera queryCamera(String deviceId) {
        return BwSDK.getDeviceModule().queryCameraInfo(deviceId);
    }

    @Override
    public void startLivePlay(String deviceId) {
        // Each frame callback posts its own Runnable capturing the buffer reference, so the view
        // receives the same array object and dimensions the module delivered; the first String
        // argument is dropped.
        CameraModule.getInstance().cameraLivePlay(deviceId, new ICameraPlayCallback() {
            @Override
            public void onVideoData(String s, final byte[] videoBuffer, final int h264Data,
                                    final int len, final int width, final int height) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onLivePlayData(videoBuffer, h264Data, len, width, height);
                    }
                });
            }
        });
    }

    @Override
    public void setTimeShow(String deviceId, boolean showTime) {
        // A null listener means the outcome of the change is never reported.
        CameraModule.getInstance().setTimeShow(deviceId, showTime, null);
    }

    @Override
    public void stopLivePlay(String deviceId) {
        CameraModule.getInstance().cameraLiveStop(deviceId);
    }

    /**
     * Conversion, bitmap fill and file write all run on the calling thread; only the result is
     * posted via notifyUi. data must hold a frame of the given width and height in the layout
     * NativeCaller.YUV4202RGB565 expects.
     */
    @Override
    public void capture(byte[] data, int width, int height, String deviceId, String fileName) {
        // RGB565 uses 2 bytes per pixel, e.g. 640x360 needs 460,800 bytes; copyPixelsFromBuffer
        // throws if the buffer is smaller than the bitmap.
        byte[] rgb565 = new byte[width * height * 2];
        NativeCaller.YUV4202RGB565(data, rgb565, width, height);
        ByteBuffer buffer = ByteBuffer.wrap(rgb565);
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        image.copyPixelsFromBuffer(buffer);
        // getView() is called directly here, not inside notifyUi, so the view must still be
        // attached when capture runs.
        String filePath = CacheFileManager.buildTakePicFilePath(getView().getSelfActivity(),
                deviceId, fileName);
        final boolean save = ImageUtils.save(image, filePath, Bitmap.CompressFormat.JPEG, true);
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onCaptureCallback(save);
            }
        });
    }

    /**
     * Same conversion as capture. Only the target path differs, built from deviceId, path and
     * position, and the result goes to onCapturePresetPosition.
     */
    @Override
    public void capturePresetPosition(byte[] data, int width, int height, String deviceId,
                                      String path, int position) {
        byte[] rgb565 = new byte[width * height * 2];
        NativeCaller.YUV4202RGB565(data, rgb565, width, height);
        ByteBuffer buffer = ByteBuffer.wrap(rgb565);
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        image.copyPixelsFromBuffer(buffer);
        String presentPositionFilePath = CacheFileManager.buildPresentPositionFilePath(getView().
                        getSelfActivity(),
                deviceId, path, position);
        final boolean save = ImageUtils.save(image, presentPositionFilePath, Bitmap.CompressFormat
                .JPEG, true);
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onCapturePresetPosition(save);
            }
        });
    }

    /**
     * Each of the four PTZ methods passes check unchanged to the matching CameraModule direction
     * call.
     */
    @Override
    public void ptzLeft(String deviceId, boolean check) {
        CameraModule.getInstance().controlPTZLeft(deviceId, check);
    }

    @Override
    public void ptzRight(String deviceId, boolean check) {
        CameraModule.getInstance().controlPTZRight(deviceId, check);
    }

    @Override
    public void ptzUp(String deviceId, boolean check) {
        CameraModule.getInstance().controlPTZUp(deviceId, check);
    }

    @Override
    public void ptzDown(String deviceId, boolean check) {
        CameraModule.getInstance().controlPTZDown(deviceId, check);
    }
}
