/*
 * Captures microphone audio for talking to a camera and passes it to a callback in copied packets
 * from a reader thread. StartRecord opens the microphone if needed and starts the thread.
 * StopRecord ends the thread and stops capture but keeps the AudioRecord. releaseRecord frees it,
 * so the next StartRecord reopens it. The volatile recording flag stops the loop, and the caller
 * and the reader thread share audioRecord.
 */
package com.fentezo.bwcamera.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

/**
 * Records the microphone for talking to a camera: 8 kHz, mono, 16-bit PCM, handed to
 * {@link AudioRecordResult} in packets of {@link #PACKET_SIZE} bytes from a thread of its own.
 */
public class CustomAudioRecorder {

    private static final String TAG = "CustomAudioRecorder";
    public static final int SAMPLE_RATE = 8000;
    /**
     * 640 bytes is 320 16-bit samples, which is 40 ms of audio at 8 kHz.
     */
    public static final int PACKET_SIZE = 640;

    public interface AudioRecordResult {
        void AudioRecordData(byte[] data, int len);
    }

    private final AudioRecordResult recordResult;
    private volatile boolean recording = false;
    private Thread recordThread;
    private AudioRecord audioRecord;

    public CustomAudioRecorder(AudioRecordResult result) {
        this.recordResult = result;
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Opens the microphone and starts the reader thread. Returns false if already recording or the
     * microphone cannot be opened (for example without the RECORD_AUDIO permission).
     */
    public synchronized boolean StartRecord() {
        if (recording) {
            return false;
        }
        // An AudioRecord left open by StopRecord is reused; a new one is created only when none is
        // open.
        if (audioRecord == null && !initRecorder()) {
            return false;
        }
        try {
            // If startRecording throws, recording stays false and the opened AudioRecord is kept
            // for the next attempt.
            audioRecord.startRecording();
        } catch (Exception e) {
            Log.e(TAG, "cannot start recording", e);
            return false;
        }
        recording = true;
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                recordLoop();
            }
        }, "camera-audio-record");
        recordThread.start();
        return true;
    }

    /**
     * Stops the reader thread; the microphone stays open until {@link #releaseRecord()}.
     */
    public void StopRecord() {
        Thread thread;
        synchronized (this) {
            if (!recording) {
                return;
            }
            recording = false;
            thread = recordThread;
            recordThread = null;
        }
        // No interrupt is sent here: the thread exits once its current read returns and it sees
        // recording false, and the join waits at most 1 s for that.
        if (thread != null) {
            try {
                thread.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        synchronized (this) {
            if (audioRecord != null) {
                try {
                    audioRecord.stop();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public synchronized void releaseRecord() {
        if (recording) {
            recording = false;
        }
        // Setting audioRecord to null also ends a running loop, which breaks when it finds no
        // recorder.
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
    }

    private boolean initRecorder() {
        try {
            int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            if (minSize <= 0) {
                // Fallback of 2560 bytes, four packets; the buffer passed below is never smaller
                // than this, even when the platform minimum is.
                minSize = PACKET_SIZE * 4;
            }
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, PACKET_SIZE * 4));
            // The constructor can leave the recorder uninitialised instead of throwing, so the
            // state is checked and a failed one is released.
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                audioRecord.release();
                audioRecord = null;
                return false;
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "cannot open microphone", e);
            audioRecord = null;
            return false;
        }
    }

    private void recordLoop() {
        byte[] packet = new byte[PACKET_SIZE];
        while (recording) {
            AudioRecord record = audioRecord;
            if (record == null) {
                break;
            }
            int read = record.read(packet, 0, PACKET_SIZE);
            if (read > 0 && recordResult != null) {
                // The read buffer is reused on every pass, so each packet is copied into an array
                // of exactly read bytes that the receiver can keep.
                byte[] copy = new byte[read];
                System.arraycopy(packet, 0, copy, 0, read);
                recordResult.AudioRecordData(copy, read);
            } else {
                // A zero or negative read sleeps 20 ms instead of spinning, and an interrupt
                // during the sleep ends the loop.
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
    }
}
