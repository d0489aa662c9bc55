/*
 * Base class for ListView adapters. It holds items in one mutable list and offers helpers to add,
 * remove and replace them; subclasses supply getView and can use inflate for their rows. None of
 * these mutators calls notifyDataSetChanged.
 */
package com.peldelia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractAdapter<T> extends BaseAdapter{

	protected Context context;

	protected List<T> data = new ArrayList<T>();

	public AbstractAdapter(Context context) {
		this.context = context;
	}

	@Override
	public boolean isEmpty() {
		return data.isEmpty();
	}

	/**
	 * The single-item and list adds drop a null argument.
	 */
	public void add(T d) {
		if (d != null) {
			data.add(d);
		}
	}

	public void add(int index, T d) {
		if (d != null) {
			data.add(index, d);
		}
	}

	public T remove(int location) {
		return data.remove(location);
	}

	public void addAll(List<T> d) {
		if (d != null) {
			data.addAll(d);
		}
	}

	/**
	 * Only a null array is skipped; null elements inside the array are added.
	 */
	public void addAll(T[] d) {
		if (d != null) {
			int len = d.length;
			for (int i = 0; i < len; i++) {
				data.add(d[i]);
			}
		}
	}

	public void clear() {
		data.clear();
	}

	public void clearAndAddAll(List<T> d) {
		clear();
		addAll(d);
	}

	/**
	 * Returns the backing list itself, so edits made through it change the adapter's contents.
	 */
	public List<T> getAll() {
		return data;
	}

	@Override
	public int getCount() {

		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	public int getPosition(T d) {
		return data.indexOf(d);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

	protected View inflate(int resource) {
		return LayoutInflater.from(context).inflate(resource, null);
	}

	
}
