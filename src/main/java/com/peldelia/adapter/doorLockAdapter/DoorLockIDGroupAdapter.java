/*
 * Shows one flat list that mixes group header rows and door-lock ID rows, with each DoorLockID's
 * isGroup flag choosing its layout. getViewTypeCount and getItemViewType let ListView recycle a
 * view only into a row of the same type, which keeps the tag casts in getView consistent. Group
 * rows show a type label. ID rows show the number from DoorLockIDGroupActivity.getDlIdNo and the
 * name, and when the deviceModel passed at construction has model "SL302", they also show a style
 * from CommonUtils.getDlStyle and can show an expired marker.
 */
package com.peldelia.adapter.doorLockAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.activity.doorlock.DoorLockIDGroupActivity;
import com.peldelia.adapter.AbstractAdapter;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.DoorLockID;
import com.peldelia.utils.CommonUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * description: 组对于组内容
 */
public class DoorLockIDGroupAdapter extends AbstractAdapter<DoorLockID> {

    private Context mContext;
    private LayoutInflater inflater;
    private DeviceModel deviceModel;

    public DoorLockIDGroupAdapter(Context context, DeviceModel deviceModel) {
        super(context);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.deviceModel = deviceModel;
    }

    private class ViewHolder {
        @ViewInject(R.id.lock_id)
        private TextView id = null;
        @ViewInject(R.id.lock_id_expired)
        private TextView lock_id_expired = null;
        @ViewInject(R.id.lock_name)
        private TextView name = null;
    }

    private class ViewHolderGroup {
        @ViewInject(R.id.lock_type)
        private TextView type = null;
    }

    /**
     * Values returned by getItemViewType; they must lie in 0 to getViewTypeCount() - 1.
     */
    public static final int GROUP = 0;
    public static final int ITEM = 1;


    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Calls isGroup directly, so every item in data must be non-null.
        DoorLockID item = getItem(position);
        return item.isGroup() ? GROUP : ITEM;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        ViewHolderGroup holderGroup = null;
        int type = getItemViewType(i);
        // A fresh view is inflated in the layout for its type; a recycled view always has the same
        // type, so its tag is cast to the matching holder.
        if (view == null) {
            switch (type) {
                case GROUP:    //显示分组
                    view = LayoutInflater.from(context).inflate(R.layout.door_lock_id_group, null);
                    holderGroup = new ViewHolderGroup();
                    x.view().inject(holderGroup, view);
                    view.setTag(holderGroup);
                    break;
                case ITEM:    //显示子项
                    view = LayoutInflater.from(context).inflate(R.layout.door_lock_id_group_item, null);
                    holder = new DoorLockIDGroupAdapter.ViewHolder();
                    x.view().inject(holder, view);
                    view.setTag(holder);
                    break;
            }

        } else {
            switch (type) {
                case GROUP:
                    holderGroup = (ViewHolderGroup) view.getTag();
                    break;
                case ITEM:
                    holder = (DoorLockIDGroupAdapter.ViewHolder) view.getTag();
                    break;
            }

        }
        final DoorLockID doorLockID = getItem(i);
        switch (type) {
            case GROUP:
                bindView(holderGroup, i);
                break;
            case ITEM:
                // Hidden first because a recycled row may still show the marker from its previous
                // item.
                holder.lock_id_expired.setVisibility(View.GONE);
                // The constant comes first in equals, so a null model takes the other-model
                // branch; deviceModel itself must be non-null.
                if ("SL302".equals(deviceModel.getModel())) {//302
                    if (doorLockID.getType() == 4) {
                        holder.id.setText("ID:" + DoorLockIDGroupActivity.getDlIdNo(doorLockID.getDL_id())
                            + "("+CommonUtils.getDlStyle(mContext,doorLockID.getDL_id())+")");
                    } else {
                        holder.id.setText("ID:"+DoorLockIDGroupActivity.getDlIdNo(doorLockID.getDL_id())
                                + "("+CommonUtils.getDlStyle(mContext,doorLockID.getDL_id())+")");
                    }

                    // The marker appears only for a type-1 entry whose style text equals the
                    // temporary string and whose valid count or valid date is 0. Example: type 1,
                    // temporary, count 0 shows the marker; a type-2 entry never does.
                    if (doorLockID.getType() == 1 && mContext.getString(R.string.temporary).equals(CommonUtils.getDlStyle(mContext,doorLockID.getDL_id())) && (doorLockID.getValid_count() == 0 || doorLockID.getValid_date() == 0)) {
                        holder.lock_id_expired.setVisibility(View.VISIBLE);
                    }

                } else {//其他机型
                    holder.id.setText("ID:" + DoorLockIDGroupActivity.getDlIdNo(doorLockID.getDL_id()));
                }
                // A null name falls back to the unknown string.
                holder.name.setText(doorLockID.getName() == null ? context.getString(R.string.unknown) : doorLockID.getName());

                break;
        }
        return view;
    }


    /**
     * Matches on both DL id and type, renames only the first match, and always notifies the list.
     */
    public void updateItem(DoorLockID item) {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getDL_id() == item.getDL_id() && data.get(i).getType() == item.getType()) {
                data.get(i).setName(item.getName());
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void removeItem(DoorLockID item) {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getDL_id() == item.getDL_id() && data.get(i).getType() == item.getType()) {
                data.remove(i--);
                break;
            }
        }
        notifyDataSetChanged();
    }

    private void bindView(DoorLockIDGroupAdapter.ViewHolderGroup holder, int i) {
        DoorLockID item = getItem(i);
        if (item != null) {
            // Group headers use the same code mapping: 1, 2 and 4 give the pwd, finger and ic
            // labels, and any other code gives id_unknown.
            switch (item.getType()) {
                case 1:
                    holder.type.setText(R.string.id_pwd);
                    break;
                case 2:
                    holder.type.setText(R.string.id_finger);
                    break;
                case 4:
                    holder.type.setText(R.string.id_ic);
                    break;
                default:
                    holder.type.setText(R.string.id_unknown);
                    break;
            }
        }

    }
}
