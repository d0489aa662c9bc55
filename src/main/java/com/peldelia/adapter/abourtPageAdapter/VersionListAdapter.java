/*
 * Shows VersionIntro items from the base AbstractAdapter. getView inflates version_list_item once
 * per row view. xUtils injects the name and content TextViews into a ViewHolder stored as the tag,
 * and each bound row fills both fields from its bean.
 */
package com.peldelia.adapter.abourtPageAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.adapter.AbstractAdapter;
import com.peldelia.bean.VersionIntro;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/** The version history: each row shows a version name and what it brought. */
public class VersionListAdapter extends AbstractAdapter<VersionIntro> {

    private final LayoutInflater inflater;

    public VersionListAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Only runs without a recycled view; the holder is kept in the tag for reuse.
            convertView = inflater.inflate(R.layout.version_list_item, parent, false);
            holder = new ViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        VersionIntro intro = getItem(position);
        // A null item leaves the row as it was, so a recycled row keeps its previous texts.
        if (intro != null) {
            holder.name.setText(intro.getName());
            holder.content.setText(intro.getConternt());
        }
        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.version_name)
        private TextView name;
        @ViewInject(R.id.version_content)
        private TextView content;
    }
}
