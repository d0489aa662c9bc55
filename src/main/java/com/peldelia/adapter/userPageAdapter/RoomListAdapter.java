/*
 * Binds rooms to rows and compares each room's id with clickRoomId to pick its style. Text and
 * background are both set on every bind, so a recycled row that was highlighted goes back to the
 * plain style.
 */
package com.peldelia.adapter.userPageAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.adapter.AbstractAdapter;
import com.peldelia.bean.Room;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The room column of the device choosers: one room name per row; the room whose id was given to
 * {@link #setClickRoomId(int)} is highlighted as the current one.
 */
public class RoomListAdapter extends AbstractAdapter<Room> {

    private final LayoutInflater inflater;
    /**
     * Integer.MIN_VALUE means no room is highlighted until setClickRoomId is called, unless a room
     * has that id.
     */
    private int clickRoomId = Integer.MIN_VALUE;

    public RoomListAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must refresh the list before the new
     * highlight shows.
     */
    public void setClickRoomId(int clickRoomId) {
        this.clickRoomId = clickRoomId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.choice_room_item, parent, false);
            holder = new ViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Room room = getItem(position);
        if (room != null) {
            holder.name.setText(room.getName());
            // With clickRoomId 3, the room with id 3 gets app_green text on white, and every other
            // room gets grgray text on bg_gray.
            boolean selected = room.getId() == clickRoomId;
            holder.name.setSelected(selected);
            holder.name.setTextColor(context.getResources().getColor(selected ? R.color.app_green : R.color.grgray));
            convertView.setBackgroundColor(context.getResources().getColor(selected ? R.color.white : R.color.bg_gray));
        }
        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.room_name)
        private TextView name;
    }
}
