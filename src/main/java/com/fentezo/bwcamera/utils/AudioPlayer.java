/*
 * Plays camera audio by draining a CustomBuffer into an AudioTrack on a dedicated thread.
 * AudioPlayStart opens the track and starts the thread. AudioPlayStop clears the playing flag,
 * interrupts and joins the thread, then releases the track. The volatile playing flag is the
 * loop's only stop signal.
 */
package com.fentezo.bwcamera.utils;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

/**
 * Plays the camera's audio: 8 kHz, mono, 16-bit PCM packets taken from a {@link CustomBuffer} on
 * a thread of its own, written to an {@link AudioTrack}.
 */
public class AudioPlayer {

    private static final String TAG = "AudioPlayer";
    public static final int SAMPLE_RATE = 8000;

    private final CustomBuffer audioBuffer;
    private volatile boolean playing = false;
    private Thread playThread;
    private AudioTrack audioTrack;

    public AudioPlayer(CustomBuffer buffer) {
        this.audioBuffer = buffer;
    }

    public boolean isAudioPlaying() {
        return playing;
    }

    /**
     * Starts the player thread. Returns false if it is already playing or the audio output cannot
     * be opened.
     */
    public synchronized boolean AudioPlayStart() {
        if (playing) {
            return false;
        }
        // The track is opened before playing is set, so a failure leaves the player stopped and a
        // later call can try again.
        if (!initAudioTrack()) {
            return false;
        }
        playing = true;
        playThread = new Thread(new Runnable() {
            @Override
            public void run() {
                playLoop();
            }
        }, "camera-audio-play");
        playThread.start();
        return true;
    }

    /**
     * Stops the player thread and releases the audio output. Packets still queued stay in the
     * buffer.
     */
    public void AudioPlayStop() {
        Thread thread;
        synchronized (this) {
            if (!playing) {
                return;
            }
            playing = false;
            thread = playThread;
            playThread = null;
        }
        if (thread != null) {
            // The interrupt makes RemoveData(100) return null at once, so the loop rechecks
            // playing instead of waiting out its timeout.
            thread.interrupt();
            try {
                thread.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        releaseAudioTrack();
    }

    private boolean initAudioTrack() {
        try {
            int minSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            if (minSize <= 0) {
                // Fallback of 3200 bytes: 8000 samples/s times 2 bytes is 16000 bytes/s, so this
                // is 0.2 s of audio; the track is given twice this size.
                minSize = SAMPLE_RATE * 2 / 5;
            }
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, minSize * 2, AudioTrack.MODE_STREAM);
            audioTrack.play();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "cannot open audio output", e);
            releaseAudioTrack();
            return false;
        }
    }

    private synchronized void releaseAudioTrack() {
        if (audioTrack != null) {
            try {
                audioTrack.stop();
            } catch (Exception ignored) {
            }
            audioTrack.release();
            audioTrack = null;
        }
    }

    private void playLoop() {
        while (playing) {
            // The 100 ms timeout limits how long the loop can go without rechecking playing.
            CustomBufferData packet = audioBuffer.RemoveData(100);
            if (packet == null || packet.data == null) {
                continue;
            }
            int length = packet.data.length;
            // A non-empty head shorter than data limits the bytes written; for example, 640 bytes
            // of data with a 320-element head writes 320.
            if (packet.head != null && packet.head.length > 0 && packet.head.length < length) {
                length = packet.head.length;
            }
            // The field is read once, so the null check and the write use the same track.
            AudioTrack track = audioTrack;
            if (track != null && length > 0) {
                track.write(packet.data, 0, length);
            }
        }
    }
}
