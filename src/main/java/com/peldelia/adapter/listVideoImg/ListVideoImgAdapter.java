/*
 * Shows local video and image files in a RecyclerView. Each item's MIME type decides whether a
 * play icon is shown, and Glide loads a center-cropped thumbnail from the file path. A single
 * isShowDel flag shows or hides the delete button on every row. Delete clicks reach
 * OnDelFileListen with the holder's adapter position. Both view types currently inflate the same
 * layout.
 */
package com.peldelia.adapter.listVideoImg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.peldelia.R;
import com.peldelia.activity.ipc.bean.LocalVideoImgBean;
import com.peldelia.recyclerViewComponent.BaseAdapter;
import com.peldelia.recyclerViewComponent.BaseViewHolder;

import java.util.ArrayList;

public class ListVideoImgAdapter extends BaseAdapter<LocalVideoImgBean,ListVideoImgAdapter.Holder> {

    private boolean isShowDel;
    /**
     * These view-type IDs are what getItemViewType returns and what onCreateViewHolder receives as
     * viewType.
     */
    private final int VIDEO=1;
    private final int IMG=2;
    OnDelFileListen onDelFileListen;
    public ListVideoImgAdapter(Context context, ArrayList<LocalVideoImgBean> mData) {
        super(context, mData);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        if(viewType==VIDEO){
            view = LayoutInflater.from(context).inflate(R.layout.list_video_item,null);
        }else {
            view = LayoutInflater.from(context).inflate(R.layout.list_video_item,null);//需要扩展功能再加个布局名
        }

        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        LocalVideoImgBean item = mData.get(position);
        // For example a MIME type of "video/mp4" shows the play icon, and "image/jpeg" hides it.
        if(item.getMimeType().startsWith("video")){
            holder.iv_play.setVisibility(View.VISIBLE);//可播放
        }else {
            holder.iv_play.setVisibility(View.GONE);//当作图片文件，不可播放
        }
        holder.iv.setVisibility(View.VISIBLE);
        // Every row reads the same flag, so delete mode is either on for all rows or off for all
        // rows.
        if(isShowDel){
            holder.del.setVisibility(View.VISIBLE);
        }else {
            holder.del.setVisibility(View.GONE);
        }

        // If the file cannot be loaded, the default_error drawable is shown instead.
        Glide.with(context).load(item.getFilePath()).centerCrop().error(R.drawable.default_error).into(holder.iv);
    }

    @Override
    public int getItemViewType(int position) {
        LocalVideoImgBean item = mData.get(position);
        // The same "video" prefix test as in onBindViewHolder keeps the view type consistent with
        // the play icon.
        return item.getMimeType().startsWith("video")?VIDEO:IMG;
    }

    public void setShowDel(boolean showDel) {
        isShowDel = showDel;
        // Every row is rebound so the new delete visibility appears at once.
        notifyDataSetChanged();
    }

    public boolean isShowDel() {
        return isShowDel;
    }

    public void setOnDelFileListen(OnDelFileListen onDelFileListen) {
        this.onDelFileListen = onDelFileListen;
    }

    public interface OnDelFileListen{
        void delFile(View v,int pos);
    }

    public class Holder extends BaseViewHolder {
        @BindView(R.id.list_video_item_iv)
        ImageView iv;
        @BindView(R.id.list_video_item_iv_play)
        ImageView iv_play;
        @BindView(R.id.list_video_img_del)
        ImageView del;

        @OnClick({R.id.list_video_img_del,})
        public void del(View view){
            // Without a listener, delete clicks do nothing; RecyclerView reports the position as
            // NO_POSITION (-1) for an item that is no longer in the adapter.
            if(onDelFileListen!=null){
                onDelFileListen.delFile(view,getAdapterPosition());
            }
        }

        public Holder(View itemView) {
            super(itemView);
            // The views have to be bound before the holder is used; the item view and this adapter
            // are then passed to the base holder's setItemClickListen.
            ButterKnife.bind(this,itemView);
            setItemClickListen(itemView,ListVideoImgAdapter.this);
        }
    }
}
