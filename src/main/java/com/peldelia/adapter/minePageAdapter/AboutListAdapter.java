/*
 * Binds AboutModel items to the rows of an about list, reusing each inflated row through a
 * ViewHolder whose views are filled in by xUtils injection. Every row shows a title and an info
 * line. The info text of the rename-prompt row depends on the "isAdmin" value in the "userInfo"
 * preference store. The row whose title equals the hub string swaps the info line for three hub
 * lines (version, channel, MAC address), and every other row hides those three lines.
 */
package com.peldelia.adapter.minePageAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.adapter.AbstractAdapter;
import com.peldelia.bean.AboutModel;
import com.peldelia.utils.SharedPreferenceHelper;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AboutListAdapter extends AbstractAdapter<AboutModel> {
    private Context mContext;
    private LayoutInflater inflater;
    private SharedPreferenceHelper sp;

    public AboutListAdapter(Context context) {
        super(context);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        // The "userInfo" store is opened once here and read on every bind, so a change to
        // "isAdmin" appears the next time a row is drawn.
        sp = SharedPreferenceHelper.getInstance(context, "userInfo");
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AboutModel about = getItem(position);
        ViewHolder holder;
        // Rows are inflated and injected only when there is no recycled view. The holder is kept
        // as the view's tag so that a recycled row skips both steps.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.about_item, parent, false);
            holder = new ViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null item returns the row untouched, so a recycled row keeps whatever it last showed.
        if (about != null) {

            holder.title.setTextSize(16);
            holder.title.setText(about.getTitle());
            holder.info.setTextSize(14);
            // The rename prompt is shown only when isAdmin is 0. Otherwise it is set to "" instead
            // of being skipped, because a recycled row would keep its old text.
            if (context.getString(R.string.click_update_name).equals(about.getInfo())) {
                if (sp.getInt("isAdmin") == 0) {
                    holder.info.setText(about.getInfo());
                } else {
                    holder.info.setText("");
                }
            } else {
                holder.info.setText(about.getInfo());
            }

            // Because rows are recycled, both branches set the visibility of all four text views.
            // Leaving one out would let hub lines leak into ordinary rows, or the reverse.
            if (context.getString(R.string.hub).equals(about.getTitle())) {
                /**
                 * 主机版本
                 */
                holder.tv_version.setVisibility(View.VISIBLE);

                /**
                 * 主机chanel
                 */
                holder.tv_chanel.setVisibility(View.VISIBLE);
                /**
                 * 主机mac地址
                 */
                holder.tv_mac.setVisibility(View.VISIBLE);

                holder.info.setVisibility(View.GONE);

                // The literal text "null" marks a hub with no network built. Version and MAC turn
                // red and show hints, and the channel line is hidden.
                if (about.getVersion().equals("null")) {
                    holder.tv_version.setTextColor(context.getResources().getColor(R.color.red));
                    holder.tv_mac.setTextColor(context.getResources().getColor(R.color.red));
                    holder.tv_version.setText(context.getString(R.string.not_build_net));
                    holder.tv_mac.setText(context.getString(R.string.build_net_hint));
                    holder.tv_chanel.setVisibility(View.GONE);
                } else {
                    holder.tv_version.setTextColor(context.getResources().getColor(R.color.grgray));
                    holder.tv_mac.setTextColor(context.getResources().getColor(R.color.grgray));

                    holder.tv_version.setText(context.getString(R.string.version_no) + about.getVersion() + "");
                    try {
                        // The channel is parsed as hexadecimal and shown in decimal, e.g. "1a"
                        // gives 26. Text that does not parse only prints a stack trace and leaves
                        // the label as it was.
                        holder.tv_chanel.setText(context.getString(R.string.chanel_no) + Integer.parseInt(about.getChanel(), 16));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    holder.tv_mac.setText(context.getString(R.string.mac_address) + about.getMac());
                }
            } else {
                holder.tv_version.setVisibility(View.GONE);
                holder.tv_chanel.setVisibility(View.GONE);
                holder.tv_mac.setVisibility(View.GONE);
                holder.info.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    /**
     * Fields are bound by xUtils from the ids in their annotations when the row is first inflated.
     */
    private class ViewHolder {
        @ViewInject(R.id.title)
        private TextView title;
        @ViewInject(R.id.info)
        private TextView info;
        @ViewInject(R.id.tv_version)
        private TextView tv_version;
        @ViewInject(R.id.tv_chanel)
        private TextView tv_chanel;
        @ViewInject(R.id.tv_mac)
        private TextView tv_mac;
    }


}
