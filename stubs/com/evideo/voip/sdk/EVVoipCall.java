// Stand-in for the VoIP SDK (com.evideo.voip.sdk), not served by any registry: only the members the app calls.
package com.evideo.voip.sdk;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * One call, outgoing (EVVoipManager.call) or incoming (from a door station). States are reported
 * on the main thread through the CallStateCallback; after END every request fails.
 */
public class EVVoipCall {

    public enum CallDirection {
        INCOMING, OUTGOING
    }

    public enum CallState {
        INCOMING, OUTGOING, CONNECTED, END
    }

    public enum EndReason {
        NONE, BUSY, NOTFOUND, TIMEOUT, REJECTED, UNKNOW
    }

    public interface CallStateCallback {
        void onState(CallState state, EndReason reason);
    }

    /** Answer to the remote party asking for the microphone (talk-back). */
    public interface ApplyRemoteMicrophoneCallback {
        void onTimeout();

        void onSuccess();

        void onFailure();

        void onRelease();
    }

    private final CallDirection direction;
    private final EVVoipAccount remoteAccount;
    private volatile EVVideoView display;
    private volatile CallState state;
    private volatile CallStateCallback callStateCallback;
    private volatile ApplyRemoteMicrophoneCallback applyRemoteMicrophoneCallback;
    private volatile boolean speakerEnabled = true;
    private volatile boolean microphoneEnabled = true;
    private volatile boolean videoEnabled = true;

    EVVoipCall(CallDirection direction, EVVoipAccount remoteAccount, EVVideoView display) {
        this.direction = direction;
        this.remoteAccount = remoteAccount;
        this.display = display;
        this.state = direction == CallDirection.INCOMING ? CallState.INCOMING : CallState.OUTGOING;
    }

    /**
     * An incoming call from a door station (community id, device code, group), as the SDK hands
     * it to the app.
     */
    public static EVVoipCall incoming(String fromNumber, String displayName, int cid, String deviceCode, String group) {
        return new EVVoipCall(CallDirection.INCOMING,
                new EVVoipAccount(fromNumber, displayName, new EVVoipAccount.PayLoad(cid, deviceCode, group)), null);
    }

    void startOutgoing(boolean answered) {
        setState(CallState.OUTGOING, EndReason.NONE);
        EVVoipManager.postDelayed(() -> {
            if (state == CallState.OUTGOING) {
                if (answered) {
                    setState(CallState.CONNECTED, EndReason.NONE);
                } else {
                    setState(CallState.END, EndReason.NOTFOUND);
                }
            }
        }, 1000);
    }

    private void setState(final CallState newState, final EndReason reason) {
        state = newState;
        EVVideoView view = display;
        if (view != null) {
            final boolean show = newState == CallState.CONNECTED && videoEnabled;
            EVVoipManager.post(() -> view.setVisibility(show ? View.VISIBLE : View.INVISIBLE));
        }
        final CallStateCallback callback = callStateCallback;
        if (callback != null) {
            EVVoipManager.post(() -> callback.onState(newState, reason));
        }
    }

    public CallDirection getDirection() {
        return direction;
    }

    public EVVoipAccount getRemoteAccount() {
        return remoteAccount;
    }

    public CallState getState() {
        return state;
    }

    public void setCallStateCallback(CallStateCallback callback) {
        this.callStateCallback = callback;
    }

    public void setApplyRemoteMicrophoneCallback(ApplyRemoteMicrophoneCallback callback) {
        this.applyRemoteMicrophoneCallback = callback;
    }

    public void resumeIfPaused() {
    }

    /** Answers an incoming call; the video goes to display. */
    public void accept(EVVideoView display) throws EVVoipException {
        if (direction != CallDirection.INCOMING || state != CallState.INCOMING) {
            throw new EVVoipException("no incoming call to accept");
        }
        this.display = display;
        setState(CallState.CONNECTED, EndReason.NONE);
    }

    public void hangup() throws EVVoipException {
        if (state == CallState.END) {
            throw new EVVoipException("call already ended");
        }
        setState(CallState.END, EndReason.NONE);
    }

    public boolean isSpeakerEnabled() {
        return speakerEnabled;
    }

    public boolean isMicrophoneEnabled() {
        return microphoneEnabled;
    }

    public boolean isEnableVideo() {
        return videoEnabled;
    }

    public void enableSpeaker(boolean enable) {
        speakerEnabled = enable;
    }

    public void enableMicrophone(boolean enable) {
        microphoneEnabled = enable;
        ApplyRemoteMicrophoneCallback callback = applyRemoteMicrophoneCallback;
        if (callback != null && state == CallState.CONNECTED) {
            EVVoipManager.post(enable ? callback::onSuccess : callback::onRelease);
        }
    }

    public void enableVideo(boolean enable) {
        videoEnabled = enable;
        EVVideoView view = display;
        if (view != null) {
            final boolean show = enable && state == CallState.CONNECTED;
            EVVoipManager.post(() -> view.setVisibility(show ? View.VISIBLE : View.INVISIBLE));
        }
    }

    /** Saves the current picture of the remote video as a JPEG (the stand-in's picture is plain grey). */
    public void snapshot(File file) {
        if (state != CallState.CONNECTED || file == null) {
            return;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.RGB_565);
        bitmap.eraseColor(Color.GRAY);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        } catch (IOException ignored) {
        }
    }
}
