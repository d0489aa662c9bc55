/*
 * Binds a list of Song objects to rows of a list, putting each song's title and artist into the
 * text views of the row layout the caller supplies.
 */
package com.peldelia.product.xwmusic.adapter;

import android.content.Context;

import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.peldelia.R;
import com.peldelia.product.xwmusic.beans.Song;

import java.util.List;

public class SongListAdapter extends BaseQuickAdapter<Song, BaseViewHolder> {

    public SongListAdapter(Context context, int layoutResId, List<Song> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void refreshUi(BaseViewHolder baseViewHolder, Song item, int position) {
        // The position argument is unused, so only the item's own fields decide the row text.
        baseViewHolder.setText(R.id.tv_song, item.getSongTitle());
        baseViewHolder.setText(R.id.tv_artist, item.getSongArtist());
    }
}
