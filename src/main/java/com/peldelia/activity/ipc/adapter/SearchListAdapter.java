/*
 * Keeps the found cameras as maps in a private list. The mutating and reading methods synchronize
 * on the adapter, so additions from another thread do not interleave with reads of the list.
 * AddCamera and ClearAll do not notify the view, so the caller has to call notifyDataSetChanged
 * afterwards for the rows to change.
 */
package com.peldelia.activity.ipc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cameras found by a LAN search (AddCameraActivity): one row each, "name (uid)". Each entry is a
 * map with "camera_mac", "camera_name" and "cameraid"; a uid is listed once.
 */
public class SearchListAdapter extends BaseAdapter {

    private final Context context;
    private final List<Map<String, Object>> list = new ArrayList<>();

    public SearchListAdapter(Context context) {
        this.context = context;
    }

    /**
     * @return false when a camera with this uid is already listed
     */
    public synchronized boolean AddCamera(String mac, String name, String did) {
        // Duplicates are judged by uid only; mac and name are ignored. A null uid never matches,
        // so entries with a null uid are always added.
        for (Map<String, Object> item : list) {
            if (did != null && did.equals(item.get("cameraid"))) {
                return false;
            }
        }
        Map<String, Object> item = new HashMap<>();
        item.put("camera_mac", mac);
        item.put("camera_name", name);
        item.put("cameraid", did);
        list.add(item);
        return true;
    }

    public synchronized void ClearAll() {
        list.clear();
    }

    public synchronized Map<String, Object> getItemContent(int position) {
        // Out-of-range positions give null instead of throwing; getItem and getView both rely on
        // this.
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    @Override
    public synchronized int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemContent(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change after ClearAll or reordering.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled TextView when given one; the padding is 12 dp scaled by density and
        // truncated.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        Map<String, Object> item = getItemContent(position);
        if (item != null) {
            row.setText(item.get("camera_name") + " (" + item.get("cameraid") + ")");
        }
        return row;
    }
}
