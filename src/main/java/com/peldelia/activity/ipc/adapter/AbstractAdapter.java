/*
 * Keeps an in-memory item list for an Android list view and answers the count, item and position
 * lookups BaseAdapter asks for, leaving getView to subclasses. The add, remove and clear methods
 * only change the list and never call notifyDataSetChanged, so callers must call it after a batch
 * of changes for the view to redraw.
 */
package com.peldelia.activity.ipc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractAdapter<T> extends BaseAdapter {

    /**
     * Backing list shared with subclasses; positions given to getItem and remove index straight
     * into it and throw IndexOutOfBoundsException when out of range.
     */
    protected List<T> data = new ArrayList<T>();
    protected Context context;
    protected LayoutInflater inflater;

    public AbstractAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public boolean isEmpty() {
        return data.isEmpty();
    }

    public void add(T data) {
        if (data != null) {
            this.data.add(data);
        }
    }

    public void add(int location, T data) {
        if (data != null) {
            this.data.add(location, data);
        }
    }

    public T remove(int location) {
        return data.remove(location);
    }

    public void addAll(List<T> data) {
        if (data != null) {
            this.data.addAll(data);
        }
    }

    /**
     * Array elements are added as given, nulls included; only a null array is skipped.
     */
    public void addAll(T[] data) {
        if (data != null) {
            for (int i = 0, count = data.length; i < count; i++) {
                this.data.add(data[i]);
            }
        }
    }

    public void clear() {
        this.data.clear();
    }

    public void clearAndAddAll(List<T> data) {
        clear();
        addAll(data);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    public int getPosition(T item) {
        return data.indexOf(item);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    protected View inflate(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }
}
