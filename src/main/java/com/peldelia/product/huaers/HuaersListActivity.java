/*
 * Shows one of three song lists for a device, chosen by the "type" extra (play, collected or
 * local), and lets the user pick a song or toggle its collected star. On create it asks the
 * presenter to query the device for the chosen list. The list itself arrives later through
 * onMsgReport as a device state report and replaces the adapter data. Status reports mark which
 * row is playing. Tapping a row returns the whole list plus the tapped index to the caller and
 * closes the screen. Tapping a star sends a collect or uncollect command and flips the star at
 * once, without waiting for the reply.
 */
package com.peldelia.product.huaers;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.MusicInfo;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.peldelia.R;
import com.peldelia.product.huaers.adapter.HuaerListAdapter;
import com.peldelia.product.huaers.contract.HuaersMusicContract;
import com.peldelia.product.huaers.ptr.HuaersMusicPtr;
import com.peldelia.product.huaers.utils.HuaersMusicControlHelper;

import java.util.ArrayList;
import java.util.List;

public class HuaersListActivity extends BaseMvpActivity<HuaersMusicContract.Ptr> implements HuaersMusicContract.View {

    private RecyclerView recycler;
    private HuaerListAdapter listAdapter;
    private int type;

    private HuaersMusicControlHelper controlHelper;

