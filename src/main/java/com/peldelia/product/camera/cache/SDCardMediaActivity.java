/*
 * Lists the recordings on a camera's SD card, grouped by date, and plays the selected one into an
 * OpenGL surface. Startup asks the presenter for the card status. Status 1 or 2 starts paged file
 * loading; any other value shows a message instead. Files arrive one per onGetSDCardFile call and
 * collect in fileMap across pages until the call marked last rebuilds mData. Tapping a file stops
 * playback and starts the new file, and frames from onVideoPlayData go into a VideoFramePool built
 * around MyRender. releaseResources stops the pool and playback.
 */
package com.peldelia.product.camera.cache;

import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.functionmodule.camera.messagebeans.SDCardFile;
import com.fentezo.bwcamera.utils.MyRender;
import com.fentezo.bwcamera.utils.VideoFramePool;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.peldelia.R;
import com.peldelia.product.camera.adapter.SDFileListAdapter;
import com.peldelia.product.camera.bean.DateGroupSDFile;
import com.peldelia.product.camera.contract.CameraSDCardContract;
import com.peldelia.product.camera.ptr.CameraSDCardPtr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class SDCardMediaActivity extends BaseMvpActivity<CameraSDCardContract.Ptr> implements CameraSDCardContract.View {
    private String cameraUid;
    private String cameraName;

    private GLSurfaceView mGlSView;
    private MyRender myRender;
    private VideoFramePool framePool;
    private RecyclerView mRvVideo;
    private SmartRefreshLayout mSrlVideo;
    private TextView mTvSdCardError;

    private SDFileListAdapter mAdapter;
    private List<DateGroupSDFile> mData = new ArrayList<>();
    /**
     * Holds the files from every page loaded since the last reload, keyed by date string.
     * refreshData rebuilds mData from it.
     */
    private HashMap<String, List<SDCardFile>> fileMap = new HashMap<>();
    /**
     * Zero-based page requested last: reset by reloadFile, advanced by loadMoreFile.
     */
    private int pageIndex = 0;
    /**
     * Total reported by the most recent file callback, compared with the loaded count to decide if
     * more pages remain.
     */
    private int totalCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        cameraUid = getIntent().getStringExtra("cameraUid");
        cameraName = getIntent().getStringExtra("cameraName");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_sdcard_media);
        setTitle(cameraName);
    }

    @Override
    protected void initView() {
        mTvSdCardError = findViewById(R.id.tv_sdcard_abort);
        mGlSView = findViewById(R.id.surface_view);
        myRender = new MyRender(mGlSView);
        mGlSView.setRenderer(myRender);
        // The pool is built around the renderer, set to a frame rate of 15 and started before any
        // video data arrives.
        framePool = new VideoFramePool(myRender);
        framePool.setFrameRate(15);
        framePool.start();
        mSrlVideo = findViewById(R.id.srl_video);
        mRvVideo = findViewById(R.id.rv_video);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRvVideo.setLayoutManager(linearLayoutManager);
        mAdapter = new SDFileListAdapter(this, mData);
        mRvVideo.setAdapter(mAdapter);
        // Files are requested only after onSDCardStatus accepts the reply.
        getPresenter().getSDCardStatus(cameraUid);

    }

    @Override
    protected void refreshUi() {

    }

    /**
     * Only fileMap and the page index are reset. mData keeps the old groups until refreshData
     * rebuilds them.
     */
    private void reloadFile() {
        fileMap.clear();
        pageIndex = 0;
        getPresenter().getSDCardFiles(cameraUid, pageIndex);
    }

    private void loadMoreFile() {
        // The index is advanced before the request, so the first load-more asks for page 1.
        pageIndex++;
        getPresenter().getSDCardFiles(cameraUid, pageIndex);
    }

    @Override
    protected void releaseResources() {
        if (framePool != null) {
            framePool.exit();
        }
        getPresenter().stopPlaySDCardFile(cameraUid);
    }

    @Override
    protected void initListener() {
        mAdapter.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition) {
                if (!checkIndexValid(mData, groupPosition)) {
                    return;
                }
                List<SDCardFile> fileList = mData.get(groupPosition).getFileList();
                if (!checkIndexValid(fileList, childPosition)) {
                    return;
                }
                SDCardFile file = fileList.get(childPosition);
                // The selection is recorded and redrawn before playback starts.
                mAdapter.setSelectedPos(groupPosition, childPosition);
                mAdapter.notifyDataChanged();
                onSDCardFileClick(file);
            }
        });
        mSrlVideo.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMoreFile();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                reloadFile();
            }
        });
    }

    private void onSDCardFileClick(SDCardFile file) {
        // Stopping first ends any playback in progress before the new file is requested.
        getPresenter().stopPlaySDCardFile(cameraUid);
        getPresenter().startPlaySDCardFile(cameraUid, file.getFilename(), file.getSize(), 0);
    }

    @Override
    public CameraSDCardContract.Ptr bindPresenter() {
        return new CameraSDCardPtr(this);
    }

    @Override
    public void onQuery() {
        loadProgress(R.string.inquery);
    }

    @Override
    public void onSDCardStatus(int status) {
        // For 1 and 2 the progress indicator stays up because a file query follows;
        // onGetSDCardFile dismisses it.
        if (status != 1 && status != 2) {
            dismissProgress(null);
        }
        String tips;
        switch (status) {
            case 0:
                tips = "SD卡未插入";
                break;
            case 1:
            // Both values count as a usable card: the list is shown and page 0 is requested.
            case 2:
                mTvSdCardError.setVisibility(View.GONE);
                mSrlVideo.setVisibility(View.VISIBLE);
                reloadFile();
                return;
            case 3:
                tips = "文件错误";
                break;
            case 4:
                tips = "格式化中";
                break;
            default:
                tips = "请检查SD卡状态";
                break;
        }
        // Every other status reaches here: the list is hidden and the chosen tip is shown, with
        // unknown values getting the default text.
        mTvSdCardError.setVisibility(View.VISIBLE);
        mSrlVideo.setVisibility(View.GONE);
        mTvSdCardError.setText(tips);
    }

    @Override
    public void onGetSDCardFile(SDCardFile file, boolean isLast, int totalCount) {
        // Each file arrives in its own call. Only the call flagged isLast rebuilds the list, so a
        // page's files stay hidden until the page completes.
        dismissProgress(null);
        this.totalCount = totalCount;
        String dateStr = file.getDateStr();
        List<SDCardFile> list = fileMap.get(dateStr);
        if (list == null) {
            list = new ArrayList<>();
            fileMap.put(dateStr, list);
        }
        // Duplicates, as judged by SDCardFile's equals, are skipped, so an overlapping page adds
        // no repeated entries.
        if (!list.contains(file)) {
            list.add(file);
        }
        if (isLast) {
            refreshData();
        }

    }

    @Override
    public void onPlaySdcardReq() {
        loadProgress("视频加载中···");
        // Marks that the next non-empty frame is the first of a new file.
        newFilePlay = true;
    }

    /**
     * Starts true and is reset by each play request; onVideoPlayData clears it.
     */
    private boolean newFilePlay = true;


    @Override
    public void onVideoPlayData(byte[] bytes, int index, int len, int width, int height) {
        // The progress from onPlaySdcardReq is dismissed on the first frame with data only. Every
        // frame, empty or not, is still pushed to the pool.
        if (len > 0 && newFilePlay) {
            dismissProgress(null);
            newFilePlay = false;
        }
        framePool.pushBytes(bytes, len, width, height);
    }


    private void refreshData() {
        // Rebuilt from fileMap, so pages loaded earlier stay included; fileCount sums the files
        // over all groups.
        mData.clear();
        int fileCount = 0;
        for (String key : fileMap.keySet()) {
            List<SDCardFile> list = fileMap.get(key);
            fileCount += list.size();
            // Within a day, files follow SDCardFile's own ordering, while the groups sort by date
            // string, descending.
            Collections.sort(list);
            DateGroupSDFile group = new DateGroupSDFile(key, list);
            mData.add(group);
        }
        Collections.sort(mData);
        if (mData.size() > 0) {
            mSrlVideo.setVisibility(View.VISIBLE);
            mTvSdCardError.setVisibility(View.GONE);
            mAdapter.notifyDataChanged();
        } else {
            // With no groups the list area is hidden and a no-data text replaces it.
            mSrlVideo.setVisibility(View.GONE);
            mTvSdCardError.setVisibility(View.VISIBLE);
            mTvSdCardError.setText("还没有数据");
        }
        if (mSrlVideo != null) {
            // Ends any pull-to-refresh in progress, whether this rebuild came from a reload or a
            // load-more.
            mSrlVideo.finishRefresh();
            // Once the number of loaded files reaches the total from the last file callback,
            // load-more is finished with no more data and stops offering further pages.
            if (fileCount >= totalCount) {
                // For instance, with totalCount 45 and pages of 20, fileCount runs 20, 40, then
                // 45, and only at 45 does this branch run.
                mSrlVideo.finishLoadMoreWithNoMoreData();
            } else {
                mSrlVideo.finishLoadMore();
            }

        }
    }
}
