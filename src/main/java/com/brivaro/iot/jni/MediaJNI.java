/*
 * Manages one native media session, held as the handle in nativePtr, for playing and recording
 * audio and video. The setters only store configuration in fields. start() closes any earlier
 * session, creates a new one and pushes the stored surface, enable flags, listener and H.265 flag
 * into it before preparing and starting it. The other public methods forward to that handle, and
 * most of them skip the call when the handle is 0. close() stops and destroys the session, so
 * configuration must be set before start() and close() must end each session.
 */
package com.brivaro.iot.jni;

import com.brivaro.icvss.utils.ELog;

public class MediaJNI {

    private static final String TAG = MediaJNI.class.getSimpleName();

    /**
     * Handle of the current native session, where 0 means none exists; start() sets it and close()
     * resets it.
     */
    private long nativePtr;
    public static native long nativeCreate();
    public static native void nativeDestroy(long ptr);
    public static native long nativePrepare(long ptr, com.brivaro.icvss.jni.NativeVideoCallListener listener,
                                            int h265Enable, int sendChannel, int devType, int timeout);
    public static native int nativeStart(long ptr);
    public static native void nativeStop(long ptr);
    public static native void nativeWriteVideoData(long ptr, byte[] data, int len);
    public static native void nativeSetSurface(long ptr, Object surface);
    public static native void nativeWriteAudioData(long ptr, byte[] data, int len);
    private native void nativeSetMediaPts(long ptr, String mediaPts);
    private static native void nativeCapture(long ptr, String filePath, int width, int height);
    private static native void nativeChangeSound(long ptr, int changeMode);
    private native void nativeUseVoiceCall(long ptr, boolean bUse);
    private native void nativeEnableDoubleTalk(long ptr, boolean bUse);
    private native void nativeEnableAudioRecord(long ptr, boolean bUse);
    private native void nativeEnableAudioPlay(long ptr, boolean bUse);
    private native void nativeEnableVideoRecord(long ptr, boolean bUse);
    private native void nativeEnableVideoPlay(long ptr, boolean bUse);


    private native void nativePauseAudioRecord(long ptr);
    private native void nativeResumeAudioRecord(long ptr);
    private native void nativePauseAudioPlay(long ptr);
    private native void nativeResumeAudioPlay(long ptr);

    /**
     * Int flag passed as the h265Enable argument of nativePrepare on the next start().
     */
    private int openH265 = 0;
    private boolean enableVideoRecord = false;
    private boolean enableVideoPlay = false;
    private boolean enableAudioRecord = false;
    private boolean enableAudioPlay = false;
    private boolean enableDoubleTalk = false;
    /**
     * Surface passed to the native side only inside start(), so a call to setSurface after start()
     * has no effect until the next start().
     */
    private Object bigSurface;

    private com.brivaro.icvss.jni.NativeVideoCallListener nativeVideoCallListener;

    /**
     * Returns false when nativeCreate yields 0 or nativeStart returns -1. In the second case
     * nativePtr stays non-zero, so a later close() still releases that session.
     */
    public boolean start(int sendChannel, int devType){

        ELog.d(TAG, "MediaJNI start.");
        // Releases any earlier session so that a repeated start() does not leave the old handle
        // alive; close() returns at once when nativePtr is 0.
        close();
        nativePtr = nativeCreate();
        if(nativePtr == 0){
            ELog.w(TAG, "create error.");
            return false;
        }

        ELog.d(TAG, "MediaJNI start nativePtr = ", nativePtr);

        // The surface and enable flags are applied before nativePrepare and nativeStart, so they
        // are in place when the session is prepared.
        nativeSetSurface(nativePtr, this.bigSurface);
        nativeEnableAudioRecord(nativePtr, enableAudioRecord);
        nativeEnableAudioPlay(nativePtr, enableAudioPlay);
        nativeEnableVideoRecord(nativePtr, enableVideoRecord);

        ELog.e(TAG, " nativePrepare() type: ",  devType);
        // these device types never get video playback
        if(devType == 1010
                || devType == 1014
                || devType == 1016
                || devType == 1017
                || devType == 1015){

            nativeEnableVideoPlay(nativePtr, false);
        }else {
            // Every other devType uses the configured flag. For example, 1010 forces video
            // playback off, while 1000 uses enableVideoPlay.
            nativeEnableVideoPlay(nativePtr, enableVideoPlay);
        }
        nativeEnableDoubleTalk(nativePtr, enableDoubleTalk);

        ELog.e(TAG, " nativePrepare() isH265: ",  openH265);
        // The listener and the H.265 flag are read only here, so setNativeVideoCallListener and
        // setOpenH265 must be called before start().
        nativePrepare(nativePtr, nativeVideoCallListener, openH265, sendChannel, devType, 8000);

        int ret = nativeStart(nativePtr);

        ELog.d(TAG, "start MediaJNI end.");

        if(-1 == ret){
            return false;
        }

        // Recording is resumed explicitly after a successful start when it is enabled.
        if(enableAudioRecord)
            nativeResumeAudioRecord(nativePtr);

        return true;
    }

