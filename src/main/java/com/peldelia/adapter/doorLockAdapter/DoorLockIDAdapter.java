/*
 * Lists DoorLockID entries from AbstractAdapter's data list, one row each showing the numeric id,
 * a type label and a name. getView inflates door_lock_id_item only when no recycled view is given,
 * binds its fields through xUtils injection into a ViewHolder kept as the view tag, and then calls
 * bindView to fill them. updateItem and removeItem find the first entry whose id and type both
 * match the argument, rename or remove it, and then refresh the list.
 */
package com.peldelia.adapter.doorLockAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.adapter.AbstractAdapter;
import com.peldelia.bean.DoorLockID;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * description: 单组
 */
public class DoorLockIDAdapter extends AbstractAdapter<DoorLockID> {

    private Context mContext;
    private LayoutInflater inflater;

    public DoorLockIDAdapter(Context context) {
        super(context);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    private class ViewHolder {
        @ViewInject(R.id.lock_id)
        private TextView id = null;

        @ViewInject(R.id.lock_type)
        private TextView type = null;

        @ViewInject(R.id.lock_name)
        private TextView name = null;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        DoorLockIDAdapter.ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.door_lock_id_item, viewGroup, false);
            holder = new DoorLockIDAdapter.ViewHolder();
            x.view().inject(holder, view);
            view.setTag(holder);

        } else {
            holder = (DoorLockIDAdapter.ViewHolder) view.getTag();
        }
        bindView(holder, i);
        return view;
    }

    /**
     * An entry matches only on both DL id and type; just the first match is renamed, and the list
     * is notified even when nothing matched.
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
                // Removes the first matching entry and then leaves the loop.
                data.remove(i--);
                break;
            }
        }
        notifyDataSetChanged();
    }

    private void bindView(DoorLockIDAdapter.ViewHolder holder, int i) {
        DoorLockID item = getItem(i);
        if (item != null) {
            holder.id.setText(item.getDL_id() + "");
            // Type codes 1, 2 and 4 select id_pwd, id_finger and id_ic; any other code shows
            // id_unknown.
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
            // A null name shows the unknown string, read through the context held by
            // AbstractAdapter.
            holder.name.setText(item.getName() == null ? context.getString(R.string.unknown) : item.getName());
        }
    }

}
