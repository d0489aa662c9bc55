/*
 * Renders door-lock IDs as a grouped RecyclerView list with one group for each GroupDoorLockId.
 * Each group has a header showing its name and an optional delete button, plus one child row for
 * each DoorLockID it holds; groups have no footer. The adapter keeps the list passed to its
 * constructor as a reference, so changes to that list appear on the next rebind. Every lookup goes
 * through checkPositionValid, so a null list or an out-of-range position gives a count of 0 or
 * leaves the row unbound instead of indexing past the list.
 */
package com.peldelia.product.doorlock.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentezo.baselib.functionmodule.device.messagebean.DLUserPermissionType;
import com.fentezo.baselib.functionmodule.device.messagebean.DoorLockID;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.peldelia.R;
import com.peldelia.product.doorlock.beans.GroupDoorLockId;

import java.util.List;

public class DoorLockIdListAdapter extends GroupedRecyclerViewAdapter {
    private List<GroupDoorLockId> groupDoorLockIds;
    /**
     * Read each time a header is bound, so a change shows only on headers bound afterwards.
     */
    private boolean canDelByGroup = true;
    private OnGroupItemClickListener onGroupItemClickListener;

    public interface OnGroupItemClickListener {
        void onGroupDel(int typeGroupResId, int groupPosition);
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public DoorLockIdListAdapter setCanDelByGroup(boolean canDelByGroup) {
        this.canDelByGroup = canDelByGroup;
        return this;
    }

    public void setOnGroupItemClickListener(OnGroupItemClickListener onGroupItemClickListener) {
        this.onGroupItemClickListener = onGroupItemClickListener;
    }

    public DoorLockIdListAdapter(Context context, List<GroupDoorLockId> groupDoorLockIds) {
        super(context);
        this.groupDoorLockIds = groupDoorLockIds;
    }

    @Override
    public int getGroupCount() {
        if (groupDoorLockIds != null) {
            return groupDoorLockIds.size();
        }
        return 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose DoorLockID list is null counts as having no children.
        if (checkPositionValid(groupDoorLockIds, groupPosition)) {
            GroupDoorLockId groupDoorLockId = groupDoorLockIds.get(groupPosition);
            List<DoorLockID> doorLockIDs = groupDoorLockId.getDoorLockIDs();
            if (doorLockIDs != null) {
                return doorLockIDs.size();
            }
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
    public int getHeaderLayout(int groupPosition) {
        return R.layout.app_list_item_door_lock_id_group_head;
    }

    @Override
    public int getFooterLayout(int groupPosition) {
        return 0;
    }

    @Override
    public int getChildLayout(int groupPosition) {
        return R.layout.app_list_item_door_lock_id_group_child;
    }

    @Override
    public void onBindHeaderViewHolder(final BaseViewHolder holder, int groupPosition) {
        if (checkPositionValid(groupDoorLockIds, groupPosition)) {
            final GroupDoorLockId groupDoorLockId = groupDoorLockIds.get(groupPosition);
            holder.setText(R.id.tv_id_type, groupDoorLockId.getName());
            ImageView delButton = holder.get(R.id.iv_del);
            delButton.setVisibility(canDelByGroup ? View.VISIBLE : View.GONE);
            delButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onGroupItemClickListener != null) {
                        // The group index is recomputed from the holder's adapter position at
                        // click time rather than taken from the bind-time groupPosition, which can
                        // be stale once items move. The type, though, comes from the group
                        // captured when the header was bound.
                        int adapterPosition = holder.getAdapterPosition();
                        int groupPositionForPosition = getGroupPositionForPosition(adapterPosition);
                        int type = groupDoorLockId.getType();
                        onGroupItemClickListener.onGroupDel(type, groupPositionForPosition);
                    }
                }
            });
        }
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {
    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        if (checkPositionValid(groupDoorLockIds, groupPosition)) {
            GroupDoorLockId groupDoorLockId = groupDoorLockIds.get(groupPosition);
            List<DoorLockID> doorLockIDs = groupDoorLockId.getDoorLockIDs();
            if (checkPositionValid(doorLockIDs, childPosition)) {
                DoorLockID doorLockID = doorLockIDs.get(childPosition);
                TextView tvID = holder.get(R.id.tv_id);
                tvID.setText("ID:" + doorLockID.getShowingId());
                TextView tvType = holder.get(R.id.tv_type);
                DLUserPermissionType userPermissionType = doorLockID.getUserPermissionType();
                String permissionStr = getPermissionStr(userPermissionType);
                // A temporary ID is shown as expired (red, with the over-time suffix) when
                // validCount is 0, or when validTime is not -1 and not still ahead of the current
                // Unix time in seconds; -1 is treated as no time limit. For example, validTime
                // 1000 with now 999 gives 1 > 0, so the text stays black; with now 1000 the
                // difference is 0 and the ID counts as expired.
                if (userPermissionType == DLUserPermissionType.TEMP) {
                    int validCount = doorLockID.getValidCount();
                    long validTime = doorLockID.getValidTime();
                    // The count is checked first, so a zero count marks the ID expired even when
                    // validTime is still ahead.
                    if (validCount == 0) {
                        permissionStr = permissionStr + "(" + mContext.getString(R.string.app_dl_over_time) + ")";
                        tvType.setTextColor(Color.RED);
                    } else if (validTime == -1 || (validTime - (System.currentTimeMillis() / 1000) > 0)) {
                        tvType.setTextColor(Color.BLACK);
                    } else {
                        permissionStr = permissionStr + "(" + mContext.getString(R.string.app_dl_over_time) + ")";
                        tvType.setTextColor(Color.RED);
                    }
                } else {
                    // The color is set in every branch because a recycled holder may still carry
                    // the red from an earlier row.
                    tvType.setTextColor(Color.BLACK);
                }
                tvType.setText(permissionStr);
                TextView tvIdName = holder.get(R.id.tv_id_name);
                setTextValue(tvIdName, doorLockID.getName());
            }
        }
    }

    /**
     * A null or empty name is replaced by the unknown-user string in red; any other name is shown
     * in black, set explicitly so a recycled view drops the previous row's color.
     */
    private void setTextValue(TextView tvIdName, String Name) {
        if (tvIdName == null) {
            return;
        }
        if (Name == null || "".equals(Name)) {
            tvIdName.setTextColor(Color.RED);
            Name = mContext.getString(R.string.app_unknow_user);
        } else {
            tvIdName.setTextColor(Color.BLACK);
        }
        tvIdName.setText(Name);
    }

    private String getPermissionStr(DLUserPermissionType userPermissionType) {
        String s = "";
        // Switching on a null enum throws NullPointerException, so each DoorLockID must have a
        // permission type; a type not listed below leaves the empty string.
        switch (userPermissionType) {
            case ADMIN: {
                s = mContext.getString(R.string.app_permission_manage);
                break;
            }
            case COMMON: {
                s = mContext.getString(R.string.app_permission_common);
                break;
            }
            case SEIZE: {
                s = mContext.getString(R.string.app_permission_seize);
                break;
            }
            case TEMP: {
                s = mContext.getString(R.string.app_permission_temp);
                break;
            }
        }
        return s;
    }

    /**
     * True only for a non-null list with 0 <= position < size; for example, size 3 accepts 0 to 2
     * and rejects -1 and 3.
     */
    private boolean checkPositionValid(List list, int position) {
        if (list == null) {
            return false;
        }
        if (position < 0 || position >= list.size()) {
            return false;
        }
        return true;
    }
}
