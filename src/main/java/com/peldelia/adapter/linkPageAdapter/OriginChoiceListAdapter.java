/*
 * Lists string options, each as a text row with an icon. The icon is chosen by comparing the text
 * with the localized names for temperature, humidity and formaldehyde, or with the literal
 * "PM2.5". Rows are recycled through a tagged ViewHolder that xUtils injects once per inflated
 * view.
 */
package com.peldelia.adapter.linkPageAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.adapter.AbstractAdapter;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OriginChoiceListAdapter extends AbstractAdapter<String> {
    private Context mContext;
    private LayoutInflater inflater;

    public OriginChoiceListAdapter(Context context) {
        super(context);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String item = getItem(position);

        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.hmi_newspage_item, parent, false);
            holder = new ViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.txtName.setText(item);
        // The text and the icon are set on every bind, so a recycled row shows the option at its
        // new position.
        setIcon(holder.mImageView, item);
        return convertView;
    }

    private void setIcon(ImageView mImageView, String item) {
        // The text is compared with resource strings, so the match follows the app's current
        // language; `context` here is the field inherited from AbstractAdapter.
        if (context.getString(R.string.temperature).equals(item)) {
            mImageView.setBackgroundResource(R.mipmap.wendu);
        } else if (context.getString(R.string.humidity).equals(item)) {
            mImageView.setBackgroundResource(R.mipmap.shidu);
        } else if ("PM2.5".equals(item)) {
            mImageView.setBackgroundResource(R.mipmap.pm);
        } else if (context.getString(R.string.formaldehyde).equals(item)) {
            mImageView.setBackgroundResource(R.mipmap.jiaquan);
        }
    }


    private class ViewHolder {
        @ViewInject(R.id.newsopt_item_img)
        private ImageView mImageView = null;
        @ViewInject(R.id.newsopt_item_txt)
        private TextView txtName = null;
    }
}
