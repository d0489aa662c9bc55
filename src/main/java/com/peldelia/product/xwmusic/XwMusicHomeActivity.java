/*
 * Remote-controls a background-music device from one screen. onCreate reads the Device extra and
 * asks the presenter to connect by MAC address, and onConnected then queries the full status.
 * Status comes back both as command responses (onControlCallBack) and as pushed reports
 * (onMsgReport). Both parse the device_status JSON through XwBgMusicControlHelper into an
 * XwBgMusic and apply it on the UI thread with setPlayerStatus, which updates the views and the
 * cached state fields. Click handlers build DeviceStatusInfo commands from those cached fields and
 * pass them to the presenter, while a one-second Runnable advances the progress bar locally
 * between reports.
 */
package com.peldelia.product.xwmusic;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.utils.SizeUtils;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.dialog.EditDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.peldelia.R;
import com.peldelia.product.xwmusic.beans.Song;
import com.peldelia.product.xwmusic.beans.XwBgMusic;
import com.peldelia.product.xwmusic.contract.XwMusicContract;
import com.peldelia.product.xwmusic.ptr.XwMusicPtr;
import com.peldelia.product.xwmusic.utils.XwBgMusicControlHelper;

import org.json.JSONObject;

public class XwMusicHomeActivity extends BaseMvpActivity<XwMusicContract.Ptr> implements
        XwMusicContract.View {

    /**
     * Taken from the "device" intent extra, and onCreate dereferences it at once, so the activity
     * cannot start without that extra.
     */
    private Device device;
    private int deviceId;
    /**
     * Last reported volume; every time the volume popup opens, its seek bar is reset to this
     * value.
     */
    private int currentVolume;
    /**
     * Cached from the last report, not from the last click, so the toggles invert the reported
     * state; clicking twice before a report arrives sends the same command twice.
     */
    private boolean isPlay = false;
    private boolean isSoundOff = false;
    private boolean isPowerOff = false;
    private TextView mTvSongTitle;
    private TextView mTvAuthor;
    private TextView mTvTimeCurrent;
    private TextView mTvTimeTotal;
    private SeekBar mSeekBar;
    private ImageView mIvPower;
    private ImageView mIvPlayOrder;
    private ImageView mIvPlayPre;
    private ImageView mIvPlayPause;
    private ImageView mIvPlayNext;
    private ImageView mIvPlaySound;
    /**
     * Stays null until a report carries mode status, and while it is null changeModeOrder sends
     * nothing because no enum value matches.
     */
    private XwBgMusic.MODE mMode;
    /**
     * The declaration order of the MODE enum is the order in which changeModeOrder cycles the play
     * mode.
     */
    private XwBgMusic.MODE[] modeValues;
    /**
     * Set only from reports; setPlayerStatus uses it to decide whether the local progress ticking
     * may run.
     */
    private XwBgMusic.SOURCE mSource;
    private XwBgMusicControlHelper controlHelper;
    private TextView mTvMusicSource;
    private ImageView mIvSoundOff;
    /**
     * Mutated copies, so the color filters set later tint only these views and not other drawables
     * that share the same resource state.
     */
    private Drawable soundDrawable;
    private Drawable powerDrawable;
    private TextView mTvMusicList;
    /**
     * The popup and its views are created on the first showVolumePop call and reused afterwards;
     * mSoundSeek stays null until then, which is why setPlayerStatus checks it.
     */
    private PopupWindow volumePopWindow;
    private SeekBar mSoundSeek;
    private ImageView volumeDes;
    private ImageView volumeInc;
    /**
     * Built on the first source click and reused for every later click.
     */
    private ListPopupWindow listPopupWindow;
    private XwBgMusic.SOURCE[] sourceValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = getIntent().getParcelableExtra("device");
        deviceId = device.getDeviceId();
        modeValues = XwBgMusic.MODE.values();
        sourceValue = XwBgMusic.SOURCE.values();
        controlHelper = XwBgMusicControlHelper.getInstance();
        setContentView(R.layout.app_activity_xw_music_home);
        setTitle(device.getDeviceName());
        addRightIcon(R.drawable.icon_search, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSearchDialog();
            }
        });
        // Starts the connection; the presenter reports back through onConnecting, onConnected or
        // onConnectFailed.
        getPresenter().connectToMusic(device.getDeviceMac());
    }

    private void showSearchDialog() {
        EditDialog editPopDialog = PopViewHelper.getEditPopDialog(this);
        editPopDialog.setTitle("搜索歌曲")
                .setTip("请输入要搜索的歌曲，进行在线播放")
                .setOnNegativeClick(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setOnPositiveClick(getString(R.string.app_search), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String editStr = editPopDialog.getEditStr();
                        // On invalid input the method returns before dismissing, so the dialog
                        // stays open for another try.
                        if (!checkInputAndToast(editStr)) {
                            return;
                        }
                        dialogInterface.dismiss();
                        // The query is trimmed and sent through the presenter in the same way as
                        // the other commands.
                        DeviceStatusInfo deviceStatusInfo = controlHelper.querySongOnline(deviceId, editStr.trim());
                        getPresenter().controlDevice(deviceStatusInfo);
                    }
                });
        editPopDialog.show();
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void initView() {
        mTvSongTitle = ((TextView) findViewById(R.id.tv_song_title));
        mTvAuthor = ((TextView) findViewById(R.id.tv_author));
        mIvPlayOrder = ((ImageView) findViewById(R.id.img_play_order));
        mIvPlayPre = ((ImageView) findViewById(R.id.img_play_pre));
        mIvPlayPause = ((ImageView) findViewById(R.id.img_play_pause));
        mIvPlayNext = ((ImageView) findViewById(R.id.img_play_next));
        mIvPlaySound = ((ImageView) findViewById(R.id.img_play_sound));
        mTvTimeCurrent = ((TextView) findViewById(R.id.tv_time_current));
        mTvTimeTotal = ((TextView) findViewById(R.id.tv_time_total));
        mSeekBar = ((SeekBar) findViewById(R.id.seek_bar));
        mIvPower = ((ImageView) findViewById(R.id.img_power));
        mTvMusicSource = ((TextView) findViewById(R.id.tv_music_source));
        mTvMusicList = ((TextView) findViewById(R.id.tv_music_list));
        mIvSoundOff = ((ImageView) findViewById(R.id.img_sound_off));

        // mutate() is called before the drawable is stored, so the power and mute tints cannot
        // leak into other uses of these resources.
        soundDrawable = getResources().getDrawable(R.drawable.app_bgmusic_sound_off).mutate();
        mIvSoundOff.setImageDrawable(soundDrawable);
        powerDrawable = getResources().getDrawable(R.drawable.app_bgmusic_power).mutate();
        mIvPower.setImageDrawable(powerDrawable);
    }

    /**
     * 更新播放器状态
     */
    public void setPlayerStatus(XwBgMusic xwBgMusic) {
        // Each block below runs only when its isHas flag is set, so a partial report updates only
        // what it carries and leaves the other views and cached fields as they were.
        Song currentSong = xwBgMusic.getCurrentSong();
        if (currentSong != null) {
            mTvSongTitle.setText(currentSong.getSongTitle());
            mTvAuthor.setText(currentSong.getSongArtist());
            // Durations and progress are in milliseconds, because calculateTime divides by 1000.
            // With a duration of 0 the seek bar max and the times are left unchanged, and progress
            // is applied only when the duration is known.
            if (currentSong.getSongDuration() != 0) {
                mSeekBar.setMax(currentSong.getSongDuration());
                mTvTimeTotal.setText(calculateTime(currentSong.getSongDuration()));
                if (xwBgMusic.isHasProgress()) {
                    mSeekBar.setProgress(xwBgMusic.getPlayProgress());
                    mTvTimeCurrent.setText(calculateTime(xwBgMusic.getPlayProgress()));
                }
            }
        }
        if (xwBgMusic.isHasPowerStatus()) {
            isPowerOff = !xwBgMusic.isPowerOn();
            // When the device is on, the power icon is tinted with the theme color; when it is
            // off, the tint is cleared.
            if (isPowerOff) {
                powerDrawable.clearColorFilter();
            } else {
                powerDrawable.setColorFilter(getResources().getColor(R.color.app_themeColor), PorterDuff.Mode.SRC_ATOP);
            }
        }
        if (xwBgMusic.isHasSourceStatus()) {
            XwBgMusic.SOURCE source = xwBgMusic.getSource();
            // A missing source is shown as local.
            if (source == null) {
                mSource = XwBgMusic.SOURCE.local;
                mTvMusicSource.setText("本地");
            } else {
                switch (source) {
                    case local:
                        mSource = XwBgMusic.SOURCE.local;
                        mTvMusicSource.setText("本地");
                        break;
                    case linein:
                        mSource = XwBgMusic.SOURCE.linein;
                        mTvMusicSource.setText("外音");
                        break;
                    case bluetooth:
                        mSource = XwBgMusic.SOURCE.bluetooth;
                        mTvMusicSource.setText("蓝牙");
                        // Bluetooth playback has no track timing here, so the bar and both time
                        // labels are reset to 00:00, and the play-status block below also stops
                        // the ticking for this source.
                        mSeekBar.setMax(0);
                        mSeekBar.setProgress(0);
                        mTvTimeTotal.setText("00:00");
                        mTvTimeCurrent.setText("00:00");
                        break;
                }
            }
        }
        if (xwBgMusic.isHasModeStatus()) {
            mMode = xwBgMusic.getMode();
            switch (xwBgMusic.getMode()) {
                case list:
                    mIvPlayOrder.setImageResource(R.drawable.app_bgmusic_play_order);
                    break;
                case cycle:
                    mIvPlayOrder.setImageResource(R.drawable.app_bgmusic_play_recycler);
                    break;
                case random:
                    mIvPlayOrder.setImageResource(R.drawable.app_bgmusic_play_random);
                    break;
                case single:
                    mIvPlayOrder.setImageResource(R.drawable.app_bgmusic_play_single);
                    break;
            }
        }
        if (xwBgMusic.isHasVolume()) {
            // The volume arrives as a string and is parsed to an int, which is also the scale of
            // the popup seek bar.
            currentVolume = Integer.parseInt(xwBgMusic.getVolume());
            if (mSoundSeek != null) {
                mSoundSeek.setProgress(currentVolume);
            }
        }
        // An explicit mute flag wins. Otherwise a reported volume of 0 counts as muted. If neither
        // is present, the previous isSoundOff is kept and its tint is applied again.
        if (xwBgMusic.isHasMuteStatus()) {
            isSoundOff = xwBgMusic.isMute();
        } else if (xwBgMusic.isHasVolume()) {
            isSoundOff = currentVolume == 0;
        }
        if (isSoundOff) {
            soundDrawable.setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
        } else {
            soundDrawable.clearColorFilter();
        }
        if (xwBgMusic.isHasPlayStatus()) {
            isPlay = xwBgMusic.isPlay();
            if (isPlay) {
                mIvPlayPause.setImageResource(R.drawable.smart_bgmusic_play_pause);
                if (mSource == XwBgMusic.SOURCE.bluetooth) {
                    uiHandler.removeCallbacks(timeProgress);
                } else {
                    // The pending callback is removed before a new one is posted, so repeated play
                    // reports keep at most one ticking chain instead of stacking several.
                    uiHandler.removeCallbacks(timeProgress);
                    uiHandler.postDelayed(timeProgress, 1000);
                }
            } else {
                mIvPlayPause.setImageResource(R.drawable.smart_bgmusic_play_play);
                uiHandler.removeCallbacks(timeProgress);
            }
        }
    }


    /**
     * Adds 1000 ms each second and reposts itself. It stops only when setPlayerStatus removes it.
     * SeekBar clamps progress to its max, so the bar stops at the end of the track while the label
     * keeps showing that end time.
     */
    Runnable timeProgress = new Runnable() {
        @Override
        public void run() {
            mSeekBar.setProgress(mSeekBar.getProgress() + 1000);
            mTvTimeCurrent.setText(calculateTime(mSeekBar.getProgress()));
            uiHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Converts milliseconds to mm:ss. For example, 5000 gives 00:05, 42000 gives 00:42, and 75000
     * gives 75 s, which becomes 01:15. Minutes are not wrapped into hours, so 3600000 gives 60:00.
     */
    private String calculateTime(int ms) {
        int value = ms / 1000;
        if (value < 10) {
            return "00:0" + value;
        } else if (value < 60) {
            return "00:" + String.format("%02d", value);
        } else {
            int i = ms / 1000 / 60;
            int j = ms / 1000 % 60;
            return String.format("%02d", i) + ":" + String.format("%02d", j);
        }
    }

    @Override
    protected void initListener() {
        mIvPower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes !isPowerOff, which is true while the device is reported on; the helper
                // decides how the device reads that flag.
                control(controlHelper.devicePower(deviceId, !isPowerOff));
            }
        });
        mIvPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whether to pause or play depends on the last reported play state, not on the
                // icon.
                if (isPlay) {
                    control(controlHelper.pause(deviceId));
                } else { //暂停-启动
                    control(controlHelper.play(deviceId));
                }
            }
        });
        mIvPlayPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                control(controlHelper.playPre(deviceId));
            }
        });
        mIvPlayNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                control(controlHelper.playNext(deviceId));
            }
        });
        mIvSoundOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                control(controlHelper.soundOffOn(deviceId, !isSoundOff));
            }
        });
        mIvPlayOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeModeOrder();
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The label is updated at once, and the position is sent in whole seconds: 75400
                // ms becomes 75.
                int progress = seekBar.getProgress();
                String time = calculateTime(progress);
                mTvTimeCurrent.setText(time);
                control(controlHelper.setPlayProgress(deviceId, progress / 1000));
            }
        });
        mIvPlaySound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showVolumePop();
            }
        });
        mTvMusicSource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSourcePop();
            }
        });
        mTvMusicList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toSongList();
            }
        });
    }


    private void toSongList() {
        // The song list receives only the device id.
        Intent intent = new Intent(this, SongListActivity.class);
        intent.putExtra("deviceId", deviceId);
        startActivity(intent);
    }

    /**
     * 音源切换
     */
    private void showSourcePop() {
        if (listPopupWindow == null) {
            listPopupWindow = new ListPopupWindow(this);
            // The labels come from the enum's toString in sourceValue order, so the clicked index
            // i maps back to sourceValue[i].
            final String[] sourceList = new String[sourceValue.length];
            for (int i = 0; i < sourceValue.length; i++) {
                sourceList[i] = sourceValue[i].toString();
            }
            listPopupWindow.setWidth(ListPopupWindow.WRAP_CONTENT);
            listPopupWindow.setHeight(ListPopupWindow.WRAP_CONTENT);
            listPopupWindow.setAnchorView(mTvMusicSource);
            listPopupWindow.setAdapter(new ArrayAdapter<String>(this, R.layout.app_list_pop_text_item, sourceList));
            listPopupWindow.setModal(true);
            listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    listPopupWindow.dismiss();
                    String source = sourceList[i];
                    // The chosen label is shown right away, before the device confirms; the next
                    // report with source status overwrites it.
                    mTvMusicSource.setText(source);
                    control(controlHelper.changeSource(deviceId, sourceValue[i]));
                }
            });
        }
        listPopupWindow.show();
    }

    /**
     * 调节声音
     */
    private void showVolumePop() {
        if (volumePopWindow == null) {
            View showVolumeView = LayoutInflater.from(this).inflate(R.layout.app_popupwindow_seekbar, null);
            int screenWidth = SizeUtils.getScreenWidth(this);
            // The popup is the screen width minus 50 dp.
            int width = screenWidth - SizeUtils.dp2px(this, 50);
            volumePopWindow = new PopupWindow(showVolumeView,
                    width, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable is set together with outside-touchable, so a tap outside the
            // popup closes it.
            volumePopWindow.setBackgroundDrawable(new ColorDrawable());
            volumePopWindow.setTouchable(true);
            volumePopWindow.setFocusable(true);
            volumePopWindow.setOutsideTouchable(true);
            mSoundSeek = (SeekBar) showVolumeView.findViewById(R.id.seek_bar);
            volumeDes = (ImageView) showVolumeView.findViewById(R.id.img_volume_dec);
            volumeInc = (ImageView) showVolumeView.findViewById(R.id.img_volume_inc);
            mSoundSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    control(controlHelper.changeVolume(deviceId, seekBar.getProgress()));
                }
            });
            volumeDes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // SeekBar clamps the value, so pressing minus at 0 keeps the bar at 0 but
                    // still sends a volume command.
                    mSoundSeek.setProgress(mSoundSeek.getProgress() - 1);
                    control(controlHelper.changeVolume(deviceId, mSoundSeek.getProgress()));
                }
            });
            volumeInc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mSoundSeek.setProgress(mSoundSeek.getProgress() + 1);
                    control(controlHelper.changeVolume(deviceId, mSoundSeek.getProgress()));
                }
            });
        }
        // Resynced to the last reported volume each time the popup opens, so a drag that was never
        // sent is dropped.
        mSoundSeek.setProgress(currentVolume);
        volumePopWindow.showAtLocation(getWindow().getDecorView(),
                Gravity.CENTER, 0, SizeUtils.dp2px(this, -30));
    }

    /**
     * 切换音乐播放模式
     */
    private void changeModeOrder() {
        // Finds the current mode and sends the next one in enum order, wrapping around with the
        // modulo: with four modes, index 3 goes to 0. Since enum constants are distinct, at most
        // one command is sent.
        for (int i = 0; i < modeValues.length; i++) {
            if (mMode == modeValues[i]) {
                XwBgMusic.MODE mode = modeValues[(i + 1) % modeValues.length];
                control(controlHelper.changeMode(deviceId, mode));
            }
        }
    }

    /**
     * All click handlers send their commands through this one method to the presenter.
     */
    private void control(DeviceStatusInfo deviceStatusInfo) {
        getPresenter().controlDevice(deviceStatusInfo);
    }

    @Override
    protected void onMsgReport(String module, String action, int reportDeviceId, String reportJson) {
        super.onMsgReport(module, action, reportDeviceId, reportJson);
        // Only device state reports from the control module are handled.
        if (!"control_mgmt".equals(module)) {
            return;
        }
        if (!"device_state_report".equals(action)) {
            return;
        }
        // getNeedDeviceReport picks out this activity's device; reports for other devices give
        // null and are ignored.
        JSONObject reportObj = getNeedDeviceReport(reportJson, deviceId);
        if (reportObj == null) return;
        JSONObject deviceStatus = reportObj.optJSONObject("device_status");
        if (deviceStatus == null) {
            return;
        }
        // Parsing runs on the calling thread, and only the view update is posted to the UI thread.
        final XwBgMusic xwBgMusic = controlHelper.parseXwMusicStatus(deviceStatus.toString());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setPlayerStatus(xwBgMusic);
            }
        });
    }

    @Override
    public XwMusicContract.Ptr bindPresenter() {
        return new XwMusicPtr(this);
    }

    @Override
    public void onConnecting() {
        loadProgress("连接中···");
    }

    @Override
    public void onConnected() {
        dismissProgress(null);
        // Once connected, the full status is queried, and the answer arrives in onControlCallBack.
        DeviceStatusInfo deviceStatusInfo = controlHelper.getMusicInfo(deviceId);
        getPresenter().queryDeviceStatus(deviceStatusInfo);
    }

    @Override
    public void onConnectFailed(final String msg) {
        // The tip is shown from the dismiss listener, so it appears only after the progress dialog
        // is gone.
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                showConnectFailedTip(msg);
            }
        });
    }

    /**
     * Confirming the tip closes the activity, because the screen cannot work without a connection.
     */
    private void showConnectFailedTip(String msg) {
        showTipDialog(getString(R.string.tip), msg, getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                finish();
            }
        });
    }

    @Override
    public void onControlReq(boolean isQueryStatusOperate) {
        // The presenter's flag chooses the progress text: status query or command execution.
        if (isQueryStatusOperate) {
            loadProgress("获取设备状态");
        } else {
            loadProgress(R.string.executing);
        }
    }

    /**
     *命令执行完成，收到服务端的响应
     */
    @Override
    public void onControlCallBack(String message) {
        // The progress dialog is dismissed first, so it closes even when the response holds no
        // status for this device.
        dismissProgress(null);
        JSONObject reportObj = getNeedDeviceReport(message, deviceId);
        if (reportObj == null) {
            return;
        }
        final JSONObject status = reportObj.optJSONObject("device_status");
        if (status == null) {
            return;
        }
        // The response is handled like a pushed report: its device_status is parsed and applied on
        // the UI thread.
        final XwBgMusic xwBgMusic = controlHelper.parseXwMusicStatus(status.toString());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setPlayerStatus(xwBgMusic);
            }
        });
    }
}
