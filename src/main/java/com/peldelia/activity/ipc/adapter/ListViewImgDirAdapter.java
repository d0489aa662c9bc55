/*
 * Shows photo directories in a list, each row with a Glide-loaded cover, the name, a formatted
 * count and a marker dot shown only while that directory's show flag is set. The adapter works on
 * the caller's list itself, so setPointSelected, addData and removeAndNotify change a list other
 * code may also hold.
 */
package com.peldelia.activity.ipc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.peldelia.R;
import com.peldelia.activity.ipc.bean.LocalVideoImgBean;
import com.peldelia.activity.ipc.bean.PhotoDirectoryBean;

import java.util.List;

public class ListViewImgDirAdapter extends BaseAdapter {
    private final Context context;
    private final List<PhotoDirectoryBean> data;

    public ListViewImgDirAdapter(Context context, List<PhotoDirectoryBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public PhotoDirectoryBean getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled row reuses the ViewHolder stored in its tag; a new row is inflated with no
        // parent and gets a new one.
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.list_video_img_dir_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }

        PhotoDirectoryBean item = getItem(i);
        holder.dirName.setText(item.getName());
        // count_unit is used as a format pattern with the photo count as its only argument.
        holder.dirCount.setText(String.format(context.getResources().getString(R.string.count_unit), item.getPhotosCount()));
        Glide.with(context)
                .load(item.getCoverPath())
                .centerCrop()
                .into(holder.cover);
        if(item.isShow()){
            holder.point.setVisibility(View.VISIBLE);
        }else {
            holder.point.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Sets the show flag on the entry at the selected index and clears it on all others, so an
     * index outside the list clears every flag. It does not notify, so the dot changes only on the
     * next redraw or notifyDataSetChanged.
     */
    public void setPointSelected(int selected){
        for (int i = 0; i < data.size(); i++) {
            PhotoDirectoryBean datum = data.get(i);
            datum.setShow(selected == i);
        }
    }

    /**
     * Replaces the contents in place; passing the list returned by getData empties it first and so
     * leaves nothing.
     */
    public void addData(List<PhotoDirectoryBean> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    public List<PhotoDirectoryBean> getData() {
        return data;
    }

    /**
     * Removes the file from entry 0, then from entry 1 when its MIME type starts with image and
     * from entry 2 otherwise; the list must hold at least three entries and the MIME type must be
     * non-null.
     */
    public void removeAndNotify(LocalVideoImgBean delFile) {
        String type = delFile.getMimeType();
        List<LocalVideoImgBean> photos = data.get(0).getPhotos();
        photos.remove(delFile);

        if(type.startsWith("image")){
            List<LocalVideoImgBean> photos1 = data.get(1).getPhotos();
            photos1.remove(delFile);
        }else {
            List<LocalVideoImgBean> photos2 = data.get(2).getPhotos();
            photos2.remove(delFile);
        }

        notifyDataSetChanged();
    }

    class ViewHolder {
        @BindView(R.id.iv_dir_cover)
        ImageView cover;
        @BindView(R.id.tv_dir_name)
        TextView dirName;
        @BindView(R.id.tv_dir_count)
        TextView dirCount;
        @BindView(R.id.dir_point)
        ImageView point;

        public ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }

}
