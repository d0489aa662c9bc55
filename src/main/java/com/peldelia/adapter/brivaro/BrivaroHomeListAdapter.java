/*
 * Shows a list of PeepHoleBean devices, one row each with a display name and an online or offline
 * label. refresh replaces the whole list, and getView inflates or reuses a row before bindView
 * fills it from the item at that position.
 */
package com.peldelia.adapter.brivaro;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.bean.brivaro.PeepHoleBean;
import com.peldelia.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class BrivaroHomeListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<PeepHoleBean> peepHoleBeens;
    private Context mContext;

    public BrivaroHomeListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        peepHoleBeens = new ArrayList<>();
        mContext = context;
    }

    /**
     * Items are copied into the adapter's own list, so later edits to the caller's list are not
     * shown; when CommonUtils.isListNotEmpty rejects the argument, nothing changes and the
     * previous rows stay.
     */
    public void refresh(List<PeepHoleBean> peepHoleBeens) {
        if (CommonUtils.isListNotEmpty(peepHoleBeens)) {
            this.peepHoleBeens.clear();
            this.peepHoleBeens.addAll(peepHoleBeens);

            notifyDataSetInvalidated();
        }
    }

    @Override
    public int getCount() {
        return peepHoleBeens.size();
    }

    @Override
    public Object getItem(int i) {
        return peepHoleBeens.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.item_brivaro_peephole_list, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView
                    .findViewById(R.id.item_peephole_name);
            viewHolder.online = (TextView) convertView
                    .findViewById(R.id.item_peephole_online);


            // The holder is stored as the row's tag, so a reused row skips both findViewById
            // lookups.
            convertView.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }
        bindView(viewHolder, position);

        return convertView;
    }

    private void bindView(ViewHolder viewHolder, int position) {
        PeepHoleBean peepHoleBean = (PeepHoleBean) getItem(position);
        String nickName = peepHoleBean.getNick();
        // A null or empty nickname shows the unnamed string instead.
        viewHolder.name.setText(TextUtils.isEmpty(nickName) ? mContext.getString(R.string.unnamed) : nickName);
        // Status 1 shows online; any other value, 0 included, shows offline.
        viewHolder.online.setText(peepHoleBean.getStatus() == 1 ? mContext.getString(R.string.online) : mContext.getString(R.string.offline));
    }

    private class ViewHolder {
        TextView name;
        TextView online;
    }

}