    /**
     * Only halts the session and keeps the handle, so close() is still needed to destroy it.
     */
    public void stop(){
        ELog.d(TAG, "stop, nativePtr = ", nativePtr);
        if(nativePtr == 0){
            return;
        }
        nativeStop(nativePtr);
    }

    public void close(){
        ELog.d(TAG, "close");
        if(nativePtr == 0){
            return;
        }
        // Stops before destroying; setting the handle to 0 afterwards makes a second close() and
        // the guarded forwarding methods return early.
        nativeStop(nativePtr);
        nativeDestroy(nativePtr);
        nativePtr = 0;
    }

    /*
    * 实时码流的pts关联信息
    * */
    public void setMediaPts(String mediaPts){
        // Without a session the PTS information is dropped, not kept for a later start().
        if(nativePtr == 0){
            return;
        }

        nativeSetMediaPts(nativePtr, mediaPts);
    }


    /**
     * Does nothing when no session exists.
     */
    public void capture(String filePath, int channel, int type){
        if(nativePtr != 0){
            nativeCapture(nativePtr, filePath, channel, type);
        }
    }


    public void changeSound(int changeMode){

        if(nativePtr != 0){
            nativeChangeSound(nativePtr, changeMode);
        }
    }

    public void setSurface(Object surface){
        this.bigSurface = surface;
    }

    public void setNativeVideoCallListener(com.brivaro.icvss.jni.NativeVideoCallListener l){
        nativeVideoCallListener = l;
    }

    /**
     * Read only by start(), so the change applies from the next session.
     */
    public void setEnableAudioRecord(boolean enableAudioRecord){
        this.enableAudioRecord = enableAudioRecord;
    }

    public void setEnableAudioPlay(boolean enableAudioPlay){
        this.enableAudioPlay = enableAudioPlay;
    }

    public void setEnableVideoRecord(boolean enableVideoRecord){
        this.enableVideoRecord = enableVideoRecord;
    }

    public void setEnableVideoPlay(boolean enableVideoPlay){
        this.enableVideoPlay = enableVideoPlay;
    }

    /**
     * Passes data and len straight to the session in nativePtr, without the zero check that most
     * other forwarding methods make.
     */
    public void writeVideoData(byte[] data, int len){
        nativeWriteVideoData(nativePtr, data, len);
    }

    public void writeAudioData(byte[] data, int len){
        nativeWriteAudioData(nativePtr, data, len);
    }

    public void setOpenH265(int openH265){
        this.openH265 = openH265;
    }

    public void setEnableDoubleTalk(boolean enableDoubleTalk){
        this.enableDoubleTalk = enableDoubleTalk;
    }


    /**
     * 临时暂停语音录制
     */
    public void pauseAudioRecord(){

        if(nativePtr != 0){
            nativePauseAudioRecord(nativePtr);
        }
    }


    /**
     * 重新使能语音录制
     */
    public void resumeAudioRecord(){

        if(nativePtr != 0){
            nativeResumeAudioRecord(nativePtr);
        }

    }

    /**
     * Pauses playback on a live session; resumeAudioPlay restarts it, and both skip the call when
     * the handle is 0.
     */
    public void pauseAudioPlay(){
        if(nativePtr != 0){
            nativePauseAudioPlay(nativePtr);
        }
    }

    public void resumeAudioPlay(){
        if(nativePtr != 0){
            nativeResumeAudioPlay(nativePtr);
        }
    }

}
