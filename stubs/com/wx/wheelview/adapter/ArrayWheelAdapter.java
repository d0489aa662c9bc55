// Stand-in for the WheelView library (com.wx.wheelview), not served by Maven Central: only the members the app calls.
package com.wx.wheelview.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Shows each item of the wheel's data as its text, centred. */
public class ArrayWheelAdapter<T> extends BaseAdapter {
    private final Context context;
    private List<T> data = new ArrayList<>();

    public ArrayWheelAdapter(Context context) {
        this.context = context;
    }

    /** Called by the wheel when it gets its data. */
    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(16);
        text.setText(String.valueOf(getItem(position)));
        return text;
    }
}
