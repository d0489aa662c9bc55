/*
 * Shows a control screen for one music player device passed in through the launching intent,
 * turning taps into command objects and the device's replies back into screen state.
 * ZBMusicControlHelper builds each command, and the presenter sends it. Query replies, control
 * replies and pushed state reports all reduce to one "cmd" string. That string goes to the shared
 * YouDarProtocolParser, which calls back the MusicStatusListener methods here. Those callbacks set
 * the shared fields isPowerOn and currentSoundSrc on the calling thread and post view changes to
 * the UI thread, and isPowerOn gates every control except power and volume.
 */
package com.peldelia.product.zigbeeMusic;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.dialog.BottomMusicListDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.peldelia.R;
import com.peldelia.product.datatransport.edit.music.MusicCycleMode;
import com.peldelia.product.datatransport.edit.music.MusicOrderMode;
import com.peldelia.product.datatransport.edit.music.MusicSoundSrc;
import com.peldelia.product.datatransport.edit.music.MusicStatusListener;
import com.peldelia.product.datatransport.edit.music.YouDarProtocolParser;
import com.peldelia.product.zigbeeMusic.contract.ZigBeeMusicContract;
import com.peldelia.product.zigbeeMusic.ptr.ZigBeeMusicPtr;
import com.peldelia.product.zigbeeMusic.util.ZBMusicControlHelper;

import org.json.JSONObject;

