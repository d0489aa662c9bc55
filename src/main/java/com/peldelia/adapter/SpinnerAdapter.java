/*
 * An ArrayAdapter over the given strings that inflates its own rows from the layout id kept in
 * resource; xUtils injects the TextView into a holder. One flag, setGravity, drives three things
 * together: isEnabled blocks row 0, areAllItemsEnabled reports false, and getView styles row 0 as
 * a title and aligns the others. setSetGravity refreshes the list so a change shows at once.
 */
package com.peldelia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.peldelia.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Rows of the drop-down dialog (SpinnerDialogUtil), inflated from the given layout with the text
 * in R.id.spinner_text. With {@link #setSetGravity(boolean)} true the first row is a title: shown
 * centred in grey and not selectable; the other rows are then indented to the left.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

    private final int resource;
    private final LayoutInflater inflater;
    private boolean setGravity;

    public SpinnerAdapter(Context context, int resource, String[] objects) {
        super(context, resource, objects);
        this.resource = resource;
        this.inflater = LayoutInflater.from(context);
    }

    public void setSetGravity(boolean setGravity) {
        this.setGravity = setGravity;
        notifyDataSetChanged();
    }

    @Override
    public boolean areAllItemsEnabled() {
        // The list asks this before isEnabled, so it has to be false whenever a title row exists.
        return !setGravity;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only row 0 in title mode refuses clicks; rows 1 to n stay enabled in both modes.
        return !(setGravity && position == 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(resource, parent, false);
            holder = new ViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.text.setText(getItem(position));
        // Every branch sets both gravity and colour, because a recycled view may have served as
        // the grey title row.
        if (setGravity && position == 0) {
            holder.text.setGravity(Gravity.CENTER);
            holder.text.setTextColor(Color.GRAY);
        } else {
            // Without a title, rows are centred; with a title, they start at the left edge and are
            // centred vertically.
            holder.text.setGravity(setGravity ? Gravity.START | Gravity.CENTER_VERTICAL : Gravity.CENTER);
            holder.text.setTextColor(Color.BLACK);
        }
        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.spinner_text)
        private TextView text;
    }
}
