/*
 * Downloads an HLS video playlist and its segments into a local folder, merges the segments into
 * one .ts file and plays it in a VideoView with a seek bar, play/pause button and D-pad scrubbing.
 * Control runs from getIntentData through a background index parse, then waits for a sticky
 * EventBus event with code 200 before starting the segment download, and playback begins only
 * after the download reports success. The numeric state field, the MyHandler message loop and the
 * turnLeft, turnRight and isSeeking flags are shared by the listeners, key handling and handler,
 * so they must be changed together. A 20 second timeout message closes the screen unless a success
 * or error callback cancels it first.
 */
package com.peldelia.product.cateye.control;

import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fentezo.baselib.eventbus.Event;
import com.fentezo.uilibs.activity.BaseActivity;
import com.peldelia.product.cateye.pic.StringHandler;
import com.brivaro.icvss.utils.ELog;
import com.hgz.m3u8library.M3U8LiveManger;
import com.hgz.m3u8library.bean.M3U8;
import com.hgz.m3u8library.bean.OnDownloadListener;
import com.peldelia.R;
import com.peldelia.product.cateye.control.m3u8server.M3u8Server;
import com.peldelia.product.cateye.control.m3u8server.MFileUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen that owns the whole download-and-play cycle for one video; every field below is touched
 * only from this activity, its listeners and its handler.
 */
public class PreviewVideoActivity extends BaseActivity{
    @BindView(R.id.tv_preview_back)
    TextView tvPreviewBack;
    @BindView(R.id.tv_preview_title)
    TextView tvPreviewTitle;
    @BindView(R.id.rl_preview_head_parent)
    RelativeLayout rlPreviewHeadParent;
    @BindView(R.id.rl_review_video_parent)
    RelativeLayout rlReviewVideoParent;
    @BindView(R.id.sb_preview_progress)
    SeekBar sbPreviewProgress;
    @BindView(R.id.vv_preview_video)
    VideoView vvPreviewVideo;
    @BindView(R.id.play_btn)
    ImageView playBtn;
    @BindView(R.id.tv_preview_time_current)
    TextView tvPreviewTimeCurrent;
    @BindView(R.id.tv_preview_time_total)
    TextView tvPreviewTimeTotal;
    @BindView(R.id.ll_preview_control_bar)
    LinearLayout llPreviewControlBar;


    /**
     * Message codes for MyHandler; REQUEST_TIMEOUT is a negative what value, which Handler accepts
     * like any other int.
     */
    private static final int UI_EVENT_UPDATE_CURRPOSITION = 1;
    private static final int HANDLER_SAVE_NOTIFY = 3;
    private static final int HANDLER_EXIST_NOTIFY = 6;
    private static final int HANDLER_PLAY_LOCAL_NOTIFY = 7;
    private static final int REQUEST_NOTIFY = 2;
    private static final int REQUEST_TIMEOUT = -1;


    private final String TAG = PreviewVideoActivity.class.getSimpleName();

    /**
     * All four paths are built from the filePath and fileName extras and stay null when either
     * extra is empty.
     */
    private String totlePath = null;
    private String totalFilePath = null;
    private String totalFileMp4Path = null;
    private String m3u8FilePath = null;
    private String videoSaveAlbumPath = null;
    // 0 idle, 4 playing, 5 paused, 8 completed, 9 error
    int state = 0;
    private int showTime = 3000;
    /**
     * Position in milliseconds to seek to just before the next start; it is used once and then
     * reset to 0.
     */
    private int mLastPos = 0;
    /**
     * True while a D-pad left or right key is held; the position refresh and the seek bar drop
     * listener both stand back while either is set.
     */
    private boolean turnLeft = false;
    private boolean turnRight = false;
    /**
     * Set after a seek so the refresh loop does not drag the bar back to the old position before
     * the player catches up.
     */
    private boolean isSeeking = false;
    private boolean reqTimeOut = true;
    /**
     * Created in onCreate and only acquired, with a timeout, in refreshUi.
     */
    private PowerManager.WakeLock mWakeLock = null;
    private int refreshTime = 0;
    private int totalLen = 5000;
    private boolean notSupportCollect = false;
    private boolean isCollectEnter = false;

