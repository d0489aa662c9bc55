/*
 * Shows the recordings stored on an IP camera's TF card and plays the one picked from the list.
 * initData registers this activity with BridgeService and asks for the card status.
 * CallBackGetStatus answers with a TF_STATUS message, and for status 1 or 2 the handler then
 * requests the first page of files. File, video, audio and status callbacks store values in fields
 * and post messages to mHandler, so every view update runs on the handler's thread. The seek bar,
 * pause button, tap gestures and orientation listener steer the running playback through
 * IPCameraService and NativeCaller.
 */
package com.peldelia.activity.ipc;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peldelia.R;
import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.ipc.adapter.PlayBackAdapter;
import com.peldelia.activity.ipc.bean.PlayBackBean;
import com.fentezo.bwcamera.utils.AudioPlayer;
import com.fentezo.bwcamera.utils.CustomBuffer;
import com.fentezo.bwcamera.utils.CustomBufferData;
import com.fentezo.bwcamera.utils.CustomBufferHead;
import com.fentezo.bwcamera.utils.MyRender;
import com.peldelia.activity.ipc.utils.MyStringUtils;
import com.peldelia.application.MainApplication;
import com.peldelia.recyclerViewComponent.BaseAdapter;
import com.peldelia.serviceImpl.IPCameraService;
import com.peldelia.utils.DataUtil;
import com.peldelia.widget.smartRefreshLayout.RefreshLayout;
import com.peldelia.widget.smartRefreshLayout.SmartRefreshLayout;
import com.peldelia.widget.smartRefreshLayout.listen.OnRefreshLoadMoreListener;

import java.util.ArrayList;

import vstc2.nativecaller.NativeCaller;

public class PlayBackTFActivity extends BaseActivity implements BridgeService.PlayBackTFInterface, IpcBridgeServiceInterface.CustomPlayBackTFInterface, View.OnTouchListener, BridgeService.CallBackMessageInterface {
    private static final String TAG = "PlayBackTFActivity";

    /*录像状态*/
    @BindView(R.id.play_back_tf_status_tv)
    TextView tfStatusTv;
    /*sd录像回调列表*/
    @BindView(R.id.play_back_tf_smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.play_back_tf_rv)
    RecyclerView recyclerView;
    /*播放器*/
    @BindView(R.id.play_back_tf_playback_play_img)
    ImageView playImg;
    @BindView(R.id.play_back_tf_playback_img_flag)
    ImageView playImgflag;
    @BindView(R.id.play_back_tf_myhsurfaceview)
    GLSurfaceView myhsurfaceview;
    @BindView(R.id.play_back_tf_pb)
    ProgressBar playPb;
    @BindView(R.id.play_back_tf_item_pb)
    ProgressBar itemPb;
    @BindView(R.id.play_back_time)
    TextView recodeTime;
    @BindView(R.id.play_back_seek_bar)
    SeekBar seekBar;
    @BindView(R.id.play_back_control_rl)
    RelativeLayout controlRl;

    /**
     * Stamped into the head of every audio chunk queued in AudioBuffer by
     * callBackPlaybackVideoData.
     */
    private static final int AUDIO_BUFFER_START_CODE = 0xff00ff;
    /**
     * What codes for mHandler. Callbacks send them, and handleMessage switches on them.
     */
    private final int TF_STATUS = 10;
    private final int TF_FILE_LIST = 11;
    private final int H264 = 12;
    private final int JPEG = 13;
    private final int END = 14;
    /**片段总数*/
    private int fileTFCount;
    /**片段*/
    private int currentPageIndex = 0;
    /**
     * Files per list request. onLoadMore asks for fewer when fewer are left.
     */
    private int PAGE_SIZE = 50;

