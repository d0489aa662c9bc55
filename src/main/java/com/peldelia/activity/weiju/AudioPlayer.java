/*
 * Wraps a MediaPlayer that streams audio from a URL and, when given a SeekBar, keeps that bar in
 * step with playback. playUrl resets the player and prepares it asynchronously; onPrepared starts
 * playback, and completion or error is passed on to an optional PlayCallback. A Timer fires every
 * second and, while audio plays and the bar is not being dragged, posts a message to a Handler
 * that sets the bar's progress from position and duration. stop releases the player and cancels
 * the timer, after which the instance cannot play again.
 */
package com.peldelia.activity.weiju;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.os.Handler;
import android.os.Message;
import android.widget.SeekBar;

import java.util.Timer;
import java.util.TimerTask;

public class AudioPlayer implements OnBufferingUpdateListener,
        OnCompletionListener, MediaPlayer.OnPreparedListener, OnErrorListener {

    private static final String TAG = AudioPlayer.class.getCanonicalName();

    private MediaPlayer mediaPlayer; // 媒体播放器
    /**
     * May be null. Every progress update checks it, so the player also works without a bar.
     */
    private SeekBar skbProgress; // 显示进度条
    private PlayCallback mPlayCallback = null;

    // 实例化一个Timer(计时器)
    private Timer mTimer = new Timer();

    public AudioPlayer(SeekBar skbProgress) {
        this.skbProgress = skbProgress; // 将进度条传过来

        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);

        } catch (Exception e) {

        }

        // 每隔1秒调用一次TimerTask中的run方法(虽然也可以用其他方法,但这方法比较方便可以直接传入
        // ProgressBar进度).
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    public void play() {
        mediaPlayer.start();
    }

    /**
     * reset drops any earlier source first, since setDataSource needs the player in its idle
     * state. Playback starts later in onPrepared, not here. If setting the source throws, the
     * callback gets onError with what 0 and extra 1.
     */
    public void playUrl(String videoUrl) {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(videoUrl);
                mediaPlayer.prepareAsync();// 准备,手机或者电脑对播放内容有个缓冲的过程
            } catch (Exception e) {
                e.printStackTrace();
                if (mPlayCallback != null) {
                    mPlayCallback.onError(mediaPlayer, 0, 1);
                }
            }
        }
    }

    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    /**
     * Releasing and nulling the player turns the null-checked methods into no-ops. A cancelled
     * Timer cannot be scheduled again, so the instance is finished after this.
     */
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mTimer.cancel();
    }

    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

        // Starts playback as soon as the asynchronous preparation begun in playUrl completes.
        mp.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mPlayCallback != null) {
            mPlayCallback.onCompletion(mp);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mPlayCallback != null) {
            mPlayCallback.onError(mp, what, extra);
        }
        // Returning false tells MediaPlayer the error was not handled, so it then calls
        // onCompletion as well.
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

        // 设置缓冲进度
        if (skbProgress != null) {
            // The buffered percentage (0 to 100) goes to the secondary bar unscaled, so it lines
            // up with the bar only when the bar's max is 100.
            skbProgress.setSecondaryProgress(percent);
            int duration = mediaPlayer.getDuration();
            if (duration > 0) {
                int currentProgress = skbProgress.getMax()
                        * mediaPlayer.getCurrentPosition() / duration;
            }
        }
    }

    public void setPlayCallback(PlayCallback playCallback) {
        mPlayCallback = playCallback;
    }

    public int getAudioSessionId() {
        if (mediaPlayer != null) {
            return mediaPlayer.getAudioSessionId();
        } else {
            // -1 signals that stop has already released the player.
            return -1;
        }
    }

    /**
     * Runs on the Timer's own thread, so it does not touch the SeekBar itself and only posts a
     * message to handleProgress.
     */
    TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            if (mediaPlayer == null)
                return;
            try {
                if (mediaPlayer.isPlaying() && skbProgress != null
                        && !skbProgress.isPressed()) {
                    handleProgress.sendEmptyMessage(0);
                }
            } catch (Exception e) {

            }
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that builds the AudioPlayer, so
     * progress updates run on that thread.
     */
    Handler handleProgress = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (mediaPlayer == null)
                return;
            int position = mediaPlayer.getCurrentPosition();
            int duration = mediaPlayer.getDuration();

            if (duration > 0 && skbProgress != null) {
                // Scales the position to the bar's range. For example, max 100, position 30000 ms
                // and duration 120000 ms give 100 * 30000 / 120000 = 25.
                long pos = skbProgress.getMax() * position / duration;
                skbProgress.setProgress((int) pos);
                // Message 是android里的一种消息处理机制,用于异步处理一些信息,
                // 或其他线程之间的一个异步处理机制.在这里,handleProgress.sendEmptyMessage()的消息
                // 必须传递给handleProgress.handleMessage里进行处理,否则会出现异常。所以 手动进行一个异步处理
            }
        }
    };

}
