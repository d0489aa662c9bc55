/*
 * Backs a grouped RecyclerView of a camera's SD-card files, with a date header for each group.
 * Each child row shows the file's time string and its size in readable units. One row can be
 * highlighted, chosen by a (group, child) pair that setSelectedPos stores. The bind methods
 * validate every index, so null or short lists show nothing instead of throwing.
 */
package com.peldelia.product.camera.adapter;

import android.content.Context;
import android.widget.TextView;

import com.fentezo.baselib.functionmodule.camera.messagebeans.SDCardFile;
import com.fentezo.baselib.logs.FileUtils;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.peldelia.R;
import com.peldelia.product.camera.bean.DateGroupSDFile;

import java.util.List;

public class SDFileListAdapter extends GroupedRecyclerViewAdapter {

    private List<DateGroupSDFile> groupSDFiles;
    /**
     * {-1, -1} means nothing is selected. Validated positions are never negative, so no row
     * matches.
     */
    private int[] selectedPos = {-1, -1};

    public SDFileListAdapter(Context context, List<DateGroupSDFile> groupSDFiles) {
        super(context);
        this.groupSDFiles = groupSDFiles;
    }

    /**
     * This only stores the pair, so the highlight moves when the affected rows are bound again.
     */
    public void setSelectedPos(int groupPos, int childPos) {
        selectedPos[0] = groupPos;
        selectedPos[1] = childPos;
    }

    @Override
    public int getGroupCount() {
        return groupSDFiles != null ? groupSDFiles.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (checkPositionValid(groupSDFiles, groupPosition)) {
            DateGroupSDFile dateGroupSDFile = groupSDFiles.get(groupPosition);
            List<SDCardFile> childMedia = dateGroupSDFile.getFileList();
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
        return R.layout.app_list_item_camera_sdcard_file;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        if (checkPositionValid(groupSDFiles, groupPosition)) {
            DateGroupSDFile dateGroupMedia = groupSDFiles.get(groupPosition);
            holder.setText(R.id.tv_date, dateGroupMedia.getDateStr());
        }
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        if (checkPositionValid(groupSDFiles, groupPosition)) {
            DateGroupSDFile dateGroupMedia = groupSDFiles.get(groupPosition);
            List<SDCardFile> childMedia = dateGroupMedia.getFileList();
            if (checkPositionValid(childMedia, childPosition)) {
                SDCardFile sdCardFile = childMedia.get(childPosition);
                // The time string is used as the row title instead of a file name.
                String fileName = sdCardFile.getTimeStr();
                long size = sdCardFile.getSize();
                holder.setText(R.id.tv_file_name, fileName);
                // The raw byte count is converted to a readable size unit for display.
                holder.setText(R.id.tv_file_size, FileUtils.byte2FitMemorySize(size));
                TextView tvBgStatus = holder.get(R.id.tv_bg_status);
                // Both group and child must match. For example, a selection of (1, 2) highlights
                // only the third file of the second group.
                if (groupPosition == selectedPos[0] && childPosition == selectedPos[1]) {
                    tvBgStatus.setBackgroundColor(mContext.getResources().getColor(R.color.light_grey));
                } else {
                    // The background is reset for unselected rows too, because recycled views may
                    // still carry an earlier highlight.
                    tvBgStatus.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                }
            }
        }
    }

    /**
     * Returns false for a null list and for any index outside 0..size-1.
     */
    private boolean checkPositionValid(List list, int position) {
        if (list == null) {
            return false;
        }
        return position >= 0 && position < list.size();
    }
}
