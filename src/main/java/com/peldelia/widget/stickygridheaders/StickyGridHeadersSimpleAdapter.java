package com.peldelia.widget.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A grid adapter whose items fall into sections: items next to each other with the same header
 * id share one section, titled by the view from {@link #getHeaderView}.
 */
public interface StickyGridHeadersSimpleAdapter extends ListAdapter {

    long getHeaderId(int position);

    View getHeaderView(int position, View convertView, ViewGroup parent);
}
