/*
 * Shows the songs of the music device whose id arrives in the intent, and plays a song when its
 * row is tapped. The list is requested through the presenter when the view is built. It is filled
 * by onSongList, from either the presenter's reply or a device_state_report pushed for this
 * device. Songs are merged into the list without duplicates and never removed. Both the query and
 * the play request show a progress dialog until their reply arrives.
 */
package com.peldelia.product.xwmusic;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.peldelia.R;
import com.peldelia.product.xwmusic.adapter.SongListAdapter;
import com.peldelia.product.xwmusic.beans.Song;
import com.peldelia.product.xwmusic.contract.XwSongListContract;
import com.peldelia.product.xwmusic.ptr.XwSongListPtr;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌曲列表界面
 */
public class SongListActivity extends BaseMvpActivity<XwSongListContract.Ptr> implements XwSongListContract.View {

    /**
     * -1 when the intent has no "deviceId" extra.
     */
    private int deviceId;

    private TextView mTvNoData;
    private RecyclerView mRecyclerView;
    private SongListAdapter mAdapter;
    private List<Song> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = getIntent().getIntExtra("deviceId", -1);
        setContentView(R.layout.app_activity_song_list);
        setTitle("歌曲列表");
    }

    @Override
    protected void initView() {
        mTvNoData = findViewById(R.id.tv_no_data);
        mRecyclerView = findViewById(R.id.rv_song);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new SongListAdapter(this, R.layout.app_list_item_xw_song, mData);
        mRecyclerView.setAdapter(mAdapter);
        // The query starts here, once the adapter exists to show its result.
        getPresenter().querySongList(deviceId);
    }

    @Override
    protected void refreshUi() {
        // An empty list shows the "no data" text in place of the RecyclerView.
        if (mData != null && mData.size() > 0) {
            mTvNoData.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mTvNoData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    protected void initListener() {
        mAdapter.setItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, BaseViewHolder holder, View view, int position) {
                Song song = mData.get(position);
                // Sends only the song id together with this device's id; the result arrives in
                // onPlayCallBack.
                getPresenter().playSong(deviceId, song.getSongId());
            }
        });
    }

    @Override
    public XwSongListContract.Ptr bindPresenter() {
        return new XwSongListPtr(this);
    }

    @Override
    public void onQuerySongList() {
        loadProgress(R.string.loading);
    }

    @Override
    public void onSongList(List<Song> list) {
        dismissProgress(null);
        if (list != null) {
            for (Song song : list) {
                // Duplicates are detected with Song.equals. A song already shown stays in place,
                // so repeated reports add only new songs.
                if (!mData.contains(song)) {
                    mData.add(song);
                }
            }
        }
        refreshUi();
    }

    @Override
    public void onPlayReq() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onPlayCallBack(String data) {
        // The reply data is not used; it only closes the progress dialog.
        dismissProgress(null);
    }

    @Override
    protected void onMsgReport(String moudle, String event, int status, String rawData) {
        super.onMsgReport(moudle, event, status, rawData);

        // Only control_mgmt device_state_report events are handled.
        if (!"control_mgmt".equals(moudle)) {
            return;
        }
        if (!"device_state_report".equals(event)) {
            return;
        }
        // Reports that getNeedDeviceReport does not match to this deviceId are ignored.
        if (getNeedDeviceReport(rawData, deviceId) == null) {
            return;
        }
        // Parsed on the reporting thread; only adding the songs to the list and updating the views
        // runs on the UI thread.
        final List<Song> songList = getPresenter().parseToSongList(rawData);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onSongList(songList);
            }
        });
    }

}
