/*
 * Renders the origin conditions of a linkage, one row per LinkageModelOrigin, using the device
 * looked up by its device_id in the app database through SceneService. The device's product type
 * and attribute decide what a row shows: a plain name, a labelled alarm or door row, an on/off
 * toggle that rewrites the origin's device_status JSON, or, for an Air Box, a sensor reading plus
 * a comparison condition. Tapping the reading opens OriginChioceActivity for a result. Tapping the
 * condition opens a dialog that stores a code from 1 to 5 on the origin.
 */
package com.peldelia.adapter.linkPageAdapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.activity.LinkageInfoActivity;
import com.peldelia.activity.OriginChioceActivity;
import com.peldelia.adapter.AbstractAdapter;
import com.peldelia.application.MainApplication;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.LinkageModelOrigin;
import com.peldelia.service.ISceneService;
import com.peldelia.serviceImpl.SceneService;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LinkOriginListAdapter extends AbstractAdapter<LinkageModelOrigin> {

    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Kept as a field so the item listener inside showConditionDialog can dismiss the dialog it
     * belongs to.
     */
    private Dialog dialog;
    private DbManager db;
    private ISceneService sceneService = new SceneService();

    public LinkOriginListAdapter(Context context) {
        super(context);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        // The database is opened from the application's DAO config, so the application context
        // must be a MainApplication.
        db = x.getDb(((MainApplication)mContext.getApplicationContext()).getDaoConfig());
    }


    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;
        final LinkageModelOrigin origin = getItem(position);
        DeviceModel device;
        // A device missing from the database becomes an empty DeviceModel; its product type is
        // then empty, so the row falls to the plain-name branch at the end.
        if(sceneService.getDeviceInfo(db, origin.getDevice_id()) == null) {
           device = new DeviceModel();
        } else {
            device = sceneService.getDeviceInfo(db, origin.getDevice_id());
        }
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.linkorigin_item,parent, false);
            holder = new ViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final copy so the click listener below can pass the device on as an extra.
        final DeviceModel finalDevice = device;

        int condition = origin.getCondition();
        if(!TextUtils.isEmpty(device.getProduct_type())) {
            // IAS Zone and Door Lock rows add a label after the name and hide the toggle; a Zigbee
            // IO_I row shows the toggle, checked when the status JSON has state "on".
            switch (device.getProduct_type()) {
                case "IAS Zone":
                    holder.deviceName.setText(device.getDevice_name() + "(" + context.getString(R.string.alarm) + ")");
                    holder.checked_onoff.setVisibility(View.GONE);
                    break;
                case "Door Lock":
                    holder.deviceName.setText(device.getDevice_name() + "(" + context.getString(R.string.open_the_door) + ")");
                    holder.checked_onoff.setVisibility(View.GONE);
                    break;
                case "Zigbee IO_I":
                    holder.deviceName.setText(device.getDevice_name());
                    holder.checked_onoff.setVisibility(View.VISIBLE);
                    // An empty status, or one with no state key, leaves the toggle's checked state
                    // as it was, which on a recycled row is the previous item's.
                    if (!TextUtils.isEmpty(origin.getDevice_status())) {
                        try {
                            JSONObject jsonObject = new JSONObject(origin.getDevice_status());
                            if (jsonObject != null) {
                                if (!jsonObject.isNull("state")) {
                                    if (jsonObject.getString("state").equals("on")) {
                                        holder.checked_onoff.setChecked(true);
                                    } else {
                                        holder.checked_onoff.setChecked(false);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                default:
                    holder.deviceName.setText(device.getDevice_name());
                    break;
            }
            // A Light attribute is applied after the product-type switch, so it resets the name
            // and shows the toggle even for types the switch labelled or hid.
            if (!TextUtils.isEmpty(device.getDevice_attr())) {
                if ("Light".equals(device.getDevice_attr())) {
                    holder.deviceName.setText(device.getDevice_name());
                    holder.checked_onoff.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(origin.getDevice_status())) {
                        try {
                            JSONObject jsonObject = new JSONObject(origin.getDevice_status());
                            if (jsonObject != null) {
                                if (!jsonObject.isNull("state")) {
                                    if (jsonObject.getString("state").equals("on")) {
                                        holder.checked_onoff.setChecked(true);
                                    } else {
                                        holder.checked_onoff.setChecked(false);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Only Air Box rows show the reading and condition; every other type hides both, so a
            // recycled row does not carry them over.
            if (device.getProduct_type().equals("Air Box")) {
                holder.originInstruct.setVisibility(View.VISIBLE);
                holder.checked_onoff.setVisibility(View.GONE);
                holder.ll_condition.setVisibility(View.VISIBLE);
                try {
                    // A null status gives the red no-setting text; a status with none of the keys
                    // below keeps whatever text the row last had.
                    if (origin.getDevice_status() != null){
                        holder.originInstruct.setTextColor(mContext.getResources().getColor(R.color.app_green));
                        JSONObject jsonObject = null;
                        jsonObject = new JSONObject(origin.getDevice_status());
                        // Only the first key present is shown, in the order pm25, hcho, temp, hum,
                        // and each raw integer is scaled: pm25 250 becomes 250 × 0.1 = 25.0, shown
                        // as "PM2.5 25.0ug", and temp 2500 becomes 2500 × 0.01 = 25.0.
                        if (!jsonObject.isNull("pm25")) {
                            int data = jsonObject.getInt("pm25");
                            double pmValue = data * 0.1;
                            holder.originInstruct.setText("PM2.5 "+ pmValue + "ug");
                        } else if (!jsonObject.isNull("hcho")) {
                            int data = jsonObject.getInt("hcho");
                            double pmValue = data * 0.01;
                            holder.originInstruct.setText(context.getString(R.string.formaldehyde)+ " " + pmValue + "mg");
                        } else if (!jsonObject.isNull("temp")) {
                            int data = jsonObject.getInt("temp");
                            double pmValue = data * 0.01;
                            holder.originInstruct.setText(context.getString(R.string.temperature) +" "+ pmValue + "\u00b0C");
                        } else if (!jsonObject.isNull("hum")) {
                            int data = jsonObject.getInt("hum");
                            double pmValue = data * 0.01;
                            holder.originInstruct.setText(context.getString(R.string.humidity) +" " + pmValue + "%");
                        }
                    } else {
                        holder.originInstruct.setText(R.string.no_setting_data);
                        holder.originInstruct.setTextColor(mContext.getResources().getColor(R.color.red));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The condition label is set only for Air Box rows.
                setOriginTxt(holder, condition);
            } else {
                holder.originInstruct.setVisibility(View.GONE);
                holder.ll_condition.setVisibility(View.GONE);
            }
        } else {
            // Covers an unknown device or an empty product type: the name only, with the toggle,
            // reading and condition hidden.
            holder.deviceName.setText(device.getDevice_name());
            holder.checked_onoff.setVisibility(View.GONE);
            holder.originInstruct.setVisibility(View.GONE);
            holder.ll_condition.setVisibility(View.GONE);
        }
        // Listeners are attached on every bind so they capture this position's origin and holder
        // rather than those of the row's earlier item.
        holder.checked_onoff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CheckedTextView does not toggle itself, so the click flips it by hand. state is
                // written only when the key already exists, and an empty status makes the click do
                // nothing.
                if (!TextUtils.isEmpty(origin.getDevice_status())) {
                    try {
                        JSONObject jsonObject = new JSONObject(origin.getDevice_status());
                        if (holder.checked_onoff.isChecked()) {
                            holder.checked_onoff.setChecked(false);
                            if (jsonObject != null) {
                                if (!jsonObject.isNull("state")) {
                                    jsonObject.put("state", "off");
                                }
                            }
                        } else {
                            holder.checked_onoff.setChecked(true);
                            if (jsonObject != null) {
                                if (!jsonObject.isNull("state")) {
                                    jsonObject.put("state", "on");
                                }
                            }
                        }
                        // The edited JSON is stored back on the origin, and notifyDataSetChanged
                        // redraws the row from it.
                        origin.setDevice_status(jsonObject.toString());
                        notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        holder.originInstruct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The origin, its device and the row position go as extras. The activity is
                // started through the context cast to LinkageInfoActivity with request code 29, so
                // this adapter must be created with that activity.
                Intent actionIntent = new Intent(context, OriginChioceActivity.class);
                actionIntent.putExtra("originContent", origin);
                actionIntent.putExtra("deviceModel", finalDevice);
                actionIntent.putExtra("pos", position);
                ((LinkageInfoActivity)context).startActivityForResult(actionIntent, 29);
            }
        });
        holder.condition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConditionDialog(origin, holder.condition);

            }
        });
        return convertView;
    }

    /**
     * Shows the five comparison operators in a list; choosing position p stores condition p + 1.
     * The order here must match codes 1 to 5 in setOriginTxt, e.g. the third entry, 大于>, stores 3.
     */
    private void showConditionDialog(final LinkageModelOrigin origin, final TextView condition) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.condition_dialog_layout, null);
        ListView listView = view.findViewById(R.id.listView);
        String[] str = new String[]{"等于=", "小于<", "大于>", "小于等于<=", "大于等于>="};
        final ArrayAdapter<String > adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, str);
        listView.setAdapter(adapter);
        builder.setView(view);
        // The dialog is shown before the listener is set, and it is assigned to the field that the
        // listener uses to dismiss it.
        dialog = builder.show();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String str = adapter.getItem(position);
                origin.setCondition((position + 1));
                Log.d("LinkOriginListAdapter", str + (position + 1));
                condition.setText(str);
                // Redraws the list so the row's condition text and color come from the stored
                // code.
                notifyDataSetChanged();
                dialog.dismiss();
            }
        });
    }

    /**
     * Maps codes 1 to 5 to a green operator label; any other value, such as 0, shows the red
     * no-setting text.
     */
    private void setOriginTxt(ViewHolder holder, int condition) {
        switch (condition) {
            case 1:
                holder.condition.setTextColor(mContext.getResources().getColor(R.color.app_green));
                holder.condition.setText("等于=");
                break;
            case 2:
                holder.condition.setTextColor(mContext.getResources().getColor(R.color.app_green));
                holder.condition.setText("小于<");
                break;
            case 3:
                holder.condition.setTextColor(mContext.getResources().getColor(R.color.app_green));
                holder.condition.setText("大于>");
                break;
            case 4:
                holder.condition.setTextColor(mContext.getResources().getColor(R.color.app_green));
                holder.condition.setText("小于等于<=");
                break;
            case 5:
                holder.condition.setTextColor(mContext.getResources().getColor(R.color.app_green));
                holder.condition.setText("大于等于>=");
                break;
            default:
                holder.condition.setText(R.string.no_setting_data);
                holder.condition.setTextColor(mContext.getResources().getColor(R.color.red));
                break;
        }
    }
    /**
     * Fields are filled by xUtils injection from the annotated ids of linkorigin_item.
     */
    private class ViewHolder{
        @ViewInject(R.id.origin_name)
        private TextView deviceName;
        @ViewInject(R.id.origin_instruct)
        private TextView originInstruct;
        @ViewInject(R.id.checked_onoff)
        private CheckedTextView checked_onoff;
        @ViewInject(R.id.origin_condition)
        private TextView condition;
        @ViewInject(R.id.ll_condition)
        private LinearLayout ll_condition;
    }
}
