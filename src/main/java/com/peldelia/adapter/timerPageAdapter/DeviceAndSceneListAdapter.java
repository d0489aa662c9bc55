/*
 * Shows a checkable list of devices and scenes and keeps one inflated row per position in lmap, so
 * a row's checkbox state is not lost when the list scrolls. The caller passes the models and a
 * parallel boolean array of initial checks through addAll or clearAndAddAll. getView builds each
 * row only once, labels it from the device or the scene, and seeds its checkbox from that array.
 * getCheckedItem then reads the live checkboxes back into the same array and returns it.
 */
package com.peldelia.adapter.timerPageAdapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.adapter.AbstractAdapter;
import com.peldelia.bean.DeviceAndSceneModel;

import java.util.List;

public class DeviceAndSceneListAdapter extends AbstractAdapter<DeviceAndSceneModel> {
    /**
     * The caller's array is held by reference, not copied; getView and getCheckedItem index it by
     * position, so it needs at least getCount() entries.
     */
    private boolean[] checkedItem;
    // One cached row view per position, so check states survive scrolling
    SparseArray<View> lmap = new SparseArray<>();
    public DeviceAndSceneListAdapter(Context context){
        super(context);
    }

    /**
     * Appends the models but replaces the whole flag array, so the array passed must cover the old
     * rows as well as the new ones.
     */
    public void addAll(List<DeviceAndSceneModel> dev, boolean[] ifSelect) {
        if(dev != null) {
            data.addAll(dev);
        }
        checkedItem = ifSelect;
    }

    public void clearAndAddAll(List<DeviceAndSceneModel> dev, boolean[] ifSelect) {
        // Dropping the cached rows first stops a new item at an old position from showing the
        // previous item's row and check state.
        lmap.clear();
        data.clear();
        addAll(dev, ifSelect);
    }

    public boolean[] getCheckedItem() {
        for(int i=0; i<getCount(); i++) {
            // A position that was already built returns its cached row, which holds the user's
            // clicks; an unbuilt one is inflated now and seeded from checkedItem.
            View v = getView(i, null, null);
            CheckBox box = (CheckBox) v.findViewById(R.id.chk_selectone);
            checkedItem[i] = box.isChecked();
        }
        return checkedItem;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceAndSceneModel Dev = getItem(position);

        View view;
        final TagHolder tag;
        // convertView is ignored, because lmap alone decides whether a row is reused.
        if (lmap.get(position)==null){
            view = inflate(R.layout.room_device_item);
            tag = new TagHolder();
            tag.mControlledName = (TextView) view.findViewById(R.id.contact_name);
            tag.checkBox = (CheckBox) view.findViewById(R.id.chk_selectone);
            lmap.put(position, view);

            // A flag of 0 labels the row with the device name and 1 with the scene name; any other
            // value leaves the inflated label unchanged.
            if(Dev.SceneOrDeviceFlag == 0){
                tag.mControlledName.setText(Dev.mDev.getDevice_name());
            }else if(Dev.SceneOrDeviceFlag == 1){
                tag.mControlledName.setText(Dev.mScene.getName());
            }

            tag.checkBox.setChecked(checkedItem[position]);
            view.setTag(tag);
        }else{
            view = lmap.get(position);
            tag = (TagHolder) view.getTag();
        }
        return view;
    }

    class TagHolder{
        TextView mControlledName = null;
        CheckBox checkBox;
    }
}
