/*
 * Binds ImageInfo items from the data held by AbstractAdapter to square thumbnails sized to fit
 * three in a row, with sticky date headers. Tapping a thumbnail opens TouchImageActivity for that
 * item. In edit mode each cell's checkbox adds or removes the item in deleteImages, and each click
 * tells CaptrueImageInfoActivity whether every item is now selected. Headers come from getHeaderId
 * and getHeaderView, both based on the item's time.
 */
package com.peldelia.adapter.brivaro;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.peldelia.R;
import com.peldelia.activity.brivaro.CaptrueImageInfoActivity;
import com.peldelia.activity.brivaro.TouchImageActivity;
import com.peldelia.activity.ipc.adapter.AbstractAdapter;
import com.peldelia.bean.brivaro.ImageInfo;
import com.peldelia.utils.CommonUtils;
import com.peldelia.utils.ScreenUtils;
import com.peldelia.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.HashSet;

public class ImageInfoAdaptere extends AbstractAdapter<ImageInfo> implements StickyGridHeadersSimpleAdapter {
    private int itemWidth;
    private boolean isEdite = false;
    private HashSet<ImageInfo> deleteImages;


    public ImageInfoAdaptere(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
        deleteImages = new HashSet<>();
        // Screen width less 12 dp, split in three; if dip2px gives 36 px for 12 dp, a 1080 px
        // screen gives (1080 - 36) / 3 = 348.
        itemWidth = (ScreenUtils.getScreenWidth(context) - CommonUtils.dip2px(context, 12)) / 3;
    }


    /**
     * Adds every item in data to the selection without redrawing, so visible checkboxes update
     * only when cells are bound again.
     */
    public void selectAll() {

        for (ImageInfo imageInfo : data) {

            deleteImages.add(imageInfo);

        }
    }

    public void unSetletAll() {

        deleteImages.clear();

    }

    public boolean isEdite() {
        return isEdite;
    }

    public void setEdite(boolean edite) {
        isEdite = edite;
    }

    /**
     * Returns the live set, so a caller's changes affect which cells bind as checked.
     */
    public HashSet<ImageInfo> getDeleteImages() {
        return deleteImages;
    }

    public void setDeleteImages(HashSet<ImageInfo> deleteImages) {
        this.deleteImages = deleteImages;
    }

    private LayoutInflater mInflater;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ImageInfo imageInfo = getItem(position);
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_captrue_image, parent, false);
            holder.mImageView = (ImageView) convertView.findViewById(R.id.iv_captrue_image);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_captrue_image);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Width and height are set on each bind, so new and reused cells alike stay square at
        // itemWidth.
        ViewGroup.LayoutParams para = holder.mImageView.getLayoutParams();
        para.width = itemWidth;
        para.height = itemWidth;
        holder.mImageView.setLayoutParams(para);
        Glide.with(context).load(getItem(position).getPath()).centerCrop().into(holder.mImageView);
        // The listener captures this bind's imageInfo, so a recycled cell opens the item it shows
        // now.
        holder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, TouchImageActivity.class);
                intent.putExtra("imageInfo", imageInfo);
                context.startActivity(intent);

            }
        });
        if (isEdite) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        // Check state comes from deleteImages on every bind, since the cell may be reused from
        // another position.
        if (!deleteImages.contains(imageInfo)) {
            holder.checkBox.setChecked(false);

        } else {
            holder.checkBox.setChecked(true);

        }
        // A click listener is not fired by the setChecked calls above; when it runs the box has
        // already toggled, so isChecked gives the new state.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (holder.checkBox.isChecked()) {
                    if (!deleteImages.contains(imageInfo)) {
                        deleteImages.add(imageInfo);

                    }
                } else {
                    if (deleteImages.contains(imageInfo)) {
                        deleteImages.remove(imageInfo);

                    }
                }

                // With 6 images, ticking the sixth makes both counts 6 and calls selectCheck; any
                // other size calls clearCheck. The context must be a CaptrueImageInfoActivity or
                // the cast throws.
                if (deleteImages.size() != getCount()) {

                    ((CaptrueImageInfoActivity) context).clearCheck();
                } else if (deleteImages.size() == getCount()) {


                    ((CaptrueImageInfoActivity) context).selectCheck();
                }

            }
        });


        return convertView;
    }

    /**
     * The item's time serves as the header id, so items with equal time values share one header.
     */
    @Override
    public long getHeaderId(int i) {
        return getItem(i).getTime();
    }

    @Override
    public View getHeaderView(int i, View view, ViewGroup viewGroup) {
        final HeaderViewHolder holder;
        if (view == null) {
            holder = new HeaderViewHolder();
            view = mInflater.inflate(R.layout.item_captrue_image_header, viewGroup, false);
            holder.mTextView = (TextView) view.findViewById(R.id.tv_captrue_iamge_header);
            view.setTag(holder);
        } else {
            holder = (HeaderViewHolder) view.getTag();
        }

        // The header shows the time of item i, formatted by getFormatTime4yMd.
        holder.mTextView.setText(CommonUtils.getFormatTime4yMd(getItem(i).getTime()));
        return view;
    }

    public static class ViewHolder {
        ImageView mImageView;
        CheckBox checkBox;
    }


    public static class HeaderViewHolder {
        TextView mTextView;
    }
}