    private PlayBackAdapter adapter;
    /**回放渲染*/
    private MyRender myRender;
    /**音频*/
    private CustomBuffer AudioBuffer;
    private AudioPlayer audioPlayer;
    /**回放的摄像机*/
    private IPCamera camera;
    private IPCameraService ipCameraService;
    /*当前播放的视频*/
    private PlayBackBean playVideo;
    /*回放的宽和高*/
    private int dvrVideoWidth;
    private int dvrVideoHeight;
    /**
     * Latest frame timestamp from the callback. The handler formats it as HH:mm:ss, and an item
     * click resets it to 0.
     */
    private int videoTime;
    /**
     * Last frame buffer from callBackPlaybackVideoData, together with videoDataLen and the
     * dimensions. The callback writes it and the H264/JPEG branches of mHandler read it later.
     */
    private byte[] videodata;
    /*seekbar的touch标记*/
    private boolean seekBarTouchFlag;
    /**
     * Fades controlRl out and hides it once the fade ends. It is posted 6000 ms after a tap shows
     * the controls.
     */
    private Runnable exitAnimAction;
    private Animation exitAnim;
    /*全屏退出的手势*/
    private GestureDetector gestureDetector;
    private int videoDataLen;

    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity. Every view
     * change requested by a callback goes through here.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TF_STATUS /*= 10*/:
                    // arg1 is the record_sd_status value parsed in CallBackGetStatus. Only 1 and 2
                    // lead on to the file list; 0, 3, 4 and 5 show a fixed message, and anything
                    // else shows the unknown string.
                    int status = msg.arg1;
                    switch (status) {
                        case 0:
                            //没插入
                            tfStatusTv.setText("TF 卡没有插入");
                            break;
                        case 1:
                        // Status 1 or 2 swaps the status text for the list panel and requests page
                        // currentPageIndex with PAGE_SIZE entries. The files then arrive one by
                        // one through callBackRecordFileSearchResult.
                        case 2:
                            tfStatusTv.setVisibility(View.GONE);
                            bottomFl.setVisibility(View.VISIBLE);
                            ipCameraService.getSDCardRecordFileList(camera.getUID(), currentPageIndex, PAGE_SIZE);
                            break;
                        case 3:
                            tfStatusTv.setText("TF 卡文件系统错误");
                            break;
                        case 4:
                            tfStatusTv.setText("TF 卡格式化之中");
                            break;
                        case 5:
                            tfStatusTv.setText("TF 卡没挂载");
                            break;
                        default:
                            tfStatusTv.setText(R.string.unknown);
                    }
                    break;
                // Sent once bEnd is 1. It ends both the refresh and the load-more spinners and
                // redraws the adapter after the beans added by earlier posts.
                case TF_FILE_LIST:
                    //设置处理状态
                    smartRefreshLayout.finishRefresh(true);
                    itemPb.setVisibility(View.GONE);
                    smartRefreshLayout.finishLoadMore(true);
                    adapter.notifyDataSetChanged();
                    break;
                case H264:
                    // Hands the raw H264 frame and its size to MyRender. It then hides the spinner
                    // and the still image and shows the GL surface.
                    myRender.writeSample(videodata, dvrVideoWidth, dvrVideoHeight);
                    playPb.setVisibility(View.GONE);
                    playImg.setVisibility(View.GONE);
                    playImgflag.setVisibility(View.GONE);
                    myhsurfaceview.setVisibility(View.VISIBLE);
                    recodeTime.setText(DataUtil.formatDate("HH:mm:ss", videoTime));
                    setSeekBarUi();
                    break;
                case JPEG:
                    // Non-H264 frames are decoded as a bitmap from the first videoDataLen bytes.
                    // If the decode returns null the frame is dropped and the spinner keeps
                    // showing.
                    Bitmap bmp = BitmapFactory.decodeByteArray(videodata, 0, videoDataLen);
                    if (bmp != null) {
                        playPb.setVisibility(View.GONE);
                        playImg.setVisibility(View.VISIBLE);
                        myhsurfaceview.setVisibility(View.GONE);
                        playImg.setImageBitmap(bmp);
                        playImgflag.setVisibility(View.GONE);
                        recodeTime.setText(DataUtil.formatDate("HH:mm:ss", videoTime));
                        setSeekBarUi();
                    }
                    break;
                case END:
                    playBackEnd();
                    break;
            }
        }
    };

    /**
     * 设置seekbar的ui
     */
    private void setSeekBarUi() {
        // Positions are fractions scaled by 10000, so a pos of 0.25 gives progress 2500. The main
        // progress is left alone while the user drags, but the cached position is always updated.
        if (!seekBarTouchFlag) {
            seekBar.setProgress((int) (playVideo.getmPos() * 10000));
        }
        //文件操作位置
        seekBar.setSecondaryProgress((int) (playVideo.getmCachePose() * 10000));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.playbacktf);
        // Views must be bound before initView and initData touch them.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Stops the camera's playback and the audio player. It then unregisters the three
        // BridgeService hooks that initData set, before the activity is torn down.
        ipCameraService.stopPlayBack(camera.getUID());
        StopAudio();
        orientationEventListener.disable();
        BridgeService.setPlayBackTFInterface(null);
        BridgeService.setCustomPlayBackInterface(null);
        BridgeService.setCallBackMessage(null);
        super.onDestroy();
    }

    private void StartAudio() {
        // Synchronised on the activity with StopAudio. Clearing the buffer first keeps samples
        // queued before a stop from being played after a restart.
        synchronized (this) {
            AudioBuffer.ClearAll();
            audioPlayer.AudioPlayStart();
        }
    }

    private void StopAudio() {
        synchronized (this) {
            AudioBuffer.ClearAll();
            audioPlayer.AudioPlayStop();
        }
    }

    /**布局*/
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    @BindView(R.id.play_back_title_theme)
    TextView titleThem;
    @BindView(R.id.play_back_bottom_fl)
    FrameLayout bottomFl;
    @BindView(R.id.play_back_switch_ori)
    ImageView switchOrientation;
    @BindView(R.id.play_back_pause_play)
    ImageView pausePlay;
    @BindView(R.id.play_back_title_rl)
    RelativeLayout titleRl;
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps orientation in step with the actual configuration. onBackPressed, playBackEnd and
        // switchOrientation use it to decide what to do.
        orientation = newConfig.orientation;
        Log.d(TAG,"orientation:" + orientation);
        setUiByOrientation();
    }

    private void setUiByOrientation() {
        // Portrait shows the title bar and file panel. Landscape hides both and makes the window
        // fullscreen, leaving only the video.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            titleRl.setVisibility(View.VISIBLE);
            bottomFl.setVisibility(View.VISIBLE);
            switchOrientation.setImageResource(R.drawable.switch_por);
            getWindow().clearFlags(WindowManager.LayoutParams
                    .FLAG_FULLSCREEN);
        } else {
            titleRl.setVisibility(View.GONE);
            bottomFl.setVisibility(View.GONE);
            switchOrientation.setImageResource(R.drawable.switch_l);
            getWindow().addFlags(WindowManager.LayoutParams
                    .FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, back first returns to portrait and only a second press leaves.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    private void initData() {
        // The audio buffer and player must exist before any callback can push audio into them. The
        // camera is passed in as the "camera" serializable extra, and its UID is used for all
        // requests.
        AudioBuffer = new CustomBuffer();
        audioPlayer = new AudioPlayer(AudioBuffer);
        camera = (IPCamera) getIntent().getSerializableExtra("camera");
        titleThem.setText(camera.getUID());
        BridgeService.setPlayBackTFInterface(this);
        BridgeService.setCustomPlayBackInterface(this);
        BridgeService.setCallBackMessage(this);
        ipCameraService = new IPCameraService();
        //获取sd卡状态和文件列表
        ipCameraService.getDevStatus(camera.getUID());
        // The answer to getDevStatus comes back through CallBackGetStatus and starts the chain
        // that leads to the file list.
        StartAudio();
    }

    private OrientationEventListener orientationEventListener;

    private void initView() {
        setScreenOrientationListen();
        // The animation is loaded once, on the first run, and reused afterwards. Its end listener
        // is the step that actually hides controlRl.
        exitAnimAction = new Runnable() {
            @Override
            public void run() {
                if (exitAnim == null) {
                    exitAnim = AnimationUtils.loadAnimation(PlayBackTFActivity.this, R.anim.exitalpha);
                    exitAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            controlRl.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
                controlRl.startAnimation(exitAnim);
            }
        };
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener(){

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap toggles the controls. Hiding cancels the pending fade so it can't run
                // later, and showing schedules a fade 6000 ms on.
                if (controlRl.getVisibility() == View.VISIBLE) {
                    controlRl.removeCallbacks(exitAnimAction);
                    controlRl.clearAnimation();
                    controlRl.setVisibility(View.GONE);
                } else {
                    controlRl.setVisibility(View.VISIBLE);
                    controlRl.postDelayed(exitAnimAction, 6000);
                }
                return true;
            }
        });
        myhsurfaceview.setOnTouchListener(this);
        myhsurfaceview.setLongClickable(true);   //设置长按响应
        // MyRender draws on the GL surface, and the H264 branch of mHandler feeds it frames.
        myRender = new MyRender(myhsurfaceview);
        myhsurfaceview.setRenderer(myRender);

        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                //加载更多数据
                int count = adapter.getData().size();
                // count is the number of entries already loaded. For example, with fileTFCount 120
                // and count 100, 150 is more than 120, so the else branch asks page
                // currentPageIndex+1 for the last 20 files.
                if (PAGE_SIZE + count <= fileTFCount) {
                    //加载更多
                    ipCameraService.getSDCardRecordFileList(camera.getUID(), currentPageIndex + 1, PAGE_SIZE);
                } else {
                    // When nothing is left, the load-more gesture is closed without a request.
                    int filecount = fileTFCount - count;
                    //全部加载
                    if (filecount == 0) {
                        smartRefreshLayout.finishLoadMore(1000, true, false);
                    } else {
                        ipCameraService.getSDCardRecordFileList(camera.getUID(), currentPageIndex + 1, filecount);
                    }
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull to refresh drops the list and reloads from page 0.
                currentPageIndex = 0;
                adapter.cleanData();
                ipCameraService.getSDCardRecordFileList(camera.getUID(), currentPageIndex, PAGE_SIZE);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new PlayBackAdapter(this, new ArrayList<>());
        adapter.setItemClickListen(new BaseAdapter.OnItemClickListen() {
            @Override
            public void onItemClick(View itemView, int position) {
                // The previous recording is unmarked and its playback is stopped before the new
                // one starts. Its bean is removed and re-added at the same index so the adapter
                // redraws that row.
                if (playVideo != null) {
                    //取消掉上次播放状态
                    playVideo.setSelected(false);
                    int index = adapter.getData().indexOf(playVideo);
                    if (index >= 0) {
                        adapter.getData().remove(index);
                        adapter.addDataAndNotify(index, playVideo);
                    }
                    ipCameraService.stopPlayBack(playVideo.getDid());
                }
                videoTime = 0;
                playVideo = adapter.getData(position);
                playVideo.setPlaying(true);
                pausePlay.setImageResource(R.drawable.pause_white);
                if (!audioPlayer.isAudioPlaying()) {
                    StartAudio();
                }
                playVideo.setSelected(true);
                playPb.setVisibility(View.VISIBLE);
                myhsurfaceview.setVisibility(View.GONE);
                playImg.setVisibility(View.GONE);
                playImgflag.setVisibility(View.GONE);
                adapter.notifyItemChanged(position);
                // Playback of the chosen file starts at offset 0. Frames then come back through
                // callBackPlaybackVideoData.
                ipCameraService.startPlayBack(playVideo.getDid(), playVideo.getPath(), 0, playVideo.getVideofilesize());
            }
        });
        recyclerView.setAdapter(adapter);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // The secondary bar follows the cached position on every change, including changes the
            // user makes.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //设置写入的位置
                seekBar.setSecondaryProgress((int) (playVideo.getmCachePose() * 10000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekBarTouchFlag = true;
                //设置写入的位置
                seekBar.setSecondaryProgress((int) (playVideo.getmCachePose() * 10000));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The target is passed as a share of the cached part. For example, progress 3000
                // with a cache of 0.6 (6000) sends 0.5 to PlayBackMovePos.
                seekBarTouchFlag = false;
                //进度条的位置,期望播放的位置
                float expectPos = seekBar.getProgress();
                //文件写入的位置
                float cachePose = playVideo.getmCachePose() * 10000;
                // The position is only moved when the target lies inside the cached range and
                // PlayBackMovePos returns a positive value. Otherwise the drag is just logged, and
                // the next frame puts the bar back.
                if (expectPos <= cachePose) {
                    //进度 < 文件缓存
                    long ret = NativeCaller.PlayBackMovePos(playVideo.getDid(), expectPos / cachePose);
                    Log.d(TAG,"PlayBackMovePos ret:" + ret);
                    if (ret > 0) {
                        NativeCaller.SetPlayBackPos(playVideo.getDid(), ret);
                    }
                } else {
                    Log.d(TAG, "期望播放位置 > 缓冲位置" + expectPos + ">" + cachePose);
                }
            }
        });
    }

    /**监听屏幕方向*/
    private void setScreenOrientationListen() {
        // Only acts when system auto-rotate is on. The sensor angle must lie within 10 degrees of
        // 0, 90, 180 or 270, so 85 asks for reverse landscape and 45 is ignored. rotation is only
        // logged.
        orientationEventListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN)
                    return;
                //是否开启手机自动旋转,开启了才跟随手机屏幕方向旋转
                //保证数据为竖屏是返回
                int rotation = 0;
                if (accelerometerRotation()) {
                    if (orientation > 350 || orientation < 10) {
                        rotation = 0;
                        PlayBackTFActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else if ((orientation > 80) && (orientation < 100)) {
                        rotation = 90;
                        PlayBackTFActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    } else if ((orientation > 170) && (orientation < 190)) {
                        rotation = 180;
                        PlayBackTFActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    } else if ((orientation > 260) && (orientation < 280)) {
                        rotation = 270;
                        PlayBackTFActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        return;
                    }
                    Log.d(TAG, String.valueOf(rotation));
                }
            }
        };
        // If the device can't report orientation, the listener stays off. onDestroy disables it in
        // either case.
        if (orientationEventListener.canDetectOrientation()) {
            orientationEventListener.enable();
        } else {
            orientationEventListener.disable();
        }
    }

    private boolean accelerometerRotation() {
        int screenchange = 0;
        try {
            // A missing setting leaves screenchange at 0, so auto-rotate is treated as off.
            screenchange = Settings.System.getInt(MainApplication.getApplication().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return screenchange == 1;
    }

    /**
     * 回放播放完成
     */
    private void playBackEnd() {
        // Flags the bean as finished so the next playOrPause restarts from 0 instead of toggling
        // pause. Leaves landscape when playback ends there.
        playVideo.setPlayEnd(true);
        playVideo.setPlaying(false);
        ipCameraService.stopPlayBack(playVideo.getDid());
        pausePlay.setImageResource(R.drawable._play_arrow_white);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 标题栏返回按钮
     */
    @OnClick(R.id.play_back_title_back)
    public void titleBack() {
        onBackPressed();
    }

    /**
     * 播放录像跟暂停
     */
    @OnClick(R.id.play_back_pause_play)
    public void playOrPause() {
        if (playVideo != null) {
            // A finished recording is restarted from offset 0. Otherwise the button toggles pause,
            // and audio is stopped or started along with it.
            if (playVideo.isPlayEnd()) {
                //播放完成
                playVideo.setPlaying(true);
                playVideo.setPlayEnd(false);
                pausePlay.setImageResource(R.drawable.pause_white);
                ipCameraService.startPlayBack(playVideo.getDid(), playVideo.getPath(), 0, playVideo.getFilesize());
            } else {
                if (playVideo.isPlaying()) {
                    pausePlay.setImageResource(R.drawable._play_arrow_white);
                    ipCameraService.pausePlayBack(playVideo.getDid(), false);
                    StopAudio();
                } else {
                    pausePlay.setImageResource(R.drawable.pause_white);
                    ipCameraService.pausePlayBack(playVideo.getDid(), true);
                    StartAudio();
                }
                // Flips the playing flag after the branch above has read its old value.
                playVideo.setPlaying(!playVideo.isPlaying());
            }
        }
    }

    /**
     * 横竖屏切换
     */
    @OnClick(R.id.play_back_switch_ori)
    public void switchOrientation() {
        // Asks for the opposite sensor-driven orientation. onConfigurationChanged then updates
        // orientation and the layout.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches on the video surface go to the gesture detector, which only reacts to single
        // taps.
        return gestureDetector.onTouchEvent(event);
    }
    //******************************sdk返回相关方法***************************************************

    //获取tf卡录像状态和文件列表
    @Override
    public void callBackRecordFileSearchResult(String did, String filename, long size, int recordcount, int pagecount, int pageindex, int pagesize, int bEnd) {
        Log.d(TAG, "CallBack_RecordFileSearchResult did: " + did + " filename: " + filename + " size: " + size + " recordcount :" + recordcount + "pagecount: " + pagecount + "pageindex:" + pageindex + "pagesize: " + pagesize + "bEnd:" + bEnd);
        // Called once for each file. Results for other devices are ignored. Each call updates the
        // total count and the current page used by onLoadMore.
        if (camera.getUID().equals(did)) {
            fileTFCount = recordcount;
            currentPageIndex = pageindex;
            final PlayBackBean bean = new PlayBackBean();
            bean.setDid(did);
            bean.setPath(filename);
            bean.setVideofilesize(size);
            // If PlayBackBean's equals matches the recording now playing, the new row is shown as
            // selected after a refresh.
            if (playVideo != null && playVideo.equals(bean)) {
                //选中正在播放的录像
                bean.setSelected(true);
            }
            // The bean is added on the handler's thread. TF_FILE_LIST goes into the same queue
            // afterwards, so the notify runs after every queued add.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.addData(bean);
                }
            });
            //列表加载完成
            if (bEnd == 1) {
                mHandler.sendEmptyMessage(TF_FILE_LIST);
            }
        }
    }

    /**
     * 回放获取到视频
     *
     * @param videobuf    数据
     * @param H264
     * @param len         数据长度
     * @param width       数据宽
     * @param height      数据搞
     * @param time        当前时间
     * @param frameType
     * @param originLen   原始长度
     * @param pos         已打开的文件的文件操作位置
     * @param cacheimePOS
     */
    @Override
    public void callBackPlaybackVideoData(byte[] videobuf, int H264, int len, int width, int height, int time, int frameType, int originLen, float pos, float cacheimePOS) {
        Log.d(TAG," videobuf:" + videobuf + " H264:" + H264 + " len:" + len + " width:" + width + " height:" + height + " time:" + time + "frameType:" + frameType + " originGrameLen:" + originLen + " pos:" + pos + " cachePOS:" + cacheimePOS);
        // Per the callback's own comments, frameType 100 marks the end of playback and 6 carries
        // audio. Any other type is a video frame.
        if (100 == frameType) {
            // 播放结束
            mHandler.sendEmptyMessage(END);
        } else if (6 == frameType) {
            //音频数据回调
            if (audioPlayer.isAudioPlaying()) {
                // Audio is queued only while the player is running, so chunks that arrive while
                // paused are dropped.
                CustomBufferHead head = new CustomBufferHead();
                CustomBufferData data = new CustomBufferData();
                head.length = len;
                head.startcode = AUDIO_BUFFER_START_CODE;
                data.head = head;
                data.data = videobuf;
                AudioBuffer.addData(data);
            }
        } else {
            // Fields are stored here and read by the handler, and playVideo takes the play and
            // cache positions that setSeekBarUi scales.
            videoTime = time;
            //文件安卓播放的位置
            playVideo.setmPos(pos);
            playVideo.setmCachePose(cacheimePOS);
            videodata = videobuf;
            videoDataLen = len;
            dvrVideoWidth = width;
            dvrVideoHeight = height;
            // The H264 argument selects the GL render path when it is 1, and a bitmap decode
            // otherwise.
            if (H264 == 1) {
                mHandler.sendEmptyMessage(this.H264);
            } else {
                mHandler.sendEmptyMessage(JPEG);
            }
        }
    }

    /**
     * 获取到的其他状态
     *
     * @param did
     * @param resultPbuf
     * @param cmd
     */
    @Override
    public void CallBackGetStatus(String did, String resultPbuf, int cmd) {
        Log.e(TAG, "DID:" + did + " resultPbuf:" + resultPbuf + " cmd:" + cmd);
        // Only this command is handled. record_sd_status must be a decimal integer string for
        // Integer.valueOf to turn it into arg1 for the TF_STATUS message.
        if (cmd == 24577) {
            String recordSdStatus = MyStringUtils.spitValue(resultPbuf, "record_sd_status");
            Message msg = mHandler.obtainMessage(TF_STATUS);
            msg.arg1 = Integer.valueOf(recordSdStatus);
            mHandler.sendMessage(msg);
        }
    }
}
