/*
 * Drives a background-music device screen: each button, the volume bar, the source popup and the
 * song list become a fixed hex command string. sendControlCMD wraps that string in a DeviceState,
 * passes it to the control service, shows the loading dialog and arms an 8-second reply timer.
 * Replies arrive as Handler messages. A reply for this device dismisses the dialog, cancels the
 * timer and hands its cmd hex to yodaCmdParse, which walks the bytes frame by frame and updates
 * icons, labels, the volume bar and the song list. The parser writes fields such as isClose,
 * nowPlay and song, and click handlers and later frames read them.
 */
package com.peldelia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatSeekBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.adapter.BgMusicListAdapter;
import com.peldelia.adapter.userPageAdapter.MenuSelectedCallBack;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.DeviceState;
import com.peldelia.service.IControlMgmtService;
import com.peldelia.serviceImpl.ControlMgmtService;
import com.peldelia.utils.HexUtils;
import com.peldelia.utils.LoadingDialog;
import com.peldelia.utils.MsgTool;
import com.peldelia.widget.MarqueeTextView;
import com.peldelia.widget.PopupMenuUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//音乐界面
@ContentView(R.layout.activity_bgmusic_home)
public class BGMusicHomeActivity extends BaseActivity {

    /**
     * The view fields below are filled by x.view().inject in onCreate, so they stay null until
     * that call returns; init registers listeners on them and must run after it.
     */
    @ViewInject(R.id.onoff_music)
    private ImageView isPlay;

    @ViewInject(R.id.is_no_sound)
    private ImageView isNoSound;

    @ViewInject(R.id.seek_bar)
    private AppCompatSeekBar seek_bar;

    @ViewInject(R.id.mp3)
    private TextView srcMusic;

    @ViewInject(R.id.up_page)
    private TextView upPage;

    @ViewInject(R.id.next_page)
    private TextView nextPage;

    @ViewInject(R.id.power)
    private ImageView onOff;

    @ViewInject(R.id.up_music)
    private ImageView upMusic;

    @ViewInject(R.id.next_music)
    private ImageView nextMusic;

    @ViewInject(R.id.music_name)
    private MarqueeTextView musicName;

    @ViewInject(R.id.list)
    private TextView listMusic;

    @ViewInject(R.id.ll_list)
    private LinearLayout ll_list;

    @ViewInject(R.id.musicList)
    private ListView musicList;

    @ViewInject(R.id.press_back)
    private FrameLayout press_back;//返回按钮

    @ViewInject(R.id.theme)
    private TextView theme;


    //开关机状态，0x01为开机，0x00为关机
    private int onoffState =0;
    //播放\暂停状态,-1为没有能取到
    private int playState = -1;
    //静音状态，0x00为发声状态，0x01为静音状态,-1为没有能取到
    private int muteState = -1;
    //循环状态
    private int loopState = -1;
    //顺序状态
    private int orderState = -1;
    //音量
    private int voice = 1;
    //高音状态
    private int treble = 1;
    //低音状态
    private int bass = 1;
    //音源
    private int src = 2;


    /**
     * Created in init only when a device id is known. sendControlCMD uses it under the same id
     * check, and the timer that leads to the timeout path is only armed then, so it is non-null
     * wherever it is used.
     */
    private LoadingDialog dialog;
    /**
     * Holds the timer from the latest addCallTimer call; removeCallTimer cancels it and sets the
     * field back to null.
     */
    private Timer mCallTimer;
    private int selectState = -1;
    /**
     * Starts from the "deviceSort" extra and is replaced by the model's id when a model is passed.
     * While it is -1, init sends no query and sendControlCMD sends nothing.
     */
    private int id;//设备id
    /**
     * Set by the parser from status frames and 0xe9 replies; chooses the playing or paused prefix
     * whenever the song label is rebuilt.
     */
    private boolean nowPlay = false;//是否在播放
    /**
     * Written by the parser from power bits and power replies; chooses which power command the
     * power button sends and whether the label shows the power-off text.
     */
    private boolean isClose = false;//设备是否关闭
    /**
     * Last title decoded from an 0xf1 frame, reused when the catch-all branch of the parser
     * rebuilds the label.
     */
    private String song;
    private IControlMgmtService service = new ControlMgmtService();

