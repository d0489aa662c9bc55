/*
 * Shows the device kind labels held by the base AbstractAdapter, one per row. getView inflates
 * device_attr_list_item only when no recycled view is given. xUtils injects its TextView into a
 * ViewHolder, which is stored as the view's tag and reused on later calls.
 */
package com.peldelia.adapter.SettingPageAdapter;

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
 * Device kinds a device can be declared as (e.g. lamp or power socket), one label per row.
 */
public class DeviceAttrListAdapter extends AbstractAdapter<String> {

    private final LayoutInflater inflater;

    public DeviceAttrListAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is built only without a recycled view; otherwise the holder comes from the
        // tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.device_attr_list_item, parent, false);
            holder = new ViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String item = getItem(position);
        // A null label shows empty text, so a recycled row does not keep an earlier label.
        holder.name.setText(item == null ? "" : item);
        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.item_name)
        private TextView name;
    }
}
