/*
 * Shows one row per curtain device, with the device name, two command labels and one of two
 * curtain image widgets. Which widget is visible depends on the device_attr value "SwitchC" or
 * "LiftC". Each item is cast to WindowCModel. Its state decides which label is tinted green, and
 * tapping a label calls open or close on the widget for that attribute. Views are found by id once
 * per inflated row and cached in a ViewHolder stored as the row's tag.
 */
package com.peldelia.adapter.roomPageAdapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.peldelia.R;
import com.peldelia.adapter.AbstractAdapter;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.WindowCModel;
import com.peldelia.widget.LiftCurtainImageView;
import com.peldelia.widget.SwitchCurtainImageView;

import org.json.JSONException;

public class CurtainControlAdapter extends AbstractAdapter<DeviceModel> {
    private Context mContext;
    private LayoutInflater inflater;

    public CurtainControlAdapter(Context context) {
        super(context);
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.curtain_list_item,parent,false);
            viewHolder = new ViewHolder();
            viewHolder.switch_item_img = (SwitchCurtainImageView) convertView.findViewById(R.id.switch_item_img);
            viewHolder.turn_on = (TextView) convertView.findViewById(R.id.turn_on);
            viewHolder.turn_off = (TextView) convertView.findViewById(R.id.turn_off);
            viewHolder.lift_item_img = (LiftCurtainImageView) convertView.findViewById(R.id.lift_item_img);
            viewHolder.hc_item_txt = (TextView) convertView.findViewById(R.id.hc_item_txt);
            // The label colours are captured right after inflation, before any bind has tinted
            // them. This keeps the layout's original ColorStateList for bindView to restore when
            // the state flips.
            viewHolder.turn_on_colors = viewHolder.turn_on.getTextColors();
            viewHolder.turn_off_colors = viewHolder.turn_off.getTextColors();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // bindView declares JSONException. It is caught here and its stack trace printed, so the
        // row is still returned to the list.
        try {
            bindView(viewHolder,position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    private void bindView(final ViewHolder viewHolder, int position) throws JSONException {
       // The cast means every item must be a WindowCModel. Any other DeviceModel subtype throws
       // ClassCastException here.
       final WindowCModel model = (WindowCModel) getItem(position);
       if(model!=null) {
           final String attr = model.getDevice_attr();
           String deviceSort = model.getDevice_name();
           final int device_id = model.getDevice_id();
           model.getRoom_id();
           viewHolder.hc_item_txt.setText(deviceSort);
           String state = model.getState();
           // A null or empty state leaves both label colours as they are. "on" turns turn_on
           // green, and any other state turns turn_off green. The other label gets its original colours.
           if(state!=null && !state.equals("")) {
               if(state.equals("on")) {
                   viewHolder.turn_on.setTextColor(mContext.getResources().getColor(R.color.app_green));
                   viewHolder.turn_off.setTextColor(viewHolder.turn_off_colors);
               } else {
                   viewHolder.turn_off.setTextColor(mContext.getResources().getColor(R.color.app_green));
                   viewHolder.turn_on.setTextColor(viewHolder.turn_on_colors);
               }
           }
           // Labels and image visibility are set only for the two known attributes. Any other
           // value leaves them as the recycled row had them.
           if(attr.equals("SwitchC")) {
               viewHolder.turn_on.setText(R.string.curtain_on);
               viewHolder.turn_off.setText(R.string.curtain_off);
               viewHolder.lift_item_img.setVisibility(View.GONE);
               viewHolder.switch_item_img.setVisibility(View.VISIBLE);
           } else if(attr.equals("LiftC")) {
                viewHolder.turn_on.setText(R.string.curtain_up);
                viewHolder.turn_off.setText(R.string.curtain_down);
                viewHolder.switch_item_img.setVisibility(View.GONE);
                viewHolder.lift_item_img.setVisibility(View.VISIBLE);
           }
           // Listeners are replaced on every bind, so a recycled row acts on its current device.
           // attr and device_id are captured as finals for the anonymous classes.
           viewHolder.turn_on.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // Each tap first shows a short toast with the device id, then moves the visible
                   // widget. Down and close use the same branching as up and open.
                   Toast.makeText(mContext, "sort.getDeviceId():"+device_id, Toast.LENGTH_SHORT).show();
                   if(attr.equals("SwitchC")) {
                       viewHolder.switch_item_img.open();
                   } else if(attr.equals("LiftC")) {
                       viewHolder.lift_item_img.open();
                   }
               }
           });
           viewHolder.turn_off.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   Toast.makeText(mContext, "sort.getDeviceId():"+device_id, Toast.LENGTH_SHORT).show();
                   if(attr.equals("SwitchC")) {
                       viewHolder.switch_item_img.close();
                   } else if(attr.equals("LiftC")) {
                       viewHolder.lift_item_img.close();
                   }
               }
           });
       }
    }
    /**
     * The holder caches found views and the layout's original label colours. The colours are read
     * only when a row is first inflated.
     */
    public class ViewHolder {
        private TextView hc_item_txt;
        private TextView turn_on;
        private TextView turn_off;
        private SwitchCurtainImageView switch_item_img;
        private LiftCurtainImageView lift_item_img;
        private ColorStateList turn_on_colors;
        private ColorStateList turn_off_colors;
    }
}
