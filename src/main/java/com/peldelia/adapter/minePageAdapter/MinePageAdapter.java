/*
 * Binds an array of option strings to list rows. Each row view is recycled and keeps its text view
 * in a holder, so a reused row skips both inflation and injection.
 */
package com.peldelia.adapter.minePageAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.peldelia.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Options of the Mine tab (settings, about). Each row is inflated from the layout resource given
 * to the constructor and shows one option text in R.id.option_text.
 */
public class MinePageAdapter extends ArrayAdapter<String> {

    private final int resource;
    private final LayoutInflater inflater;

    /**
     * The resource is kept because getView inflates it itself instead of using ArrayAdapter's
     * default text binding.
     */
    public MinePageAdapter(Context context, int resource, String[] objects) {
        super(context, resource, objects);
        this.resource = resource;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(resource, parent, false);
            holder = new ViewHolder();
            // xUtils fills the holder's annotated field from the new row. The holder is then
            // stored as the view's tag so a recycled row can take it back.
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String option = getItem(position);
        // A null entry is written as an empty string rather than passed through.
        holder.text.setText(option == null ? "" : option);
        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.option_text)
        private TextView text;
    }
}
