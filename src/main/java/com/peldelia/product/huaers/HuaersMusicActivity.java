/*
 * Drives a remote music player on one smart device: it shows the current song, lyrics and
 * progress, and turns button taps, popup choices and seek-bar drags into DeviceStatusInfo commands
 * built by the shared HuaersMusicControlHelper and sent through the presenter. The UI does not
 * trust its own taps for most state. Play state, progress, volume, source and mode are overwritten
 * by "device_state_report" messages whose sn matches this device's MAC. A full status report fills
 * musicInfo, and every button except volume and source stays blocked until then. Between progress
 * reports a one-second Runnable advances the seek bar and lyrics locally.
 */
package com.peldelia.product.huaers;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.res.ResourcesCompat;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.MusicInfo;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.http.HttpUtils;
import com.fentezo.baselib.http.response.DownloadResponseBody;
import com.fentezo.baselib.utils.FileUtil;
import com.fentezo.baselib.utils.SizeUtils;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peldelia.R;
import com.peldelia.product.huaers.contract.HuaersMusicContract;
import com.peldelia.product.huaers.ptr.HuaersMusicPtr;
import com.peldelia.product.huaers.utils.HuaersMusicControlHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import me.zhengken.lyricview.LyricView;

/**
 * Screen for one device passed in through the "device" intent extra; uses the presenter for both
 * the status query and control commands.
 */
