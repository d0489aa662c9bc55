/*
 * Holds a playback callback type that extends the bwcamera BridgeService.PlayBackInterface with a
 * video-frame method that also passes motion and sound rates.
 */
package com.peldelia.activity.ipc;

public interface IpcBridgeServiceInterface {

    interface CustomPlayBackTFInterface extends com.fentezo.bwcamera.BridgeService.PlayBackInterface {

        void callBackPlaybackVideoData(byte[] videoBuffer, int h264Data, int videoBufSize, int videoPts, int isIframe, int videoWidth, int videoHeight, int flag, float motionRate, float soundRate);

    }


}
