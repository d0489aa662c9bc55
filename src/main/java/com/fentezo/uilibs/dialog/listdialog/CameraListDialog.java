/*
 * Centered popup that lists cameras by name and id and reports taps by position. The popup's
 * height is capped at a third of the window. The cameras list is handed to a new adapter only in
 * onCreate, so setListData must be called before the popup is created. After creation, addData and
 * notifyDataSetChanged refresh rows in place. setTitle works both before creation (the title is
 * stored and applied in onCreate) and after (the text view is updated directly).
 */
package com.fentezo.uilibs.dialog.listdialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.Camera;
import com.fentezo.baselib.utils.SizeUtils;
import com.fentezo.uilibs.R;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.util.XPopupUtils;

import java.util.ArrayList;
import java.util.List;

public class CameraListDialog extends CenterPopupView implements DialogInterface {

    private TextView tvTitle;
    private RecyclerView recyclerView;
    private String title;

    public CameraListDialog(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_dialog_list_with_title;
    }

    @Override
    protected int getMaxHeight() {
        // NOTE: 建议在onCreate中对当前的view进行测量。这时的测量，一般是对View的大小进行限制，因为Popup本身会自适应你的View的大小
        return XPopupUtils.getWindowHeight(getContext()) / 3;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tvTitle = findViewById(R.id.tv_title);
        if (title != null) {
            tvTitle.setText(title);
        }
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setMinimumHeight(SizeUtils.dp2px(getContext(), getResources().getDimensionPixelSize(R.dimen.item_large_height)) * 3);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new CameraSimpleListAdapter(getContext(), R.layout.layout_list_item_camera, cameras);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, BaseViewHolder viewHolder, View view, int position) {
                // Positions outside the list are dropped. For example, with 2 cameras a position
                // of 2 fails the check and no callback runs.
                if (checkPositionValid(cameras, position)) {
                    if (onClickListener != null) {
                        // The listener gets this popup as its DialogInterface and the row index,
                        // not the Camera, so callers look the item up in their own list.
                        onClickListener.onClick(CameraListDialog.this, position);
                    }
                }
            }
        });
    }


    /**
     * Holds the list handed to the adapter; addData appends to whichever list is held here.
     */
    private List<Camera> cameras = new ArrayList<>();
    private CameraSimpleListAdapter mAdapter;

    /**
     * Returns this so the setters can be chained.
     */
    public CameraListDialog setOnItemClickListener(DialogInterface.OnClickListener listener) {
        this.onClickListener = listener;
        return this;
    }

    private DialogInterface.OnClickListener onClickListener;

    public CameraListDialog setTitle(String title) {
        this.title = title;
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        return this;
    }

    public CameraListDialog setListData(List<Camera> cameras) {
        this.cameras = cameras;
        return this;
    }

    /**
     * Use this after changing the list passed to setListData; before onCreate it does nothing
     * because no adapter exists yet.
     */
    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Before onCreate only the list changes; the new row shows up when the adapter is built.
     */
    public CameraListDialog addData(Camera camera) {
        cameras.add(camera);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        return this;
    }

    /**
     * Returns true only for 0 <= position < size, and false for a null list.
     */
    private boolean checkPositionValid(List objects, int position) {
        if (objects == null) return false;
        if (position >= 0 && position < objects.size()) return true;
        else return false;
    }

    @Override
    public void cancel() {
        dismiss();
    }
}
