package com.peldelia.adapter.messagePageAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldelia.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 消息Adapter
 */
public class NewsListViewAdapter extends BaseAdapter {
    private Context context;
    private String[] options;
    /**
     * Parallel to options: it must be at least as long, and no entry may be null, since num is
     * unboxed in the comparison.
     */
    private Integer[] nums;
    private boolean showMsgNum = true;
    private LayoutInflater inflater;
    private int resource;

    public NewsListViewAdapter(Context context, int resource, String[] options, Integer[] nums) {
        this.context = context;
        this.resource = resource;
        this.options = options;
        this.nums = nums;
        inflater = LayoutInflater.from(context);
    }

    public void setShowMsgNum(boolean showMsgNum) {
        this.showMsgNum = showMsgNum;
    }

    @Override
    public int getCount() {
        return options.length;
    }

    @Override
    public Object getItem(int position) {
        return options[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(resource, parent, false);
            viewHolder = new ViewHolder();
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        bindView(viewHolder, position);
        return convertView;
    }

    private void bindView(ViewHolder viewHolder, int position) {
        String info = options[position];
        Integer num = nums[position];
        viewHolder.txtName.setText(info);
        // With showMsgNum false and a positive count, the badge visibility is not touched. A
        // recycled row keeps its previous state.
        if (num > 0) {
            if (showMsgNum) {
                viewHolder.mMsgNum.setVisibility(View.VISIBLE);
                setMsgNum(viewHolder.mMsgNum, num);
            }
        } else {
            viewHolder.mMsgNum.setVisibility(View.GONE);
            viewHolder.mMsgNum.setText("" + num);
        }
        // The icon is chosen by comparing the localized title. An unmatched title sets no icon, so
        // a recycled row keeps its old one.
        if (context.getString(R.string.news_alarm).equals(info)) {
            viewHolder.mImageView.setImageResource(R.mipmap.alarm_news);
        } else if (context.getString(R.string.news_doorlock).equals(info)) {
            viewHolder.mImageView.setImageResource(R.mipmap.doorlock_news);
        } else if (context.getString(R.string.news_event).equals(info)) {
            viewHolder.mImageView.setImageResource(R.mipmap.event_news);
        }
    }

    /**
     * For example, 150 shows "99+", 42 shows "42", and 0 or a negative count hides the badge.
     */
    protected void setMsgNum(TextView txt, int size) {
        if (size > 99) {
            txt.setVisibility(View.VISIBLE);
            txt.setText("99+");
        } else if (size > 0 && size <= 99) {
            txt.setVisibility(View.VISIBLE);
            txt.setText("" + size);
        } else {
            txt.setVisibility(View.GONE);
            txt.setText("" + size);
        }
    }

    private class ViewHolder {
        @ViewInject(R.id.newsopt_item_img)
        private ImageView mImageView = null;

        @ViewInject(R.id.msg_number)
        private TextView mMsgNum = null;

        @ViewInject(R.id.newsopt_item_txt)
        private TextView txtName = null;
    }
}
