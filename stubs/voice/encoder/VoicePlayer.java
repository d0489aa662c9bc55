// Stand-in for the vendor sound-wave Wi-Fi setup library (voice.encoder), not served by any registry: only the members the app calls.
package voice.encoder;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Plays encoded data as a sequence of tones the camera's microphone listens for. With the 19
 * frequencies given to setFreqs: the first marks the start, the next 16 carry one hex digit
 * (4 bits) each, the 18th repeats the previous digit and the last marks the end. Each tone lasts
 * {@link #TONE_MS} ms. Playing runs on a thread of its own.
 */
public class VoicePlayer {

    public static final int SAMPLE_RATE = 44100;
    public static final int TONE_MS = 50;

    private int[] freqs = new int[0];
    private Thread thread;
    private volatile byte[] playing;

    public void setFreqs(int[] freqs) {
        this.freqs = freqs == null ? new int[0] : freqs.clone();
    }

    /**
     * Plays data playCount times with intervalMs of silence in between, replacing any playback in
     * progress. Needs 19 frequencies.
     */
    public synchronized void play(final byte[] data, final int playCount, final int intervalMs) {
        stop();
        if (data == null || freqs.length < 19) {
            return;
        }
        final int[] tones = toneSequence(data);
        playing = data.clone();
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                playLoop(tones, playCount, intervalMs);
            }
        }, "voice-player");
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void stop() {
        playing = null;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    /** What a test observes: the data being played (null when stopped). */
    public byte[] getPlayingData() {
        byte[] data = playing;
        return data == null ? null : data.clone();
    }

    private int[] toneSequence(byte[] data) {
        int[] tones = new int[data.length * 2 + 2];
        int n = 0;
        tones[n++] = freqs[0];
        int previous = -1;
        for (byte b : data) {
            for (int digit : new int[]{(b >> 4) & 0x0f, b & 0x0f}) {
                tones[n++] = digit == previous ? freqs[17] : freqs[1 + digit];
                previous = digit;
            }
        }
        tones[n] = freqs[18];
        return tones;
    }

    private void playLoop(int[] tones, int playCount, int intervalMs) {
        int samplesPerTone = SAMPLE_RATE * TONE_MS / 1000;
        short[] pcm = new short[samplesPerTone * tones.length];
        for (int t = 0; t < tones.length; t++) {
            double step = 2 * Math.PI * tones[t] / SAMPLE_RATE;
            for (int i = 0; i < samplesPerTone; i++) {
                pcm[t * samplesPerTone + i] = (short) (Math.sin(step * i) * Short.MAX_VALUE * 0.8);
            }
        }
        AudioTrack track = null;
        try {
            track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(pcm.length * 2,
                    AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT)),
                    AudioTrack.MODE_STREAM);
            track.play();
            for (int i = 0; i < Math.max(1, playCount) && !Thread.currentThread().isInterrupted(); i++) {
                track.write(pcm, 0, pcm.length);
                Thread.sleep(Math.max(0, intervalMs));
            }
        } catch (InterruptedException e) {
            // stopped
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (track != null) {
                try {
                    track.stop();
                } catch (RuntimeException ignored) {
                }
                track.release();
            }
        }
    }
}
