/*
 * Shows a device's command entries in rows inflated from instruct_select_item. Each row is
 * recycled with a holder filled once by xUtils injection. The state label is shown only for a
 * learnt command; for any other command it is removed from the layout.
 */
package com.peldelia.adapter.scenePageAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.adapter.AbstractAdapter;
import com.peldelia.bean.DeviceModelCMDList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The commands (keys) of one device to pick from, one name per row. A learnt IR key
 * (isstudy 1) is marked as learnt beside its name.
 */
public class InstructListAdapter extends AbstractAdapter<DeviceModelCMDList> {

    private final LayoutInflater inflater;

    public InstructListAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.instruct_select_item, parent, false);
            holder = new ViewHolder();
            // Injection runs once per newly inflated row; recycled rows take the holder back from
            // the tag.
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DeviceModelCMDList cmd = getItem(position);
        // A null item leaves a recycled row showing whatever it held before.
        if (cmd != null) {
            holder.name.setText(cmd.getName());
            Integer isStudy = cmd.getIsstudy();
            // The null check guards the unboxing of the Integer. A missing value or any value
            // other than 1 hides the label.
            if (isStudy != null && isStudy == 1) {
                holder.state.setVisibility(View.VISIBLE);
                holder.state.setText(R.string.learned);
            } else {
                holder.state.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.instruct_name)
        private TextView name;
        @ViewInject(R.id.instruct_state)
        private TextView state;
    }
}
