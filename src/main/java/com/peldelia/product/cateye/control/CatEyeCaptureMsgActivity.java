/*
 * Shows one device's capture images as a three-column grid grouped by day under sticky date
 * headers, and lets the user select and delete them. initView asks the presenter for the list
 * using the catEyeMac extra. onCaptureList copies the result into captureList, and parseData
 * regroups it into mData, the list the adapter renders. Selection is a flag on each CaptureImage,
 * and the grouped lists hold the same objects as captureList, so a tap in the grid shows up in
 * getSelectedCaptureList. A confirmed delete goes to the presenter with catEyeBid, and
 * onDelSuccess drops the selected items, regroups the rest and leaves edit mode.
 */
package com.peldelia.product.cateye.control;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.utils.BwTimeFormat;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.widget.EmptyView;
import com.fentezo.uilibs.widget.GroupedGridLayoutManagerWrapper;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.donkingliang.groupedadapter.widget.StickyHeaderLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.peldelia.R;
import com.peldelia.product.cateye.adapter.CatEyeCaptureMsgListAdapter;
import com.peldelia.product.cateye.beans.CaptureImage;
import com.peldelia.product.cateye.beans.DateGroupCapture;
import com.peldelia.product.cateye.contract.CatEyeCaptureContract;
import com.peldelia.product.cateye.pic.TouchImageActivity;
import com.peldelia.product.cateye.ptr.CatEyeCapturePtr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CatEyeCaptureMsgActivity extends BaseMvpActivity<CatEyeCaptureContract.Ptr> implements CatEyeCaptureContract.View {

    private TextView mTvTitleRight;
    private ConstraintLayout mClEditor;
    private LinearLayout mLlChooseAll;
    private ImageView mIvChooseAll;
    private LinearLayout mLlDel;
    private StickyHeaderLayout mLayoutData;
    private EmptyView mEmptyView;
    private SmartRefreshLayout mSrlMsg;
    private RecyclerView mRecyclerView;

    private CatEyeCaptureMsgListAdapter mAdapter;
    private String catEyeBid;
    private String catEyeMac;
    private ArrayList<CaptureImage> captureList = new ArrayList<>();
    private HashMap<String, List<CaptureImage>> captureMap = new HashMap<>();
    private List<DateGroupCapture> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Either extra is null if the launching intent omits it: catEyeMac goes unchecked to
        // getCaptureList and catEyeBid to deleteCaptureMsg.
        catEyeBid = getIntent().getStringExtra("catEyeBid");
        catEyeMac = getIntent().getStringExtra("catEyeMac");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_cat_eye_msg);
        setTitle("抓拍记录");
        // The title-bar action toggles edit mode, and its label switches between delete and finish
        // to match.
        mTvTitleRight = addRightText(getString(R.string.delete), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter.isInEditMode()) {
                    changeToNormalMode();
                } else {
                    changeToEditMode();
                }
            }
        });
    }

    /**
     * In edit mode the editor bar is visible, and a child tap toggles that image's selection
     * instead of opening the viewer.
     */
    private void changeToEditMode() {
        mTvTitleRight.setText(R.string.finish);
        mClEditor.setVisibility(View.VISIBLE);
        mAdapter.setInEditMode(true);
    }

    /**
     * Clears every selection and resets the choose-all icon through selectAll, so no stale choice
     * carries into the next edit session.
     */
    private void changeToNormalMode() {
        mTvTitleRight.setText(R.string.delete);
        mClEditor.setVisibility(View.GONE);
        selectAll(false);
        mAdapter.setInEditMode(false);
    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public CatEyeCaptureContract.Ptr bindPresenter() {
        return new CatEyeCapturePtr(this);
    }

    @Override
    protected void initView() {
        mClEditor = (ConstraintLayout) findViewById(R.id.cl_editor);
        mLlChooseAll = (LinearLayout) findViewById(R.id.ll_choose_all);
        mIvChooseAll = (ImageView) findViewById(R.id.iv_check_all);
        mLlDel = (LinearLayout) findViewById(R.id.ll_del);
        mLayoutData = (StickyHeaderLayout) findViewById(R.id.layout_data);
        mEmptyView = (EmptyView) findViewById(R.id.empty_view);
        mEmptyView.setTip("当前还没有抓拍记录");
        mSrlMsg = (SmartRefreshLayout) findViewById(R.id.srl_msg);
        mSrlMsg.setEnableRefresh(false);
        mSrlMsg.setEnableLoadMore(false);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_msg);
        // The adapter keeps this same mData instance; parseData only clears and refills it and
        // never reassigns it, so notifyDataChanged is enough to redraw.
        mAdapter = new CatEyeCaptureMsgListAdapter(this, mData);
        GroupedGridLayoutManagerWrapper gridLayoutManagerWrapper = new GroupedGridLayoutManagerWrapper(this, 3, mAdapter);
        mRecyclerView.setLayoutManager(gridLayoutManagerWrapper);
        mRecyclerView.setAdapter(mAdapter);
        // The list arrives asynchronously through onCaptureList once the presenter has it.
        getPresenter().getCaptureList(catEyeMac);
    }

    /**
     * Buckets captures by their formatted day string. For example, two images from one day and one
     * from another give two DateGroupCapture entries holding 2 and 1 images. Within a group the
     * images keep their captureList order.
     */
    private void parseData() {
        // Both collections are cleared first because this runs again after every delete.
        captureMap.clear();
        mData.clear();
        for (CaptureImage capture : captureList) {
            long time = capture.getTime();
            String date = BwTimeFormat.getDateFormatter().format(new Date(time));
            List<CaptureImage> captures = captureMap.get(date);
            if (captures == null) {
                captures = new ArrayList<>();
                captureMap.put(date, captures);
            }
            captures.add(capture);
        }
        for (Iterator<String> iterator = captureMap.keySet().iterator(); iterator.hasNext(); ) {
            String key = iterator.next();
            List<CaptureImage> captureImages = captureMap.get(key);
            DateGroupCapture dateGroupCapture = new DateGroupCapture();
            dateGroupCapture.setDate(key);
            dateGroupCapture.setCaptureImageList(captureImages);
            mData.add(dateGroupCapture);
        }
        // HashMap key order is arbitrary, so the groups are put in order by DateGroupCapture's
        // natural ordering.
        Collections.sort(mData);
        refreshUIByData();
    }

    private void refreshUIByData() {
        mAdapter.notifyDataChanged();
        // An empty result hides the grid and shows the empty-record tip instead.
        if (mData != null && mData.size() > 0) {
            mLayoutData.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        } else {
            mLayoutData.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListener() {
        mLlChooseAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isSelectAll returns true when there are no images, so this guard stops the
                // toggle from acting on nothing.
                if (mData.size() == 0) {
                    showToast("当前没有数据可以选择");
                    return;
                }

                // A partial selection counts as not all selected, so the first press selects
                // everything, and a press when everything is already selected clears it all.
                if (isSelectAll()) {
                    selectAll(false);
                } else {
                    selectAll(true);
                }

                mAdapter.notifyDataChanged();
            }
        });

        mLlDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local list shadows the field. It holds only the flagged items, read from
                // the captureList field.
                List<CaptureImage> captureList = getSelectedCaptureList();
                if (captureList == null || captureList.size() == 0) {
                    showToast("请先选择要删除的消息");
                    return;
                }
                showDelTip(captureList);
            }
        });

        mAdapter.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition) {
                // Both positions are checked against mData and the group's list before get is
                // called, so an out-of-range tap is ignored.
                if (!checkIndexValid(mData, groupPosition)) return;
                List<CaptureImage> captureImageList = mData.get(groupPosition).getCaptureImageList();
                if (!checkIndexValid(captureImageList, childPosition)) return;
                CaptureImage image = captureImageList.get(childPosition);
                if (mAdapter.isInEditMode()) {
                    onDelSelected(groupPosition, childPosition, image);
                } else {
                    onCaptureMsgClick(image);
                }
            }
        });
    }

    /**
     * Only the confirm button reaches the presenter. Cancel just dismisses, and the selection
     * stays in place.
     */
    private void showDelTip(List<CaptureImage> captureList) {
        PopViewHelper.getTipDialog(this, getString(R.string.tip),
                "该操作会删除抓拍图片，是否继续？",
                getString(R.string.cancel),
                getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The progress dialog and the list update follow later through onDelReq
                        // and onDelSuccess.
                        getPresenter().deleteCaptureMsg(catEyeBid, captureList);
                    }
                }).show();

    }

    private List<CaptureImage> getSelectedCaptureList() {
        List<CaptureImage> selectedList = new ArrayList<>();
        for (CaptureImage capture : captureList) {
            if (capture.isSelected()) {
                selectedList.add(capture);
            }
        }
        return selectedList;
    }

    private void onCaptureMsgClick(CaptureImage capture) {
        Intent intent = new Intent(this, TouchImageActivity.class);
        intent.putExtra("imageInfo", capture);
        startActivity(intent);
    }

    /**
     * Flips one image, redraws only that cell, and then syncs the choose-all icon with whether
     * every image is now selected.
     */
    private void onDelSelected(int groupPosition, int childPosition, CaptureImage capture) {
        capture.setSelected(!capture.isSelected());
        mAdapter.notifyChildChanged(groupPosition, childPosition);
        setSelected(isSelectAll());
    }

    /**
     * Stops at the first unselected image, and returns true when every group is empty or there are
     * no groups.
     */
    private boolean isSelectAll() {
        for (Iterator<DateGroupCapture> iterator = mData.iterator(); iterator.hasNext(); ) {
            DateGroupCapture next = iterator.next();
            List<CaptureImage> captureImageList = next.getCaptureImageList();
            for (CaptureImage capture : captureImageList) {
                if (!capture.isSelected()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Sets the flag on every image and updates the icon to match, but does not notify the adapter
     * itself; callers refresh the grid.
     */
    private void selectAll(boolean select) {
        for (Iterator<DateGroupCapture> iterator = mData.iterator(); iterator.hasNext(); ) {
            DateGroupCapture next = iterator.next();
            List<CaptureImage> captureImageList = next.getCaptureImageList();
            for (CaptureImage image : captureImageList) {
                image.setSelected(select);
            }
        }
        setSelected(select);
    }

    /**
     * Only swaps the choose-all icon between green and grey and leaves the selection flags
     * untouched.
     */
    private void setSelected(boolean select) {
        if (select) {
            mIvChooseAll.setImageResource(R.drawable.icon_check_surface_green);
        } else {
            mIvChooseAll.setImageResource(R.drawable.icon_check_surface_grey);
        }
    }

    @Override
    public void onCaptureList(List<CaptureImage> captureList) {
        // The list is cleared and refilled, and a null result counts as empty, which shows the
        // empty view.
        this.captureList.clear();
        if (captureList != null) this.captureList.addAll(captureList);
        parseData();
    }

    @Override
    public void onDelReq() {
        loadProgress(R.string.in_deling);
    }

    /**
     * The removal must run before changeToNormalMode, because that call clears every selection
     * flag and nothing would be left to identify the deleted items.
     */
    @Override
    public void onDelSuccess() {
        dismissProgress(null);
        // Removing through the iterator avoids a ConcurrentModificationException while the loop
        // walks the list.
        for (Iterator<CaptureImage> iterator = captureList.iterator(); iterator.hasNext(); ) {
            CaptureImage capture = iterator.next();
            if (capture.isSelected()) {
                iterator.remove();
            }
        }
        parseData();
        changeToNormalMode();
    }
}
