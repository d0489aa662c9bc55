/*
 * Shows the media cached on the device for one camera, grouped by day in a three-column grid. The
 * presenter's getLocalMedia call is answered by onFileList, which regroups the whole result into
 * the mData list the adapter draws from. Tapping an item opens the file in an app chosen by the
 * system. Deleting one removes the file and requests the full list again. A title-bar button
 * toggles the adapter's edit mode.
 */
package com.peldelia.product.camera.cache;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.widget.EmptyView;
import com.fentezo.uilibs.widget.GroupedGridLayoutManagerWrapper;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.peldelia.R;
import com.peldelia.product.camera.adapter.CameraMediaListAdapter;
import com.peldelia.product.camera.bean.CameraMedia;
import com.peldelia.product.camera.bean.DateGroupMedia;
import com.peldelia.product.camera.contract.LocalContract;
import com.peldelia.product.camera.ptr.LocalPtr;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalMediaActivity extends BaseMvpActivity<LocalContract.Ptr> implements LocalContract.View {
    private TextView titleRightText;
    private RecyclerView mRvMedia;
    private String cameraName;
    private String cameraUid;
    private EmptyView emptyView;

    /**
     * The adapter holds this same list instance, so it is cleared and refilled but never
     * reassigned.
     */
    private List<DateGroupMedia> mData = new ArrayList<>();
    private CameraMediaListAdapter mAdapter;
    /**
     * Working map from raw date key to that day's media, emptied at the start of each onFileList.
     */
    private Map<String, List<CameraMedia>> mediaMap = new HashMap<>();
    /**
     * Flipped only when the adapter exists, so it stays in step with the last setCanEdit call.
     */
    private boolean inEdit = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        cameraUid = getIntent().getStringExtra("cameraUid");
        cameraName = getIntent().getStringExtra("cameraName");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_local_media);
        setTitle(cameraName);
        // The button text names the mode a tap will switch to: R.string.edit while viewing,
        // R.string.finish while editing.
        titleRightText = addRightText(getString(R.string.edit), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inEdit) {
                    if (mAdapter != null) {
                        titleRightText.setText(R.string.edit);
                        mAdapter.setCanEdit(false);
                        mAdapter.notifyDataSetChanged();
                        inEdit = false;
                    }
                } else {
                    if (mAdapter != null) {
                        titleRightText.setText(R.string.finish);
                        mAdapter.setCanEdit(true);
                        mAdapter.notifyDataSetChanged();
                        inEdit = true;
                    }
                }
            }
        });
    }


    @Override
    protected void initView() {
        emptyView = findViewById(R.id.empty_view);
        mRvMedia = findViewById(R.id.rv_media);
        mAdapter = new CameraMediaListAdapter(this, mData);
        // The wrapper is given the adapter as well as the column count of 3 to lay out the grouped
        // grid.
        GroupedGridLayoutManagerWrapper wrapper = new GroupedGridLayoutManagerWrapper(this, 3, mAdapter);
        mRvMedia.setLayoutManager(wrapper);
        mRvMedia.setAdapter(mAdapter);
        // The first load; the result arrives through onFileList.
        getPresenter().getLocalMedia(cameraUid);
    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void initListener() {
        mAdapter.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition) {
                // Positions are checked against the current data before indexing, so a stale
                // position returns instead of throwing.
                if (!checkIndexValid(mData, groupPosition)) {
                    return;
                }
                List<CameraMedia> mediaList = mData.get(groupPosition).getMediaList();
                if (!checkIndexValid(mediaList, childPosition)) {
                    return;
                }
                CameraMedia media = mediaList.get(childPosition);
                onMediaClick(media);
            }
        });
        mAdapter.setOnMediaDelListener(new CameraMediaListAdapter.OnMediaDelListener() {
            @Override
            public void onDel(CameraMedia media) {
                delDataToRefresh(media);
            }
        });
    }

    /**
     * A file that no longer exists is ignored with no reload. After a successful delete the whole
     * list is requested again rather than patched in place.
     */
    private void delDataToRefresh(CameraMedia media) {
        File file = media.getFile();
        if (file.exists()) {
            // On failure a toast is shown and the list is left as it was.
            if (file.delete()) {
                getPresenter().getLocalMedia(cameraUid);
            } else {
                showToast("删除失败");
            }

        }
    }


    private void onMediaClick(CameraMedia media) {
        File file = media.getFile();
        openMediaByOS(file);
    }

    private void onImageClick(File file) {
    }

    private void onVideoClick(File file) {

    }

    private void openMediaByOS(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        // The MIME type is guessed from the file name's extension. An unknown extension gives a
        // null type.
        intent.setDataAndType(uri, URLConnection.getFileNameMap().getContentTypeFor(file.getName()));
        startActivity(intent);
    }


    @Override
    protected void releaseResources() {

    }

    @Override
    public LocalContract.Ptr bindPresenter() {
        return new LocalPtr(this);
    }

    @Override
    public void onFileList(List<CameraMedia> mediaList) {
        // Both collections are emptied first, so a null list ends on the empty view rather than
        // stale groups.
        mediaMap.clear();
        mData.clear();
        if (mediaList != null) {
            for (CameraMedia media : mediaList) {
                String dateStr = media.getDateStr();
                // Media are bucketed by raw date string, keeping arrival order within each bucket.
                List<CameraMedia> list = mediaMap.get(dateStr);
                if (list == null) {
                    list = new ArrayList<>();
                    mediaMap.put(dateStr, list);
                }
                list.add(media);
            }
            // HashMap order is arbitrary, hence the sort below. A key that fails formatting is
            // dropped together with its media.
            for (String key : mediaMap.keySet()) {
                String formatDate = getFormatDate(key);
                if (formatDate != null) {
                    DateGroupMedia groupMedia = new DateGroupMedia(formatDate, mediaMap.get(key));
                    mData.add(groupMedia);
                }
            }
            Collections.sort(mData);
        }
        // The visibility switch follows the notify and depends only on whether any group survived.
        mAdapter.notifyDataSetChanged();
        if (mData != null && mData.size() > 0) {
            emptyView.setVisibility(View.GONE);
            mRvMedia.setVisibility(View.VISIBLE);
        } else {
            mRvMedia.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Accepts only an 8-character key, split 4-2-2 with dashes: "12345678" becomes "1234-56-78".
     * Any other length returns null, which onFileList skips. The characters are not checked to be
     * digits.
     */
    private String getFormatDate(String string) {
        if (string.length() == 8) {
            return string.substring(0, 4) + "-" + string.substring(4, 6) + "-" + string.substring(6, 8);
        } else {
            return null;
        }
    }
}