    private String filePath;
    private String fileName;
    private String fileDownloadUrl;

    /**
     * Holds the activity through a weak reference, so queued messages do not keep a finished
     * activity in memory.
     */
    private MyHandler myHandler = new MyHandler(this);


    private boolean barShow = true;

    private long mTouchTime;


    /**
     * Views must be bound before getIntentData runs, because it reaches the seek bar and video
     * view through registerCallbackForControl and initViewView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_video_layout);

        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, TAG);

        ButterKnife.bind(this);

        EventBus.getDefault().register(this);

        getIntentData();
    }

    /**
     * Reads the launch extras, derives the local file paths, then starts the download and wires
     * the seek bar; the order matters because the listeners use the bound views.
     */
    public void getIntentData(){
        notSupportCollect = getIntent().getBooleanExtra("not_support_collect",false);
        isCollectEnter = getIntent().getBooleanExtra("is_collect_enter",false);
        filePath = getIntent().getStringExtra("filePath");
        fileName = getIntent().getStringExtra("fileName");
        fileDownloadUrl = getIntent().getStringExtra("fileDownloadUrl");

        // Example: filePath "/v/" and fileName "clip" give "/v/clip.ts", "/v/clip.mp4" and
        // "/v/clip.m3u8"; filePath must end with a separator because names are joined without one.
        if(!StringHandler.strIsEmpty(filePath) && !StringHandler.strIsEmpty(fileName)){
            totlePath = filePath;
            totalFilePath = filePath + fileName + ".ts";
            totalFileMp4Path = filePath + fileName + ".mp4";
            m3u8FilePath = filePath + fileName + ".m3u8";

            // Album destination is DCIM/Camera/<fileName>.mp4 on external storage; REQUEST_NOTIFY
            // polls for this file before asking the media scanner to index it.
            videoSaveAlbumPath = Environment.getExternalStorageDirectory() +  File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator +fileName+".mp4";
        }

        // The download begins even if the paths stayed null, so later steps rely on the extras
        // being present.
        startDownloadM3U8File();
        registerCallbackForControl();
        initViewView();
    }