    private MusicInfo musicInfo;
    private Device device;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_huaers_list);
        controlHelper = HuaersMusicControlHelper.getInstance();
        type = getIntent().getIntExtra("type", 0);//0播放列表，1收藏列表
        // Must be present for every type, since each branch and the click handler read its id, and
        // onMsgReport compares its MAC.
        device = getIntent().getParcelableExtra("device");
        // Inflated with no parent; the adapter shows this view whenever its data is empty, which
        // includes the time before the first report arrives.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.app_layout_empty, null);
        TextView tvEmpty = emptyView.findViewById(R.id.tvEmpty);
        if (type == 0) {
            setTitle("播放列表");
            listAdapter = new HuaerListAdapter();
            // Only the play list mode gets a current song here; the "playList" report uses it to
            // mark the playing row.
            musicInfo = getIntent().getParcelableExtra("musicInfo");
            tvEmpty.setText("播放列表为空");
            // The reply to this query only closes the progress dialog; the rows come in
            // onMsgReport under action "playList".
            getPresenter().queryDeviceStatus(controlHelper.getPlayList(device.getDeviceId()));
        } else if (type == 1) {
            setTitle("收藏列表");
            tvEmpty.setText("暂未收藏任何歌曲");
            listAdapter = new HuaerListAdapter();
            getPresenter().queryDeviceStatus(controlHelper.getCollectList(device.getDeviceId()));
        } else if (type == 2) {
            setTitle("本地列表");
            tvEmpty.setText("暂无本地歌曲");
            listAdapter = new HuaerListAdapter();
            // Type 2 asks for the local list, whose report uses action "localList".
            getPresenter().queryDeviceStatus(controlHelper.getLocalList(device.getDeviceId()));
        }
        recycler = findViewById(R.id.recycler);
        listAdapter.setEmptyView(emptyView);
        recycler.setAdapter(listAdapter);
        // Only clicks on these two child ids reach the listener below.
        listAdapter.addChildClickViewIds(R.id.layoutItem,R.id.ivStar);
        listAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.layoutItem:
                    Intent intent = new Intent();
                    // The "local" flag tells the caller that the list came from the device's local
                    // songs.
                    if (type == 2) {
                        intent.putExtra("local", true);
                    }
                    // The whole current list is returned, not just the tapped song, so the caller
                    // can keep playing from "index". The caller must check for result code 1.
                    intent.putParcelableArrayListExtra("musicList", (ArrayList<? extends Parcelable>) listAdapter.getData());
                    intent.putExtra("index", position);
                    setResult(1, intent);
                    finish();
                    break;
                case R.id.ivStar:
                    ImageView ivStar = (ImageView) view;
                    // The star's selected state was set by the adapter from isCollection, so it
                    // decides whether this tap collects or uncollects the song.
                    if (view.isSelected()) {
                        getPresenter().controlDevice(controlHelper.unCollect(device.getDeviceId(),
                                listAdapter.getData().get(position).getMusicId()));
                        ivStar.setSelected(false);
                        ivStar.setImageDrawable(getResources().getDrawable(R.drawable.app_ic_star));

                    } else {
                        getPresenter().controlDevice(controlHelper.collect(device.getDeviceId(),
                                listAdapter.getData().get(position).getMusicId()));
                        ivStar.setSelected(true);
                        ivStar.setImageDrawable(getResources().getDrawable(R.drawable.app_ic_star_checked));
                    }
                    break;
            }
        });
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    public HuaersMusicContract.Ptr bindPresenter() {
        return new HuaersMusicPtr(this);
    }

    /**
     * The flag is not read, so both list queries and star commands show the same loading text.
     */
    @Override
    public void onControlReq(boolean isShow) {
        loadProgress("获取列表中");
    }

    /**
     * Closes the dialog on the command reply; for list queries the data only arrives later as a
     * report.
     */
    @Override
    public void onControlCallBack(String deviceInfo) {
        dismissProgress(null);
    }

    @Override
    protected void onMsgReport(
            String module, String funcName, int sign, String json) {
        super.onMsgReport(module, funcName, sign, json);
        // Only device state reports from the control module are handled; any other message leaves
        // the progress dialog as it is.
        if (!"control_mgmt".equals(module)) {
            return;
        }
        if (!"device_state_report".equals(funcName)) {
            return;
        }
        dismissProgress(null);
        JsonElement jsonElement = JsonParser.parseString(json);
        if (jsonElement == null) {
            return;
        }
        // Expected shape: {"device":{"device_status":{"sn":..,"action":..,"value":..}}}.
        JsonObject jsonEs = jsonElement.getAsJsonObject().get("device").getAsJsonObject();
        if (jsonEs == null) {
            return;
        }
        JsonObject device_status = jsonEs.get("device_status").getAsJsonObject();
        if (device_status == null) {
            return;
        }
        String sn = device_status.get("sn").getAsString();
        if (TextUtils.isEmpty(sn)) {
            return;
        }
        // The report's sn is compared with the device MAC, so reports from other devices are
        // dropped.
        if (!device.getDeviceMac().equals(sn)) {
            return;
        }
        // The adapter is changed on the UI thread.
        runOnUiThread(() -> {
            switch (device_status.get("action").getAsString()) {
                case "status":
                    // "value" is itself a JSON string of one MusicInfo, so it is parsed a second
                    // time.
                    String info = device_status.get("value").getAsString();
                    musicInfo = new Gson().fromJson(info, MusicInfo.class);
                    List<MusicInfo> list = listAdapter.getData();
                    int index = -1;
                    // Clears every row's playing flag and sets it on the row whose musicId
                    // matches. For example, with ids [a,b,c] and a status for b, index becomes 1.
                    for (int i = 0; i < list.size(); i++) {
                        MusicInfo item = list.get(i);
                        item.setPlaying(false);
                        if (musicInfo.getMusicId().equals(item.getMusicId())) {
                            item.setPlaying(true);
                            index = i;
                        }
                    }
                    if (index != -1) {
                        listAdapter.notifyDataSetChanged();
                    } else if (type == 0) {
                        getPresenter().queryDeviceStatus(controlHelper.getPlayList(device.getDeviceId()));
                    }
                    break;
                case "playList":
                    String playList = device_status.get("value").getAsString();
                    LogHelper.e(playList);
                    // The list is rebuilt with the last known song marked as playing, then it
                    // replaces the adapter data.
                    List<MusicInfo> pList = new Gson().fromJson(playList, new TypeToken<List<MusicInfo>>() {
                    }.getType());
                    for (int i = 0; i < pList.size(); i++) {
                        MusicInfo item = pList.get(i);
                        item.setPlaying(false);
                        if (musicInfo.getMusicId().equals(item.getMusicId())) {
                            item.setPlaying(true);
                        }
                    }
                    listAdapter.setNewInstance(pList);
                    break;
                case "collectList":
                // Collected and local lists share this parsing and mark no playing row.
                case "localList":
                    String collectList = device_status.get("value").getAsString();
                    LogHelper.e(collectList);
                    List<MusicInfo> cList = new Gson().fromJson(collectList, new TypeToken<List<MusicInfo>>() {
                    }.getType());
                    listAdapter.setNewInstance(cList);
                    break;
                default:
                    break;
            }
        });
    }

}
