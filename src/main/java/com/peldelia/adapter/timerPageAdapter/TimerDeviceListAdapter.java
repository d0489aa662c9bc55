/*
 * Renders the actions of a timer, each bound to a device or a scene that is looked up in the local
 * database by id on every bind. For a device, getView parses the stored JSON status into a
 * readable label, such as a brightness or progress percentage, open or close, on or off, or a
 * thermostat or air-conditioner mode. It decides once per item whether to show an on/off toggle or
 * that label, and a tap on the label opens an editor chosen by device type through the hosting
 * TimerInfoActivity's startActivityForResult. When no device matches the id, the row shows a scene
 * instead. The delay is stored in milliseconds, shown in whole seconds, and edited through a
 * minute/second dialog.
 */
package com.peldelia.adapter.timerPageAdapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.activity.CodeLibAcCmdActivity;
import com.peldelia.activity.DimmableLightActivity;
import com.peldelia.activity.FloorHeatingStatusSelectActivity;
import com.peldelia.activity.InstructSelectedActivity;
import com.peldelia.activity.ThermostatStatusSelectActivity;
import com.peldelia.activity.TimerInfoActivity;
import com.peldelia.activity.WindLockStatusSelectActivity;
import com.peldelia.adapter.AbstractAdapter;
import com.peldelia.application.MainApplication;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.SceneModel;
import com.peldelia.bean.TimerModelContent;
import com.peldelia.service.ISceneService;
import com.peldelia.serviceImpl.SceneService;
import com.peldelia.utils.DialogUtil;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TimerDeviceListAdapter extends AbstractAdapter<TimerModelContent> {

    private Context mContext;
    private LayoutInflater inflater;
    private DbManager db;
    /**
     * Used by getView for both the device lookup and the fallback scene lookup.
     */
    private ISceneService service = new SceneService();


    public TimerDeviceListAdapter(Context context) {
        super(context);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        // The cast requires the application object to be MainApplication, whose DAO config opens
        // the database that the lookups read.
        db = x.getDb(((MainApplication) mContext.getApplicationContext()).getDaoConfig());
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final TimerModelContent content = getItem(position);
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.instruct_list_item, parent, false);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null result means the id is not a known device, and the row is then treated as a scene
        // in the else branch.
        final DeviceModel controlDev = service.getDeviceInfo(db, content.getDevice_id());
        if (controlDev != null) {
            holder.deviceName.setText(controlDev.getDevice_name());
            String status = content.getDevice_status();
            if (status != null) {
                try {
                    JSONObject json = new JSONObject(status);
                    // The keys are tried in order, "name", then "level", then "state", and only
                    // the first one present sets the label here.
                    if (!json.isNull("name")) content.setKeyName(json.getString("name"));
                    else if (!json.isNull("level")) {
                        int level = json.getInt("level");
                        // Brightness level 0–255 becomes a percentage as (level+1)*100/255 in
                        // integer math, so 254 gives 100%, 127 gives 50% and 0 gives 0%.
                        if (controlDev.getDevice_attr().equals("DimmableL"))
                            content.setKeyName(context.getString(R.string.brightness) + ":" + ((level + 1) * 100 / 255) + "%");
                        else if ("Window Lock".equals(controlDev.getProduct_type())) {
                            // A window lock's level is shown directly as a progress percentage,
                            // with no scaling.
                            content.setKeyName(context.getString(R.string.progress) + ":" + level + "%");
                        }
                    } else if (!json.isNull("state")) {
                        String s = json.getString("state");
                        // Dimmable lights and window locks prefer a level that sits next to the
                        // state; without one, "on" and "off" map to the open and close labels.
                        if (controlDev.getDevice_attr().equals("DimmableL") || "Window Lock".equals(controlDev.getProduct_type())) {
                            if (!json.isNull("level")) {
                                int level = json.getInt("level");
                                if (controlDev.getDevice_attr().equals("DimmableL"))
                                    content.setKeyName(context.getString(R.string.brightness) + ":" + ((level + 1) * 100 / 255) + "%");
                                else if ("Window Lock".equals(controlDev.getProduct_type())) {
                                    content.setKeyName(context.getString(R.string.progress) + ":" + level + "%");
                                }
                            } else {
                                if (s.equals("on")) content.setKeyName(context.getString(R.string.open));
                                else if (s.equals("off"))
                                    content.setKeyName(context.getString(R.string.close));
                            }
                        } else {
                            // Other devices only set the on/off flag that drives the toggle, and
                            // any state other than "on" counts as off.
                            if (s.equals("on")) content.setOnOrOff(true);
                            else content.setOnOrOff(false);
                        }
                    }
                    // A thermostat overrides any label set above: only sys_mode equal to "off"
                    // shows the off label, and a missing sys_mode shows the on label.
                    if ("Thermostat".equals(controlDev.getProduct_type()) ) {
                        if (json != null && !json.isNull("sys_mode") && json.optString("sys_mode").equals("off")){
                            content.setKeyName(context.getString(R.string.off));
                        }else {
                            content.setKeyName(context.getString(R.string.on) + "...");
                        }
                    }
                    // Matches three cases: an IR CentralAC or UnitAC with a type id, an Air
                    // Condition with a type id, or an Air Condition without one whose status has
                    // "inst". A type id of the text "null" counts as missing.
                    if (("IR".equals(controlDev.getProduct_type()) && ("CentralAC".equals(controlDev.getDevice_attr()) || "UnitAC".equals(controlDev.getDevice_attr())) && !TextUtils.isEmpty(controlDev.getType_id()) && !controlDev.getType_id().equals("null")) ||
                            ("Air Condition".equals(controlDev.getProduct_type()) && !TextUtils.isEmpty(controlDev.getType_id()) && !controlDev.getType_id().equals("null"))  ||
                            ("Air Condition".equals(controlDev.getProduct_type()) &&
                                    (TextUtils.isEmpty(controlDev.getType_id()) || controlDev.getType_id().equals("null")) && !json.isNull("inst"))){
                        // Only a six-character inst is read: a leading '1' gives the on label and
                        // any other first character gives the off label.
                        if (json.optString("inst").length()==6) {
                            if (json.optString("inst").charAt(0)=='1')
                                content.setKeyName(context.getString(R.string.on) + "...");
                            else
                                content.setKeyName(context.getString(R.string.off));
                        }
                    }

                } catch (JSONException e) {
                    // A status that fails to parse is only logged, so the item keeps whatever
                    // label it already had.
                    e.printStackTrace();
                }
            }
            else {
                // This exact text is later compared against the no-setting string to colour the
                // label red.
                content.setKeyName(context.getString(R.string.no_setting_data));
            }

            // Toggling also rewrites the item's status to a matching {"state":...} JSON, so the
            // saved status follows the toggle.
            holder.mChkOnOff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckedTextView chkbox = (CheckedTextView) v;
                    chkbox.toggle();
                    content.setOnOrOff(chkbox.isChecked());
                    if (chkbox.isChecked()) {
                        String command = "{\"state\":\"on\"}";
                        content.setDevice_status(command);
                    } else {
                        String command = "{\"state\":\"off\"}";
                        content.setDevice_status(command);
                    }
                }
            });

            // The toggle-or-label choice is cached on the item and only worked out while it is
            // still null, so later binds reuse it.
            Boolean isSwitch = content.getSwitch();
            if (isSwitch == null) {
                switch (controlDev.getProduct_type()) {
                    case "Data Transport":
                    case "IR":
                        content.setSwitch(false);
                        break;
                    case "Scene Selector":
                        content.setSwitch(false);
                        content.setType(1);
                        break;
                    default:
                        // Only these four attributes get a toggle; one with no known on/off value
                        // is seeded as off, with a matching status.
                        if (controlDev.getDevice_attr().equals("Light") || controlDev.getDevice_attr().equals("LiftC") || controlDev.getDevice_attr().equals("SwitchC") || controlDev.getDevice_attr().equals("Power")) {
                            content.setSwitch(true);
                            if (content.getOnOrOff() == null) {
                                String command = "{\"state\":\"off\"}";
                                content.setDevice_status(command);
                                content.setOnOrOff(false);
                            }
                        } else content.setSwitch(false);
                        break;
                }
                isSwitch = content.getSwitch();
            }
            if (isSwitch) {
                holder.mChkOnOff.setVisibility(View.VISIBLE);
                holder.mChkOnOff.setChecked(content.getOnOrOff());
                holder.mKeyName.setVisibility(View.GONE);
            } else {
                holder.mChkOnOff.setVisibility(View.GONE);
                holder.mKeyName.setVisibility(View.VISIBLE);

            }
            // The colour is set by comparing against the localised no-setting string, so only that
            // label is red and every other label is green.
            if (content.getKeyName() != null) {
                holder.mKeyName.setText(content.getKeyName());
                if (content.getKeyName().equals(context.getResources().getString(R.string.no_setting_data))) {
                    holder.mKeyName.setTextColor(context.getResources().getColor(R.color.red));
                } else {
                    holder.mKeyName.setTextColor(context.getResources().getColor(R.color.app_green));
                }
            }

            // The branches are tested in order, so a DimmableL device always opens the dimmer
            // screen even if it also matches a later case. The request code tells
            // TimerInfoActivity which editor is returning, and the hosting context must be that
            // activity for the cast.
            holder.mKeyName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = null;
                    if (controlDev.getDevice_attr().equals("DimmableL")) {
                        intent = new Intent(context, DimmableLightActivity.class);
                        intent.putExtra("timerContent", content);
                        // Unlike the other editors, this one is not given "pos".
                        intent.putExtra("deviceModel", controlDev);
                        ((TimerInfoActivity) context).startActivityForResult(intent, 22);
                    } else if ("Thermostat".equals(controlDev.getProduct_type()) && controlDev.getDevice_attr().equals("CentralAC")) {
                        intent = new Intent(context, ThermostatStatusSelectActivity.class);
                        intent.putExtra("timerContent", content);
                        intent.putExtra("deviceModel", controlDev);
                        intent.putExtra("pos", position);
                        ((TimerInfoActivity) context).startActivityForResult(intent, 1060);
                    } else if ("Thermostat".equals(controlDev.getProduct_type()) && controlDev.getDevice_attr().equals("FloorHeating")) {
                        intent = new Intent(context, FloorHeatingStatusSelectActivity.class);
                        intent.putExtra("timerContent", content);
                        intent.putExtra("deviceModel", controlDev);
                        intent.putExtra("pos", position);
                        ((TimerInfoActivity) context).startActivityForResult(intent, 1070);
                    } else if ("Window Lock".equals(controlDev.getProduct_type())) {
                        intent = new Intent(context,WindLockStatusSelectActivity.class);
                        intent.putExtra("timerContent", content);
                        intent.putExtra("deviceModel", controlDev);
                        intent.putExtra("pos", position);
                        ((TimerInfoActivity) context).startActivityForResult(intent, WindLockStatusSelectActivity.REQUEST_CODE_STATUS_SELECT);
                    }
                    else if ("IR".equals(controlDev.getProduct_type()) && ("CentralAC".equals(controlDev.getDevice_attr()) || "UnitAC".equals(controlDev.getDevice_attr())) && !TextUtils.isEmpty(controlDev.getType_id()) && !controlDev.getType_id().equals("null") ||
                            ("Air Condition".equals(controlDev.getProduct_type()) && !TextUtils.isEmpty(controlDev.getType_id()) && !controlDev.getType_id().equals("null"))) {
                        intent = new Intent(context, CodeLibAcCmdActivity.class);
                        intent.putExtra("timerContent", content);
                        intent.putExtra("deviceModel", controlDev);
                        intent.putExtra("pos", position);
                        ((TimerInfoActivity) context).startActivityForResult(intent, CodeLibAcCmdActivity.REQUEST_CODE_CMD_SELECT);
                    }  else {
                        intent = new Intent(context, InstructSelectedActivity.class);
                        intent.putExtra("timerContent", content);
                        intent.putExtra("deviceModel", controlDev);
                        intent.putExtra("pos", position);
                        ((TimerInfoActivity) context).startActivityForResult(intent, 72);
                    }

                }
            });
        } else {
            // For a scene the toggle is hidden and the label cleared, because a scene carries no
            // instruction.
            SceneModel scene = service.getSceneInfo(db, content.getScene_id());
            if (scene != null) {
                holder.deviceName.setText(scene.getName());
                holder.mChkOnOff.setVisibility(View.GONE);
                holder.mKeyName.setText("");
            }
        }

        // The listener is bound again on each call, so a recycled row edits the item it shows now.
        holder.mDelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeDialog((TextView) v, content);
            }
        });

        // Integer division drops the milliseconds, so a delay of 90500 shows as 90.
        String sDelay = String.format(Locale.getDefault(), "%d", content.getDelay() / 1000);
        holder.mDelay.setText(sDelay + context.getString(R.string.ms));

        return convertView;
    }

    /**
     * The picked minutes and seconds become whole seconds for display and milliseconds for
     * storage; 1 minute 30 seconds shows 90 and stores 90000.
     */
    private void showTimeDialog(final TextView txtDelay, final TimerModelContent content) {

        DialogUtil.showDelayChoiceDialog(mContext, new DialogUtil.OnCallBackSelect() {
            @Override
            public void getSelect(Integer minute, Integer second) {
                txtDelay.setText(minute * 60 + second + context.getString(R.string.ms));
                content.setDelay(1000 * (minute * 60 + second));
            }
        });
    }

    /**
     * Filled by xUtils from the annotated view ids when x.view().inject runs in getView.
     */
    private class ViewHolder {
        @ViewInject(R.id.txt_device_name)
        private TextView deviceName;
        @ViewInject(R.id.txt_delay)
        private TextView mDelay;
        @ViewInject(R.id.checked_onoff)
        private CheckedTextView mChkOnOff;
        @ViewInject(R.id.txt_instruct)
        private TextView mKeyName;
        @ViewInject(R.id.ll_scene)
        private LinearLayout lin;
    }
}
