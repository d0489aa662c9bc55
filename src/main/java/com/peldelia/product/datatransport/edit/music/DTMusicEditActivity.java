/*
 * Edits and operates a music device's commands through a screen of command buttons, a volume bar
 * and two popups (loop mode and sound source). Setup names each popup button after its command and
 * adds it to cmdButtonList and to cycleGroup or sourceGroup. refreshSelfUi then copies each
 * button's command fields from cmdMap by that name, and clicks send those fields. Device reports
 * enter onControlCmdBackReport, which either decodes a short SBK status frame or matches backMap
 * keys and forwards the report to YouDarProtocolParser. That parser's listener is this activity,
 * so state also arrives through the MusicStatusListener callbacks, which post their view changes
 * to the UI thread.
 */
package com.peldelia.product.datatransport.edit.music;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.uilibs.CustomPopupWindow;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.widget.BwCmdButton;
import com.peldelia.R;
import com.peldelia.product.datatransport.edit.aircondition.DTAirConditionEditActivity;
import com.xw.repo.BubbleSeekBar;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class DTMusicEditActivity extends DTAirConditionEditActivity implements MusicStatusListener {
    private BubbleSeekBar mSeekBar;

    private BwCmdButton mBtnOn;
    private BwCmdButton mBtnOff;
    private BwCmdButton mBtnPre;
    private BwCmdButton mBtnPlay;
    private BwCmdButton mBtnNext;
    private BwCmdButton mBtnStop;
    private BwCmdButton mBtnPause;
    private BwCmdButton mBtnSoundOff;
    private BwCmdButton mBtnPlayOrder;
    private BwCmdButton mBtnPlayList;
    private BwCmdButton mBtnPlaySingle;
    private BwCmdButton mBtnPlayRandom;
    private BwCmdButton mBtnSourceAux1;
    private BwCmdButton mBtnSourceMp3;
    private BwCmdButton mBtnSourceBluetooth;
    private BwCmdButton mBtnSourceTf;
    private BwCmdButton mBtnSourceAux2;
    private BwCmdButton mBtnSourceFm;
    private BwCmdButton mBtnSourceUsb;
    private BwCmdButton mBtnSourceOnline;
    private Button mBtnCycleMode;
    private Button mBtnSoundSource;
    private TextView mTvMusicInfo;
    /**
     * Loop-mode popup buttons; onCycleMode deselects all of them before selecting one, so at most
     * one appears selected.
     */
    private List<BwCmdButton> cycleGroup = new ArrayList<>();
    /**
     * Sound-source popup buttons; onSoundSource clears the whole group first, as cycleGroup does
     * for loop modes.
     */
    private List<BwCmdButton> sourceGroup = new ArrayList<>();

    private CustomPopupWindow mPopCycleMode;
    private CustomPopupWindow mPopSoundSource;

    @Override
    protected void beforeInitView() {
        // Registered before views exist so parser callbacks land here; the parser is a shared
        // instance, which is why doRelease calls its release.
        YouDarProtocolParser.getInstance().setMusicStatusListener(this);
    }

    @Override
    protected void doRelease() {
        YouDarProtocolParser.getInstance().release();
    }

    @Override
    protected boolean enableEdit() {
        return true;
    }


    @Override
    protected List<DeviceControlCmd> getCommitCmdList() {
        // Commit uses the inherited allData list unchanged rather than a list built from this
        // screen's buttons.
        return allData;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_dtmusic_edit;
    }

    @Override
    protected void doInitSelfView() {
        mTvMusicInfo = findViewById(R.id.tv_music_info);
        mSeekBar = (BubbleSeekBar) findViewById(R.id.seek_bar);
        mBtnOn = findButtonByIdAddToList(R.id.btn_on, "开", cmdButtonList, null);
        mBtnOff = findButtonByIdAddToList(R.id.btn_off, "关", cmdButtonList, null);
        mBtnPre = findButtonByIdAddToList(R.id.btn_pre, "上一曲", cmdButtonList, null);
        mBtnPlay = findButtonByIdAddToList(R.id.btn_play, "播放", cmdButtonList, null);
        mBtnNext = findButtonByIdAddToList(R.id.btn_next, "下一曲", cmdButtonList, null);
        mBtnStop = findButtonByIdAddToList(R.id.btn_stop, "停止", cmdButtonList, null);
        mBtnPause = findButtonByIdAddToList(R.id.btn_pause, "暂停", cmdButtonList, null);
        mBtnSoundOff = findButtonByIdAddToList(R.id.btn_sound_off, "静音", cmdButtonList, null);
        mBtnCycleMode = findViewById(R.id.btn_cycle_mode);
        mBtnSoundSource = findViewById(R.id.btn_sound_source);

        // These two plain buttons only open popups and are not in cmdButtonList, so refreshSelfUi
        // never deactivates them; they are activated once here.
        mBtnCycleMode.setActivated(true);
        mBtnSoundSource.setActivated(true);

        // Popup contents are looked up now, so their buttons are already in cmdButtonList and the
        // groups when that list is later iterated for click listeners and refresh.
        mPopCycleMode = PopViewHelper.getPopWindow(this, R.layout.app_pop_cycle_mode);
        View view = mPopCycleMode.getContentView();
        mBtnPlayOrder = findButtonInViewAddToList(view, "顺序播放", R.id.btn_play_order, cmdButtonList, cycleGroup);
        mBtnPlayList = findButtonInViewAddToList(view, "列表循环", R.id.btn_play_list, cmdButtonList, cycleGroup);
        mBtnPlaySingle = findButtonInViewAddToList(view, "单曲循环", R.id.btn_play_single, cmdButtonList, cycleGroup);
        mBtnPlayRandom = findButtonInViewAddToList(view, "随机播放", R.id.btn_play_random, cmdButtonList, cycleGroup);

        mPopSoundSource = PopViewHelper.getPopWindow(this, R.layout.app_pop_sound_source);
        view = mPopSoundSource.getContentView();
        mBtnSourceAux1 = findButtonInViewAddToList(view, "AUX1", R.id.btn_source_aux1, cmdButtonList, sourceGroup);
        mBtnSourceMp3 = findButtonInViewAddToList(view, "MP3", R.id.btn_source_mp3, cmdButtonList, sourceGroup);
        mBtnSourceBluetooth = findButtonInViewAddToList(view, "蓝牙", R.id.btn_source_bluetooth, cmdButtonList, sourceGroup);
        mBtnSourceTf = findButtonInViewAddToList(view, "TF卡", R.id.btn_source_tf, cmdButtonList, sourceGroup);
        mBtnSourceAux2 = findButtonInViewAddToList(view, "AUX2", R.id.btn_source_aux2, cmdButtonList, sourceGroup);
        mBtnSourceFm = findButtonInViewAddToList(view, "FM", R.id.btn_source_fm, cmdButtonList, sourceGroup);
        mBtnSourceUsb = findButtonInViewAddToList(view, "USB", R.id.btn_source_usb, cmdButtonList, sourceGroup);
        mBtnSourceOnline = findButtonInViewAddToList(view, "在线音乐", R.id.btn_source_online, cmdButtonList, sourceGroup);


    }

    /**
     * Finds a command button inside a popup view and stamps it with the name used as its cmdMap
     * key. It is appended to each list that is non-null, so a popup button joins both
     * cmdButtonList and its group. When the parent or the button is missing it returns null and
     * touches neither list.
     */
    private BwCmdButton findButtonInViewAddToList(View parent, String name, int id, List<BwCmdButton> l1, List<BwCmdButton> l2) {
        if (parent == null) {
            return null;
        }
        final BwCmdButton bwCmdButton = parent.findViewById(id);
        if (bwCmdButton == null) {
            return null;
        }
        bwCmdButton.setCmdName(name);
        if (l1 != null) {
            l1.add(bwCmdButton);
        }
        if (l2 != null) {
            l2.add(bwCmdButton);
        }
        return bwCmdButton;
    }

    @Override
    protected void doSelfListener() {
        // Each listener captures its own button, so a click sends whatever control, delay, query
        // and back strings refreshBtnCmd last copied onto it.
        for (final BwCmdButton bwCmdButton : cmdButtonList) {
            bwCmdButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendControlCmd(bwCmdButton);
                }
            });
        }
        mSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListenerAdapter() {
            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                // Volume commands are keyed by "音量" plus the released position, e.g. progress 12
                // looks up "音量12". A missing entry or an empty control string toasts and snaps the
                // bar back to its minimum instead of sending anything.
                DeviceControlCmd cmd = cmdMap.get("音量" + progress);
                int min = (int) mSeekBar.getMin();
                if (cmd == null) {
                    showToast(getString(R.string.app_key_do_not_add_cmd));
                    mSeekBar.setProgress(min);
                    return;
                }
                String cmdControl = cmd.getCmdControl();
                if (cmdControl == null || "".equals(cmdControl)) {
                    showToast(getString(R.string.app_key_do_not_add_cmd));
                    mSeekBar.setProgress(min);
                    return;
                }
                // When waitReport() is true, the command goes through ControlDeviceWaitReport
                // together with parentDevice; otherwise ControlDevice sends it for device alone.
                if (waitReport()) {
                    getPresenter().ControlDeviceWaitReport(device, parentDevice, cmd, false);
                } else {
                    getPresenter().ControlDevice(device, cmd, false);
                }
            }
        });
        mBtnCycleMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCycleList();
            }
        });
        mBtnSoundSource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSoundSourceList();
            }
        });
    }

    private void showCycleList() {
        mPopCycleMode.showAtLocation(mBtnCycleMode);
    }

    private void showSoundSourceList() {
        mPopSoundSource.showAtLocation(mBtnSoundSource);
    }

    @Override
    protected void doSelfDealOnGetDataFromDb(List<DeviceControlCmd> selfCPack) {
        super.doSelfDealOnGetDataFromDb(selfCPack);
    }

    @Override
    protected void doRefreshUi() {
        super.doRefreshUi();
    }

    @Override
    protected void refreshSelfUi() {
        for (BwCmdButton bwCmdButton : cmdButtonList) {
            refreshBtnCmd(bwCmdButton);
        }
    }

    /**
     * A button whose name has no cmdMap entry, or whose entry has an empty control string, is
     * shown inactive and unselected. Otherwise it takes the entry's four command strings and
     * becomes active, keeping its current selected state.
     */
    private void refreshBtnCmd(BwCmdButton b) {
        if (b == null) {
            return;
        }
        String cmdName = b.getCmdName();
        DeviceControlCmd deviceControlCmd = cmdMap.get(cmdName);
        if (deviceControlCmd == null) {
            b.setActivated(false);
            b.setSelected(false);
            return;
        }
        b.setCmdControl(deviceControlCmd.getCmdControl());
        b.setCmdDelay(deviceControlCmd.getCmdDelay());
        b.setCmdQuery(deviceControlCmd.getCmdQuery());
        b.setCmdBack(deviceControlCmd.getCmdBack());
        if (TextUtils.isEmpty(b.getCmdControl())) {
            b.setActivated(false);
            b.setSelected(false);
        } else {
            b.setActivated(true);
        }
    }

    @Override
    protected void onControlCmdBackReport(final String cmd) {
        // The progress indicator is dismissed on every report before any parsing.
        dismissProgress(null);
        //页面分析控制数据
        if (SBK_QUERY_REG.matcher(cmd).matches()) {
            // SBK frames are handled only here and return early, so they never reach backMap
            // matching or YouDarProtocolParser. The parsing is posted to the UI thread because it
            // changes views directly.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    parseSbkStatus(cmd);
                }
            });
            return;
        }
        LogHelper.d("数据透传上报指令：" + cmd);
        // Matching is a case-insensitive substring test, so one report can trigger several backMap
        // keys, each of them applied in turn.
        for (String k : backMap.keySet()) {
            if (TextUtils.isEmpty(k)) {
                continue;
            }
            if (cmd.toUpperCase().contains(k.toUpperCase())) {
                String backName = backMap.get(k);
                if (backName != null) {
                    parseBackNameToSetUi(backName);
                }
            }
        }
        // Every non-SBK report also reaches the parser, which may call the listener methods below
        // for the same report.
        YouDarProtocolParser.getInstance().parseCmd(cmd);
    }

    private void parseBackNameToSetUi(String backName) {
        LogHelper.d("数据透传back指令：" + backName);
        // One back name can hold several UI names joined by "/", e.g. "开/播放" selects power on and
        // then play.
        String[] backArr = backName.split("/");
        for (String b : backArr) {
            selectUICmd(b);
        }
    }

    /**
     * Cases match the Chinese command names given to the buttons at setup. "停止", "音量+" and "音量-"
     * have no UI effect, and unknown names only act when they contain "音量".
     */
    private void selectUICmd(String backName) {
        switch (backName) {
            case "静音":
                onSoundOff(true);
                break;
            case "取消静音":
                onSoundOff(false);
                break;
            case "MP3":
                onSoundSource(MusicSoundSrc.MP3);
                break;
            case "FM":
                onSoundSource(MusicSoundSrc.FM);
                break;
            case "USB":
                onSoundSource(MusicSoundSrc.USB);
                break;
            case "TF卡":
                onSoundSource(MusicSoundSrc.TF);
                break;
            case "蓝牙":
                onSoundSource(MusicSoundSrc.BLUETOOTH);
                break;
            case "在线音乐":
                onSoundSource(MusicSoundSrc.CLOUD_MUSIC);
                break;
            case "播放":
                onPlayStatus(true);
                break;
            case "暂停":
                onPlayStatus(false);
                break;
            case "列表循环":
                onCycleMode(MusicCycleMode.CYCLE_LIST);
                break;
            case "单曲循环":
                onCycleMode(MusicCycleMode.CYCLE_SINGLE);
                break;
            case "开":
                onPowerInfo(true);
                break;
            case "AUX1":
                onSoundSource(MusicSoundSrc.AUX1);
                break;
            case "关":
                onPowerInfo(false);
                break;
            case "停止":
                break;
            case "音量+":
                break;
            case "音量-":
                break;
            case "AUX2":
                onSoundSource(MusicSoundSrc.AUX2);
                break;
            default:
                // Any other name containing "音量" and longer than two characters is read as an
                // absolute volume from its third character on, e.g. "音量15" gives onVolume(15).
                if (backName.contains("音量")) {
                    if (backName.length() > 2) {
                        int i = Integer.parseInt(backName.substring(2));
                        onVolume(i);
                    }
                }
                break;
        }
    }

    //#region SBK协议解析
    private static final Pattern SBK_QUERY_REG = Pattern.compile("FA[A-F_0-9]{1,2}90\\S+", Pattern.CASE_INSENSITIVE);

    /**
     * Frames reach here only after matching SBK_QUERY_REG: "FA", one or two hex digits, "90", then
     * any non-space text. A frame must also be exactly 12 characters ending in "FE". Characters
     * 6–7 are data1 and characters 8–9 are data2. For example, "FA01904A80FE" gives data1 0x4A
     * (74) and data2 0x80 (128): volume 10, unmuted, playing, power on.
     */
    private void parseSbkStatus(String data) {
        LogHelper.d("SBK —:" + data);
        if (TextUtils.isEmpty(data)) {
            return;
        }
        //只处理以FE结尾的指令
        if (!data.endsWith("FE")) {
            return;
        }
        if (data.length() != 12) {
            return;
        }
        // Each byte is two hex digits, 0..255. A non-hex character passes the regex's \S+ but
        // yields -1, and that byte is skipped.
        int data1 = string2Int(data.substring(6, 8));
        int data2 = string2Int(data.substring(8, 10));
        int old;
        if (-1 != data1) {
            LogHelper.d("data1:" + Integer.toBinaryString(data1));
            //音量为低5位
            mSeekBar.getConfigBuilder().max(20).build();
            mSeekBar.setProgress(data1 & 31);
            // Bit 5 (value 32) carries mute; for 74 it is clear, so mute is deselected.
            if ((data1 & 32) == 0) {
                mBtnSoundOff.setSelected(false);
            } else if (32 == (data1 & 32)) {
                mBtnSoundOff.setSelected(true);
            }
            // Bits 6–7 carry play state: 64 selects play, 128 selects pause and shows the
            // unknown-song text. 0 and 192 leave the play buttons unchanged.
            int state = data1 & 192;
            if (64 == state) {
                mBtnPlay.setSelected(true);
                mBtnStop.setSelected(false);
                mBtnPause.setSelected(false);
            } else if (128 == state) {
                mBtnPause.setSelected(true);
                mBtnPlay.setSelected(false);
                mBtnStop.setSelected(false);
                mTvMusicInfo.setText(R.string.app_unknown_song);
            }
        }
        if (-1 != data2) {
            LogHelper.d("data2:" + Integer.toBinaryString(data2));
            //电源
            old = data2 & 128;
            if (old == 0) {
                mBtnOn.setSelected(false);
                mBtnOff.setSelected(true);
            } else if (128 == (data2 & 128)) {
                mBtnOn.setSelected(true);
                mBtnOff.setSelected(false);
            }
        }
    }

    /**
     * Parses the text as a base-16 integer, or returns -1 when it is not valid hex.
     */
    private static int string2Int(String data) {
        try {
            return Integer.parseInt(data, 16);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Power off also clears play, pause and mute and shows the powered-off text; power on changes
     * only the on/off pair.
     */
    @Override
    public void onPowerInfo(final boolean powerInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBtnOn.setSelected(powerInfo);
                mBtnOff.setSelected(!powerInfo);
                if (!powerInfo) {
                    mTvMusicInfo.setText(R.string.app_is_power_off);
                    mBtnPlay.setSelected(false);
                    mBtnPause.setSelected(false);
                    mBtnSoundOff.setSelected(false);
                }
            }
        });
    }

    @Override
    public void onPlayStatus(final boolean playStatus) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBtnPlay.setSelected(playStatus);
                mBtnPause.setSelected(!playStatus);
            }
        });
    }

    @Override
    public void onSoundOff(final boolean soundOff) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBtnSoundOff.setSelected(soundOff);
            }
        });
    }

    @Override
    public void onCycleMode(final MusicCycleMode cycleMode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (BwCmdButton bwCmdButton : cycleGroup) {
                    bwCmdButton.setSelected(false);
                }
                // CYCLE_IN_ALBUM reuses the list-loop button; the order and random buttons are
                // only cleared here, never selected.
                switch (cycleMode) {
                    case CYCLE_LIST:
                        mBtnPlayList.setSelected(true);
                        break;
                    case CYCLE_SINGLE:
                        mBtnPlaySingle.setSelected(true);
                        break;
                    case CYCLE_IN_ALBUM:
                        mBtnPlayList.setSelected(true);
                        break;
                }
            }
        });
    }

    /**
     * Order-mode reports are accepted but leave the screen unchanged.
     */
    @Override
    public void onPlayOrder(final MusicOrderMode orderMode) {
    }

    @Override
    public void onVolume(final int vol) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The value goes to the bar as received, with no range check against the bar's
                // bounds.
                mSeekBar.setProgress(vol);
            }
        });
    }

    @Override
    public void onSoundSource(final MusicSoundSrc soundSource) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (BwCmdButton bwCmdButton : sourceGroup) {
                    bwCmdButton.setSelected(false);
                }
                // NET_RADIO and UNKNOWN match no case, so such a report leaves every source button
                // deselected.
                switch (soundSource) {
                    case BLUETOOTH:
                        mBtnSourceBluetooth.setSelected(true);
                        break;
                    case FM:
                        mBtnSourceFm.setSelected(true);
                        break;
                    case MP3:
                        mBtnSourceMp3.setSelected(true);
                        break;
                    case AUX1:
                        mBtnSourceAux1.setSelected(true);
                        break;
                    case AUX2:
                        mBtnSourceAux2.setSelected(true);
                        break;
                    case USB:
                        mBtnSourceUsb.setSelected(true);
                        break;
                    case TF:
                        mBtnSourceTf.setSelected(true);
                        break;
                    case CLOUD_MUSIC:
                        mBtnSourceOnline.setSelected(true);
                        break;

                }
            }
        });
    }

    @Override
    public void onSongInfo(final String song) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The song text is shown as received and replaces any powered-off or unknown-song
                // text.
                mTvMusicInfo.setText(song);
            }
        });
    }

    /**
     * Album, pitch, song-list and exit-song-choice reports are accepted and ignored by this
     * screen.
     */
    @Override
    public void onAlbumInfo(String albumInfo) {

    }

    @Override
    public void onHighPitch(int value) {

    }

    @Override
    public void onLowPitch(int value) {

    }

    @Override
    public void onSongInList(String song) {

    }

    @Override
    public void onExitChooseSong() {

    }
}