    /**
     * Shows the loading dialog and arms the 20 second timeout first, then parses the remote index
     * off the main thread into totlePath under fileName.m3u8.
     */
    public void startDownloadM3U8File(){
        startCurrentProgressDialog();


        // A new single-thread executor is created per call; an IOException from parsing is only
        // printed, so the timeout is what ends a failed load.
        Executors.newSingleThreadExecutor().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    MFileUtils.parseIndex(fileDownloadUrl,totlePath,fileName+".m3u8");
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Sticky, so an event posted before register() in onCreate is still delivered; only code 200
     * starts the segment download.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onRefreshDevList(Event event){
        if(event.getCode() == 200){
            getPlayPathUrl();
        }
    }

    private void initViewView() {
        vvPreviewVideo.getHolder().setKeepScreenOn(true);
    }

    /**
     * Starts the cached download only when a download URL was supplied; otherwise it just logs and
     * the loading timeout later closes the screen.
     */
    public void getPlayPathUrl() {
        if(!StringHandler.strIsEmpty(fileDownloadUrl)){
            ELog.e("previewm3u8:", " getPlayPathUrl() fileDownloadUrl: " , fileDownloadUrl );
            onLiveDownload();
        }else {
            ELog.e(TAG, " getPlayPathUrl() fileDownloadUrl is null... ");
        }
    }

    /**
     * Points the view at the current m3u8FilePath and installs completion and error listeners;
     * play() calls this only from state 0.
     */
    private void initMediaPlayer() {
        vvPreviewVideo.setVideoPath(m3u8FilePath);
        // Completion moves to state 8, stops the 20 ms refresh loop and leaves the bar max at the
        // full duration so the bar shows the end.
        vvPreviewVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.e(TAG, " 播放完成... ");
                state = 8;
                sbPreviewProgress.setMax(vvPreviewVideo.getDuration());
                playBtn.setImageResource(R.drawable.ic_video_play);
                myHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
            }
        });
        vvPreviewVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            // Returning true marks the error as handled. The view then skips its default handling
            // and does not call the completion listener. Playback is retried through play() with
            // state 9 when the user presses play.
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e(TAG, " 播放出错... ");
                state = 9;
                mp.stop();
                mp.reset();
                myHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
                playBtn.setImageResource(R.drawable.icon_play);
                ELog.showToastShort(PreviewVideoActivity.this, R.string.play_video_failed_hint);
                return true;
            }
        });
    }

    /**
     * Rounds a duration in milliseconds up to a fixed bar length: 4000 to 6999 gives 5000, 7000 to
     * 11999 gives 10000, 12000 to 15999 gives 15000; e.g. 8500 maps to 10000. Durations outside
     * these ranges leave the bar max and totalLen unchanged.
     */
    public void setTimeOffset( int duration ){
        if(duration >= 4000 && duration < 7000){
            sbPreviewProgress.setMax(5000);
            totalLen = 5000;
        }else if(duration >= 7000 && duration < 12000){
            sbPreviewProgress.setMax(10000);
            totalLen = 10000;
        }else if(duration >= 12000 && duration < 16000){
            sbPreviewProgress.setMax(15000);
            totalLen = 15000;
        }

    }

    //open the cached mode to download
    public void onLiveDownload() {
        // Downloads the playlist segments into totlePath with totalFilePath as the merged output;
        // only onSuccess and onError react, the other callbacks are empty.
        M3U8LiveManger
                .getInstance()
                .setTempDir(totlePath)
                .setSaveFile(totalFilePath)
                .caching(fileDownloadUrl, new OnDownloadListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onProgress(long current) {
                    }

                    // Acts only when ignoreCount is 0; any other count leaves the loading dialog
                    // up until the timeout message finishes the activity.
                    @Override
                    public void onSuccess(int indexLen, int ignoreCount, M3U8 ok) {
                        if (ignoreCount == 0) {

                            boolean isExist = false;
                            final File file = new File(totalFilePath);
                            // An existing merged file is reused as is; otherwise the segments are
                            // merged first, and a failed merge is only printed.
                            if (!file.exists()) {
                                isExist = false;
                                try {
                                    ELog.e(TAG, " 开始合并 ");
                                    MFileUtils.merge(ok,totalFilePath,totlePath);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }else {
                                isExist = true;
                                ELog.e(TAG, " 合并文件已经存在 ");
                            }

                            // Playback is started only if the view is not already playing, so a
                            // repeated success callback does not restart the video.
                            if(vvPreviewVideo != null){
                                if(!vvPreviewVideo.isPlaying()){
                                    stopCurrentProgressDialog();
                                    if(isExist){
                                        playVideo(totalFilePath);
                                    }else {
                                        // A freshly merged file is played 1500 ms later through
                                        // HANDLER_PLAY_LOCAL_NOTIFY, while an already existing
                                        // file plays at once.
                                        myHandler.sendEmptyMessageDelayed(HANDLER_PLAY_LOCAL_NOTIFY, 1500);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onSliceFileSuccess(int indexLen, int ignoreCount) {

                    }

                    @Override
                    public void onDownloading(long fileLength, int indexLen, int ignoreCount) {
                    }

                    // Download failure dismisses the dialog and cancels the timeout, so the screen
                    // stays open with only a toast.
                    @Override
                    public void onError(Throwable errorMsg) {
                        stopCurrentProgressDialog();
                        ELog.showToastShort(PreviewVideoActivity.this, R.string.play_video_failed_hint);
                    }
                });

    }

    /**
     * A non-empty path becomes the play source directly; an empty one serves the local playlist
     * over the loopback server instead.
     */
    public void playVideo(String filePath) {
        if(StringHandler.strIsEmpty(filePath)){
            // The contains check stops a second call from wrapping an already rewritten URL again.
            if(!m3u8FilePath.contains("http://")){
                ELog.i(TAG, " 启用本地服务播放ts... ");
                M3u8Server.execute(totlePath);
                m3u8FilePath = String.format("http://127.0.0.1:%d/%s", 1141, m3u8FilePath);
            }
        }else {
            ELog.i(TAG, " 启用本地路径播放... ");
            m3u8FilePath = filePath;
        }
        play();
    }

    /**
     * Play button and D-pad centre both land here; each call advances the state machine one step:
     * 0 or 9 start from the source, 4 pauses, 5 resumes, 8 restarts.
     */
    public void play() {
        // From idle the listeners are installed and the screen is kept on before the first start.
        if (state == 0) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            initMediaPlayer();
            state = 4;
            // A pending mLastPos is applied before start() and then cleared, so it is used only
            // once.
            if (mLastPos > 0) {
                vvPreviewVideo.seekTo(mLastPos);
                mLastPos = 0;
            }
            vvPreviewVideo.start();
            playBtn.setImageResource(R.drawable.icon_pause);
            myHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);

        } else if (state == 4) {
            state = 5;
            vvPreviewVideo.pause();
            playBtn.setImageResource(R.drawable.icon_play);
            myHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);

        } else if (state == 5) {
            state = 4;
            if (mLastPos > 0) {
                vvPreviewVideo.seekTo(mLastPos);
                mLastPos = 0;
            }
            vvPreviewVideo.start();
            playBtn.setImageResource(R.drawable.icon_pause);
            myHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);

        } else if( state == 9 ){
            state = 4;
            vvPreviewVideo.setVideoPath(m3u8FilePath);
            if (mLastPos > 0) {
                vvPreviewVideo.seekTo(mLastPos);
                mLastPos = 0;
            }
            vvPreviewVideo.start();
            playBtn.setImageResource(R.drawable.icon_pause);
            myHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
        } else if( state == 8){
            state = 5;
            vvPreviewVideo.resume();
            play();
        }

    }


    /**
     * Seek bar values are milliseconds, since the refresh loop sets the max to the video duration.
     */
    private void registerCallbackForControl() {
        SeekBar.OnSeekBarChangeListener osbc = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ELog.e(TAG, " progress: ", progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The refresh loop is stopped while the user drags, otherwise it would keep moving
                // the thumb under the finger.
                myHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A drag released while a D-pad key is held is ignored; the key release performs
                // the seek instead.
                if (turnLeft || turnRight) {
                    return;
                }
                int progress = seekBar.getProgress();
                isSeeking = true;
                vvPreviewVideo.seekTo(progress);
                ELog.e(TAG, "seek to " , progress, " state: ", state);
                // In states 5 and 8 the refresh loop is not running, so the time label is updated
                // here; otherwise the loop is restarted to follow the new position.
                if (state == 5 || state == 8) {
                    updateTextViewWithTimeFormat(tvPreviewTimeCurrent, progress);
                } else {
                    myHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
                }

            }
        };
        sbPreviewProgress.setOnSeekBarChangeListener(osbc);
    }

    /**
     * D-pad scrub step, rerun every 20 ms while a key is held; each run moves the bar 1000 ms,
     * about 50 seconds of video per second held. The player itself seeks only on key release.
     */
    Runnable addProgress = new Runnable() {
        @Override
        public void run() {
            int currPosition = sbPreviewProgress.getProgress();
            int totalPosition = vvPreviewVideo.getDuration();
            ELog.e(TAG, " addProgress currPosition: ", currPosition);

            // Left wins if both flags are set; the nested ternaries always yield -1000 or 1000 in
            // their branches.
            long addTime = 0;
            if (turnLeft) {
                addTime = turnLeft ? -1000 : 0;
            } else if (turnRight) {
                addTime = turnRight ? 1000 : 0;
            }

            // Example: progress 600 with left gives -400, so the bar and label clamp to 0 and the
            // loop ends.
            if (currPosition + addTime < 0) {
                updateTextViewWithTimeFormat(tvPreviewTimeCurrent, 0);
                ELog.e(TAG, " addProgress currPosition + addTime: ", 0);
                sbPreviewProgress.setProgress(0);
                return;
            } else if (currPosition + addTime < totalPosition) {
                updateTextViewWithTimeFormat(tvPreviewTimeCurrent, (int) (currPosition + addTime));
                ELog.e(TAG, " addProgress currPosition + addTime: ", (int)(currPosition + addTime));
                sbPreviewProgress.setProgress((int) (currPosition + addTime));
                myHandler.postDelayed(addProgress,20);
            }
        }
    };


    /**
     * Static nested class so it holds no implicit reference to the activity; all UI work is done
     * through the weak reference.
     */
    public static class MyHandler extends Handler {
        private WeakReference<PreviewVideoActivity> activityWeakReference = null;

        public MyHandler(PreviewVideoActivity cameraRealPlayActivity) {
            this.activityWeakReference = new WeakReference<PreviewVideoActivity>(cameraRealPlayActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages arriving after the activity is collected are dropped here.
            final PreviewVideoActivity activity = activityWeakReference.get();
            if (activity == null) {
                ELog.e("PreviewVideoActivity:", " handleMessage() activity is null... ");
                return;
            }
            switch (msg.what) {
                case UI_EVENT_UPDATE_CURRPOSITION:
                    int currPosition = activity.vvPreviewVideo.getCurrentPosition();
                    int totalPosition = activity.vvPreviewVideo.getDuration();

                    activity.updateTextViewWithTimeFormat(activity.tvPreviewTimeTotal, totalPosition);
                    // Duration and bar max are refreshed on every tick, because the VideoView may
                    // report the duration only after preparing.
                    activity.sbPreviewProgress.setMax(totalPosition);

                    if (activity.vvPreviewVideo.isPlaying() && !activity.turnLeft && !activity.turnRight) {
                        // After a seek the bar is left alone until the player position comes
                        // within 8 ms of it; only then does tracking resume and isSeeking clear.
                        if (!activity.isSeeking || Math.abs(activity.sbPreviewProgress.getProgress() - currPosition) < 8) {
                            activity.sbPreviewProgress.setProgress(currPosition);
                            activity.updateTextViewWithTimeFormat(activity.tvPreviewTimeCurrent, currPosition);
                            activity.isSeeking = false;
                        }
                    }
                    // The loop reschedules itself every 20 ms unless paused or completed.
                    if (activity.state != 5 && activity.state != 8) {
                        sendEmptyMessageDelayed(UI_EVENT_UPDATE_CURRPOSITION, 20);
                    }

                    break;

                case HANDLER_SAVE_NOTIFY:
                    Toast.makeText(activity, activity.getResources().getString(R.string.save_file_album_hint), Toast.LENGTH_SHORT).show();
                    break;

                case HANDLER_EXIST_NOTIFY:
                    Toast.makeText(activity, activity.getResources().getString(R.string.save_file_exist_hint), Toast.LENGTH_SHORT).show();
                    break;

                case HANDLER_PLAY_LOCAL_NOTIFY://播放本地文件
                    activity.playVideo(activity.totalFilePath);
                    break;

                // Each run counts an attempt in refreshTime and checks whether the album copy
                // exists yet.
                case REQUEST_NOTIFY:
                    activity.refreshTime++;
                    File tempFile = new File(activity.videoSaveAlbumPath);
                    // Once the file exists it is handed to the media scanner and further polls are
                    // removed.
                    if( tempFile.exists()){
                        activity.refreshAlbum(tempFile.getAbsolutePath());
                        removeMessages(REQUEST_NOTIFY);
                    }else {
                        if ( activity.refreshTime > 2 ){
                            removeMessages(REQUEST_NOTIFY);
                        }
                        sendEmptyMessageDelayed(REQUEST_NOTIFY, 1000);

                    }
                    break;

                // Fires 20 seconds after startCurrentProgressDialog unless
                // stopCurrentProgressDialog removed it; it dismisses the dialog and closes the
                // screen.
                case REQUEST_TIMEOUT:
                    activity.stopCurrentProgressDialog();
                    ELog.showToastShort(activity, R.string.file_damaged);
                    activity.finish();
                    break;
            }
        }
    }

    /**
     * Takes milliseconds despite the parameter name; hours are shown only when non-zero.
     */
    private void updateTextViewWithTimeFormat(TextView textView, int second) {
        // Example: 3723000 ms is 3723 s, giving 1 h, 2 min, 3 s and "01:02:03"; 65000 ms gives
        // "01:05".
        int hh = second / 1000 / 3600;
        int mm = second / 1000 % 3600 / 60;
        int ss = second / 1000 % 60;
        String strTemp = null;
        if (0 != hh) {
            strTemp = String.format("%02d:%02d:%02d", hh, mm, ss);
        } else {
            strTemp = String.format("%02d:%02d", mm, ss);
        }
        textView.setText(strTemp);
    }

    /**
     * Pauses the view and shows the play icon while the activity is not in front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        vvPreviewVideo.pause();
        playBtn.setImageResource(R.drawable.icon_play);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Drains a process stream byte by byte to standard output until end of stream, which keeps a
     * child process from blocking on a full pipe.
     */
    private class PrintStream extends Thread {
        java.io.InputStream __is = null;

        PrintStream(java.io.InputStream is) {
            __is = is;
        }

        public void run() {
            try {
                int ch;
                while ((ch = __is.read()) != -1) {
                    System.out.print((char) ch);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    //ffmpeg 转码为 ts 的命令
    private List<String> getFfmpegCommand(String ffmpegPath, String filePath, String tsFilePath, Integer volume, Integer baps) {
        // Assembles an ffmpeg argument list that re-encodes the input to H.264 at constant frame
        // rate, deinterlaces, scales to 1920*1080, encodes audio as 192k MP3 and writes MPEG-TS to
        // tsFilePath.
        List<String> commandList = new ArrayList<>();

        commandList.add(ffmpegPath);
        commandList.add("-i");
        commandList.add(filePath);
        commandList.add("-c:v");
        commandList.add("libx264");
        commandList.add("-x264opts");
        commandList.add("force-cfr=1");
        commandList.add("-vsync");
        commandList.add("cfr");
        commandList.add("-vf");
        commandList.add("idet,yadif=deint=interlaced");
        // A volume percentage becomes a gain factor, e.g. 80 gives 0.8; without it audio is
        // resampled with async=1000.
        if (volume != null) {
            commandList.add("-filter:a");
            commandList.add("\"volume=" + volume / 100.0 + "\"");
        } else {
            commandList.add("-filter_complex");
            commandList.add("aresample=async=1000");
        }
        commandList.add("-s");
        commandList.add("1920*1080");
        // Video bitrate is added only when given, as a bare number.
        if (baps != null) {
            commandList.add("-b:v");
            commandList.add("" + baps);
        }
        commandList.add("-c:a");
        commandList.add("libmp3lame");
        commandList.add("-b:a");
        commandList.add("192k");
        commandList.add("-pix_fmt");
        commandList.add("yuv420p");
        commandList.add("-f");
        commandList.add("mpegts");
        commandList.add(tsFilePath);
        return commandList;
    }

    /**
     * Runs the command list and blocks until the process exits; null or empty input returns false
     * without starting anything.
     */
    private boolean process(List<String> commandList) throws Exception {
        boolean statusCode = false;
        try {
            if (commandList == null || commandList.size() == 0) {
                return false;
            }
            ProcessBuilder builder = new ProcessBuilder(commandList);
            // With error output merged into standard output, the stream from getErrorStream has
            // nothing to read, and the second drain thread carries all output.
            builder.redirectErrorStream(true);
            Process process = builder.start();
            new PrintStream(process.getErrorStream()).start();
            new PrintStream(process.getInputStream()).start();
            int status = process.waitFor();
            // Any exit status other than 1 counts as success, e.g. 0 gives true.
            if (status != 1) {
                statusCode = true;
            }
            return statusCode;
        } catch (Exception e) {
            throw new Exception("file uploadfailed", e);
        }
    }

    /**
     * Back closes the screen; the play button steps the play state machine.
     */
    @OnClick({R.id.tv_preview_back, R.id.play_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_preview_back:
                finish();
                break;
            case R.id.play_btn:
                play();
                break;
            default:
        }
    }

    /**
     * Consumes every touch event; only the press time is recorded.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mTouchTime = System.currentTimeMillis();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            long currTime = System.currentTimeMillis();
        }
        return true;
    }


    /**
     * Remote-control handling: centre and enter toggle play, left and right scrub while held and
     * seek on release.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int key = event.getKeyCode();
        // Keys other than these five go to the default dispatch; among the five, menu is consumed
        // with no action.
        if (key != KeyEvent.KEYCODE_MENU && key != KeyEvent.KEYCODE_DPAD_CENTER && key != KeyEvent.KEYCODE_ENTER && key != KeyEvent.KEYCODE_DPAD_LEFT  && key != KeyEvent.KEYCODE_DPAD_RIGHT ) {
            return super.dispatchKeyEvent(event);
        }
        ELog.e(TAG, " event.getAction(): ", event.getAction());
        if (KeyEvent.ACTION_DOWN == event.getAction()) {
            if (key == KeyEvent.KEYCODE_DPAD_CENTER || key == KeyEvent.KEYCODE_ENTER) {
                play();
            }else if( key == KeyEvent.KEYCODE_DPAD_LEFT && event.getRepeatCount() == 0){
                turnLeft = true;
                myHandler.postDelayed(addProgress,20);
            }else if( key == KeyEvent.KEYCODE_DPAD_RIGHT && event.getRepeatCount() == 0){
                turnRight = true;
                myHandler.postDelayed(addProgress,20);
            }
        } else if (KeyEvent.ACTION_UP == event.getAction()) {
            // On release the loop is stopped and the player seeks once to where scrubbing left the
            // bar.
            if(key == KeyEvent.KEYCODE_DPAD_LEFT || key == KeyEvent.KEYCODE_DPAD_RIGHT ){
                myHandler.removeCallbacks(addProgress);
                isSeeking = true;
                // isSeeking is set first so the refresh loop does not snap the bar back before the
                // seek lands.
                vvPreviewVideo.seekTo(sbPreviewProgress.getProgress());
                turnLeft = false;
                turnRight = false;

            }
        }
        return true;

    }


    /**
     * Builds MediaStore-style columns for a video file. time is written unchanged to the
     * taken, modified and added dates, and the size is read when this is called.
     */
    public ContentValues getVideoContentValues(File file, long time) {
        ContentValues values = new ContentValues();
        values.put("title", file.getName());
        values.put("_display_name", file.getName());
        values.put("mime_type", "video/mp4");
        values.put("datetaken", time);
        values.put("date_modified", time);
        values.put("date_added", time);
        values.put("_data", file.getAbsolutePath());
        values.put("_size", file.length());
        return values;
    }


    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {

    }



    /**
     * Acquires the screen wake lock for at most 60 seconds if it is not already held.
     */
    @Override
    protected void refreshUi() {
        if(mWakeLock != null && !mWakeLock.isHeld()){
            mWakeLock.acquire(60000);
        }
    }

    /**
     * Must be paired with stopCurrentProgressDialog, which is the only place that cancels the 20
     * second timeout.
     */
    public void startCurrentProgressDialog(){
        myHandler.sendEmptyMessageDelayed(REQUEST_TIMEOUT, 20000);
        loadProgress("加载中");
    }

    /**
     * Called on download success and error; removing REQUEST_TIMEOUT keeps the handler from
     * closing the screen.
     */
    public void stopCurrentProgressDialog(){
        myHandler.removeMessages(REQUEST_TIMEOUT);
        dismissProgress(null);
    }

    /**
     * Makes the gallery see a file: the media scanner path on API 19 and above, a media-mounted
     * broadcast below.
     */
    public void refreshAlbum(String absolutePath ) {
        ELog.e(TAG, " refreshAlbum() start... ");
        // After the scan completes, the content URI it returns is broadcast as a scan request.
        if( Build.VERSION.SDK_INT >= 19){

            MediaScannerConnection.scanFile(this,
                    new String[]{absolutePath}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            intent.setData(uri);
                            sendBroadcast(intent);
                        }
                    });
        }else {
            File file = new File(absolutePath);
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,Uri.fromFile(file.getAbsoluteFile())));
        }
    }

    /**
     * Stops the local playlist server, clears the handler and unregisters from EventBus, matching
     * the setup in onCreate and playVideo.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        M3u8Server.finish();
        // A null token removes every pending message and runnable, including the addProgress scrub
        // loop and the timeout.
        myHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void releaseResources() {

    }
}