public class ZigBeeMusicActivity extends BaseMvpActivity<ZigBeeMusicContract.Ptr> implements
        ZigBeeMusicContract.View, MusicStatusListener {

    /**
     * Read from the intent extra "device"; its id is cached in deviceId, which every command is
     * built for and every incoming report is filtered by.
     */
    private Device device;
    private int deviceId;

    private TextView mTvSongTitle;
    private TextView mTvAuthor;
    private ImageView mIvPlayPre;
    private ImageView mIvPlayPause;
    private ImageView mIvPlayNext;
    private SeekBar mSeekBar;
    private ImageView mIvPower;
    private TextView mTvMusicSource;
    private TextView mTvMusicList;
    private ImageView mIvSoundOff;

    /**
     * Power and mute icons are kept as mutable drawables so tinting them in onPowerInfo and
     * onSoundOff changes only these views.
     */
    private Drawable powerDrawable;
    private Drawable soundDrawable;
    private ListPopupWindow listPopupWindow;
    /**
     * Built lazily on the first song-list open and reused afterwards; it stays null until then,
     * which the song-list callbacks check before touching it.
     */
    private BottomMusicListDialog musicListDialog;
    /* 是否开机 */
    private boolean isPowerOn = false;
    /**
     * Starts as MP3 so the song list is allowed before any report arrives; onSoundSource
     * overwrites it with the source the device reports.
     */
    private MusicSoundSrc currentSoundSrc = MusicSoundSrc.MP3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        device = intent.getParcelableExtra("device");
        deviceId = device.getDeviceId();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_zigbee_music);
        setTitle(device.getDeviceName());
        // Registers this screen with the parser singleton, so each parsed "cmd" string is
        // delivered back through the listener methods below.
        YouDarProtocolParser.getInstance().setMusicStatusListener(this);
    }

    @Override
    protected void initView() {
        mTvSongTitle = findViewById(R.id.tv_song_title);
        mTvAuthor = findViewById(R.id.tv_author);
        mIvPlayPre = findViewById(R.id.img_play_pre);
        mIvPlayPause = findViewById(R.id.img_play_pause);
        mIvPlayNext = findViewById(R.id.img_play_next);
        mSeekBar = findViewById(R.id.seek_bar);
        mIvPower = findViewById(R.id.img_power);
        mTvMusicSource = findViewById(R.id.tv_music_source);
        mTvMusicList = findViewById(R.id.tv_music_list);
        mIvSoundOff = findViewById(R.id.img_sound_off);

        // mutate() gives this view its own drawable state, so a color filter set on it does not
        // tint other users of the same resource.
        soundDrawable = getResources().getDrawable(R.drawable.app_bgmusic_sound_off).mutate();
        mIvSoundOff.setImageDrawable(soundDrawable);

        powerDrawable = getResources().getDrawable(R.drawable.app_bgmusic_power).mutate();
        mIvPower.setImageDrawable(powerDrawable);
        //初始向硬件发送查询设备状态的消息
        getPresenter().queryStatus(deviceId);
    }

    @Override
    protected void releaseResources() {
        // Releases the parser singleton that onCreate registered this screen with.
        YouDarProtocolParser.getInstance().release();
    }

    @Override
    protected void initListener() {
        mIvPower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle decides from the last reported power state, not from the last command
                // sent; isPowerOn only changes when onPowerInfo is called, so repeated taps before
                // a report all send the same command.
                if(isPowerOn) {
                    DeviceStatusInfo info = ZBMusicControlHelper.powerOffCmd(deviceId);
                    controlDevice(info);
                } else {
                    DeviceStatusInfo info = ZBMusicControlHelper.powerOnCmd(deviceId);
                    controlDevice(info);
                }
            }
        });

        mIvPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isPowerOff()) {
                    return;
                }
                DeviceStatusInfo info = ZBMusicControlHelper.playPauseCmd(deviceId);
                controlDevice(info);
            }
        });

        mIvPlayPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isPowerOff()) {
                    return;
                }
                DeviceStatusInfo info = ZBMusicControlHelper.preSongCmd(deviceId);
                controlDevice(info);
            }
        });

        mIvPlayNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isPowerOff()) {
                    return;
                }
                DeviceStatusInfo info = ZBMusicControlHelper.nextSongCmd(deviceId);
                controlDevice(info);
            }
        });

        // Volume is not gated by power and is sent only when the finger lifts, so one drag
        // produces a single command instead of one per progress step.
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The raw progress is sent unchanged; for example, releasing the bar at 30 sends
                // volumeCmd(deviceId, 30).
                int volume = seekBar.getProgress();
                DeviceStatusInfo info = ZBMusicControlHelper.volumeCmd(deviceId, volume);
                controlDevice(info);
            }
        });

        mIvSoundOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isPowerOff()) {
                    return;
                }
                DeviceStatusInfo info = ZBMusicControlHelper.soundOffOnCmd(deviceId);
                controlDevice(info);
            }
        });

        mTvMusicSource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isPowerOff()) {
                    return;
                }
                showSourcePop();
            }
        });

        mTvMusicList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isPowerOff()) {
                    return;
                }
                // The song list is only offered while the reported source is MP3, shown as the SD
                // card; any other source gets a toast and nothing is sent.
                if(currentSoundSrc != MusicSoundSrc.MP3) {
                    showToast("当前播放模式不能进行该操作！");
                    return;
                }
                showListPop();
            }
        });
    }

    /**
     * Returns true after showing a toast when the device is off, so each gated listener only has
     * to return.
     */
    private boolean isPowerOff() {
        if(!isPowerOn) {
            showToast("请先开机再进行操作！");
            return true;
        }
        return false;
    }

    private void showListPop() {
        // The listeners below are attached once, when the dialog is first created, and capture
        // deviceId and this dialog for all later opens.
        if(musicListDialog == null) {
            musicListDialog = PopViewHelper.getBottomMusicListDialog(this, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    //关闭设备的选曲模式
                    DeviceStatusInfo info = ZBMusicControlHelper.exitChooseSongCmd(deviceId);
                    // Closing the dialog tells the device to leave song selection through
                    // controlDeviceWithoutResp, not through controlDevice.
                    getPresenter().controlDeviceWithoutResp(info);
                }
            });
            musicListDialog.setDialogClickListener(new BottomMusicListDialog.MusicListDialogClickListener() {
                @Override
                public void onPrePageClick() {
                    // Rows are cleared before asking for another page, so the names that arrive
                    // through onSongInList fill an empty list instead of being appended to the old
                    // page.
                    musicListDialog.clearData();
                    DeviceStatusInfo info = ZBMusicControlHelper.prePageCmd(deviceId);
                    controlDevice(info);
                }

                @Override
                public void onNextPageClick() {
                    musicListDialog.clearData();
                    DeviceStatusInfo info = ZBMusicControlHelper.nextPageCmd(deviceId);
                    controlDevice(info);
                }

                @Override
                public void onOptionSelect(String option, int position) {
                    // The row position in the dialog is sent as the song index; for example,
                    // tapping the third row sends playSongCmd(deviceId, 2).
                    DeviceStatusInfo info = ZBMusicControlHelper.playSongCmd(deviceId, position);
                    controlDevice(info);
                }
            });
        }
        //命令设备进入选择模式
        DeviceStatusInfo info = ZBMusicControlHelper.chooseSongCmd(deviceId);
        controlDevice(info);

        // Rows left from an earlier open are removed before showing; new rows are only added by
        // onSongInList while the dialog reports itself shown.
        musicListDialog.clearData();
        musicListDialog.show();
    }

    private void showSourcePop() {
        if(listPopupWindow == null) {
            listPopupWindow = new ListPopupWindow(this);
            // The array order must match the source index the device expects, because the tapped
            // position is sent as is; picking "FM" sends sourceCmd(deviceId, 2).
            final String [] sourceList = {"SD卡", "蓝牙", "FM", "AUX"};
            listPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            listPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            listPopupWindow.setAnchorView(mTvMusicSource);
            ArrayAdapter<String> modeAdapter = new ArrayAdapter<>(this, R.layout.app_list_pop_text_item, sourceList);
            listPopupWindow.setAdapter(modeAdapter);
            listPopupWindow.setModal(true);
            listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    listPopupWindow.dismiss();
                    String source = sourceList[position];
                    // The label changes at once, before any reply; a later onSoundSource report
                    // overwrites it with the source the device actually reports.
                    mTvMusicSource.setText(source);
                    DeviceStatusInfo info = ZBMusicControlHelper.sourceCmd(deviceId, position);
                    controlDevice(info);
                }
            });
        }
        listPopupWindow.show();
    }

    /**
     * Single path for commands that expect a response; the reply comes back through
     * onControlCallBack.
     */
    private void controlDevice(DeviceStatusInfo info) {
        getPresenter().controlDevice(info);
    }

    @Override
    protected void refreshUi() {

    }

    @Override
    public ZigBeeMusicContract.Ptr bindPresenter() {
        return new ZigBeeMusicPtr(this);
    }

    @Override
    public void onQueryDeviceStatus() {
        loadProgress(R.string.inquery);
    }

    @Override
    public void onQueryBack(String response) {
        dismissProgress(null);
        // A null body from getNeedDeviceReport ends handling here, so replies that yield no body
        // for this device are dropped without updating the screen.
        JSONObject msgBody = getNeedDeviceReport(response, deviceId);
        if(msgBody == null) {
            return;
        }

        JSONObject deviceStatus = msgBody.optJSONObject("device_status");
        if(deviceStatus == null) {
            return;
        }

        // optString yields an empty string when "cmd" is missing, and the empty check drops that
        // case along with a blank value.
        String cmdStr = deviceStatus.optString("cmd");
        if(TextUtils.isEmpty(cmdStr)) {
            return;
        }
        onControlCmdBackReport(cmdStr);
    }

    /**
     * Query replies, control replies and pushed reports all end here, so every screen update flows
     * through the parser callbacks rather than from these handlers directly.
     */
    private void onControlCmdBackReport(String cmdStr) {
        YouDarProtocolParser.getInstance().parseCmd(cmdStr);
    }

    @Override
    public void onControlReq() {
        loadProgress(R.string.executing);
    }

    /**
     * Handled exactly like a query reply: the progress is dismissed first, even when the reply is
     * then dropped for a missing body, status or "cmd".
     */
    @Override
    public void onControlCallBack(String response) {
        dismissProgress(null);
        JSONObject msgBody = getNeedDeviceReport(response, deviceId);
        if(msgBody == null) {
            return;
        }

        JSONObject deviceStatus = msgBody.optJSONObject("device_status");
        if(deviceStatus == null) {
            return;
        }

        String cmdStr = deviceStatus.optString("cmd");
        if(TextUtils.isEmpty(cmdStr)) {
            return;
        }
        onControlCmdBackReport(cmdStr);
    }

    @Override
    protected void onMsgReport(String moduleName, String msgType, int deviceId, String mData) {
        super.onMsgReport(moduleName, msgType, deviceId, mData);
        //判断是否是设备状态
        if(!"control_mgmt".equals(moduleName)) {
            return;
        }
        //判断是否是设备状态通知
        if(!"device_state_report".equals(msgType)) {
            return;
        }

        // this.deviceId is used because the deviceId parameter shadows the field; reports are
        // filtered against this screen's device.
        JSONObject msgBody = getNeedDeviceReport(mData, this.deviceId);
        if(msgBody == null) {
            return;
        }
        JSONObject deviceStatus = msgBody.optJSONObject("device_status");
        if(deviceStatus == null) {
            return;
        }
        String cmdStr = deviceStatus.optString("cmd");
        if(TextUtils.isEmpty(cmdStr)) {
            return;
        }
        onControlCmdBackReport(cmdStr);
    }

    @Override
    public void onPowerInfo(final boolean powerOn) {
        isPowerOn = powerOn;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(powerOn) {
                    // Power on tints the icon with the theme color and resets the title to the
                    // unknown-song text; power off clears the tint and shows the powered-off text,
                    // and both clear the author line.
                    powerDrawable.setColorFilter(getResources().getColor(R.color.app_themeColor), PorterDuff.Mode.SRC_ATOP);
                    mTvSongTitle.setText(R.string.app_unknown_song);
                    mTvAuthor.setText("");
                } else {
                    powerDrawable.clearColorFilter();
                    mTvSongTitle.setText(getString(R.string.app_is_power_off));
                    mTvAuthor.setText("");
                }
            }
        });
    }

    @Override
    public void onPlayStatus(final boolean isPlay) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(isPlay) {
                    mIvPlayPause.setImageResource(R.drawable.smart_bgmusic_play_pause);
                } else {
                    mIvPlayPause.setImageResource(R.drawable.smart_bgmusic_play_play);
                }
            }
        });
    }

    @Override
    public void onSoundOff(final boolean soundOff) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(soundOff) {
                    // Muted is shown by a red tint on the mute icon; unmuting removes the tint.
                    soundDrawable.setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
                } else {
                    soundDrawable.clearColorFilter();
                }
            }
        });
    }

    @Override
    public void onVolume(final int value) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Setting progress from code does not send a volume command back, because commands
                // are only sent from onStopTrackingTouch, which needs a touch.
                mSeekBar.setProgress(value);
            }
        });
    }

    @Override
    public void onPlayOrder(MusicOrderMode mode) {

    }

    @Override
    public void onCycleMode(MusicCycleMode mode) {

    }

    @Override
    public void onHighPitch(int value) {

    }

    @Override
    public void onLowPitch(int value) {

    }

    @Override
    public void onSoundSource(final MusicSoundSrc soundSrc) {
        // Stored before the UI work is posted, so the song-list gate uses the new source
        // immediately.
        currentSoundSrc = soundSrc;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // MP3 only changes the label and keeps the current title, while Bluetooth, FM and
                // both AUX inputs replace the title with the unknown-name text and clear the
                // author; AUX1 and AUX2 share one label.
                switch (soundSrc) {
                    case MP3:
                        mTvMusicSource.setText("SD卡");
                        break;
                    case BLUETOOTH:
                        mTvMusicSource.setText("蓝牙");
                        mTvSongTitle.setText(getString(R.string.app_unknown_song_name));
                        mTvAuthor.setText("");
                        break;
                    case FM:
                        mTvMusicSource.setText("FM");
                        mTvSongTitle.setText(getString(R.string.app_unknown_song_name));
                        mTvAuthor.setText("");
                        break;
                    case AUX1:
                    case AUX2:
                        mTvMusicSource.setText("AUX");
                        mTvSongTitle.setText(getString(R.string.app_unknown_song_name));
                        mTvAuthor.setText("");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onAlbumInfo(final String albumName) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The album name is shown in the author line.
                mTvAuthor.setText(albumName);
            }
        });
    }

    @Override
    public void onSongInfo(final String songName) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTvSongTitle.setText(songName);
            }
        });
    }

    @Override
    public void onSongInList(final String mPlayListSongName) {
        // Names arriving while the dialog is closed or not yet created are discarded rather than
        // queued for the next open.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(musicListDialog == null) return;
                if(musicListDialog.isShow()) {
                    musicListDialog.addData(mPlayListSongName);
                }
            }
        });
    }

    @Override
    public void onExitChooseSong() {
        // When the device reports it has left song selection, the rows are cleared and the dialog
        // is closed if it is still showing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(musicListDialog == null) return;
                musicListDialog.clearData();
                if(musicListDialog.isShow()) {
                    musicListDialog.dismiss();
                }
            }
        });
    }
}
