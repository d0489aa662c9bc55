/*
 * Backs a list with a plain string array and uses the position as the item id. Rows are rebound
 * through an xUtils-injected holder. The entry at selectedPosition is drawn in the green color and
 * every other entry in gray.
 */
package com.peldelia.adapter.userPageAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldelia.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/** Entries of the drop-down menu of PopupMenuUtil; the last chosen entry is highlighted. */
public class RootListViewAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final Context context;
    /**
     * Starts empty so getCount returns 0 before setItems is called.
     */
    private String[] items = new String[0];
    /**
     * -1 matches no position, so nothing is highlighted at first.
     */
    private int selectedPosition = -1;

    public RootListViewAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * A null array is replaced by an empty one so getCount and getView never dereference null. The
     * list is then refreshed at once.
     */
    public void setItems(String[] items) {
        this.items = items == null ? new String[0] : items;
        notifyDataSetChanged();
    }

    /**
     * Unlike setItems this does not notify the list; the new highlight shows at the next bind or
     * after the caller refreshes.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        // No range check is made; a position outside 0 to length minus 1 throws
        // ArrayIndexOutOfBoundsException.
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.popup_menu_root_item, parent, false);
            holder = new ViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.text.setText(items[position]);
        boolean selected = position == selectedPosition;
        // With selectedPosition 2 and three entries, the third row is green and the first two are
        // gray. The color is set on every bind, so recycled rows never keep a stale highlight.
        holder.text.setTextColor(context.getResources().getColor(selected ? R.color.app_green : R.color.grgray));
        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.root_item_text)
        private TextView text;
    }
}
