/*
 * Binds MusicInfo rows for a RecyclerView list: song name, singer, first album name, a checkbox
 * for the checked flag and a play or pause icon. Every view is set on each bind, with empty or
 * hidden fallbacks, because the list library reuses row views.
 */
package com.peldelia.modulesmart.common.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentezo.baselib.beans.MusicInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peldelia.modulesmart.R;

public class HuaersMusicAdapter extends BaseQuickAdapter<MusicInfo, BaseViewHolder> {

    public HuaersMusicAdapter() {
        super(R.layout.smart_item_huaers_music_recycler);
    }

    @Override
    protected void convert(BaseViewHolder helper, MusicInfo item) {
        TextView tvName = helper.getView(R.id.tvName);
        TextView tvSinger = helper.getView(R.id.tvSinger);
        TextView tvAlbum = helper.getView(R.id.tvAlbum);
        ImageView ivPlay = helper.getView(R.id.ivPlay);
        CheckBox cb = helper.getView(R.id.cb);

        tvName.setText(item.getMusicName());
        // Shows only the first album name. A null or empty array writes "", so the row does not
        // keep an earlier item's album.
        if (item.getAlbumNames() != null && item.getAlbumNames().length > 0) {
            tvAlbum.setText(item.getAlbumNames()[0]);
        } else {
            tvAlbum.setText("");
        }
        tvSinger.setText(item.getSingerName());
        cb.setChecked(item.isChecked());
        // INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or not a
        // listen URL exists.
        if (TextUtils.isEmpty(item.getListenUrl())) {
            ivPlay.setVisibility(View.INVISIBLE);
        } else {
            ivPlay.setVisibility(View.VISIBLE);
        }
        // Chooses the pause image while the item is playing and the play image otherwise, even
        // when the icon is hidden.
        if (item.isPlaying()) {
            ivPlay.setImageResource(R.drawable.smart_bgmusic_play_pause);
        } else {
            ivPlay.setImageResource(R.drawable.smart_bgmusic_play_play);
        }
    }
}
