/*
 * Builds a background-music command for a device and returns it to the caller as deviceStatus
 * JSON. With the play option it plays a chosen song by id; with the pause option it sends action
 * "play" with value 2. Song lists come in two steps: the favourites text or the search button asks
 * the presenter to send a request, and the list arrives later through onMsgReport, which fills the
 * adapter. Items support single selection by checkbox and a local preview through one shared
 * MediaPlayer, which onDestroy releases. device is set in onCreate after setContentView and is
 * read only inside listeners and onMsgReport.
 */
package com.peldelia.modulesmart.common.statusedit;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.MusicInfo;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.utils.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.peldelia.modulesmart.R;
import com.peldelia.modulesmart.common.adapter.HuaersMusicAdapter;
import com.peldelia.modulesmart.common.contract.HuaersCmdContract;
import com.peldelia.modulesmart.common.ptr.HuaersCmdPtr;

import java.util.List;

import org.json.JSONObject;

/**
 * description: 音乐指令
 */
public class HuaersMusicCmdActivity extends BaseMvpActivity<HuaersCmdContract.Ptr> implements HuaersCmdContract.View, OnItemChildClickListener {

    private Device device;
    private RadioGroup rg;
    private RecyclerView recycler;
    private AppCompatEditText etSearch;
    private Button btnSearch;
    private HuaersMusicAdapter musicAdapter;
    /**
     * Created on the first preview tap, reused for every later preview, and released in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    private RadioButton rbPlay;
    private RadioButton rbPause;
    /**
     * Search area, shown only while the play option is checked.
     */
    private ConstraintLayout cl_bgm_search;
    private Button btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_activity_huaers_music_cmd);
        Intent intent = getIntent();
        device = intent.getParcelableExtra("device");
    }

    @Override
    protected void initView() {
        setTitle("背景音乐设置");

        // Nothing comes back here; the list arrives in onMsgReport with action "collectList".
        addRightText("收藏列表", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
                deviceStatusInfo.setDeviceId(device.getDeviceId());
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("action", "collectList");
                deviceStatusInfo.setDeviceStatus(jsonObject);
                getPresenter().getCollectList(deviceStatusInfo);
            }
        });

        rg = findViewById(R.id.rg);
        rbPlay = findViewById(R.id.rbPlay);
        rbPause = findViewById(R.id.rbPause);
        cl_bgm_search = findViewById(R.id.cl_bgm_search);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.app_layout_empty, null);
        musicAdapter = new HuaersMusicAdapter();
        // Registers the checkbox and the preview icon so that their taps reach onItemChildClick.
        musicAdapter.addChildClickViewIds(R.id.cb, R.id.ivPlay);
        musicAdapter.setOnItemChildClickListener(this);
        musicAdapter.setEmptyView(emptyView);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.setAdapter(musicAdapter);

        btnSearch = (Button) findViewById(R.id.btnSearch);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        etSearch = (AppCompatEditText) findViewById(R.id.etSearch);
    }


    @Override
    protected void initListener() {

        rg.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rbPlay) {
                cl_bgm_search.setVisibility(View.VISIBLE);
            } else if (checkedId == R.id.rbPause) {
                // INVISIBLE rather than GONE keeps the search area's space, so the layout does not
                // shift between options.
                cl_bgm_search.setVisibility(View.INVISIBLE);
            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String searchStr = etSearch.getText().toString();
                // An empty query stops here with a toast, so no request is sent.
                if (TextUtils.isEmpty(searchStr)) {
                    showToast("请输入搜索内容");
                    return;
                }
                DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
                deviceStatusInfo.setDeviceId(device.getDeviceId());
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("action", "search");
                jsonObject.addProperty("value", searchStr);
                deviceStatusInfo.setDeviceStatus(jsonObject);
                getPresenter().search(deviceStatusInfo);
            }
        });

        btnSubmit.setOnClickListener(view -> {
            if (rbPlay.isChecked()) {
                List<MusicInfo> data = musicAdapter.getData();
                if (data.size() > 0) {
                    MusicInfo selectMusic = null;
                    // Takes the first checked song; the checkbox handler clears the other items,
                    // so at most one is expected.
                    for (int i = 0; i < data.size(); i++) {
                        MusicInfo musicInfo = data.get(i);
                        if (musicInfo.isChecked()) {
                            selectMusic = musicInfo;
                            break;
                        }
                    }
                    if (selectMusic != null) {
                        JsonObject jsonObject = new JsonObject();
                        // The result looks like {"action":"idPlay","value":id,"musicName":name},
                        // built from the selected song.
                        jsonObject.addProperty("action", "idPlay");
                        jsonObject.addProperty("value", selectMusic.getMusicId());
                        jsonObject.addProperty("musicName", selectMusic.getMusicName());
                        Intent intent = new Intent();
                        intent.putExtra("deviceStatus", jsonObject.toString());
                        setResult(BWRequestCode.ACTIVITY_RESULT_OK, intent);
                        finish();
                    } else {
                        ToastUtil.getInstance().showToast(this, "请选择歌曲");
                    }
                } else {
                    ToastUtil.getInstance().showToast(this, "请选择歌曲");
                }
            } else if (rbPause.isChecked()) {
                // The pause option needs no song and sends action "play" with the number 2.
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("action", "play");
                jsonObject.addProperty("value", 2);
                Intent intent = new Intent();
                intent.putExtra("deviceStatus", jsonObject.toString());
                setResult(BWRequestCode.ACTIVITY_RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public HuaersCmdContract.Ptr bindPresenter() {
        return new HuaersCmdPtr(this);
    }

    @Override
    public void onSearchReq() {
        // Opens a progress dialog; onResultBack or onMsgReport closes it.
        loadProgress("搜索中...");
    }

    @Override
    public void onGetCollectReq() {
        loadProgress("获取收藏列表中...");
    }

    @Override
    public void onResultBack(String errorMsg) {
        // Closes the dialog whether or not errorMsg is set; the error text is not shown.
        dismissProgress(null);
    }

    @Override
    protected void onMsgReport(String modelName, String identifier, int pushDataType, String data) {
        super.onMsgReport(modelName, identifier, pushDataType, data);
        LogHelper.e(data);
        // Only device state reports from control_mgmt are handled; anything else goes no further
        // than the base class.
        if (!"control_mgmt".equals(modelName)) return;
        if (!"device_state_report".equals(identifier)) return;
        // Closes on any such report, before the device check below, so a report from another
        // device also ends the wait.
        dismissProgress(null);
        JSONObject deviceObj = null;
        // Data that cannot be parsed is swallowed and leaves deviceObj null, which ends the method
        // at the next check.
        try {
            JSONObject jsonObject = new JSONObject(data);
            deviceObj = jsonObject.optJSONObject("device");
        } catch (Exception e) {
        }

        if (deviceObj == null) return;

        JSONObject deviceStatusObj = deviceObj.optJSONObject("device_status");
        if (deviceStatusObj == null) return;
        String deviceMac = deviceStatusObj.optString("sn");
        if (TextUtils.isEmpty(deviceMac)) return;

        // Matches a report to this device by comparing its MAC with the "sn" field.
        if (!device.getDeviceMac().equals(deviceMac)) return;
        // Adapter updates are posted to the UI thread, where RecyclerView adapters must be
        // changed.
        runOnUiThread(() -> {
            String action = deviceStatusObj.optString("action");
            if ("collectList".equals(action)) {
                String collectListStr = deviceStatusObj.optString("value");
                // The value field is a JSON string that holds an array of songs, and it replaces
                // the whole list; other actions are ignored.
                List<MusicInfo> musicInfos = new Gson().fromJson(collectListStr, new TypeToken<List<MusicInfo>>() {
                }.getType());
                musicAdapter.setNewInstance(musicInfos);
            } else if ("search".equals(action)) {
                String searchStr = deviceStatusObj.optString("value");
                List<MusicInfo> musicInfos = new Gson().fromJson(searchStr, new TypeToken<List<MusicInfo>>() {
                }.getType());
                musicAdapter.setNewInstance(musicInfos);
            }
        });


    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        // Single selection: every item is cleared first, then the tapped one takes the checkbox's
        // new state, so tapping a checked box leaves none checked.
        if (id == R.id.cb) {
            List<MusicInfo> musicInfos = musicAdapter.getData();
            for (int i = 0; i < musicInfos.size(); i++) {
                musicInfos.get(i).setChecked(false);
            }
            CheckBox cb = (CheckBox) view;
            musicInfos.get(position).setChecked(cb.isChecked());
            musicAdapter.notifyDataSetChanged();
        } else if (id == R.id.ivPlay) {
            MusicInfo musicInfo = musicAdapter.getData().get(position);
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            // Any running preview is stopped before deciding whether to start another.
            mediaPlayer.stop();
            // Tapping the song that is playing only stops it and clears its flag.
            if (musicInfo.isPlaying()) {
                musicInfo.setPlaying(false);
                musicAdapter.notifyItemChanged(position);
                return;
            }
            // Clears every item's playing flag, since only one preview plays at a time.
            for (int i = 0; i < musicAdapter.getData().size(); i++) {
                musicAdapter.getData().get(i).setPlaying(false);
            }
            musicAdapter.notifyDataSetChanged();
            Uri uri = Uri.parse(musicInfo.getListenUrl());
            try {
                // reset returns the player to idle so that a new source can follow an earlier
                // preview.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(this, uri);
                mediaPlayer.prepareAsync();//prepare之后自动播放
                // The item is marked playing only once preparation ends and playback starts, not
                // on the tap.
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        musicInfo.setPlaying(true);
                        musicAdapter.notifyItemChanged(position);
                    }
                });
                // Clears the flag when a preview ends on its own.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        musicInfo.setPlaying(false);
                        musicAdapter.notifyItemChanged(position);
                    }
                });
            } catch (Exception e) {
                // A bad URL or source error is logged and shown as a toast, and the item stays not
                // playing.
                LogHelper.e(e.getMessage());
                showToast("试听播放失败");
            }

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player only if a preview was ever started, so no sound continues after the
        // screen closes.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
