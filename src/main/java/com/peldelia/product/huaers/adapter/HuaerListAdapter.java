/*
 * Binds each MusicInfo to one list row: a position number counted from 1, the song name and the
 * singer. All three texts are green for the playing song and black otherwise. The star is hidden
 * for local songs. For other songs the star is shown checked and selected unless isCollection is
 * "0". The selected state is what the activity reads on a star tap to choose between collect and
 * uncollect.
 */
package com.peldelia.product.huaers.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentezo.baselib.beans.MusicInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peldelia.R;

public class HuaerListAdapter extends BaseQuickAdapter<MusicInfo, BaseViewHolder> {


    public HuaerListAdapter() {
        super(R.layout.app_layout_item_huaers_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, MusicInfo item) {
        TextView tvPos = helper.getView(R.id.tvPos);
        TextView tvName = helper.getView(R.id.tvName);
        TextView tvSinger = helper.getView(R.id.tvSinger);
        if (item.isPlaying()) {
            tvPos.setTextColor(Color.parseColor("#17bb89"));
            tvName.setTextColor(Color.parseColor("#17bb89"));
            tvSinger.setTextColor(Color.parseColor("#17bb89"));
        } else {
            tvPos.setTextColor(Color.parseColor("#000000"));
            tvName.setTextColor(Color.parseColor("#000000"));
            tvSinger.setTextColor(Color.parseColor("#000000"));
        }
        // Adapter position 0 shows "1".
        tvPos.setText(String.valueOf(helper.getAdapterPosition() + 1));
        tvName.setText(item.getMusicName());
        tvSinger.setText(item.getSingerName());
        ImageView ivStar = helper.getView(R.id.ivStar);
        if (item.isLocal()) {
            ivStar.setVisibility(View.GONE);
        } else {
            ivStar.setVisibility(View.VISIBLE);
            // Only the exact string "0" counts as not collected; any other value, null included,
            // shows the checked star.
            if ("0".equals(item.getIsCollection())) {
                ivStar.setSelected(false);
                ivStar.setImageDrawable(getContext().getResources().getDrawable(R.drawable.app_ic_star));
            } else {
                ivStar.setSelected(true);
                ivStar.setImageDrawable(getContext().getResources().getDrawable(R.drawable.app_ic_star_checked));
            }
        }
    }
}
