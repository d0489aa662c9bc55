/*
 * Builds checkbox rows for choosing devices, with each row's initial checked state taken from a
 * boolean array passed with the list. Each position's view is built once and kept in lmap, so a
 * tick survives scrolling. getCheckedItem reads those kept views back into the array.
 */
package com.peldelia.adapter.linkPageAdapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.adapter.AbstractAdapter;
import com.peldelia.bean.DeviceModel;

import java.util.List;

/**
 * 描述：设备选择列表
 */
public class LinkOriginDeviceListAdapter extends AbstractAdapter<DeviceModel> {


    /**
     * Views cached by list position; entries stay until clearAndAddAll clears them.
     */
    SparseArray<View> lmap = new SparseArray<View>();
    /**
     * Indexed by position, so it must be at least as long as the data list; addAll replaces it
     * rather than appending to it.
     */
    private boolean[] checkedItem;

    public LinkOriginDeviceListAdapter(Context context) {
        super(context);
    }

    public void addAll(List<DeviceModel> dev,boolean[] ifselect) {
        if(dev != null){
            data.addAll(dev);
        }
        this.checkedItem = ifselect;
    }

    public void clearAndAddAll(List<DeviceModel> dev, boolean[] ifSelect){
        // Clearing the cache first forces rows to be rebuilt from the new devices and flags.
        lmap.clear();
        data.clear();
        addAll(dev, ifSelect);
    }

    public boolean[] getCheckedItem(){
        // getView returns the cached view for a position, or inflates one with the stored initial
        // state if that row was never shown.
        for (int i = 0; i < getCount(); i++) {
            CheckBox checkbox = (CheckBox) getView(i, null, null).findViewById(R.id.chk_selectone);
            checkedItem[i] = checkbox.isChecked();
        }
        return checkedItem;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TagHolder holder;
        View view;
        final DeviceModel Dev = getItem(position);

        // 按位置缓存视图，不复用convertView
        if (lmap.get(position) == null) {
            view = inflate(R.layout.room_device_item);
            holder = new TagHolder();
            holder.mControlledName = (TextView) view.findViewById(R.id.contact_name);
            holder.checkBox = (CheckBox) view.findViewById(R.id.chk_selectone);
            lmap.put(position, view);
            holder.mControlledName.setText(Dev.getDevice_name());
            holder.checkBox.setChecked(checkedItem[position]);
            view.setTag(holder);
        } else {
            view = lmap.get(position);
            holder = (TagHolder) view.getTag();
        }
        return view;
    }

    class TagHolder {
        CheckBox checkBox;
        TextView mControlledName = null;
    }


}