public class HuaersMusicActivity extends BaseMvpActivity<HuaersMusicContract.Ptr>
        implements HuaersMusicContract.View, View.OnClickListener {

    /**
     * Song title and singer, filled from musicInfo in setViews.
     */
    private TextView mTvSongTitle, mTvAuthor;
    private ImageView mIvPlayOrder, mIvPlayPre, mIvPlayPause, mIvPlayNext, mIvPlaySound;

    /**
     * Elapsed and total time labels; the seek bar under them counts milliseconds, the same unit
     * fed to the lyric view.
     */
    private TextView mTvTimeCurrent, mTvTimeTotal;
    private SeekBar mSeekBar;//播放进度条

    private TextView mTvMusicSource, mTvMusicList;

    private TextView mTvSongAuthor, mTvLyricAuthor, mTvAlbums;//歌曲作者--歌词作者--专辑

    private HuaersMusicControlHelper controlHelper;

    /**
     * Taken from the device in onCreate and passed to every helper command builder.
     */
    private int deviceId;
    /**
     * Set only by play and progress reports; decides whether the play/pause button sends pause or
     * play.
     */
    private boolean isPlay = false;

    /**
     * Built on first use in showVolumePop and reused afterwards, together with its seek bar and
     * the two step buttons.
     */
    private PopupWindow volumePopWindow;
    private SeekBar mSoundSeek;
    private ImageView volumeDes, volumeInc;
    /**
     * Each of these list popups is created lazily on its first show and then reused.
     */
    private ListPopupWindow sourcePop, listPop, modePop;
    /**
     * Menu labels. The position clicked is the index used by the popup handlers, and for modes it
     * is offset by one.
     */
    private final String[] sources = new String[]{"本地", "蓝牙", "外部"};
    private final String[] list = new String[]{"播放列表", "收藏列表", "本地列表"};
    private final String[] modes = new String[]{"顺序循环", "单曲循环", "随机播放"};
    private LyricView lyricView;
    private ImageView ivSong, mIvStar;

    /**
     * Null until a full status report (action "status") arrives; onClick refuses every action
     * while it is null.
     */
    private MusicInfo musicInfo;

    /**
     * Written only by source reports. 0 means local, and any other value blocks the playback
     * controls in onClick.
     */
    private int currentSource;//本地 ,外部, 蓝牙
    /**
     * Updated by volume reports and by drags of the volume bar; copied into the volume seek bar
     * each time the popup opens.
     */
    private int currentVolume;
    /**
     * 1 is loop, 2 is single repeat, 3 is random, matching the mode icons chosen below.
     */
    private int currentMode;

    private Device device;

    /**
     * Reads the device before anything else because deviceId, the title and the first query all
     * depend on it. It then asks the presenter for the device status, seeded with any MusicInfo
     * the helper singleton holds for this deviceId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = getIntent().getParcelableExtra("device");
        deviceId = device.getDeviceId();
        controlHelper = HuaersMusicControlHelper.getInstance();
        setContentView(R.layout.app_activity_huaers_music);
        setTitle(device.getDeviceName());
        getPresenter().queryDeviceStatus(controlHelper.getMusicInfo(deviceId));
    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void initView() {

        mTvSongTitle = findViewById(R.id.tv_song_title);
        mTvAuthor = findViewById(R.id.tv_author);

        mIvPlayOrder = findViewById(R.id.img_play_order);
        mIvPlayPre = findViewById(R.id.img_play_pre);
        mIvPlayPause = findViewById(R.id.img_play_pause);
        mIvPlayNext = findViewById(R.id.img_play_next);
        mIvPlaySound = findViewById(R.id.img_play_sound);

        mTvTimeCurrent = findViewById(R.id.tv_time_current);
        mTvTimeTotal = findViewById(R.id.tv_time_total);
        mSeekBar = findViewById(R.id.seek_bar);

        mTvMusicSource = findViewById(R.id.tv_music_source);
        mTvMusicList = findViewById(R.id.tv_music_list);

        mTvSongAuthor = findViewById(R.id.tv_song_author);
        mTvLyricAuthor = findViewById(R.id.tv_lyric_author);
        mTvAlbums = findViewById(R.id.tv_albums);

        mTvAlbums.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mTvAlbums.setSingleLine(true);
        mTvAlbums.setFocusable(true);
        mTvAlbums.setFocusableInTouchMode(true);

        lyricView = findViewById(R.id.lyricView);
        ivSong = findViewById(R.id.ivSong);
        mIvStar = findViewById(R.id.ivStar);

    }

    /**
     * Wires every control to onClick. The progress bar sends a seek command only when the finger
     * lifts, so a drag produces a single command and not one per step.
     */
    @Override
    protected void initListener() {

        mIvPlayPause.setOnClickListener(this);
        mIvPlayOrder.setOnClickListener(this);
        mIvPlayPre.setOnClickListener(this);
        mIvPlayNext.setOnClickListener(this);
        mIvPlaySound.setOnClickListener(this);
        mTvMusicList.setOnClickListener(this);
        mIvStar.setOnClickListener(this);
        mTvMusicSource.setOnClickListener(this);

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Progress is in milliseconds. Releasing at 90000 asks the device to jump to 1:30.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int p = seekBar.getProgress();
                DeviceStatusInfo cmd = controlHelper.setPlayProgress(deviceId, p);
                getPresenter().controlDevice(cmd);
            }
        });
    }

    /**
     * Single dispatcher for all control taps. Play, previous, next, mode, favourite and list
     * require the local source (currentSource 0). Volume and source stay usable whatever the
     * source is, so the user can switch back.
     */
    @Override
    public void onClick(View v) {

        // musicInfo is only filled by a full status report, so until the device answers, every tap
        // ends here.
        if (musicInfo == null) {
            showToast("设备发生异常，无法操作，请退出后重试");
            return;
        }

        int id = v.getId();

        if (id == R.id.img_play_pause) {

            if (currentSource != 0) {//播放时需要切换到本地音源
                showToast("请切换至本地音源");
                return;
            }

            // The button is a toggle driven by isPlay. The icon itself is not changed here but
            // waits for the device's play report.
            if (isPlay) {

                DeviceStatusInfo pause = controlHelper.pause(deviceId);
                getPresenter().controlDevice(pause);
            } else {
                DeviceStatusInfo pause = controlHelper.play(deviceId);
                getPresenter().controlDevice(pause);
            }

        } else if (id == R.id.img_play_pre) {

            if (currentSource != 0) {//播放时需要切换到本地音源
                showToast("请切换至本地音源");
                return;
            }

            DeviceStatusInfo pause = controlHelper.playPre(deviceId);
            getPresenter().controlDevice(pause);

        } else if (id == R.id.img_play_next) {

            if (currentSource != 0) {//播放时需要切换到本地音源
                showToast("请切换至本地音源");
                return;
            }
            DeviceStatusInfo pause = controlHelper.playNext(deviceId);
            getPresenter().controlDevice(pause);

        } else if (id == R.id.img_play_sound) {
            showVolumePop();

        } else if (id == R.id.tv_music_source) {
            showSourcePop();

        } else if (id == R.id.img_play_order) {

            if (currentSource != 0) {//播放时需要切换到本地音源
                showToast("请切换至本地音源");
                return;
            }
            showModePop();

        } else if (id == R.id.ivStar) {

            if (currentSource != 0) {//播放时需要切换到本地音源
                showToast("请切换至本地音源");
                return;
            }

            // The star flips its selected state and icon at once, without waiting for a report,
            // and the collect or unCollect command carries the current song's musicId.
            if (v.isSelected()) {
                DeviceStatusInfo s = controlHelper.unCollect(deviceId, musicInfo.getMusicId());
                getPresenter().controlDevice(s);
                mIvStar.setSelected(false);
                mIvStar.setImageDrawable(getResources().getDrawable(R.drawable.app_ic_star));
            } else {
                DeviceStatusInfo s = controlHelper.collect(deviceId, musicInfo.getMusicId());
                getPresenter().controlDevice(s);
                mIvStar.setSelected(true);
                mIvStar.setImageDrawable(getResources().getDrawable(R.drawable.app_ic_star_checked));
            }


        } else if (id == R.id.tv_music_list) {

            if (currentSource != 0) {//播放时需要切换到本地音源
                showToast("请切换至本地音源");
                return;
            }

            showListPop();
        }
    }

    /**
     * Lets the user pick a play mode. The list position is turned into the device's 1-based mode
     * code, and the icon is updated right away.
     */
    private void showModePop() {
        if (modePop == null) {
            modePop = new ListPopupWindow(this);
            modePop.setWidth(300);
            modePop.setHeight(ListPopupWindow.WRAP_CONTENT);
            modePop.setAnchorView(mIvPlayOrder);
            modePop.setAdapter(new ArrayAdapter<>(this, R.layout.app_list_pop_text_item, modes));
            modePop.setModal(true);
            modePop.setOnItemClickListener((parent, view, position, id) -> {


                modePop.dismiss();
                // Position 0 ("顺序循环") becomes mode 1 and shows the loop icon. Position 2 becomes
                // mode 3 and shows the random icon.
                currentMode = position + 1;
                DeviceStatusInfo cmd = controlHelper.changeMode(deviceId, currentMode);
                getPresenter().controlDevice(cmd);

                if (currentMode == 1) {//循环
                    mIvPlayOrder.setImageDrawable(getResources().getDrawable(R.drawable.app_bgmusic_play_recycler));
                } else if (currentMode == 2) {
                    mIvPlayOrder.setImageDrawable(getResources().getDrawable(R.drawable.app_bgmusic_play_single));

                } else if (currentMode == 3) {//随机
                    mIvPlayOrder.setImageDrawable(getResources().getDrawable(R.drawable.app_bgmusic_play_random));
                }


            });

        }
        modePop.show();
    }

    /**
     * Opens HuaersListActivity for one of the three lists, passing the list index as "type"
     * together with the device.
     */
    private void showListPop() {

        if (listPop == null) {
            listPop = new ListPopupWindow(this);
            listPop.setWidth(ListPopupWindow.WRAP_CONTENT);
            listPop.setHeight(ListPopupWindow.WRAP_CONTENT);
            listPop.setAnchorView(mTvMusicList);
            listPop.setAdapter(new ArrayAdapter<>(this, R.layout.app_list_pop_text_item, list));
            listPop.setModal(true);
            listPop.setOnItemClickListener((parent, view, position, id) -> {

                listPop.dismiss();
                Intent intent = new Intent(this, HuaersListActivity.class);

                intent.putExtra("type", position);
                intent.putExtra("device", device);

                // Only the play list gets the current song, so the list screen can refer to what
                // is playing.
                if (position == 0) {//播放列表
                    intent.putExtra("musicInfo", musicInfo);
                }
                // Request code 1 is the one onActivityResult checks before starting the chosen
                // song.
                startActivityForResult(intent, 1, null);
            });
        }
        listPop.show();
    }

    /**
     * Changes the audio source. The label changes immediately, but the stored currentSource waits
     * for the device's source report.
     */
    private void showSourcePop() {
        if (sourcePop == null) {
            sourcePop = new ListPopupWindow(this);
            sourcePop.setWidth(ListPopupWindow.WRAP_CONTENT);
            sourcePop.setHeight(ListPopupWindow.WRAP_CONTENT);
            sourcePop.setAnchorView(mTvMusicSource);
            sourcePop.setAdapter(new ArrayAdapter<>(this, R.layout.app_list_pop_text_item, sources));
            sourcePop.setModal(true);
            sourcePop.setOnItemClickListener((parent, view, position, id) -> {
                sourcePop.dismiss();
                String s = sources[position];
                mTvMusicSource.setText(s);

                // Only the local choice enables the seek bar here. Disabling it for the other
                // sources happens when their source report arrives.
                if (position == 0) {
                    mSeekBar.setEnabled(true);
                }
                // Sends a 1-based code. Picking "本地" (position 0) sends 1, while source reports
                // use 0 for local, 1 for external and 3 for Bluetooth.
                DeviceStatusInfo cmd = controlHelper.changeSource(deviceId, position + 1);
                getPresenter().controlDevice(cmd);
            });
        }
        sourcePop.show();
    }

    /**
     * Builds the volume popup once, then each time resyncs its bar to currentVolume and shows it
     * slightly above the screen centre.
     */
    private void showVolumePop() {

        if (volumePopWindow == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.app_popupwindow_seekbar, null);
            // The popup spans the screen minus 50dp. On a 1080-pixel screen where 50dp is 150
            // pixels, it is 930 pixels wide.
            int width = SizeUtils.getScreenWidth(this) - SizeUtils.dp2px(this, 50f);
            volumePopWindow = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable is set so that, together with outside-touchable, a tap outside
            // the window dismisses it.
            volumePopWindow.setBackgroundDrawable(new ColorDrawable());
            volumePopWindow.setTouchable(true);
            volumePopWindow.setFocusable(true);
            volumePopWindow.setOutsideTouchable(true);
            mSoundSeek = contentView.findViewById(R.id.seek_bar);
            volumeDes = contentView.findViewById(R.id.img_volume_dec);
            volumeInc = contentView.findViewById(R.id.img_volume_inc);

            mSoundSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                    // Stores the level when the drag ends, so reopening the popup before a volume
                    // report comes back still shows it.
                    currentVolume = seekBar.getProgress();
                    DeviceStatusInfo cmd = controlHelper.changeVolume(deviceId, seekBar.getProgress());
                    getPresenter().controlDevice(cmd);
                }
            });


            // Step buttons move the bar by one and send the resulting level. SeekBar clamps to its
            // range, so at 0 a further decrease resends 0.
            volumeDes.setOnClickListener(v -> {
                mSoundSeek.setProgress(mSoundSeek.getProgress() - 1);
                DeviceStatusInfo cmd = controlHelper.changeVolume(deviceId, mSoundSeek.getProgress());
                getPresenter().controlDevice(cmd);
            });
            volumeInc.setOnClickListener(v -> {
                mSoundSeek.setProgress(mSoundSeek.getProgress() + 1);
                DeviceStatusInfo cmd = controlHelper.changeVolume(deviceId, mSoundSeek.getProgress());
                getPresenter().controlDevice(cmd);
            });
        }
        mSoundSeek.setProgress(currentVolume);
        volumePopWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, SizeUtils.dp2px(this, -30f));
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public HuaersMusicContract.Ptr bindPresenter() {
        return new HuaersMusicPtr(this);
    }

    /**
     * Shows a loading message. A status query gets its own text, and control commands show the
     * shared "executing" string.
     */
    @Override
    public void onControlReq(boolean isQuery) {
        if (isQuery) {
            loadProgress("获取设备状态");
        } else {
            loadProgress(R.string.executing);
        }

    }

    /**
     * The presenter's answer to a command only closes the progress dialog. The real state arrives
     * later through onMsgReport.
     */
    @Override
    public void onControlCallBack(String cmd) {
        dismissProgress(null);
    }

    /**
     * Accepts only control_mgmt / device_state_report messages and parses them with Gson's tree
     * API. It drops the message whenever the device object, device_status, or a non-empty sn equal
     * to this device's MAC is missing. UI changes then run on the main thread.
     */
    @Override
    protected void onMsgReport(String event, String msgType, int result, String msg) {
        super.onMsgReport(event, msgType, result, msg);

        if (!"control_mgmt".equals(event)) {
            return;
        }

        if (!"device_state_report".equals(msgType)) {
            return;
        }

        // The progress dialog is closed for any state report of this type, before checking which
        // device it belongs to.
        dismissProgress(null);

        JsonElement jsonElement = JsonParser.parseString(msg);
        if (jsonElement == null) {
            return;
        }

        JsonObject asJsonObject = jsonElement.getAsJsonObject();
        JsonObject deviceObj = asJsonObject.get("device").getAsJsonObject();
        if (deviceObj == null) {
            return;
        }

        JsonElement status = deviceObj.get("device_status");
        if (status == null) {
            return;
        }

        final JsonObject dataJson = status.getAsJsonObject();
        if (!dataJson.has("sn")) {
            return;
        }

        String sn = dataJson.get("sn").getAsString();
        if (TextUtils.isEmpty(sn)) {
            return;
        }

        if (!device.getDeviceMac().equals(sn)) {
            return;
        }

        runOnUiThread(() -> {

            // First maps the action name to a small code. Names not listed leave -1, and codes 6
            // and 7 have no case in the second switch, so those reports change nothing.
            String action = dataJson.get("action").getAsString();
            int actionType = -1;
            switch (action) {
                case "status":
                    actionType = 0;
                    break;

                case "play":
                    actionType = 1;
                    break;

                case "playProgress":
                    actionType = 2;
                    break;

                case "volume":
                    actionType = 3;
                    break;

                case "source":
                    actionType = 4;
                    break;

                case "mode":
                    actionType = 5;
                    break;

                case "unCollect":
                    actionType = 6;
                    break;

                case "collect":
                    actionType = 7;
                    break;
            }

            switch (actionType) {
                // A full status report has the song as a JSON string in "value" plus volume and
                // mode. After applying them, it sends a source change with code 1 and refreshes
                // all song views.
                case 0://全量状态上报
                    String json = dataJson.get("value").getAsString();
                    currentVolume = dataJson.get("volume").getAsInt();
                    currentMode = dataJson.get("mode").getAsInt();
                    Gson gson = new Gson();
                    musicInfo = gson.fromJson(json, MusicInfo.class);

                    if (currentMode == 1) {//循环
                        mIvPlayOrder.setImageDrawable(getResources().getDrawable(R.drawable.app_bgmusic_play_recycler));
                    } else if (currentMode == 2) {
                        mIvPlayOrder.setImageDrawable(getResources().getDrawable(R.drawable.app_bgmusic_play_single));

                    } else if (currentMode == 3) {//随机
                        mIvPlayOrder.setImageDrawable(getResources().getDrawable(R.drawable.app_bgmusic_play_random));
                    }

                    DeviceStatusInfo cmd = controlHelper.changeSource(deviceId, 1);
                    getPresenter().controlDevice(cmd);

                    setViews();
                    break;

                // Play values: 1 is playing, 2 is paused, 3 is error. Pause and error stop the
                // local ticker, and error also rewinds the bar, lyrics and time to 0. A value of 1
                // does not start the ticker; the next progress report does that.
                case 1://播放状态上报
                    int play = dataJson.get("value").getAsInt();
                    switch (play) {
                        case 1://播放中
                            isPlay = true;
                            mIvPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.smart_bgmusic_play_pause));
                            break;
                        case 2://暂停
                            isPlay = false;
                            uiHandler.removeCallbacks(timeProgress);
                            mIvPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.smart_bgmusic_play_play));
                            break;
                        case 3://播放错误
                            isPlay = false;
                            showToast("音乐播放错误");
                            mSeekBar.setProgress(0);
                            lyricView.setCurrentTimeMillis(0);
                            mTvTimeCurrent.setText(HuaersMusicControlHelper.getInstance().ms2ms(0));
                            uiHandler.removeCallbacks(timeProgress);
                            mIvPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.smart_bgmusic_play_play));
                            break;
                    }
                    break;

                // A progress report also means the song is playing. The ticker is removed before
                // it is reposted so only one copy is ever pending. A report of 61000 then shows
                // 1:01, and the ticker moves it to 62000 a second later.
                case 2://播放进度上报
                    int value = dataJson.get("value").getAsInt();
                    isPlay = true;
                    mIvPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.smart_bgmusic_play_pause));
                    mSeekBar.setProgress(value);

                    lyricView.setCurrentTimeMillis(value);
                    mTvTimeCurrent.setText(HuaersMusicControlHelper.getInstance().ms2ms(value));

                    uiHandler.removeCallbacks(timeProgress);
                    uiHandler.postDelayed(timeProgress, 1000);
                    break;

                // The volume bar exists only after the popup has been opened once. Before then,
                // only currentVolume is kept and applied the next time the popup is shown.
                case 3://音量上报
                    currentVolume = dataJson.get("value").getAsInt();
                    if (mSoundSeek != null) {
                        mSoundSeek.setProgress(currentVolume);
                    }
                    break;

                // Source codes: 0 shows "本地" and allows seeking, 1 shows "外部", 3 shows "蓝牙". Other
                // values leave the label and bar as they were.
                case 4://音源上报
                    currentSource = dataJson.get("value").getAsInt();
                    if (currentSource == 0) {//本地
                        mTvMusicSource.setText("本地");
                        mSeekBar.setEnabled(true);

                    } else if (currentSource == 1) {
                        mTvMusicSource.setText("外部");
                        mSeekBar.setEnabled(false);
                    } else if (currentSource == 3) {
                        mTvMusicSource.setText("蓝牙");
                        mSeekBar.setEnabled(false);
                    }
                    break;

                case 5://模式上报
                    currentMode = dataJson.get("value").getAsInt();
                    if (currentMode == 1) {//循环
                        mIvPlayOrder.setImageDrawable(getResources().getDrawable(R.drawable.app_bgmusic_play_recycler));
                    } else if (currentMode == 2) {
                        mIvPlayOrder.setImageDrawable(getResources().getDrawable(R.drawable.app_bgmusic_play_single));

                    } else if (currentMode == 3) {//随机
                        mIvPlayOrder.setImageDrawable(getResources().getDrawable(R.drawable.app_bgmusic_play_random));
                    }
                    break;
            }

        });


    }

    /**
     * Fills every song view from musicInfo and does nothing when it is null. It is called after a
     * full status report.
     */
    private void setViews() {


        if (musicInfo != null) {

            // Local songs cannot be collected, so the star is hidden. For others, isCollection "0"
            // means not collected, and any other value shows the filled star.
            if (musicInfo.isLocal()) {
                mIvStar.setVisibility(View.GONE);
            } else {
                mIvStar.setVisibility(View.VISIBLE);

                if ("0".equals(musicInfo.getIsCollection())) {
                    mIvStar.setSelected(false);
                    mIvStar.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.app_ic_star, null));
                } else {
                    mIvStar.setSelected(true);
                    mIvStar.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.app_ic_star_checked, null));

                }
            }


            String musicName = musicInfo.getMusicName();

            mTvSongTitle.setText(musicName);
            mTvAuthor.setText(musicInfo.getSingerName());

            mTvSongAuthor.setText(musicInfo.getSongAuthorName());
            mTvLyricAuthor.setText(musicInfo.getLyricAuthorName());

            // Shows only the first album name, or "未知" when the array is null or empty.
            if (musicInfo.getAlbumNames() != null && musicInfo.getAlbumNames().length > 0) {
                mTvAlbums.setText(musicInfo.getAlbumNames()[0]);

            } else {
                mTvAlbums.setText("未知");
            }

            // The duration comes in two formats. For local songs it is milliseconds as an integer.
            // For other songs it is a string like "00:04:10", or "0" when unknown. An empty value
            // or "0" falls back to a fixed 04:10.
            String length = musicInfo.getLength();

            boolean local = musicInfo.isLocal();

            if (TextUtils.isEmpty(length)) {
                mTvTimeTotal.setText("04:10");
                mSeekBar.setMax(HuaersMusicControlHelper.getInstance().hhmmss2ms("00:04:10"));
            } else {
                if (local) {
                    int l = Integer.parseInt(length);
                    mTvTimeTotal.setText(HuaersMusicControlHelper.getInstance().ms2ms(l));
                    mSeekBar.setMax(l);
                } else {

                    if (length.equals("0")) {
                        mTvTimeTotal.setText("04:10");
                        mSeekBar.setMax(HuaersMusicControlHelper.getInstance().hhmmss2ms("00:04:10"));

                    } else {
                        // Characters 3 to 8 of "00:04:10" are "04:10", so the label drops the hour
                        // part while the seek bar max uses the full string.
                        String substring = length.substring(3, 8);
                        mTvTimeTotal.setText(substring);
                        mSeekBar.setMax(HuaersMusicControlHelper.getInstance().hhmmss2ms(length));

                    }
                }
            }

            // Loads the cover art and shows a built-in picture if loading fails.
            Glide.with(this).load(musicInfo.getPicUrl()).error(R.drawable.scene_icon_5).into(ivSong);

            String lrcUrl = musicInfo.getLrcUrl();
            if (!TextUtils.isEmpty(lrcUrl)) {

                // Downloads the lyric file to a fresh cache path each time. A failed download
                // clears the lyric view, and a song without a lyric URL clears both the view and
                // FileUtil's lyric directory.
                HttpUtils.getWithRange(lrcUrl, null, getSavePath(), new DownloadResponseBody.DownloadListener() {
                    @Override
                    public void onStart(long totalLength) {

                    }

                    @Override
                    public void onDownload(final long length, final long fileSize, final int percent) {
                    }

                    @Override
                    public void onFailure(String message) {
                        lyricView.setLyricFile(null);
                    }

                    @Override
                    public void onComplete(String path) {
                        File file = new File(path);
                        lyricView.setLyricFile(file);
                    }
                });

            } else {
                FileUtil.clearLyricDir();
                lyricView.setLyricFile(null);
            }
        }
    }

    /**
     * Handles the pick returned by the list screen (request 1, result 1). A local pick is sent as
     * an index only; any other pick sends the whole list with the chosen index, which defaults to
     * 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 1) {
            ArrayList musicList = data.getParcelableArrayListExtra("musicList");
            boolean isLocal = data.getBooleanExtra("local", false);

            int index = data.getIntExtra("index", 0);//位置

            if (isLocal) {
                DeviceStatusInfo s = HuaersMusicControlHelper.getInstance().playLocalSong(deviceId, index);
                getPresenter().controlDevice(s);
            } else {
                DeviceStatusInfo s = HuaersMusicControlHelper.getInstance().playSongList(deviceId, musicList, index);
                getPresenter().controlDevice(s);
            }
        }
    }

    /**
     * Local clock between progress reports. It adds 1000 ms to the bar, lyrics and time label each
     * second and reschedules itself until a pause, error or new progress report removes it.
     */
    Runnable timeProgress = new Runnable() {

        @Override
        public void run() {

            int progress = mSeekBar.getProgress();
            progress += 1000;
            mSeekBar.setProgress(progress);
            lyricView.setCurrentTimeMillis(progress);
            mTvTimeCurrent.setText(HuaersMusicControlHelper.getInstance().ms2ms(progress));
            uiHandler.postDelayed(this, 1000);
        }
    };


    /**
     * Calls FileUtil.clearLyricDir when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        FileUtil.clearLyricDir();
    }

    /**
     * Builds a path under the app cache's "lyric" folder, creating the folder if needed. The
     * random UUID name keeps each download from overwriting an earlier one.
     */
    private String getSavePath() {
        final String dir = getCacheDir() + "/lyric/";
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dir + UUID.randomUUID() + ".lrc";
    }
}
