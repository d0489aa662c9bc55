/*
 * Shows stored child devices as rows, each with an icon, a name and an edit button. Binding a row
 * queries the app's xUtils database for the device's room, so the label reads room-device when the
 * room is found and just the device name otherwise. The icon comes from getPicId, which maps the
 * device attribute to an image. The edit button opens ChildDeviceEditActivity with the row's
 * model.
 */
package com.peldelia.adapter.SettingPageAdapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.activity.ChildDeviceEditActivity;
import com.peldelia.adapter.AbstractAdapter;
import com.peldelia.application.MainApplication;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.Room;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ChildDeviceListAdapter extends AbstractAdapter<DeviceModel> {
    private LayoutInflater inflater;

    private Context mContext;

    /**
     * Built from the application's DAO config; the context's application must be a
     * MainApplication, or the cast fails.
     */
    private DbManager db;

    public ChildDeviceListAdapter(Context context) {
        super(context);

        mContext = context;
        inflater = LayoutInflater.from(mContext);
        db= x.getDb(((MainApplication)context.getApplicationContext()).getDaoConfig());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder=new ViewHolder();
            convertView = inflater.inflate(R.layout.child_device_list_item, parent, false);
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        bindView(viewHolder, position);

        return convertView;
    }

    private class ViewHolder {

        @ViewInject(R.id.iv_edit)
        private ImageView edit;

        @ViewInject(R.id.iv_icon)
        private ImageView icon;

        @ViewInject(R.id.txt_name)
        private TextView deviceName;

    }

    private void bindView(ViewHolder viewHolder, int position) {
        final DeviceModel model = getItem(position);

        if (model != null) {
            Room room = null;
            // Only non-negative room ids are looked up. A DbException is printed and leaves room
            // null, as does a lookup that finds no row, and either way the label falls back to the
            // bare device name.
            if (model.getRoom_id() > -1) {
                try {
                    room = db.selector(Room.class).where("id", "=", model.getRoom_id()).findFirst();
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }

            // For example, a room named Kitchen and a device named TV give the label Kitchen-TV.
            if (room != null)
                viewHolder.deviceName.setText(room.getName() + "-" + model.getDevice_name());
            else
                viewHolder.deviceName.setText(model.getDevice_name());

            viewHolder.icon.setBackgroundResource(getPicId(model));

            // The listener captures this bind's model and is replaced on every bind, so a recycled
            // row edits the device it shows; the model travels as the "device" extra.
            viewHolder.edit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(mContext, ChildDeviceEditActivity.class);
                    intent.putExtra("device",model);
                    mContext.startActivity(intent);
                }
            });
        }

    }

    /**
     * A null model gets a drawable, while a non-null model whose attribute is not listed,
     * including a null attribute, falls back to the custom icon. Both air-conditioner kinds share
     * one image. Each equals is called on the constant string, so a null attribute throws nothing.
     */
    public int getPicId(DeviceModel mSort) {
        int pid = 0;
        if (mSort == null) {
            pid = R.drawable.hc_other;
        } else {
            String itemAttr = mSort.getDevice_attr();

            if ("Television".equals(itemAttr)) {
                pid = R.mipmap.hc_tv;
            } else if ("CentralAC".equals(itemAttr)) {
                pid = R.mipmap.air_condition;
            } else if ("UnitAC".equals(itemAttr)) {
                pid = R.mipmap.air_condition;
            } else if ("BMusic".equals(itemAttr)) {
                pid = R.mipmap.bg_music;
            } else if ("CustomDev".equals(itemAttr)) {
                pid = R.mipmap.hc_custom;
            } else if ("TVBox".equals(itemAttr)) {
                pid = R.mipmap.tv_box;
            } else if ("pj".equals(itemAttr)) {
                pid = R.mipmap.pj;
            } else if ("DVD".equals(itemAttr)) {
                pid = R.mipmap.hc_dvd;
            } else {
                pid = R.mipmap.hc_custom;
            }
        }
        return pid;

    }

}
