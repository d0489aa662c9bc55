/*
 * Binds each ZoneModelSensorList row to a recycled list item showing the sensor's name, protection
 * or offline status, icon and an arrow. For every row it looks the sensor id up both in the live
 * state map from BaseActivity and in the local database through SceneService. It prefers the live
 * entry's name and the database entry's icon. The control flag is read once from the hosting
 * ZoneManagerActivity when the adapter is built, so the context passed in must be that activity.
 */
package com.peldelia.adapter.zonePageAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.ZoneManagerActivity;
import com.peldelia.adapter.AbstractAdapter;
import com.peldelia.application.MainApplication;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.ZoneModelSensorList;
import com.peldelia.bean.ZoneSensorModel;
import com.peldelia.service.ISceneService;
import com.peldelia.serviceImpl.SceneService;

import org.xutils.DbManager;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Zone页面的传感器适配器
 */
public class ZoneSensorListAdapter extends AbstractAdapter<ZoneModelSensorList> {
    private Context mContext;
    private LayoutInflater inflater;
    private boolean isControl;
    private DbManager db;
    private ISceneService sceneService = new SceneService();

    public ZoneSensorListAdapter(Context context) {
        super(context);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        // The cast fails unless the context is a ZoneManagerActivity, and the flag is copied once,
        // so later changes to the activity's isControl do not reach rows built after that.
        isControl = ((ZoneManagerActivity) mContext).isControl;
        // The application context must be MainApplication, because its DAO config opens the
        // database that getView queries for every row.
        db = x.getDb(((MainApplication) mContext.getApplicationContext()).getDaoConfig());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ZoneModelSensorList sensor = getItem(position);
        ViewHolder holder;
        // Views are inflated and injected only for new rows; recycled rows reuse the holder stored
        // in the view's tag, so every field set below overwrites whatever the previous row left
        // there.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.zone_sensor_list_item, parent, false);
            holder = new ViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (sensor != null) {
            int sensorId = sensor.getId();
            String state = sensor.getState();
            // Both lookups use the same sensor id; if neither finds it, the view is returned
            // without being rebound.
            DeviceModel sensorModel = BaseActivity.getStateMap().get(sensorId);
            DeviceModel device = sceneService.getDeviceInfo(db, sensorId);
            if (device != null || sensorModel != null) {
                // For a live ZoneSensorModel in control mode, its online or offline state decides
                // the status text. A state that is neither leaves the status text untouched.
                if (sensorModel != null && sensorModel instanceof ZoneSensorModel) {
                    ZoneSensorModel se = (ZoneSensorModel) sensorModel;
                    String s = "";
                    if (isControl) {
                        if (se.getState().equals("online")) {
                            setProtectionState(holder, state);
                        } else if (se.getState().equals("offline")) {
                            holder.sensorState.setText(R.string.offline);
                            holder.sensorState.setTextColor(mContext.getResources().getColor(R.color.divider));
                        }
                    } else {
                        setProtectionState(holder, state);
                    }
                    holder.sensorName.setText(sensorModel.getDevice_name().concat(s));
                } else {
                    // When both records exist, the live name set next replaces the database name
                    // set here.
                    if (device != null){
                        holder.sensorName.setText(device.getDevice_name());
                    }
                    if (sensorModel != null){
                        holder.sensorName.setText(sensorModel.getDevice_name());
                    }
                    setProtectionState(holder, state);
                }
                // The icon comes from the database record when there is one and otherwise from the
                // live model, which the enclosing check guarantees is then non-null.
                if (device != null) {
                    setSensorIcon(holder.sensorIcon, device);
                } else {
                    setSensorIcon(holder.sensorIcon, sensorModel);
                }
                // INVISIBLE hides the arrow in control mode but keeps its space, so the row layout
                // stays the same width in both modes.
                if (isControl) {
                    holder.go.setVisibility(View.INVISIBLE);
                } else {
                    holder.go.setVisibility(View.VISIBLE);
                }
            }
        }
        return convertView;
    }

    /**
     * 根据防区状态显示不同状态
     */
    private void setProtectionState(ViewHolder holder, String state) {

        // Only the exact value "on" shows the green in-protection text, and every other value
        // shows paused in the divider colour; state must not be null.
        if (state.equals("on")) {
            holder.sensorState.setText(R.string.in_protection);
            holder.sensorState.setTextColor(mContext.getResources().getColor(R.color.app_green));
        } else {
            holder.sensorState.setText(R.string.pause_protection);
            holder.sensorState.setTextColor(mContext.getResources().getColor(R.color.divider));
        }
    }

    /**
     * Maps the device attribute to an icon, and any unlisted value falls back to the same icon as
     * CurtainS; the attribute must not be null because a switch on a String throws on null.
     */
    private void setSensorIcon(ImageView sensorIcon, DeviceModel device) {
        switch (device.getDevice_attr()) {
            case "GasS":
                sensorIcon.setBackgroundResource(R.mipmap.ran_sensor);
                break;
            case "CurtainS":
                sensorIcon.setBackgroundResource(R.mipmap.ir_sensor);
                break;
            case "SmokeS":
                sensorIcon.setBackgroundResource(R.mipmap.yan_sensor);
                break;
            case "ImmersionS":
                sensorIcon.setBackgroundResource(R.mipmap.im_sensor);
                break;
            case "ContactS":
                sensorIcon.setBackgroundResource(R.mipmap.wind_sensor);
                break;
            case "DangerBtn":
                sensorIcon.setBackgroundResource(R.mipmap.urgentbtn);
                break;

            default:
                sensorIcon.setBackgroundResource(R.mipmap.ir_sensor);
                break;
        }
    }



    /**
     * The annotated fields are filled by xUtils injection in getView using the listed view ids.
     */
    private class ViewHolder {
        @ViewInject(R.id.sensor_icon)
        private ImageView sensorIcon;
        @ViewInject(R.id.sensor_name)
        private TextView sensorName;
        @ViewInject(R.id.sensor_state)
        private TextView sensorState;
        @ViewInject(R.id.mt_go)
        private ImageView go;
    }
}
