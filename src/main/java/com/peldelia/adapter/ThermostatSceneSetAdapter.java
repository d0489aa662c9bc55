/*
 * Shows the thermostat work mode names held by the base AbstractAdapter, one per row. getView
 * inflates thermostat_scene_set_item only when no recycled view is given. xUtils injects its
 * TextView into a ViewHolder, which is kept as the view's tag and reused on later calls.
 */
package com.peldelia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.adapter.AbstractAdapter;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Work modes of a thermostat that can be set up (constant temperature, leaving home), one row each.
 */
public class ThermostatSceneSetAdapter extends AbstractAdapter<String> {

    private final LayoutInflater inflater;

    public ThermostatSceneSetAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and injection happen once per row view; recycled rows take their holder from
        // the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.thermostat_scene_set_item, parent, false);
            holder = new ViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String item = getItem(position);
        // A null name shows empty text, so a recycled row does not keep the previous mode.
        holder.name.setText(item == null ? "" : item);
        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.item_name)
        private TextView name;
    }
}
