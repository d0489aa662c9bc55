/*
 * Builds each recording row in code as a padded, full-width TextView, with no layout file. The
 * base adapter holds the list, and getData(position) returns the bean for a row.
 * onCreateViewHolder passes the row and the adapter to the holder's item click setup.
 * onBindViewHolder writes the name and size and takes the colour from the bean's selected flag, so
 * a changed selection shows only once the row is bound again.
 */
package com.peldelia.activity.ipc.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldelia.activity.ipc.bean.PlayBackBean;
import com.peldelia.recyclerViewComponent.BaseAdapter;
import com.peldelia.recyclerViewComponent.BaseViewHolder;

import java.util.ArrayList;

/**
 * The SD card recordings of a camera (PlayBackTFActivity): one text row each, file name and size;
 * the selected row is highlighted. A click goes to the item click listener.
 */
public class PlayBackAdapter extends BaseAdapter<PlayBackBean, PlayBackAdapter.Holder> {

    public PlayBackAdapter(Context context, ArrayList<PlayBackBean> data) {
        super(context, data);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(context);
        // 12 dp converted to pixels for the current screen, e.g. 24.0 at density 2; the int cast
        // drops any fraction.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        row.setPadding(pad, pad, pad, pad);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Holder holder = new Holder(row);
        holder.setItemClickListen(row, this);
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        PlayBackBean bean = getData(position);
        holder.text.setText(bean.getPath() + "   " + formatSize(bean.getVideofilesize()));
        // Both branches set a colour, so a recycled row that was selected does not stay green.
        holder.text.setTextColor(bean.isSelected() ? Color.rgb(0x2e, 0xa0, 0x5a) : Color.DKGRAY);
    }

    private static String formatSize(long bytes) {
        // The threshold is 1 MiB. For example, 1572864 bytes gives "1.5 MB" and 512000 bytes gives
        // "500.0 KB". String.format uses the default locale, so the decimal mark can differ.
        if (bytes >= 1024 * 1024) {
            return String.format("%.1f MB", bytes / 1048576f);
        }
        return String.format("%.1f KB", bytes / 1024f);
    }

    public static class Holder extends BaseViewHolder {
        final TextView text;

        Holder(TextView itemView) {
            super(itemView);
            text = itemView;
        }
    }
}
