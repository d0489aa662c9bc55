/*
 * Backs a grouped RecyclerView of local camera media, where each group has a date header followed
 * by its media items. The library calls getGroupCount and getChildrenCount to size the list, then
 * binds headers and children. A child shows a thumbnail, a play marker for videos, and a delete
 * icon when editing is on. A delete tap reports the item to OnMediaDelListener and leaves the list
 * unchanged. Every index is checked with checkPositionValid, so a null list or an out-of-range
 * position gives empty results and no exception.
 */
package com.peldelia.product.camera.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.fentezo.uilibs.image.ImageLoader;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.peldelia.R;
import com.peldelia.product.camera.bean.CameraMedia;
import com.peldelia.product.camera.bean.DateGroupMedia;

import java.util.List;

public class CameraMediaListAdapter extends GroupedRecyclerViewAdapter {

    private List<DateGroupMedia> groupMedia;
    /**
     * Read at bind time, so a change shows only on rows that are bound after it.
     */
    private boolean canEdit = false;
    private OnMediaDelListener onMediaDelListener;

    public CameraMediaListAdapter(Context context, List<DateGroupMedia> groupMedia) {
        super(context);
        this.groupMedia = groupMedia;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public void setOnMediaDelListener(OnMediaDelListener onMediaDelListener) {
        this.onMediaDelListener = onMediaDelListener;
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero groups, which gives an empty list instead of a crash.
        return groupMedia != null ? groupMedia.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (checkPositionValid(groupMedia, groupPosition)) {
            DateGroupMedia dateGroupMedia = groupMedia.get(groupPosition);
            List<CameraMedia> childMedia = dateGroupMedia.getMediaList();
            // A group whose media list is null counts as having no children.
            return childMedia != null ? childMedia.size() : 0;
        }
        return 0;
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        return true;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.app_list_item_camera_local_media_group;
    }

    @Override
    public int getFooterLayout(int viewType) {
        // The value 0 is never used as a layout, because hasFooter always returns false.
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.app_list_item_camera_local_media;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        if (checkPositionValid(groupMedia, groupPosition)) {
            DateGroupMedia dateGroupMedia = groupMedia.get(groupPosition);
            holder.setText(R.id.tv_date, dateGroupMedia.getDateStr());
        }
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        if (checkPositionValid(groupMedia, groupPosition)) {
            DateGroupMedia dateGroupMedia = groupMedia.get(groupPosition);
            List<CameraMedia> childMedia = dateGroupMedia.getMediaList();
            if (checkPositionValid(childMedia, childPosition)) {
                CameraMedia cameraMedia = childMedia.get(childPosition);
                int type = cameraMedia.getType();
                ImageView ivPlay = holder.get(R.id.iv_play);
                // type 1 is a video, which gets a play icon
                ivPlay.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
                ImageView ivMedia = holder.get(R.id.iv_media);
                ImageLoader.loadImage(mContext, ivMedia, cameraMedia.getFile());
                ImageView ivDel = holder.get(R.id.iv_del);
                // The delete icon shows only in edit mode.
                ivDel.setVisibility(canEdit ? View.VISIBLE : View.GONE);
            }
        }

        // The click handler is attached even when the positions failed validation. The positions
        // it captures are those from bind time.
        ImageView ivDel = holder.get(R.id.iv_del);
        ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onMediaDelListener == null) {
                    return;
                }
                // Positions are checked again when tapped, because the list may have shrunk since
                // this row was bound. A stale row then does nothing instead of throwing.
                if (!checkPositionValid(groupMedia, groupPosition)) {
                    return;
                }
                DateGroupMedia dateGroupMedia = groupMedia.get(groupPosition);
                List<CameraMedia> childMedia = dateGroupMedia.getMediaList();
                if (!checkPositionValid(childMedia, childPosition)) {
                    return;
                }
                CameraMedia cameraMedia = childMedia.get(childPosition);
                // The adapter leaves removing the item and refreshing the list to the listener.
                onMediaDelListener.onDel(cameraMedia);
            }
        });
    }

    /**
     * Returns false for a null list and for any index outside 0..size-1, for example index 3 in a
     * list of size 3.
     */
    private boolean checkPositionValid(List list, int position) {
        if (list == null) {
            return false;
        }
        return position >= 0 && position < list.size();
    }

    public interface OnMediaDelListener{
        public void onDel(CameraMedia media);
    }
}
