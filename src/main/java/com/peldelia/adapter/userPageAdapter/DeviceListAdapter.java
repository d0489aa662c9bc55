/*
 * Shows devices as rows with a name and a checkbox, and reports which boxes are ticked. Each
 * position's row is inflated once and kept in lmap, so checkbox changes survive scrolling;
 * getCheckedItem reads them back from those cached rows into the selection array passed to addAll
 * or clearAndAddAll.
 */
package com.peldelia.adapter.userPageAdapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.adapter.AbstractAdapter;
import com.peldelia.bean.DeviceModel;

import java.util.List;

public class DeviceListAdapter extends AbstractAdapter<DeviceModel> {
	class TagHolder {
		TextView deviceName = null;
		CheckBox checkBox;
	}

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Selection flag per position, held by reference from the caller; it needs an entry for every
	 * row index, because getView reads checkedItem[position].
	 */
	private boolean[] checkedItem;
	SparseArray<View> lmap = new SparseArray<View>();

	public void addAll(List<DeviceModel> dev, boolean[] ifSelect) {
		if (dev != null) {
			data.addAll(dev);
		}
		this.checkedItem = ifSelect;
	}

	/**
	 * Clearing lmap first drops rows built from the old list, so rows are inflated again with the
	 * new names and flags.
	 */
	public void clearAndAddAll(List<DeviceModel> dev, boolean[] ifSelect) {
		lmap.clear();
		data.clear();
		addAll(dev, ifSelect);
	}


	/**
	 * A row never shown is inflated here from its stored flag, so every position is covered; the
	 * stored array itself is filled and returned.
	 */
	public boolean[] getCheckedItem() {
		for (int i = 0; i < getCount(); i++) {
			View view = getView(i, null, null);
			CheckBox box = (CheckBox) view.findViewById(R.id.chk_selectone);
			checkedItem[i] = box.isChecked();
		}
		return checkedItem;
	}

	public DeviceListAdapter(Context context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final DeviceModel Dev = getItem(position);
		View view = null;
		if (lmap.get(position) == null) {
			view = inflater.inflate(R.layout.room_device_item, parent, false);
			TagHolder holder = new TagHolder();
			holder.deviceName = (TextView) view
					.findViewById(R.id.contact_name);
			holder.checkBox = (CheckBox) view.findViewById(R.id.chk_selectone);
			lmap.put(position, view);
			holder.deviceName.setText(Dev.getDevice_name());
			holder.checkBox.setChecked(checkedItem[position]);
			view.setTag(holder);
		} else {
			view = lmap.get(position);
			TagHolder holder = (TagHolder) view.getTag();
		}

		return view;
	}
}
