/*
 * Feeds an ExpandableListView with alarm records grouped under header strings. parents fixes the
 * group order, and each of its strings keys a list of AlarmsBean in map, so both must hold the
 * same keys. Child rows show a thumbnail and a formatted time and, in edit mode, a checkbox whose
 * state lives in deleteBeans rather than in the recycled view. Each checkbox click recounts the
 * selection against getItemSize and tells PeepHoleAlarmListActivity to set or clear its select-all
 * check.
 */
package com.peldelia.adapter.brivaro;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivaro.icvss.api.ICVSSUserInstance;
import com.peldelia.R;
import com.peldelia.activity.brivaro.PeepHoleAlarmListActivity;
import com.peldelia.bean.brivaro.AlarmListResponse;
import com.peldelia.utils.CommonUtils;
import com.peldelia.utils.brivaro.ICVSSUserModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AlarmListAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<String> parents;
	/**
	 * Group indexes that refresh must not re-expand; this class only reads it, and callers fill it
	 * through getCollapseGruop.
	 */
	private ArrayList<Integer> collapseGruop;
	/**
	 * Selected beans, matched through AlarmsBean's equals and hashCode; the set outlives row
	 * recycling, so each bind restores the checks from it.
	 */
	private HashSet<AlarmListResponse.AlarmsBean> deleteBeans;
	private boolean isEdite = false;

	public boolean isEdite() {
		return isEdite;
	}

	public void setEdite(boolean edite) {
		isEdite = edite;
	}

	private HashMap<String, List<AlarmListResponse.AlarmsBean>> map;
	private static ICVSSUserInstance icvss;

	public AlarmListAdapter(Context context,
							HashMap<String, List<AlarmListResponse.AlarmsBean>> map, List<String> parents) {
		this.context = context;
		this.map = map;
		this.parents = parents;
		collapseGruop = new ArrayList<>();
		// icvss is static, so building an adapter replaces the instance that every adapter of this
		// class uses for thumbnail URLs.
		icvss = ICVSSUserModule.getInstance(null).getIcvss();
		deleteBeans = new HashSet<>();


	}

	/**
	 * Adds every bean of every group to the selection but redraws nothing; visible checkboxes
	 * change only once their rows are bound again.
	 */
	public void setletAll() {
		Set<String> keSet = map.keySet();

		for (String key : keSet) {
			List<AlarmListResponse.AlarmsBean> list = map.get(key);

			for (AlarmListResponse.AlarmsBean bean : list) {
				deleteBeans.add(bean);

			}
		}

	}

	/**
	 * Counts beans across all groups, e.g. groups of 3 and 2 give 5; the checkbox listener
	 * compares the selection size with this total.
	 */
	public int getItemSize() {
		int size = 0;
		Set<String> keSet = map.keySet();

		for (String key : keSet) {
			List<AlarmListResponse.AlarmsBean> list = map.get(key);

			size += list.size();

		}

		return size;

	}

	public void unSetletAll() {
		deleteBeans.clear();

	}

	/**
	 * Returns the live set, so a caller that edits it changes which rows bind as checked.
	 */
	public HashSet<AlarmListResponse.AlarmsBean> getDeleteBeans() {
		return deleteBeans;
	}

	public void setDeleteBeans(HashSet<AlarmListResponse.AlarmsBean> deleteBeans) {
		this.deleteBeans = deleteBeans;
	}


	public ArrayList<Integer> getCollapseGruop() {
		return collapseGruop;
	}

	@Override
	public int getGroupCount() {
		return parents.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		String key = parents.get(groupPosition);
		// A key in parents with no entry in map throws NullPointerException here.
		return map.get(key).size();

	}

	@Override
	public Object getGroup(int groupPosition) {
		return parents.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		String key = parents.get(groupPosition);

		return map.get(key).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.alarm_msg_parent, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.parent_textview);
		tv.setText(parents.get(groupPosition));

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
							 boolean isLastChild, View convertView, final ViewGroup parent) {

		String key = parents.get(groupPosition);
		final AlarmListResponse.AlarmsBean bean = map.get(key).get(childPosition);
		bean.getName();
		// The bean's time must be a decimal long string; anything else makes Long.parseLong throw
		// NumberFormatException and the row fails to bind.
		String recordTime = CommonUtils.getFormatTime4Hms(Long.parseLong(bean.getTime()));
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_peep_hole_alarm, null);
			holder.mTimeView = (TextView) convertView.findViewById(R.id.second_time);
			holder.mChildImage = (ImageView) convertView.findViewById(R.id.child_img);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_alarm_list);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// With no pvid, a null model is loaded instead, which makes Glide clear the image so a
		// recycled row does not keep another bean's thumbnail.
		if (bean.getPvid() != null && bean.getPvid().get(0) != null) {
			Glide.with(context).load(icvss.brivaroGetThumbUrl(bean.getPvid().get(0), bean.getBid())).centerCrop()
					.into(holder.mChildImage);
		} else {
			Glide.with(context).load((String) null).into(holder.mChildImage);
		}
		holder.mTimeView.setText(recordTime);
		if (isEdite) {
			holder.checkBox.setVisibility(View.VISIBLE);
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}
		// The checked state is set again from deleteBeans on every bind, because the CheckBox may
		// come from a recycled row.
		if (!deleteBeans.contains(bean)) {
			holder.checkBox.setChecked(false);

		} else {
			holder.checkBox.setChecked(true);

		}
		// An OnClickListener is used rather than a checked-change listener, so the setChecked
		// calls above never alter the selection; by the time onClick runs the box has already
		// toggled, so isChecked gives the new state.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (holder.checkBox.isChecked()) {
					if (!deleteBeans.contains(bean)) {
						deleteBeans.add(bean);

					}
				} else {
					if (deleteBeans.contains(bean)) {
						deleteBeans.remove(bean);

					}
				}

				// With 5 items, ticking the fifth makes both counts 5 and calls selectCheck;
				// unticking one leaves 4 and calls clearCheck. The context must be a
				// PeepHoleAlarmListActivity or the cast throws ClassCastException.
				if (deleteBeans.size()!=getItemSize()){

					((PeepHoleAlarmListActivity) context).clearCheck();
				}

				if (deleteBeans.size()==getItemSize()){


					((PeepHoleAlarmListActivity) context).selectCheck();
				}


			}
		});

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Replaces the contents in place, inside the map and list given to the constructor, so the
	 * caller's collections change too; if either argument is null nothing changes.
	 */
	public void addData(HashMap<String, List<AlarmListResponse.AlarmsBean>> map, List<String> parents) {
		if (map != null && parents != null) {
			this.map.clear();
			this.parents.clear();
			this.map.putAll(map);
			this.parents.addAll(parents);
		}
	}

	/**
	 * With groupPosition 3 and collapseGruop holding 1, groups 0 and 2 are expanded, then 3 is
	 * collapsed and expanded again to redraw its children; with -1 both steps are skipped and only
	 * the redraw is posted.
	 */
	public void refresh(ExpandableListView expandableListView,
						int groupPosition) {
		// notifyDataSetChanged runs later from the handler's queue, after the expand and collapse
		// calls below have returned.
		handler.sendMessage(new Message());

		for (int i = 0; i < groupPosition; i++) {
			if (!collapseGruop.contains(i)) {
				expandableListView.expandGroup(i);

			}

		}

		if (groupPosition >= 0) {
			expandableListView.collapseGroup(groupPosition);
			expandableListView.expandGroup(groupPosition);

		}

	}

	/**
	 * Index of the last group, or -1 when there are none.
	 */
	public int getGroupPosition() {
		return parents.size() - 1;
	}

	/**
	 * A Handler built with no arguments binds to the looper of the thread that creates the
	 * adapter; its only job is the queued notifyDataSetChanged.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			notifyDataSetChanged();
			super.handleMessage(msg);
		}
	};

	static class ViewHolder {
		ImageView mChildImage;
		TextView mTimeView;
		CheckBox checkBox;
	}
}