    /**
     * Scratch list, cleared before each use; the parser puts the one name from each 0xfb frame
     * into it before handing it to the adapter.
     */
    private List<String> list = new ArrayList<>();
    private BgMusicListAdapter adapter;
    /**
     * Toggled only by the list button: false means the next press opens the panel and requests
     * names.
     */
    private boolean  isShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before init, because init attaches listeners and the adapter to the
        // injected views.
        x.view().inject(this);
        // A JSON error while building the first query is only printed; the screen stays open
        // without a status request.
        try {
            init();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires listeners, attaches the adapter and resolves the device id. When an id exists it shows
     * the dialog and sends the initial status query, arming the reply timer before sending so that
     * a reply that never comes still ends in a timeout.
     */
    private void init() throws JSONException {

        onClickListener();

        adapter = new BgMusicListAdapter(BGMusicHomeActivity.this);
        musicList.setAdapter(adapter);


        // The serialized model, when present, wins over the int extra for the id and also supplies
        // the title text.
        DeviceModel model = (DeviceModel) getIntent().getSerializableExtra("device");
        id = getIntent().getIntExtra("deviceSort", -1);
        if (model != null) {
            id = model.getDevice_id();
            theme.setText(model.getDevice_name());
        }

        if (id != -1) {
            dialog = new LoadingDialog(this, R.layout.view_tips_loading, "控制中....");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();


            //控制某个设备 状态 有回调
            addCallTimer();
            // Builds the same envelope as sendControlCMD: the device id plus a JSON object whose
            // only key is cmd.
            DeviceState state = new DeviceState();
            state.setDeviceId(id);
            JSONObject json = new JSONObject();
            json.put("cmd", "a300a300a3");
            state.setDeviceStatus(json);
            // userTel, config and token are inherited from BaseActivity; each request gets a fresh
            // message id from MsgTool.
            service.cmd_device_control(MsgTool.buildMsgId(), userTel, config.getCurrentSn(),
                    token, state);
        }
    }

    /**
     * Each listener only maps a UI action to a fixed command string; all sending goes through
     * sendControlCMD.
     */
    private void onClickListener() {
        seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Volume is sent only when the drag ends, so one drag produces one command rather
                // than one per progress step.
                sendSoundCmd(seekBar.getProgress());
            }
        });
        srcMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These labels are read on each click so the comparisons in the callback match the
                // localized texts shown in the popup.
                String sd = getString(R.string.sd);
                String blueteeth = getString(R.string.blueteeth);
                String[] roots = {
                        getString(R.string.sd), getString(R.string.blueteeth),
                        "FM", "AUX"};

                PopupMenuUtil p = new PopupMenuUtil(roots);




                p.showRootMenu(v.getWidth() + 40,
                        0,
                        mCurrentActivity, v, new MenuSelectedCallBack() {
                            @Override
                            public void getSelectedMenu(String item) {
                                // An item that matches none of the four labels leaves cmd empty,
                                // and nothing is sent.
                                String cmd = "";
                                if ("AUX".equals(item)) {
                                    cmd = "b900050005";
                                } else if ("FM".equals(item)) {
                                    cmd = "b900050104";
                                } else if (sd.equals(item)) {
                                    cmd = "b900050207";
                                } else if (blueteeth.equals(item)) {
                                    cmd = "a3000e000e";
                                }
                                if(!cmd.equals("")){
                                    sendControlCMD(cmd);
                                }
                            }
                        });
            }
        });


        upPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is emptied before the page request so that it ends up showing only
                // names from the new page's 0xfb frames.
                list.clear();
                adapter.clearAndAddAll(list);
                adapter.notifyDataSetInvalidated();
                String cmd = "ed00010001";
                sendControlCMD(cmd);
            }
        });

        nextPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list.clear();
                adapter.clearAndAddAll(list);
                adapter.notifyDataSetInvalidated();
                String cmd = "ed00020002";
                sendControlCMD(cmd);
            }
        });

        onOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cmd;
                // isClose is false until a reply says otherwise, so before any status reply
                // arrives the first press sends the first command.
                if (!isClose) {
                    cmd = "b900040004";
                } else {
                    cmd = "b900030003";
                }
                sendControlCMD(cmd);
            }
        });
        isNoSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mute, previous, next and play each send one fixed command; their icons change
                // only when the device's reply frame is parsed, not locally on click.
                String cmd = "a300040004";
                sendControlCMD(cmd);
            }
        });
        upMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cmd = "a300050005";
                sendControlCMD(cmd);
            }
        });
        nextMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cmd = "a300090009";
                sendControlCMD(cmd);
            }
        });
        isPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cmd = "a300020002";
                sendControlCMD(cmd);
            }
        });
        listMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This clears only the scratch list; the adapter is emptied only in the closing
                // branch.
                list.clear();
                if(!isShow){
                    isShow = true;
                    ll_list.setVisibility(View.VISIBLE);
                    String cmd = "ed00000000";
                    sendControlCMD(cmd);
                }else{
                    // sendControlCMD sends this close command without the dialog or timer, so
                    // closing the panel never waits for a reply.
                    String cmd = "e500030003";
                    sendControlCMD(cmd);

                    list.clear();
                    adapter.clearAndAddAll(list);
                    adapter.notifyDataSetInvalidated();
                    ll_list.setVisibility(View.INVISIBLE);
                    isShow = false;
                }
            }
        });

        musicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Null or blank rows are ignored, and selectSong maps only positions 0 to 3 to a
                // command.
                String item = adapter.getItem(position);
                if(item!=null&&!item.equals("")){
                    selectSong(position);
                }
            }
        });
    }


    /**
     * Maps list positions 0 to 3 to fixed commands; any other position sends nothing.
     */
    public void selectSong(int i){
        String data = null;
        switch (i){
            case 0:
                data = "e300000000";
                break;
            case 1:
                data = "e300010001";
                break;
            case 2:
                data = "e300020002";
                break;
            case 3:
                data = "e300030003";
                break;
        }
        if (data != null) {
            sendControlCMD(data);
        }
    }


    /**
     * Maps each seek bar position from 0 through 31 to its own fixed command string, then sends
     * it.
     */
    private void sendSoundCmd(int progress) {
        String data = null;
        switch (progress) {
            case 0:
                data = "b900070007";
                break;
            case 1:
                data = "b900070106";
                break;
            case 2:
                data = "b900070205";
                break;
            case 3:
                data = "b900070304";
                break;
            case 4:
                data = "b900070403";
                break;
            case 5:
                data = "b900070502";
                break;
            case 6:
                data = "b900070601";
                break;
            case 7:
                data = "b900070700";
                break;
            case 8:
                data = "b90007080f";
                break;
            case 9:
                data = "b90007090e";
                break;
            case 10:
                data = "b900070a0d";
                break;
            case 11:
                data = "b900070b0c";
                break;
            case 12:
                data = "b900070c0b";
                break;
            case 13:
                data = "b900070d0a";
                break;
            case 14:
                data = "b900070e09";
                break;
            case 15:
                data = "b900070f08";
                break;
            case 16:
                data = "b900071017";
                break;
            case 17:
                data = "b900071116";
                break;
            case 18:
                data = "b900071215";
                break;
            case 19:
                data = "b900071314";
                break;
            case 20:
                data = "b900071413";
                break;
            case 21:
                data = "b900071512";
                break;
            case 22:
                data = "b900071611";
                break;
            case 23:
                data = "b900071710";
                break;
            case 24:
                data = "b90007181f";
                break;
            case 25:
                data = "b90007191e";
                break;
            case 26:
                data = "b900071a1d";
                break;
            case 27:
                data = "b900071b1c";
                break;
            case 28:
                data = "b900071c1b";
                break;
            case 29:
                data = "b900071d1a";
                break;
            case 30:
                data = "b900071e19";
                break;
            case 31:
                data = "b900071f18";
                break;
        }
        sendControlCMD(data);
    }


    /**
     * Wraps one command hex in a DeviceState for the current device and sends it through the
     * control service; when id is -1 it does nothing.
     */
    private void sendControlCMD(String cmd) {
        try {
            if (id != -1) {
                // Every command except the list-close one blocks the screen with the dialog and
                // gets a reply timer, so a missing reply ends in the timeout toast.
                if(!cmd.equals("e500030003")){
                    dialog.show();
                    // The timer is armed before the send, so the 8 seconds count from the moment
                    // the command goes out.
                    addCallTimer();
                }

                DeviceState state = new DeviceState();
                state.setDeviceId(id);
                JSONObject json = new JSONObject();
                json.put("cmd", cmd);
                state.setDeviceStatus(json);
                service.cmd_device_control(MsgTool.buildMsgId(), userTel, config.getCurrentSn(),
                        token, state);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Event(R.id.press_back)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.press_back:
                finishActivity();
                break;
        }
    }

    /**
     * The no-argument Handler uses the looper of the thread that creates the activity, so the
     * parser it calls can update views directly.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 1 carries the replying device id in arg1 and its status JSON in obj.
                // Replies for other devices are ignored and leave the dialog and timer running.
                case 1:
                    int device_id = msg.arg1;
                    JSONObject device_status = (JSONObject) msg.obj;
                    if (device_id == id) {
                        dialog.dismiss();
                        removeCallTimer();
                        if (device_status != null) {
                            try {
                                if (!device_status.isNull("state")) {
                                    device_status.getString("state");
                                }
                                if (!device_status.isNull("cmd")) {
                                    String data = device_status
                                            .getString("cmd");
                                    yodaCmdParse(data);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                // Posted by the addCallTimer task when 8 seconds pass without a matching reply
                // cancelling the timer.
                case 10:
                    showToast(getString(R.string.toast_response_overtime));
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 音乐
     *  解析data
     * @param data
     */
    private void yodaCmdParse(String data) {
        try {
            // One reply can hold several frames back to back. Each branch below recognises a frame
            // by its first byte, and the order of the checks matters, because the catch-all tests
            // come last.
            if (data == null || data.length() == 0) {
                return;
            }
            // Java bytes are signed, so markers are compared with (byte) casts, and bytes from
            // 0x80 up read as negative ints.
            byte[] hexData = HexUtils.hexString2Bytes(data);
            int hexLength = hexData.length;
            // 每个分支自行推进 i，循环本身不递增
            int i = 0;
            // A frame shorter than its branch expects throws an index exception. The outer catch
            // prints it, and parsing ends with whatever was already applied to the UI.
            while (i < hexLength) {
                System.out.printf("head[%d] = %02x\n", i, hexData[i]);
                // Status frame: marker, header, id, then a status word whose bit 6 is power, bit 5
                // play and bit 4 mute. Example: 0x60 gives power on, playing and not muted.
                if (hexData[i] == ((byte) 0xfc)) {
                    // 是否开机状态
                    i++;
                    byte header = hexData[i++];
                    // This local shadows the id field; the frame's id byte is not compared with
                    // the device id.
                    byte id = hexData[i++];
                    int statusWord = hexData[i++];
                    onoffState = (statusWord >> 6) & 0x01;
                    if (onoffState == 0x01) {
                        isClose = false;
                        onOff.setBackgroundResource(R.mipmap.power_open);
                    }else if(onoffState == 0x00){
                        isClose = true;
                        onOff.setBackgroundResource(R.mipmap.power_close);
                        musicName.setText(R.string.power_off);
                    }

                    // Play, mute and the four value bytes are read only when powered on. Otherwise
                    // only the volume byte is read and the next four are skipped.
                    if(onoffState==0x01){
                        // 是否播放或暂停状态
                        playState = (statusWord >> 5) & 0x01;
                        if (playState == 0x00) {
                            nowPlay = false;
                            isPlay.setBackgroundResource(R.mipmap.music_play);
                        } else if (playState == 0x01) {
                            nowPlay = true;
                            isPlay.setBackgroundResource(R.mipmap.music_pause);
                        }
                        //静音状态
                        muteState = (statusWord >> 4) & 0x01;

                        System.out.println("muteState = "+muteState);
                        if (muteState == 0x00) {
                            isNoSound.setBackgroundResource(R.mipmap.vol_max);
                        } else if (muteState == 0x01) {
                            isNoSound.setBackgroundResource(R.mipmap.mute);
                        }

                        loopState = (statusWord >> 3) & 0x11;
                        orderState = (statusWord >> 1) & 0x01;

                        // The raw volume byte goes straight to the seek bar, unlike the 0xb9
                        // volume reply, which subtracts 128.
                        voice = hexData[i++];
                        seek_bar.setProgress(voice);
                        treble = hexData[i++];
                        bass = hexData[i++];
                        src = hexData[i++];

                        // Values 0 to 3 index the bgmusic_src array. Negative values come from
                        // bytes 0x80 and up; for example, 0x81 reads as -127 and shows FM.
                        if (src>=0&&src<=3) {
                            String[] srcList = getResources().getStringArray(R.array.bgmusic_src);
                            srcMusic.setText(srcList[src]);
                        }
                        if (src == -128) {
                            srcMusic.setText("AUX");
                        } else if (src == -127) {
                            srcMusic.setText("FM");
                        } else if (src == -126) {
                            srcMusic.setText(R.string.sd);
                        } else if (src == 0x04) {
                            srcMusic.setText(R.string.blueteeth);
                        }
                    }else{
                        voice = hexData[i++];
                        seek_bar.setProgress(voice);
                        i = i+4;
                    }

                    // Both branches then skip eight more bytes to reach the next frame.
                    i = i+8;
                    continue;
                }
                // 0xf2, 0xf1 and 0xfb frames share one layout: marker, header, length L, one
                // skipped byte, L-5 bytes of GB2312 text, then one trailing byte, L bytes in all.
                // Example: L=9 gives 4 text bytes starting at offset 4, and the next frame starts
                // at offset 9. An L below 5 stops parsing.
                if (hexData[i] == ((byte) 0xf2)) {
                    i++;
                    byte header = hexData[i++];
                    int dataLength = hexData[i++];
                    if (dataLength < 5) {
                        break;
                    }
                    i++;
                    if (dataLength > 0) {
                        // The text is decoded and discarded; only the framing is kept.
                        new String(hexData, i, dataLength - 1-4, "gb2312");
                    }
                    i += (dataLength - 1-4);
                    i++;
                    continue;
                } else if (hexData[i] == ((byte) 0xf1)) {
                    i++;
                    // 获取歌名
                    byte header = hexData[i++];
                    int dataLength = hexData[i++];
                    if (dataLength < 5) {
                        break;
                    }
                    i++;
                    if (dataLength > 0) {
                        song = new String(hexData, i, dataLength - 1-4, "gb2312");
                        // The prefix comes from nowPlay as set by an earlier frame, so a title
                        // frame picks up the play state only if the status frame came first.
                        if (song != null && !isClose) {
                            if (nowPlay) {
                                musicName.setText(TextUtils.isEmpty(song) ?  getString(R.string.is_playing) : getString(R.string.is_playing)+":"+song);
                            } else {
                                musicName.setText(TextUtils.isEmpty(song) ?  getString(R.string.play_pause) : getString(R.string.play_pause)+":"+song);
                            }
                        } else {
                            musicName.setText(R.string.power_off);
                        }
                    }
                    i += (dataLength - 1-4);
                    i++;
                    continue;
                } else if (hexData[i] == ((byte) 0xb9)) {

                    // Control reply of five bytes: marker, header, cmd, return value and xor,
                    // where the xor byte is read but not checked. cmd 3 and 4 set power, 5 sets
                    // the source and 7 sets the volume.
                    i++;
                    // 控制返回
                    byte header = hexData[i++];
                    int cmd = hexData[i++];
                    int returnFlag = hexData[i++];
                    final byte xor = hexData[i++];
                    if (cmd == 0x03) {
                        isClose = false;
                        onOff.setBackgroundResource(R.mipmap.power_open);
                        musicName.setText(R.string.power_on);
                    } else if (cmd == 0x04) {
                        isClose = true;
                        onOff.setBackgroundResource(R.mipmap.power_close);
                        musicName.setText(R.string.power_off);
                    } else if (cmd == 0x05) {
                        // In this reply, byte 0x84 (read as -124) shows Bluetooth, while the
                        // status frame shows Bluetooth for 4.
                        src = returnFlag;
                        System.out.println("src"+src);
                        if (src>=0&&src<=3) {
                            String[] srcList = getResources().getStringArray(R.array.bgmusic_src);
                            System.out.println("111111111srclist"+srcList[0]);
                            srcMusic.setText(srcList[src]);
                        }
                        if (src == -128) {
                            srcMusic.setText("AUX");
                        } else if (src == -126) {
                            srcMusic.setText(R.string.sd);
                        } else if (src == -127) {
                            srcMusic.setText("FM");
                        }
                        if(src==-124){
                            srcMusic.setText(R.string.blueteeth);
                        }
                    } else if (cmd == 0x07) {
                        // The volume here is offset by 128; for example, byte 0x85 gives 133 - 128
                        // = 5. The local shadows the field, so the voice field keeps the status
                        // frame's value.
                        int voice = (returnFlag & 0xff) - 128;
                        seek_bar.setProgress(voice);
                    }
                    continue;
                } else if (hexData[i] == ((byte) 0xbd)) {
                    // 0xbd frames are five bytes and are skipped unread.
                    i++;
                    i += 4;
                    continue;
                }else if(hexData[i]==((byte)0xfb)){
                    i++;
                    byte header = hexData[i++];
                    int dataLength = hexData[i++];
                    if (dataLength < 5) {
                        break;
                    }
                    i++;
                    // The scratch list is cleared per frame, so it holds only this frame's single
                    // name when it is passed to adapter.addAll. The page and list handlers clear
                    // the adapter itself.
                    list.clear();
                    if(dataLength>0){
                        String songName = new String(hexData, i, dataLength - 1-4, "gb2312");
                        list.add(songName);
                    }
                    adapter.addAll(list);
                    adapter.notifyDataSetInvalidated();
                    i += (dataLength - 1-4);
                    i++;
                    continue;
                }else if(hexData[i]==((byte)0xe9)){
                    // Five bytes: marker, header, cmd, value and one skipped byte. For cmd 2, the
                    // value 0 means playing here, the opposite of the status frame's play bit.
                    i++;
                    // 控制返回
                    byte header = hexData[i++];
                    int cmd = hexData[i++];
                    int isplay = hexData[i++];
                    i++;
                    if (cmd == 0x02) {//播放\暂停状态
                        playState = isplay;
                        if (playState == 0x00) {
                            nowPlay = true;
                            isPlay.setBackgroundResource(R.mipmap.music_pause);
                        } else if (playState == 0x01) {
                            nowPlay = false;
                            isPlay.setBackgroundResource(R.mipmap.music_play);
                        }
                    } else if (cmd == 0x04) {//静音状态
                        muteState = isplay;
                        if (muteState == 0x00) {
                            isNoSound.setBackgroundResource(R.mipmap.vol_max);
                        } else if (muteState == 0x01) {
                            isNoSound.setBackgroundResource(R.mipmap.mute);
                        }
                    }
                    Log.d("BGMusicHomeActivity","cmd:"+cmd);
                    continue;
                }else if(hexData[i]==((byte)0xe5)){
                    // An 0xe5 frame hides the list and ends parsing, so any bytes after it are
                    // ignored.
                    ll_list.setVisibility(View.INVISIBLE);
                    list.clear();
                    adapter.clearAndAddAll(list);
                    adapter.notifyDataSetInvalidated();
                    break;
                }else if (hexData[i]<((byte)0xe0)){
                    i++;
                    i = i+4;
                    continue;
                }else {
                    // Catch-all for bytes 0x00 to 0x7f and unmatched bytes 0xe0 and up: it
                    // rebuilds the song label from the saved state and then skips by the length
                    // byte at offset 2.
                    if (!isClose) {
                        if (nowPlay) {
                            musicName.setText(TextUtils.isEmpty(song) ?  getString(R.string.is_playing) : getString(R.string.is_playing)+":"+song);
                        } else {
                            musicName.setText(TextUtils.isEmpty(song) ? getString(R.string.play_pause) : getString(R.string.play_pause)+":"+song);
                        }
                    } else {
                        musicName.setText(R.string.power_off);
                    }
                    // A zero or negative length byte, which means 0x80 and up, becomes 5. Example:
                    // 00 xx 07 skips seven bytes.
                    int length = (int)hexData[i+2];
                    if(length<=0){
                        length = 5;
                    }
                    i = i+length;
                    continue;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return void
     * @Title: addCallTimer
     * @Description: 增加回调定时器
     */
    protected void addCallTimer() {
        // Each call creates a new Timer and replaces the field. The task runs on the timer's own
        // thread, so it only posts message 10 to the handler.
        mCallTimer = new Timer();
        mCallTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 10;
                // onDestroy nulls the handler, and this check stops a late task from posting to
                // it.
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }

            }
        }, 8 * 1000);
    }

    /**
     * @return void
     * @Title: removeCallTimer
     * @Description: 移除定时器
     */
    public void removeCallTimer() {
        if (mCallTimer != null) {
            mCallTimer.cancel();
            mCallTimer = null;
        }
    }


    @Override
    protected void onDestroy() {
        // Order matters: cancel the pending timer, drop queued messages, then null the handler so
        // that a task already running finds nothing to post to.
        removeCallTimer();
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        setContentView(R.layout.view_null);
        super.onDestroy();
    }
}
